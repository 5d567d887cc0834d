/*
 * Runs AltimeterActivity and AltimeterUnitActivity under Robolectric with a simulated pressure
 * sensor, simulated GPS fixes and a local elevation server. The @Before method registers the
 * sensor, grants location, makes AsyncTask work run inline and starts the server. open() builds an
 * altimeter and creates the EtaxiService it started, only for the first altimeter of a test,
 * because running stays set after that. sources() flips source toggles on the settings screen and
 * returns its result to the altimeter. The tests then feed readings and check the shown altitudes,
 * the average, the coordinates, saved project lines and exports. Grid settings come from the
 * VN-2000 TM-3 quick-setup file through saveSetup.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galridor.model.ConfigLine;
import com.galridor.model.GocDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;
import com.galverix.altitude.R;
import com.galverix.services.EtaxiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import elevation.ElevationServer;

/** AltimeterActivity and AltimeterUnitActivity, run through the host's sensor, fixes and elevation service. */
@RunWith(RobolectricTestRunner.class)
public class AltimeterActivityTest {
    private Application app;
    private SensorManager sensors;
    private Sensor pressure;
    private ElevationServer server;
    /**
     * The service created by the first open() of a test; later altimeters in the same test share
     * it.
     */
    private ServiceController<EtaxiService> running;

