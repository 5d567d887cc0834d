/*
 * Robolectric tests for EtaxiService's location reporting. With a location permission granted,
 * each simulated GPS fix must reach a receiver as an ACTION_LOCATION_UPDATE broadcast carrying the
 * Location under "location". The service must register a GPS request only when permission is held,
 * and drop it on destroy.
 */
package com.galverix.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EtaxiServiceTest {

    @Test
    public void eachFixOfTheHostIsBroadcastWithItsLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the service is created, since the second test shows that creating it
        // without a location permission registers no GPS request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<Location> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add((Location) intent.getParcelableExtra("location"));
            }
        }, new IntentFilter(EtaxiService.ACTION_LOCATION_UPDATE), Context.RECEIVER_EXPORTED);
        Robolectric.buildService(EtaxiService.class).create().startCommand(0, 1);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.18 + i);
            fix.setLongitude(109.16);
            fix.setAltitude(3.25 + i);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // Advancing the main looper 10 s after each fix lets the queued callback and broadcast
            // run before the next fix, so two fixes give two broadcasts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(2, got.size());
        // Second fix: i = 1 gives latitude 12.18 + 1 = 13.18 and altitude 3.25 + 1 = 4.25, so the
        // values pass through unchanged.
        assertEquals(13.18, got.get(1).getLatitude(), 1e-9);
        assertEquals(4.25, got.get(1).getAltitude(), 1e-9);
    }

    @Test
    public void noFixesWithoutPermissionOrAfterDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(EtaxiService.class).create();
        // No permission granted yet, so creating the service must add no GPS request.
        assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone is enough for a request, as the last create shows, so it is the
        // destroy here that must keep the count at zero.
        Robolectric.buildService(EtaxiService.class).create().destroy();
        assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        Robolectric.buildService(EtaxiService.class).create();
        // A live service with coarse permission holds exactly one GPS request.
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }
}
