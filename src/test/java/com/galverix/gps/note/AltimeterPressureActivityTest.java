/*
 * Drives the pressure altimeter screen end to end under Robolectric: a shadow SensorManager feeds
 * barometric readings, a simulated GPS fix arrives through the location manager, and taps on the
 * real views start a measurement, add points to it, stop it and export it. Call open first in each
 * screen test, because it sets the activity, controller, sensor manager and sensor fields that the
 * other helpers read. Helpers that tap or click idle the main looper afterwards, so posted work
 * and dialogs settle before the assertions run. Other tests check the SQLite table, the point
 * counter behind the payment popup and the Excel round trip directly.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galridor.model.GocDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.LocationEntity;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ExcelUltil;
import com.galridor.utils.FileUtil;
import com.galverix.altitude.R;
import com.galverix.services.EtaxiService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import sql.Pressure;
import sql.PressureEntity;

@RunWith(RobolectricTestRunner.class)
public class AltimeterPressureActivityTest {
    /**
     * Built on the first call to open and reused by later calls, so repeat openings click the same
     * host's pressure button.
     */
    private Activity main;
    private AltimeterPressureActivity a;
    /**
     * Controller of the current screen, kept so a test can pause and resume it; each call to open
     * replaces it, along with a.
     */
    private ActivityController<AltimeterPressureActivity> screen;
    private SensorManager sm;
    /**
     * Pressure sensor created by open and named in every event that pressure sends; it is
     * registered with the manager only when open is asked for one.
     */
    private Sensor sensor;

    /** Opens the screen from MainActivity's pressure button; the host has a pressure sensor when asked. */
    private void open(boolean withSensor) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.findViewById(R.id.btn_main_pressure).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Clicking the button can queue more than one start, so intents are drained until the
        // pressure screen's appears; if none matches, getNextStartedActivity returns null and the
        // loop throws a NullPointerException.
        while (!AltimeterPressureActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity(); // the help that the first start opens
        }
        ActivityController<AltimeterPressureActivity> c = Robolectric.buildActivity(AltimeterPressureActivity.class, started);
        a = c.get();
        screen = c;
        sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // The sensor is added before setup, so it is already present when the activity is created;
        // open(false) leaves the host without a pressure sensor.
        if (withSensor) shadowOf(sm).addSensor(sensor);
        c.setup();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one reading in hPa to every listener registered on the shadow manager, built around
     * the sensor that open created.
     */
    private void pressure(float hpa) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {hpa}).setTimestamp(1).build());
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<View> rows() {
        ListView lv = a.findViewById(R.id.lvpressure);
        // populateItems lays the list out, so getChildAt returns a view for each adapter item; an
        // empty adapter gives an empty list.
        shadowOf(lv).populateItems();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(lv.getChildAt(i));
        return rows;
    }

    private AlertDialog dialog() {
        // The latest alert dialog Robolectric recorded, which after a click is the one that click
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Stop, pick an item of the stop dialog (0 .xls, 1 .txt, 2 cancel) and type the file name. */
    private void stopAndExport(int item, String name) {
        tap(R.id.btn_stop);
        // The stop dialog is replaced by the name prompt once an item is chosen, so dialog() is
        // read again to reach the prompt's EditText and OK button.
        shadowOf(dialog()).clickOnItem(item);
        idle();
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        ok(d);
    }

    private void load(File file) {
        tap(R.id.btn_load);
        // The load button must ask for a file with ACTION_GET_CONTENT; the given file's URI is
        // then handed back as if the picker had returned it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void userMeasuresRenamesDeletesExportsBothFilesAndLoadsTheXls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location is granted so that the screen can request GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalSetupDTO grid = CommonUtils.loadLocalSetup(app); // grid: central meridian 108°15', k 0.9999
        // The central meridian and scale factor are fixed, so the projected X and Y asserted below
        // come out the same on every run.
        grid.setKinhtuyentruc(new GocDTO(108, 15, 0));
        grid.setK(0.9999);
        CommonUtils.saveLocalSetup(app, grid);
        open(true);
        // Creates the service from the intent the screen started, so the service exists before the
        // fix is simulated.
        Robolectric.buildService(EtaxiService.class, shadowOf(a).getNextStartedService()).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.181749093479452);
        fix.setLongitude(109.16694783893362);
        fix.setTime(System.currentTimeMillis());
        // This fix supplies the lat and lng for the points added below; with the grid above, the
        // rows show it as X 1347224 and Y 599785.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        pressure(1000f); // 110.9 m in the standard atmosphere
        // Start takes the current 1000 hPa reading as the reference, so the height reads 0 right
        // afterwards.
        tap(R.id.btn_start);
        TextView height = a.findViewById(R.id.txt_height);
        assertEquals("0", height.getText().toString());
        // Each reading is sent and then kept as a point: 999 hPa is 8.4 m above the reference, 998
        // hPa is 16.8 m above it and 1001 hPa is 8.4 m below it. The height display ends on that
        // last value.
        float[] readings = {999f, 998f, 1001f};
        for (float hpa : readings) {
            pressure(hpa);
            tap(R.id.btn_add_point);
        }
        assertEquals("-8.4", height.getText().toString());
        List<View> rows = rows();
        assertEquals(3, rows.size());
        assertEquals("8.4", text(rows.get(0), R.id.txt_pressure_altitude));
        assertEquals("16.8", text(rows.get(1), R.id.txt_pressure_altitude));
        assertEquals("X: 1347224", text(rows.get(2), R.id.txt_pressure_x));
        assertEquals("Y: 599785", text(rows.get(2), R.id.txt_pressure_y));
        // the screen goes to the background (screen off, file picker) and comes back: the points
        // stay and the location service is started again
        screen.pause();
        // Started services are cleared between pause and resume, so the service found afterwards
        // can only have been started by resume.
        shadowOf(a).clearStartedServices();
        screen.resume();
        // The table is opened, read and closed separately here, to show that the three points are
        // in storage and not only in the list.
        Pressure table = new Pressure(a);
        table.open();
        assertEquals(3, table.getAllPressure().size());
        table.close();
        assertEquals(EtaxiService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

        // Renames the first point to P1 through its row's dialog.
        rows.get(0).findViewById(R.id.btn_pressure_rename).performClick();
        idle();
        ((EditText) shadowOf(dialog()).getView()).setText("P1");
        ok(dialog());
        // Delete asks for confirmation. The negative button leaves all three rows, and the
        // positive one removes the 16.8 m point, so the 1001 hPa point moves up to index 1.
        rows().get(1).findViewById(R.id.btn_pressure_delete).performClick();
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, rows().size());
        rows().get(1).findViewById(R.id.btn_pressure_delete).performClick();
        idle();
        ok(dialog());
        assertEquals("P1", text(rows().get(0), R.id.txt_pressure_name));
        assertEquals("-8.4", text(rows().get(1), R.id.txt_pressure_altitude));

        tap(R.id.btn_stop);
        assertEquals("[Export, Save as .txt, Cancel]", Arrays.toString(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // The stop dialog lists export, .txt and cancel in that order; choosing item 0 and
        // confirming an empty name gives the not-null toast.
        ok(dialog()); // empty name
        assertEquals(a.getString(R.string.alert_dialog_not_null), ShadowToast.getTextOfLatestToast());
        // After the refused save, a new start, stop and export writes survey.xls to the Excel data
        // folder. The result dialog's message ends with that path, and confirming it empties the
        // list.
        tap(R.id.btn_start);
        stopAndExport(0, "survey");
        File xls = new File(Environment.getExternalStorageDirectory().getPath() + a.getString(R.string.data_dir_excel), "survey.xls");
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(xls.getPath()));
        ok(dialog());
        assertEquals(0, rows().size());
        // The sheet holds a header row and the two kept points: column 0 is the name, 3 is X, 5 is
        // the altitude and 6 is the root height. jxl's getCell takes the column first and then the
        // row.
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        assertEquals(3, sheet.getRows());
        assertEquals("P1", sheet.getCell(0, 1).getContents());
        assertEquals("1347224", sheet.getCell(3, 1).getContents());
        assertEquals("-8.4", sheet.getCell(5, 2).getContents());
        assertEquals("110.9", sheet.getCell(6, 2).getContents());
        book.close();

        // Back asks before leaving: the negative button keeps the screen and the positive one
        // finishes it.
        a.onBackPressed();
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        ok(dialog());
        assertTrue(a.isFinishing());

        // A new screen at 1005 hPa loads files. The .csv is refused with a toast and adds nothing,
        // while the .xls restores both points and sets the reference height to the file's root
        // height of 110.9 m.
        open(true);
        pressure(1005f);
        File csv = new File(Environment.getExternalStorageDirectory(), "survey.csv");
        Files.write(csv.toPath(), "P1;1;2".getBytes());
        load(csv);
        assertEquals(a.getString(R.string.txt_not_support_type), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
        load(xls);
        rows = rows();
        assertEquals("P1", text(rows.get(0), R.id.txt_pressure_name));
        assertEquals("-8.4", text(rows.get(1), R.id.txt_pressure_altitude));
        assertEquals(110.9, a.getHeightDf(), 1e-9);
        tap(R.id.btn_start); // keeps the loaded root height
        // Against the loaded 110.9 m reference, 999 hPa reads 8.4 m above it.
        pressure(999f);
        assertEquals("8.4", ((TextView) a.findViewById(R.id.txt_height)).getText().toString());
        // Exports the loaded points as .txt, which holds a JSON list of LocationEntity; Gson
        // parses it back to check the name, Y and root height.
        stopAndExport(1, "survey");
        File txt = new File(Environment.getExternalStorageDirectory().getPath() + a.getString(R.string.data_dir_txt), "survey.txt");
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(txt.getPath()));
        ok(dialog());
        assertEquals(0, rows().size());
        List<LocationEntity> json = new Gson().fromJson(new String(Files.readAllBytes(txt.toPath())),
                new TypeToken<List<LocationEntity>>() {}.getType());
        // rows here is the list read right after loading the .xls, so it holds two points.
        assertEquals(rows.size(), json.size());
        assertEquals("P1", json.get(0).getName());
        assertEquals(599785, json.get(0).getY(), 0);
        assertEquals(110.9, json.get(1).getRoot_height(), 0);
        // A fresh screen accepts the .txt the app wrote, the same as the .xls.
        open(true);
        load(txt); // the .txt the app wrote loads too
        assertEquals("P1", text(rows().get(0), R.id.txt_pressure_name));

        // Waits up to five seconds of wall time, sleeping 100 ms and idling the looper each round,
        // for txt_time to be set; it must then read as two digits, a colon and two digits.
        long end = System.currentTimeMillis() + 5000;
        TextView clock = a.findViewById(R.id.txt_time);
        while (clock.getText().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void withoutSensorEachButtonSaysNotSupported() {
        // With no pressure sensor registered, each of start, stop and add only shows the
        // not-supported toast. The toast is reset before every tap so each button is checked on
        // its own. Start stays visible and no points are added.
        open(false);
        for (int id : new int[] {R.id.btn_start, R.id.btn_stop, R.id.btn_add_point}) {
            ShadowToast.reset();
            tap(id);
            assertEquals(a.getString(R.string.txt_device_not_support), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_start).getVisibility());
        assertEquals(0, rows().size());
    }

    @Test
    public void relativeHeightIsZeroUntilStartThenFollowsTheSensorInAnyLocale() {
        // The default locale is saved and restored in finally, so a failure cannot leave the
        // German locale in place for other tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // decimal comma
        try {
            open(true);
            TextView height = a.findViewById(R.id.txt_height);
            // Readings before start leave the height at 0; start at 1000 hPa sets the 110.9 m
            // reference, and 999 hPa then shows 8,4.
            pressure(1000f);
            assertEquals("0", height.getText().toString());
            tap(R.id.btn_start);
            assertEquals(110.9, a.getHeightDf(), 1e-9);
            pressure(999f);
            assertEquals("8,4", height.getText().toString());
            tap(R.id.btn_add_point);
            Pressure table = new Pressure(a);
            table.open();
            PressureEntity p = table.getAllPressure().get(0);
            table.close();
            // The stored altitude is the relative 8.4 m and the root height the 110.9 m reference,
            // kept as doubles whatever the locale.
            assertEquals(8.4, p.getAltitude(), 1e-9);
            assertEquals(110.9, p.getRoot_height(), 1e-9);
            assertEquals("0", p.getX()); // no fix yet
            tap(R.id.btn_stop);
            shadowOf(dialog()).clickOnItem(2); // cancel clears the list and the measurement
            idle();
            assertEquals(0, rows().size());
            pressure(990f);
            assertEquals("0", height.getText().toString());
            tap(R.id.btn_start); // zeroes at the new reading
            // 990 hPa gives a 195.4 m reference, so 1000 hPa then reads 110.9 − 195.4 = −84.5 m,
            // shown with a comma.
            assertEquals(195.4, a.getHeightDf(), 1e-9);
            pressure(1000f);
            assertEquals("-84,5", height.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void afterTwentyFreePointsAnUnpaidUserGetsThePaymentPopup() {
        // Twenty points are added freely with no dialog. The 21st tap adds nothing and shows the
        // payment popup. Its upgrade button ends in a purchase error and leaves the payment status
        // false, so the 22nd tap is refused too. COUNT_2 in MyPrefsFile reaches 22, one for each
        // tap while unpaid.
        open(true);
        pressure(1000f);
        tap(R.id.btn_start);
        for (int i = 0; i < 20; i++) tap(R.id.btn_add_point);
        assertNull(ShadowDialog.getLatestDialog());
        tap(R.id.btn_add_point);
        assertEquals(20, rows().size());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btn_upgrade).performClick(); // the billing stand-in answers unpaid
        idle();
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Error: Error purchasing"));
        assertFalse(FileUtil.getLastPaymentStatus(a));
        tap(R.id.btn_add_point);
        assertEquals(20, rows().size());
        assertEquals(22, a.getSharedPreferences("MyPrefsFile", 0).getInt("COUNT_2", 0));

        // Once KEY_PAYMENT_STATUS is true, the next point is added and COUNT_2 stays at 22, so
        // taps while paid are not counted.
        a.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("KEY_PAYMENT_STATUS", true).commit(); // test-only "paid"
        tap(R.id.btn_add_point);
        assertEquals(21, rows().size());
        assertEquals(22, a.getSharedPreferences("MyPrefsFile", 0).getInt("COUNT_2", 0));

        // getNumberAndCount returns a key's current count and then adds one: OTHER yields 0 and
        // then 1, and COUNT_2 yields the 22 left above.
        assertEquals(0, FileUtil.getNumberAndCount("OTHER", a)); // each key counts on its own, from 0
        assertEquals(1, FileUtil.getNumberAndCount("OTHER", a));
        assertEquals(22, FileUtil.getNumberAndCount("COUNT_2", a));
    }

    @Test
    public void pressureTableAddsRenamesDeletesOneAndAll() {
        // Uses the table with no screen. Three inserts read back in insertion order, a null name
        // comes back as an empty string, and the numeric and string fields round-trip. A rename
        // containing quotes and an apostrophe keeps its text as given, deleting by id drops one
        // row, and the delete with no argument empties the table.
        Pressure table = new Pressure(RuntimeEnvironment.getApplication());
        table.open();
        for (int i = 1; i <= 3; i++) {
            PressureEntity p = new PressureEntity();
            p.setName(i == 2 ? null : "p" + i);
            p.setAltitude(-i * 1.5);
            p.setRoot_height(110.9);
            p.setLat(12.18);
            p.setLng(109.16);
            p.setX("1347224");
            p.setY("599785");
            p.setData_b("0");
            p.setData_l("0");
            table.PressureAdd(p);
        }
        List<PressureEntity> all = table.getAllPressure();
        assertEquals(3, all.size());
        assertEquals("", all.get(1).getName());
        assertEquals(-4.5, all.get(2).getAltitude(), 0);
        assertEquals(110.9, all.get(2).getRoot_height(), 0);
        assertEquals(109.16, all.get(2).getLng(), 0);
        assertEquals("599785", all.get(2).getY());
        table.updatePressure(all.get(1).getId(), "it's \"B\"");
        table.deletePressure(all.get(0).getId());
        all = table.getAllPressure();
        assertEquals(2, all.size());
        assertEquals("it's \"B\"", all.get(0).getName());
        assertEquals("p3", all.get(1).getName());
        table.deletePressure();
        assertEquals(0, table.getAllPressure().size());
        table.close();
    }

    @Test
    public void excelFileIsWrittenAndReadBack() throws Exception {
        // Two points written to the cache directory and read back serialize to identical JSON, so
        // every field survives the sheet, including the empty name and the negative altitude.
        // Saving into a missing directory returns false, and both a text file named .xls and a
        // missing file read as null.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        List<LocationEntity> points = new ArrayList<LocationEntity>();
        for (int i = 0; i < 2; i++) {
            LocationEntity l = new LocationEntity();
            l.setName(i == 0 ? "P1" : "");
            l.setLat(12.181749093479452);
            l.setLng(109.16694783893362);
            l.setX(1347224 + i);
            l.setY(599785);
            l.setAltitude(i == 0 ? 8.4 : -16.8);
            l.setRoot_height(110.9);
            points.add(l);
        }
        String path = new File(dir, "points.xls").getPath();
        assertTrue(ExcelUltil.saveExcelFile(path, points));
        List<LocationEntity> back = ExcelUltil.readExcelFilePresure(path);
        assertEquals(new Gson().toJson(points), new Gson().toJson(back));

        assertFalse(ExcelUltil.saveExcelFile(new File(dir, "no/such/dir.xls").getPath(), points));
        File notXls = new File(dir, "fake.xls");
        Files.write(notXls.toPath(), "name;lat".getBytes());
        assertNull(ExcelUltil.readExcelFilePresure(notXls.getPath()));
        assertNull(ExcelUltil.readExcelFilePresure(new File(dir, "missing.xls").getPath()));
    }
}