    /** The host's geocoder: a one-line address at 12.2, 109.2 and none elsewhere. */
    @Implements(Geocoder.class)
    public static class ShadowOneLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "2 Beach Rd");
            // Exact double comparison: only the fix at 12.2 gets the address, which the saved line
            // then holds.
            return lat == 12.2 ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is created by the shadow and added to the manager, so the altimeter's sensor
        // lookup finds a pressure sensor.
        pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(pressure);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the elevation request runs at once
        // The asserts expect 3.25 for fixes near 12.18, 109.16 and 9.1 at 21.0, 105.8.
        server = ElevationServer.start(new double[][] {{12.18, 109.16, 3.25}, {21.0, 105.8, 9.1}}).useAsProxy();
    }

    @After
    public void stop() {
        server.stop();
    }

    private AltimeterActivity open(Intent intent) {
        AltimeterActivity alt = Robolectric.buildActivity(AltimeterActivity.class, intent).setup().get();
        // Each altimeter start must request EtaxiService; the intent is taken from the queue even
        // when the service is not built again.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EtaxiService.class.getName(), service.getComponent().getClassName());
        if (running == null) // the host runs the started service, once
            running = Robolectric.buildService(EtaxiService.class, service).create();
        return alt;
    }

    private AltimeterActivity fromMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main starts a help screen on setup; it is taken off the queue so that the next started
        // activity is the altimeter.
        shadowOf(main).getNextStartedActivity(); // the help
        main.findViewById(R.id.btn_main_altimeter).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the sources screen from the altimeter, taps the given toggles, goes back. */
    private Activity sources(AltimeterActivity alt, int... toggles) {
        // The button starts the settings screen for a result; that request is replayed into a
        // directly built activity.
        alt.findViewById(R.id.btn_setting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(alt).getNextStartedActivityForResult();
        Activity unit = Robolectric.buildActivity(AltimeterUnitActivity.class, started.intent).setup().get();
        for (int id : toggles) unit.findViewById(id).performClick();
        unit.findViewById(R.id.imv_back).performClick();
        // The result code and intent are given back by hand, and idle runs whatever the altimeter
        // posts in response. Each call flips the toggles it names, so a source that is on is
        // turned off again.
        shadowOf(alt).receiveResult(started.intent, shadowOf(unit).getResultCode(), shadowOf(unit).getResultIntent());
        idle();
        return unit;
    }

    private void pressure(float hPa) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(pressure).setValues(new float[] {hPa}).setTimestamp(1).build());
        idle();
    }

    private void fix(double lat, double lng, double altitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the service asks for a fix every 10 s
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // An altitude of 0 is what one test uses as a fix with no GPS reading.
        l.setAltitude(altitude);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String[] lines(Activity a, String file) {
        // trim drops a leading empty line and the trailing newline: "\nA\nB\n" gives ["A", "B"],
        // so index 0 is the first point.
        return FileUtil.getTextFile(file, a).trim().split("\n");
    }

    /** The grid setting VN-2000 TM-3 108-15, as the quick setup makes it from its line. */
    private static void saveSetup(Context c, boolean xy) {
        for (ConfigLine l : FileUtil.readConfigFile(c, "fastconfig/Viet_Nam/VN-2000/tm3.txt")) {
            if (!l.getLine().contains("108-15")) continue;
            LocalSetupDTO setup = ConverterUtils.convertLineToLocalSetup(c, l.getLine(), new Handler(Looper.getMainLooper()), null);
            setup.setCoordiXY(xy);
            CommonUtils.saveLocalSetup(c, setup);
        }
    }

    @Test
    public void altimeterShowsEachEnabledSourceTheirAverageAndReturnsThePosition() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(0, null); // a wifi-only device: no mobile network at all
        shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true,
                NetworkInfo.State.CONNECTED));
        // Opened from main with no project file: map shown, save hidden, and no altitude until a
        // source reads.
        AltimeterActivity alt = fromMain();
        assertEquals(View.VISIBLE, alt.findViewById(R.id.btn_map).getVisibility());
        assertEquals(View.GONE, alt.findViewById(R.id.btn_save_point).getVisibility());
        assertEquals("...", text(alt, R.id.txt_altitude));

        sources(alt, R.id.device);
        pressure(1000f); // 110.90 m in the standard atmosphere
        assertEquals("110.90 m", text(alt, R.id.txt_devices));
        assertEquals("110.90", text(alt, R.id.txt_altitude));
        assertEquals("m", text(alt, R.id.txt_unit));

        // With the device and GPS on: (110.90 + 20.00) / 2 = 65.45.
        sources(alt, R.id.gps);
        fix(12.18072, 109.16873, 20);
        assertEquals("20.00 m", text(alt, R.id.txt_gps));
        assertEquals("65.45", text(alt, R.id.txt_altitude));
        assertEquals("12°10'50.6\"", text(alt, R.id.txt_lat)); // WGS-84, the grid setting's default
        assertEquals("109°10'7.4\"", text(alt, R.id.txt_lng));

        sources(alt, R.id.net);
        // The network source asks the server only on refresh; then (110.90 + 20.00 + 3.25) / 3 =
        // 44.7166, shown as 44.72.
        alt.findViewById(R.id.imv_refresh).performClick();
        idle();
        assertEquals("3.25 m", text(alt, R.id.txt_net));
        assertEquals("44.72", text(alt, R.id.txt_altitude));

        alt.findViewById(R.id.btn_map).performClick();
        assertTrue(alt.isFinishing());
        Intent result = shadowOf(alt).getResultIntent();
        assertEquals("ok", result.getStringExtra("altimeter"));
        // The returned position is the last fix's WGS-84 latitude and longitude.
        assertEquals("{\"latitude\":12.18072,\"longitude\":109.16873}", result.getStringExtra("position"));
    }

    @Test
    @Config(shadows = ShadowOneLineGeocoder.class)
    public void onAProjectFileSavesPointsRefusesDuplicatesAndExports() throws Exception {
        // The projects button starts a help screen first and then the list.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_projects).performClick();
        shadowOf(main).getNextStartedActivity(); // the help
        Activity list = Robolectric.buildActivity(ListProjectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.imv_add_project).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        Activity ad = Robolectric.buildActivity(AdProjectActivity.class, add.intent).setup().get();
        ((EditText) ad.findViewById(R.id.edt_project_name)).setText("hill");
        ad.findViewById(R.id.btn_project_save).performClick();
        shadowOf(list).receiveResult(add.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        ListView rows = list.findViewById(R.id.lvproject);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.lin_id_item).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // open the altimeter on its file
        AltimeterActivity alt = open(shadowOf(list).getNextStartedActivity());
        assertEquals(View.VISIBLE, alt.findViewById(R.id.btn_save_point).getVisibility());
        assertEquals("Points: 0", text(alt, R.id.txt_total_point));

        sources(alt, R.id.gps);
        alt.findViewById(R.id.btn_save_point).performClick(); // no reading yet: nothing saved
        assertEquals("", FileUtil.getTextFile("hill.txt", alt).trim());
        // The fourth fix repeats the first position with another altitude; it is refused as a
        // duplicate, with a toast.
        double[][] fixes = {{12.181749093479452, 109.16694783893362, 20}, {12.2, 109.2, 30}, {12.3, 109.3, 40},
                {12.181749093479452, 109.16694783893362, 25}};
        for (double[] f : fixes) {
            fix(f[0], f[1], f[2]);
            alt.findViewById(R.id.btn_save_point).performClick();
        }
        assertEquals(alt.getString(R.string.txt_point_exits), ShadowToast.getTextOfLatestToast());
        assertEquals("Points: 3", text(alt, R.id.txt_total_point));
        String none = alt.getString(R.string.txt_address_not_found);
        String[] saved = lines(alt, "hill.txt");
        assertEquals(3, saved.length);
        // The saved line holds the latitude and longitude in DMS, the altitude, accuracy 5.0, the
        // decimal latitude and longitude to 6 places, the address, then two integers that the text
        // export puts first.
        assertEquals("12°10'54.3\";109°10'1.0\";20;5.0;12.181749;109.166948;" + none + ";1347325;300559", saved[0]);
        assertEquals("12°12'0.0\";109°12'0.0\";30;5.0;12.2;109.2;2 Beach Rd;1349320;304170", saved[1]);

        String ext = Environment.getExternalStorageDirectory().getPath();
        // Both exports use the name "hillout": item 0 writes text and item 1 writes DXF, each into
        // its own folder.
        for (int type = 0; type < 2; type++) {
            alt.findViewById(R.id.btn_export).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
            AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(name).getView()).setText("hillout");
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        String txt = new String(Files.readAllBytes(new File(ext + alt.getString(R.string.data_dir_txt), "hillout.txt").toPath()));
        // Each text row is fields 7, 8, 2, 3, 4, 5 of a saved line; the refused fourth fix is
        // absent.
        assertEquals("1347325,300559,20,5.0,12.181749,109.166948\n1349320,304170,30,5.0,12.2,109.2\n"
                + "1360312,315122,40,5.0,12.3,109.3\n", txt);
        String dxf = new String(Files.readAllBytes(new File(ext + alt.getString(R.string.data_dir_dxf), "hillout.dxf").toPath()));
        assertTrue(dxf.contains("ENTITIES") && dxf.contains("1360312"));
    }

    @Test
    public void sourcesScreenKeepsItsTogglesAndAnswersUnitOk() {
        AltimeterActivity alt = fromMain();
        // Both start off in a fresh test, so this turns the device and GPS sources on.
        Activity unit = sources(alt, R.id.device, R.id.gps);
        assertEquals(Activity.RESULT_OK, shadowOf(unit).getResultCode());
        assertEquals("ok", shadowOf(unit).getResultIntent().getStringExtra("unit"));
        SharedPreferences prefs = app.getSharedPreferences("isUser", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isuser_device", false));
        assertTrue(prefs.getBoolean("isuser_gps", false));
        // A default of true shows that the key was written as false, not merely missing.
        assertFalse(prefs.getBoolean("isuser_net", true));

        alt.findViewById(R.id.btn_setting).performClick();
        // Reopened straight from the altimeter, so the toggles are read from the kept settings.
        Activity again = Robolectric.buildActivity(AltimeterUnitActivity.class,
                shadowOf(alt).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.device)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.gps)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.net)).isChecked());
        again.findViewById(R.id.net).performClick(); // kept at once, without going back
        assertTrue(prefs.getBoolean("isuser_net", false));
        again.findViewById(R.id.net).performClick();
        assertFalse(prefs.getBoolean("isuser_net", true));

        AltimeterActivity later = fromMain();
        pressure(1000f);
        fix(12.18072, 109.16873, 20);
        assertEquals("20.00 m", text(later, R.id.txt_gps)); // a later altimeter starts with the kept sources
        // The new altimeter averages the kept sources: (110.90 + 20.00) / 2.
        assertEquals("65.45", text(later, R.id.txt_altitude));
    }

    @Test
    public void averageTakesEnabledSourcesThatHaveAReading() {
        AltimeterActivity alt = fromMain();
        sources(alt, R.id.device, R.id.gps, R.id.net);
        pressure(1000f);
        fix(21.0, 105.8, 0); // a fix without altitude: GPS has no reading
        assertEquals("... m", text(alt, R.id.txt_gps));
        // The network altitude comes from the server row at 21.0, 105.8.
        assertEquals("9.10 m", text(alt, R.id.txt_net));
        assertEquals("60.00", text(alt, R.id.txt_altitude)); // (110.90 + 9.10) / 2

        // This call turns only the device off; GPS and network stay on.
        sources(alt, R.id.device); // device off: its reading no longer counts
        assertEquals("... m", text(alt, R.id.txt_devices));
        assertEquals("9.10", text(alt, R.id.txt_altitude));

        sources(alt, R.id.gps, R.id.net);
        // Turning GPS and network off as well leaves no source, so altitude and position fall back
        // to "...".
        assertEquals("...", text(alt, R.id.txt_altitude));
        assertEquals("...", text(alt, R.id.txt_lat));
    }

    @Test
    public void altitudesAreShownInTheUnitOfAppSettings() {
        AltimeterActivity alt = fromMain();
        sources(alt, R.id.device);
        pressure(1000f);
        SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // Each row is the unit code, the expected altitude and the unit label for 110.90 m: / 1000
        // gives 0.11 km, / 0.3048 gives 363.85 ft, / 0.9144 gives 121.28 yd, / 1609.344 gives 0.07
        // mi, and code 7 shows metres.
        String[][] shown = {{"0", "110.90", "m"}, {"1", "0.11", "km"}, {"2", "363.85", "ft"}, {"3", "121.28", "yd"},
                {"4", "0.07", "mi"}, {"7", "110.90", "m"}};
        for (String[] s : shown) {
            settings.edit().putInt("default_linear_unit", Integer.parseInt(s[0])).commit();
            // The refresh redraws with the newly committed unit.
            alt.findViewById(R.id.imv_refresh).performClick();
            idle();
            // The unit code is the assert message, so a failure names the row.
            assertEquals(s[0], s[1], text(alt, R.id.txt_altitude));
            assertEquals(s[0], s[2], text(alt, R.id.txt_unit));
            assertEquals(s[0], s[1] + " " + s[2], text(alt, R.id.txt_devices));
        }
    }

    @Test
    public void positionIsShownAndSavedInTheLocalDatumAsAnglesOrXY() {
        saveSetup(app, false); // VN-2000, TM-3 108-15, angles
        // Opened straight on the project file vn.txt through the "altitude" extra, not through the
        // list.
        AltimeterActivity alt = open(new Intent(app, AltimeterActivity.class).putExtra("altitude", "vn.txt"));
        sources(alt, R.id.gps);
        // VN-2000 B/L of this WGS-84 fix: 12.181749, 109.166948
        fix(12.18072, 109.16873, 10);
        assertEquals("12°10'54.3\"", text(alt, R.id.txt_lat));
        assertEquals("109°10'1.0\"", text(alt, R.id.txt_lng));
        alt.findViewById(R.id.btn_save_point).performClick();

        saveSetup(app, true); // the same grid, X/Y
        alt.findViewById(R.id.imv_refresh).performClick();
        idle();
        // A tolerance of 1.0 in X/Y units.
        assertEquals(1347223.88, Double.parseDouble(text(alt, R.id.txt_lat)), 1.0);
        assertEquals(599784.58, Double.parseDouble(text(alt, R.id.txt_lng)), 1.0);
        alt.findViewById(R.id.btn_save_point).performClick(); // saved already, as angles
        fix(12.2, 109.2, 12);
        // A new position is saved under the X/Y setting.
        alt.findViewById(R.id.btn_save_point).performClick();

        String none = alt.getString(R.string.txt_address_not_found);
        String[] saved = lines(alt, "vn.txt");
        assertEquals(2, saved.length);
        // The first two fields are the VN-2000 angles shown, while the decimal fields keep the
        // fix's WGS-84 values.
        assertEquals("12°10'54.3\";109°10'1.0\";10;5.0;12.18072;109.16873;" + none + ";1347111;599979", saved[0]);
        String x = text(alt, R.id.txt_lat), y = text(alt, R.id.txt_lng); // the X/Y shown, then rounded
        assertEquals(x + ";" + y + ";12;5.0;12.2;109.2;" + none + ";" + Math.round(Double.parseDouble(x)) + ";"
                + Math.round(Double.parseDouble(y)), saved[1]);

        LocalSetupDTO own = CommonUtils.loadLocalSetup(app); // "Zone meridian of each point", UTM's k
        // A zero kinhtuyentruc together with k = 0.9996.
        own.setKinhtuyentruc(new GocDTO(0, 0, 0D));
        own.setK(0.9996);
        CommonUtils.saveLocalSetup(app, own);
        fix(16.0544, 108.2022, 5);
        // The X/Y text is shown with three decimals.
        assertEquals("1777091.271", text(alt, R.id.txt_lat)); // zone meridian 111
        assertEquals("200445.165", text(alt, R.id.txt_lng));
    }
}
