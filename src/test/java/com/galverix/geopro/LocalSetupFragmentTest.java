/*
 * Walks the custom setup from the main screen to a saved setup and checks that the altimeter shows
 * a fix in that system. Ellipsoid and datum come from list dialogs. The central meridian comes
 * from tab 2 of the meridian screen, built on its own, and the scale factor from
 * InputSimpleActivity. Each started screen is checked or built by hand, and its result is handed
 * to the settings screen through receiveResult. The helpers open, pick and altimeterShows come
 * from QuickSetupFragmentTest.
 */
package com.galverix.geopro;

import static com.galverix.geopro.QuickSetupFragmentTest.altimeterShows;
import static com.galverix.geopro.QuickSetupFragmentTest.open;
import static com.galverix.geopro.QuickSetupFragmentTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galridor.activity.InputSimpleActivity;
import com.galridor.activity.KinhTuyenTrucCach2Activity;
import com.galridor.activity.KinhTuyenTrucTabsActivity;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galverix.altitude.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalSetupFragmentTest {

    @Test
    public void customSetupWithProvinceMeridianIsSavedAndShownByTheAltimeter() {
        Activity settings = open(SettingsActivity.class, R.id.btn_main_settings);
        settings.findViewById(R.id.opt_customconfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed to getBoolean is true, so reading false proves the custom option
        // stored false.
        assertFalse(settings.getSharedPreferences("MyPrefsFile", 0).getBoolean("use_fastconfig", true));

        settings.findViewById(R.id.txt_elipsoid).performClick();
        pick("WGS-84 (WGS84)");
        settings.findViewById(R.id.txt_datum).performClick();
        pick("VN-2000");
        settings.findViewById(R.id.txt_ktt).performClick();
        // The central meridian screen opens; its tab 2 (Viet Nam, Hai Phong) runs here on its own.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // Only the requested class is checked; the tabs screen itself is not built here.
        assertEquals(KinhTuyenTrucTabsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built without an intent and driven through its handlers, which get null views.
        KinhTuyenTrucCach2Activity tab2 = Robolectric.buildActivity(KinhTuyenTrucCach2Activity.class).setup().get();
        tab2.initiatePopupWindowNational(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tab2.initiatePopupWindowProvince(null);
        // Item 0 of the countries and item 1 of its provinces; the result below is 105°45'.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tab2.handleApply(null);
        // The intent is empty, so the meridian shown next must come from what handleApply stored.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("105°45'0.0\"", ((TextView) settings.findViewById(R.id.txt_ktt)).getText().toString());

        // The "other" zone opens the scale factor editor for a result.
        settings.findViewById(R.id.rb_muichieu_other).performClick();
        started = shadowOf(settings).getNextStartedActivityForResult();
        InputSimpleActivity scale = Robolectric.buildActivity(InputSimpleActivity.class, started.intent).setup().get();
        ((EditText) scale.findViewById(R.id.valueInput)).setText("0.9997");
        scale.handleApply(null);
        // Unlike the meridian, the scale factor comes back in the editor's own result intent.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scale).getResultIntent());
        settings.findViewById(R.id.rb_bl).performClick();
        ((EditText) settings.findViewById(R.id.edt_dolech_y)).setText("5OOOOO");
        settings.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter a valid number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(settings.isFinishing());
        ((EditText) settings.findViewById(R.id.edt_dolech_y)).setText("500000");
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());

        LocalSetupDTO setup = CommonUtils.loadLocalSetup(settings);
        assertEquals("VN-2000", setup.getHequychieuNguoidung().getDatum().getname());
        assertEquals("105°45'0.0\"", setup.getKinhtuyentruc().toString());
        // Muichieu keeps the scale as text, and k holds the same value as a number.
        assertEquals("0.9997", setup.getMuichieu());
        assertEquals(0.9997, setup.getK(), 0);
        assertEquals(500000, setup.getDolechY(), 0);
        assertFalse(setup.isCoordiXY());
        // The WGS-84 fix 20°51'0" 106°40'48" shown in VN-2000 B/L.
        assertEquals("20°51'3.6\" 106°40'41.2\"", altimeterShows(20.85, 106.68));
    }
}
