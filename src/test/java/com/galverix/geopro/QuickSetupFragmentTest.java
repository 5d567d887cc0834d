/*
 * Drives the three-step quick setup (country, datum folder, projection line) by tapping rows of
 * list dialogs. It checks what is saved to the MyPrefsFile preferences, that a reopened settings
 * screen restores the three labels, and what the altimeter shows for a simulated fix. The static
 * helpers are shared with LocalSetupFragmentTest. Every screen starts from a newly built
 * MainActivity, and the tests run with the ShadowAssetList shadow in place.
 */
package com.galverix.geopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galverix.altitude.R;
import com.galverix.gps.note.AltimeterActivity;
import com.galverix.gps.note.MainActivity;
import com.galverix.services.EtaxiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetList.class)
public class QuickSetupFragmentTest {

    // Taps the row of the latest list dialog that shows text.
    static void pick(String text) {
        // Each row view is cast to TextView, so the list's rows must be plain text views.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_config);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(text)) {
                // The position doubles as the item id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // A missing row fails the test with the text that was not found.
        throw new AssertionError(text + " not listed");
    }

    static Activity open(Class<? extends Activity> screen, int button) {
        // A fresh main screen for each call; the target screen is built from the intent the button
        // started.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // The position the altimeter (GPS on) shows for a fix delivered through the location service.
    static String altimeterShows(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // GPS use and the location permission are set before the altimeter is built.
        app.getSharedPreferences("isUser", Context.MODE_PRIVATE).edit().putBoolean("isuser_gps", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity altimeter = open(AltimeterActivity.class, R.id.btn_main_altimeter);
        // Created before the fix is simulated, because the shadow LocationManager passes a fix
        // only to listeners registered at that moment.
        Robolectric.buildService(EtaxiService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the posted updates so the two text views hold the new position.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) altimeter.findViewById(R.id.txt_lat)).getText() + " " + ((TextView) altimeter.findViewById(R.id.txt_lng)).getText();
    }

    @Test
    public void quickSetupOnVn2000Tm3LineIsSavedRestoredAndShownByTheAltimeter() {
        Activity settings = open(SettingsActivity.class, R.id.btn_main_settings);
        // Step 3 needs a chosen country, so no dialog opens yet.
        settings.findViewById(R.id.stop3_v).performClick(); // step 3 before step 1: nothing opens
        assertNull(ShadowDialog.getLatestDialog());
        settings.findViewById(R.id.stop1_v).performClick();
        pick("Viet Nam");
        settings.findViewById(R.id.stop2_v).performClick();
        pick("VN-2000");
        settings.findViewById(R.id.stop3_v).performClick();
        // The three picks set country, datum folder and projection line in order.
        pick("VN-2000 / TM-3 108-15");
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());

        SharedPreferences prefs = settings.getSharedPreferences("MyPrefsFile", 0);
        assertTrue(prefs.getBoolean("use_fastconfig", false));
        // The stored path is the asset folder of the chosen country and datum.
        assertEquals("fastconfig/Viet_Nam/VN-2000", prefs.getString("fast_config_path", null));
        // The saved raw line holds the 108.25 meridian of TM-3 108-15.
        assertTrue(prefs.getString("fast_config_line", "").contains("108.25"));
        LocalSetupDTO setup = CommonUtils.loadLocalSetup(settings);
        assertEquals("108°15'0.0\"", setup.getKinhtuyentruc().toString());
        assertEquals("VN_2000_To_WGS_1984", setup.getHequychieuNguoidung().getDatum().getname());

        // A new settings screen reads the three choices back into its labels.
        Activity again = open(SettingsActivity.class, R.id.btn_main_settings);
        assertEquals("Viet Nam", ((TextView) again.findViewById(R.id.stop1_v)).getText().toString());
        assertEquals("VN-2000", ((TextView) again.findViewById(R.id.stop2_v)).getText().toString());
        assertEquals("VN-2000 / TM-3 108-15", ((TextView) again.findViewById(R.id.stop3_v)).getText().toString());

        // The altimeter shows the WGS-84 fix of grid point 1347223.88 / 599784.58 of that zone as X/Y.
        assertEquals("1347223.880 599784.580", altimeterShows(12.180715552015918, 109.16873448836039));
    }

    @Test
    public void lineWithoutDatumShiftAsksForADatumFromTheListAndSavesIt() {
        Activity settings = open(SettingsActivity.class, R.id.btn_main_settings);
        settings.findViewById(R.id.stop1_v).performClick();
        // The "extends" country has no datum folders, so step 2 is hidden and step 3 follows
        // directly.
        pick("extends");
        assertEquals(View.GONE, settings.findViewById(R.id.step2_block).getVisibility());
        settings.findViewById(R.id.stop3_v).performClick();
        pick("WGS_1984_UTM_Zone_49N");
        settings.findViewById(R.id.btn_ok).performClick();
        // The UTM line carries no datum shift, so OK asks for a datum instead of closing the
        // screen.
        assertFalse(settings.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, ask.getListView().getCount()); // listdatum.txt
        // Item 1 of the four listed datums is VN-2000; choosing it saves the setup and closes the
        // screen.
        shadowOf(ask).clickOnItem(1); // VN-2000
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        LocalSetupDTO setup = CommonUtils.loadLocalSetup(settings);
        assertEquals("VN-2000", setup.getHequychieuNguoidung().getDatum().getname());
        // The scale m of VN-2000 comes from the list, not from the line.
        assertEquals(1.000000253, setup.getHequychieuNguoidung().getDatum().getm(), 1e-7);
        // Zone 49 has central meridian 49 × 6 - 183 = 111.
        assertEquals(111, setup.getKinhtuyentruc().getDoGoc());

        Activity again = open(SettingsActivity.class, R.id.btn_main_settings);
        // After reopening, step 2 stays hidden and step 3 shows the chosen line.
        assertEquals(View.GONE, again.findViewById(R.id.step2_block).getVisibility());
        assertEquals("WGS_1984_UTM_Zone_49N", ((TextView) again.findViewById(R.id.stop3_v)).getText().toString());
    }
}
