/*
 * Drives AddLocationToProfileActivity under Robolectric as a user would. Each test creates a
 * project through ListProjectActivity and AdProjectActivity, opens its map, then taps the map,
 * feeds simulated GPS fixes, changes the network state and clicks notification buttons. Results
 * are checked in the project's text file, whose first line is empty and each later line is one
 * semicolon-separated point. The helpers share the fields that openMap sets, so openMap must run
 * first in every test. tearDown stops the local elevation server, which supplies altitudes, and
 * clears the static premium flag that one test sets.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galverix.altitude.R;
import com.galverix.services.EtaxiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import elevation.ElevationServer;

@RunWith(RobolectricTestRunner.class)
public class AddLocationToProfileActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String sd = Environment.getExternalStorageDirectory().getPath();
    private ElevationServer server;
    private ListProjectActivity list;
    private Intent mapIntent;
    private Activity map;
    private ActivityController<AddLocationToProfileActivity> mapScreen;
    /**
     * Set by openMap; text() reads the file named after it with ".txt".
     */
    private String name;

    @After
    public void tearDown() {
        // mIsPremium is static and outlives a test, so the paid state set in the first test would
        // otherwise reach the others; server is still null in a test that never started one.
        MainActivity.mIsPremium = false;
        if (server != null) server.stop();
    }

    // As the user: the list's add button, AdProjectActivity, then the row's first menu item (open the map).
    private void openMap(String project, int type) {
        // Per the tests, type is the spinner position: 0 for a project of tapped points, 1 for a
        // GPS track, 3 for a timed one.
        name = project;
        // Granted before any screen is built, so every screen sees the permission from its first
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list = Robolectric.buildActivity(ListProjectActivity.class).setup().get();
        list.findViewById(R.id.imv_add_project).performClick();
        // Robolectric records started intents without launching them, so each one is taken here
        // and replayed into a directly built activity.
        Intent add = shadowOf(list).getNextStartedActivity();
        Activity ad = Robolectric.buildActivity(AdProjectActivity.class, add).setup().get();
        ((EditText) ad.findViewById(R.id.edt_project_name)).setText(project);
        ((Spinner) ad.findViewById(R.id.spn_project_type)).setSelection(type);
        ad.findViewById(R.id.btn_project_save).performClick();
        // Hands the add screen's result code back to the list, as a real return would.
        shadowOf(list).receiveResult(add, shadowOf(ad).getResultCode(), null);
        // The new project is expected at row 0; its click shows a dialog only after the looper
        // runs.
        row().findViewById(R.id.lin_id_item).performClick();
        idle();
        shadowOf(dialog()).clickOnItem(0);
        mapIntent = shadowOf(list).getNextStartedActivity();
        // The controller is kept so the first test can pause, stop and destroy the screen.
        mapScreen = Robolectric.buildActivity(AddLocationToProfileActivity.class, mapIntent).setup();
        map = mapScreen.get();
    }

    /**
     * Builds a fresh view from the adapter, so it shows the adapter's current data.
     */
    private View row() {
        ListView lv = list.findViewById(R.id.lvproject);
        return lv.getAdapter().getView(0, null, lv);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the fake clock and runs everything due by then; the interval logic of the GPS and
     * timed tests is reached this way.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Lets the elevation lookups (AsyncTask) end: until done, at most `tries` x 20 ms.
    private static void await(BooleanSupplier done, int tries) throws InterruptedException {
        // Polls in real time because the lookups finish off the main thread. Each try runs the
        // looper and then sleeps 20 ms, and the last idle runs callbacks posted by finished work.
        // With 250 tries the wait is at most about 5 s; with a condition that is always false and
        // 15 tries, it is a fixed pause of about 0.3 s, used to show that nothing happens.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++, Thread.sleep(20)) idle();
        idle();
    }

    private String text() {
        try {
            return new String(Files.readAllBytes(new File(sd + app.getString(R.string.main_dir), name + ".txt").toPath()));
        } catch (Exception e) {
            // A file not yet written reads as "", so count() gives 0 and callers can poll before
            // the file exists.
            return "";
        }
    }

    private String[] lines() {
        // Without a limit, trailing empty strings are dropped, so l[0] is the empty first line and
        // l[1] is the first point.
        return text().split("\n");
    }

    private int count() { // lines of the project file, the empty first one included
        // The -1 limit keeps trailing empties: "\nA\nB\n" splits into 4 parts, giving 3 (the empty
        // line and two points); "" gives 1 - 1 = 0.
        return text().split("\n", -1).length - 1;
    }

    private ViewGroup mapView() {
        return map.findViewById(R.id.myMapProfile);
    }

    /**
     * linesAfter is the count() expected once the point is written; 0 ends the wait at once, for
     * taps that should write nothing.
     */
    private void tap(float x, float y, int linesAfter) throws Exception { // x < 0: the centre
        if (x >= 0) mapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView().performClick();
        await(() -> count() >= linesAfter, 250);
    }

    private ServiceController<EtaxiService> service() {
        // Robolectric does not run a started service, so it is built from the intent the map
        // screen sent and only created.
        return Robolectric.buildService(EtaxiService.class, shadowOf(map).getNextStartedService()).create();
    }

    private void fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // The elapsed time is set to now so the fix is current; idle delivers it to the listeners.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    private void online(boolean on) { // a wifi-only device: no mobile network at all
        // Type 0 is TYPE_MOBILE and 1 is TYPE_WIFI, so online state depends on Wi-Fi alone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(0, null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(1,
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        1, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notificationButton(int id) { // the button of the notification's RemoteViews
        // Inflates the contentView into a spare parent; a click on the inflated view fires that
        // view's pending intent, and idle lets the receiver run.
        shadowOf(notifications()).getNotification(8391).contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirmUndo() {
        map.findViewById(R.id.btnundo).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    /**
     * type is the export dialog item: the tests use 0 for text and 1 for DXF. The file is read
     * back from sd plus dir as "out" with ext.
     */
    private String export(int type, String dir, String ext) throws Exception {
        map.findViewById(R.id.imv_export).performClick();
        shadowOf(dialog()).clickOnItem(type);
        ((EditText) shadowOf(dialog()).getView()).setText("out");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return new String(Files.readAllBytes(new File(sd + dir, "out." + ext).toPath()));
    }

    @Test
    public void manualProjectTakesTappedPointsWithAltitudesUndoesAndExports() throws Exception {
        // The asserts below expect 3.25 for the fix position and the centre tap, and 7.5 for the
        // tap at (260, 150).
        server = ElevationServer.start(new double[][] {{12.18, 109.16, 3.25}, {12.19, 109.17, 7.5}}).useAsProxy();
        openMap("walk", 0);
        service();
        fix(12.1817, 109.1669, 5); // the first fix centres the map, then a manual project stops the service
        assertNotNull(shadowOf(map).getNextStoppedService());
        // With no down event the click uses the centre; the file then holds the empty line plus
        // one point.
        tap(-1, -1, 2);
        app.getSharedPreferences("app_settings", 0).edit().putInt("default_linear_unit", 3).commit(); // yards
        tap(260, 150, 3);
        app.getSharedPreferences("app_settings", 0).edit().putInt("default_linear_unit", 4).commit(); // miles
        tap(60, 290, 4);
        assertTrue(mapView().getChildAt(2).getContentDescription().toString().startsWith("Altitude: 0.00 mi "));
        String[] l = lines();
        assertEquals("", l[0]);
        assertTrue(l[1].startsWith("12.1817;109.1669;3.25;0.0;12.1817;109.1669;Address not found;"));
        assertEquals("7.5", l[2].split(";")[2]);
        // 7.5 m / 0.9144 = 8.202, so 8.20 yd; the third marker's 3.25 m / 1609.344 = 0.002 reads
        // 0.00 mi.
        assertTrue(mapView().getChildAt(1).getContentDescription().toString().startsWith("Altitude: 8.20 yd "));
        assertEquals("3.25", l[3].split(";")[2]);
        assertEquals(3, mapView().getChildCount());
        assertEquals(View.VISIBLE, map.findViewById(R.id.imv_export).getVisibility());

        tap(100, 100, 0); // the 4th point of the visit: the upgrade popup instead; the purchase fails (unpaid)
        await(() -> app.getString(R.string.btnDangKy).equals(shadowOf(dialog()).getTitle()), 250);
        // The refused tap left the file at the empty line plus three points.
        assertEquals(4, count());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(MainActivity.mIsPremium);
        MainActivity.mIsPremium = true; // paid, set by the test: the point is taken
        tap(100, 100, 5);
        assertEquals(5, count());

        confirmUndo();
        // The undo drops only the fifth point, and the trailing newline stays.
        assertEquals("\n" + l[1] + "\n" + l[2] + "\n" + l[3] + "\n", text());
        String[] f = l[2].split(";");
        // The text export row for a point is fields 7, 8, 2, 3, 4, 5 of its project line, joined
        // by commas.
        assertTrue(export(0, app.getString(R.string.data_dir_txt), "txt")
                .contains("\n" + String.join(",", f[7], f[8], f[2], f[3], f[4], f[5]) + "\n"));
        assertTrue(export(1, app.getString(R.string.data_dir_dxf), "dxf").contains("ENTITIES"));
        mapScreen.pause().stop().destroy(); // the screen's receivers go with it
        // The location-update action no longer reaches any receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.galverix.gpsnote.action_location_update")));
    }

    @Test
    public void gpsProjectRecordsEachNewAccurateFixBetweenStartAndStopFromTheNotification() throws Exception {
        server = ElevationServer.start(new double[][] {{12.18, 109.16, 3.25}}).useAsProxy();
        openMap("track", 1);
        ServiceController<EtaxiService> gps = service();
        fix(12.1800, 109.1600, 5); // before start: nothing recorded
        // After a fixed wait, only the empty first line exists.
        await(() -> false, 15);
        assertEquals(1, count());
        notificationButton(R.id.imv1); // start
        assertEquals(View.GONE, map.findViewById(R.id.start).getVisibility());
        // Each fix arrives 10 s after the previous one on the fake clock.
        later(10);
        fix(12.1810, 109.1610, 5);
        await(() -> count() >= 2, 250);
        later(10);
        fix(12.1810, 109.1610, 5); // the same position
        later(10);
        fix(12.1820, 109.1620, 15); // accuracy over 10 m
        later(10);
        fix(12.1830, 109.1630, 9);
        await(() -> count() >= 3, 250);
        // Of the four fixes after start, only the first and the 9 m one were written: the repeated
        // position and the 15 m fix added nothing.
        assertEquals(3, count());
        // Field 3 holds the fix's accuracy (9.0).
        assertTrue(lines()[2].startsWith("12.183;109.163;3.25;9.0;12.183;109.163;"));

        notificationButton(R.id.imv2); // pause
        assertNotNull(shadowOf(map).getNextStoppedService());
        // The pause stopped the service, so its controller is destroyed as the host would do.
        gps.destroy();
        assertEquals(View.VISIBLE, map.findViewById(R.id.start).getVisibility());
        map.findViewById(R.id.stop).performClick();
        // The map screen's cancel result goes back to the list, whose row then marks the project
        // as still in progress.
        shadowOf(list).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        assertEquals("track (working ...)", ((TextView) row().findViewById(R.id.txt_name_projet)).getText().toString());
        notificationButton(R.id.imv4); // close
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void timedProjectAppendsAtEachIntervalAlsoAfterAnIntervalWithoutANewPoint() throws Exception {
        server = ElevationServer.start(new double[][] {{12.18, 109.16, 3.25}}).useAsProxy();
        openMap("every20s", 3);
        service();
        fix(12.1800, 109.1600, 5);
        // A timed project is started here from the screen's own button, not from the notification.
        map.findViewById(R.id.start).performClick();
        // The first interval writes the current position.
        later(20);
        await(() -> count() >= 2, 250);
        later(20); // the same place: nothing
        fix(12.1810, 109.1610, 25);
        later(20); // inaccurate: nothing
        fix(12.1820, 109.1620, 5);
        later(20);
        await(() -> count() >= 3, 250);
        assertTrue(lines()[2].startsWith("12.182;109.162;3.25;5.0;"));
        // After the pause, neither a new accurate fix nor two more intervals add a line.
        map.findViewById(R.id.pause).performClick();
        fix(12.1830, 109.1630, 5);
        later(40);
        await(() -> false, 15);
        assertEquals(3, count());
    }

    @Test
    public void offlineZeroMarkerAsksAgainFailedLookupGivesZeroAndUndoToNoPoint() throws Exception {
        openMap("sea", 0);
        online(false);
        tap(60, 60, 2); // lat/lng in fields 4 and 5 with 6 decimals, as online
        // No server and no network: the altitude field is 0.0.
        assertTrue(lines()[1].startsWith("51.6796875;-35.15625;0.0;0.0;51.679688;-35.15625;Address not found;"));
        online(true);
        // From here on the asserts expect 42 for each new point.
        server = ElevationServer.start(new double[][] {{0, 0, 42}}).useAsProxy();
        tap(100, 100, 3);
        String[] before = lines(), f = before[1].split(";");
        assertEquals("42.0", before[2].split(";")[2]);
        mapView().getChildAt(0).performClick(); // the marker at 0 m asks the service again
        await(() -> lines()[1].contains(";42.0;"), 250);
        // Only the altitude field of the first point changes; the second line is untouched.
        f[2] = "42.0";
        assertEquals("\n" + String.join(";", f) + "\n" + before[2] + "\n", text());
        int port = server.getPort();
        server.stop(); // the service stops answering while the phone stays online
        // The proxy properties are pointed by hand at the stopped server's port, so the request is
        // sent and fails while the device still counts as online. They are cleared in finally so
        // later connections are not routed there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            tap(300, 50, 4);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("0.0", lines()[3].split(";")[2]);

        // undo down to no point keeps the empty first line (cleanArray keeps it) that markers rely on
        assertArrayEquals(new String[] {"", "a;b"}, AddLocationToProfileActivity.cleanArray(new String[] {"", "a;b"}));
        online(false);
        // Two undos remove the third and second points; the third undo removes the first point,
        // leaving only the empty line.
        confirmUndo();
        confirmUndo();
        assertEquals("\n" + String.join(";", f) + "\n", text());
        confirmUndo();
        assertEquals("\n", text());
        // A tap after undoing every point still writes one, so count() is 2.
        tap(150, 150, 2);
        assertEquals(2, count());
    }
}
