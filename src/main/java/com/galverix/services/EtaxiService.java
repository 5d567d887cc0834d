/*
 * Runs a started, non-bindable service that streams fused location fixes. onCreate builds a
 * GoogleApiClient with the location API and connects it. When the connection succeeds, onConnected
 * requests high-accuracy updates every 10 seconds, but only if a location permission is held. Each
 * fix is kept in a static field and broadcast with ACTION_LOCATION_UPDATE and a "location" extra.
 * onDestroy disconnects the client, and a suspended connection removes the updates.
 */
package com.galverix.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class EtaxiService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * It is static, so the latest fix is shared by every instance and survives the service object.
     * It is written on each fix.
     */
    private static Location _location;
    private GoogleApiClient _gac;
    public static final String ACTION_LOCATION_UPDATE = "com.galverix.gpsnote.action_location_update";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then connects again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The altitude of each fix is logged at error level.
        Log.e("hhh: ", "" + location.getAltitude());
        EtaxiService._location = location;
        Intent intent = new Intent(ACTION_LOCATION_UPDATE);
        intent.putExtra("location", location);
        // The broadcast is implicit, so any receiver registered for this action gets the fix.
        this.sendBroadcast(intent);
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval of 10000 ms is 10 seconds.
        mLocationRequest.setInterval(10000);
        // Updates are skipped only when neither fine nor coarse permission is granted. In that
        // case the method returns silently and no fixes arrive.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(_gac, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // If the client reconnects, onConnected runs again and requests the updates once more.
        LocationServices.FusedLocationApi.removeLocationUpdates(_gac, this);
    }

    private void stopLocationUpdate() {
        if (_gac != null) {
            _gac.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (_gac == null) {
            _gac = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        // connect is asynchronous, and updates start only later, in onConnected.
        _gac.connect();
    }

    @Override
    public void onDestroy() {
        // Disconnecting the client ends the connection that delivers the updates.
        stopLocationUpdate();
        super.onDestroy();
    }
}
