/*
 * Shows a popup that edits a single decimal value. The value comes in as a float extra under the
 * key "com.galridor.compass.activity.elipsoit.sokhac" and goes back under the same key with
 * RESULT_OK. Only values from 0 to 5 inclusive are accepted.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galverix.altitude.R;
import com.galridor.utils.CommonUtils;

public class InputSimpleActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_simple_popup);
		
		((TextView) findViewById(R.id.titlePopup)).setText(getString(R.string.muichieukhac));	
		((TextView) findViewById(R.id.valueName)).setText(getString(R.string.scalereducefactor));
		reset();
	}

	public void handleReset(View v) {
		reset();
	}

	private void reset() {
		EditText tbx = (EditText) findViewById(R.id.valueInput);
		// Uses a decimal number keyboard without the signed flag, so a minus sign is not offered.
		tbx.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		try {
			Bundle bundle = getIntent().getExtras();
			// With no extras the bundle is null, and the NullPointerException is caught and
			// printed, leaving the field as the layout sets it. A missing key yields 0.0.
			float value = bundle.getFloat("com.galridor.compass.activity.elipsoit.sokhac");
			tbx.setText(Float.toString(value));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public void handleApply(View v) {
		try {
			EditText tbx = (EditText) findViewById(R.id.valueInput);
			Intent i = new Intent();

			float value = Float.parseFloat(tbx.getText().toString());
			// Both bounds are inclusive, so 5 is accepted and 5.5 is rejected. On rejection the
			// popup stays open.
			if (value < 0f || value > 5f) {
				CommonUtils.alertNhapSoLieuPhamVi(this);
				return;
			}
			// A fresh intent carries only this value back to the caller.
			i.putExtra("com.galridor.compass.activity.elipsoit.sokhac", value);
			setResult(RESULT_OK, i);
			finish();
		} catch (Exception e) {
			CommonUtils.alertNhapSoLieu(this);
		}
	}
}
