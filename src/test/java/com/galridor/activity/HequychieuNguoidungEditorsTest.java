/*
 * Drives the custom grid setup through its three editors (datum, ellipsoid and scale factor) under
 * Robolectric. Each editor is started for a result by the settings screen, then built by hand from
 * that started intent, because Robolectric does not launch it. The test checks the prefilled
 * value, the alert on bad input and Reset, then applies the editor and feeds its result back to
 * the settings screen. Pressing OK at the end saves the setup, and the stored values are read
 * back. The two fields are shared by open and apply, so each apply must follow the open of the
 * same editor.
 */
package com.galridor.activity;

import static com.galridor.activity.KinhTuyenTrucTabsActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.galverix.altitude.R;
import com.galverix.geopro.SettingsActivity;
import com.galridor.model.DatumDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The datum, ellipsoid and scale factor editors of the custom grid setup. */
@RunWith(RobolectricTestRunner.class)
public class HequychieuNguoidungEditorsTest {
    /**
     * The custom setup screen, set at the start of the test before any open call.
     */
    private SettingsActivity settings;
    /**
     * The latest for-result start; apply answers this intent, so it is overwritten by each open.
     */
    private IntentForResult opened;

    /** Taps the setup's field; picks the last row ("-Other-") when a list shows; builds the editor it opens. */
    private <T extends Activity> T open(int field, Class<T> editor) {
        // A tap either starts the editor directly or first shows the list dialog; both cases end
        // at the same started activity.
        settings.findViewById(field).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_config);
            // The "-Other-" row is the last one, at index getCount() - 1; for example, 5 rows
            // gives position 4.
            rows.performItemClick(null, rows.getCount() - 1, 0);
        }
        // This takes the queued start from the shadow, so a second call without a new tap would
        // find nothing.
        opened = shadowOf(settings).getNextStartedActivityForResult();
        return Robolectric.buildActivity(editor, opened.intent).setup().get();
    }

    private void apply(Activity editor) {
        tap(editor, R.string.lbl_apply);
        // Hands the editor's result code and intent to the settings screen, as onActivityResult
        // would on a device.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void editorsArePrefilledAlertOnBadInputResetAndApplyToTheCustomSetup() {
        settings = customSetup();
        // The text of the "not a number" alert; later alerts are compared against it.
        String notANumber = settings.getString(R.string.canhbao_nhapsolieu);

        Activity datum = open(R.id.txt_datum, HequychieuNguoidungDatumActivity.class);
        assertEquals("1.0", text(datum, R.id.datumm));
        // An empty dy cannot be parsed, so Apply must alert and keep the editor open.
        type(datum, R.id.datumdy, "");
        tap(datum, R.string.lbl_apply);
        assertEquals(notANumber, alert());
        tap(datum, R.string.lbl_reset);
        type(datum, R.id.datumdx, "-191.9"); // dy is 0.0 again after Reset, or Apply would alert
        type(datum, R.id.datumwy, "0.02");
        apply(datum);
        // After applying edited values, the settings screen names the datum "-Other-" rather than
        // a listed one.
        assertEquals("-Other-", text(settings, R.id.txt_datum));

        Activity elipsoid = open(R.id.txt_elipsoid, HequychieuNguoidungElipsoidActivity.class);
        assertEquals("6378137.0", text(elipsoid, R.id.elipsoida));
        // A non-numeric flattening triggers the same alert as the empty datum field.
        type(elipsoid, R.id.elipsoidf, "x");
        tap(elipsoid, R.string.lbl_apply);
        assertEquals(notANumber, alert());
        type(elipsoid, R.id.elipsoida, "6378245");
        type(elipsoid, R.id.elipsoidf, "298.3");
        apply(elipsoid);
        assertEquals("-Other-", text(settings, R.id.txt_elipsoid));

        // Zone "other": the scale factor editor gets the current factor and returns one within 0..5.
        Activity input = open(R.id.rb_muichieu_other, InputSimpleActivity.class);
        assertEquals("0.9996", text(input, R.id.valueInput));
        // a number keyboard with a decimal point
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) input.findViewById(R.id.valueInput)).getInputType());
        // 5.5 is above the upper bound of 5, so it fails the range check rather than the number
        // check.
        type(input, R.id.valueInput, "5.5");
        tap(input, R.string.lbl_apply);
        // A range failure shows a different message from a parse failure.
        assertEquals(settings.getString(R.string.canhbao_phamvi), alert());
        tap(input, R.string.lbl_reset);
        assertEquals("0.9996", text(input, R.id.valueInput));
        // 5 is the inclusive upper bound: it is accepted and then shown as the double 5.0.
        type(input, R.id.valueInput, "5");
        apply(input);
        assertEquals("5.0", text(settings, R.id.txt_k));

        settings.findViewById(R.id.btn_ok).performClick();
        // Reads the setup back from storage, so this checks what OK saved and not the screen.
        LocalSetupDTO saved = CommonUtils.loadLocalSetup(settings);
        DatumDTO d = saved.getHequychieuNguoidung().getDatum();
        // One string covers every edit: dx -191.9 and wy 0.02 were typed, m stays at its prefilled
        // 1.0, f 298.3 came from the ellipsoid editor, and k 5.0 from the scale editor.
        assertEquals("-191.9 0.02 1.0 298.3 5.0", d.getdx() + " " + d.getwy() + " " + d.getm() + " "
                + saved.getHequychieuNguoidung().getElipsoid().getf() + " " + saved.getK());
    }
}
