/*
 * Lets the user edit an ellipsoid's a and f values. The fields are filled from the ellipsoid of
 * the stored user reference system on open and on reset. Apply parses both values as floats into
 * the ellipsoid returned by CommonUtils.loadElipsoid, renames it "-Other-", saves it and finishes
 * with RESULT_OK. A parse failure shows an input alert and leaves the screen open.
 */
package com.galridor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.altitude.R;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.utils.CommonUtils;

public class HequychieuNguoidungElipsoidActivity extends Activity {
	EditText elipsoida;
	EditText elipsoidf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hequychieu_nguoidung_elipsoid);

		elipsoida = (EditText) findViewById(R.id.elipsoida);
		elipsoidf = (EditText) findViewById(R.id.elipsoidf);
		// This call must come after both lookups, because reset fills both fields.
		reset();
	}

	public void handleReset(View v) {
		reset();
	}
	public void handleApply(View v) {
		// Both values are parsed before saving, so a bad value in either field leaves the stored
		// ellipsoid unchanged.
		try {
			ElipsoidDTO elipsoid = CommonUtils.loadElipsoid(this);
			elipsoid.seta(Float.parseFloat(elipsoida.getText().toString()));
			elipsoid.setf(Float.parseFloat(elipsoidf.getText().toString()));
			// The loaded name is always overwritten with the literal "-Other-".
			elipsoid.setname("-Other-");			
			CommonUtils.saveElipsoid(this, elipsoid);
			setResult(RESULT_OK, getIntent());
			finish();
		} catch (Exception e) {
			CommonUtils.alertNhapSoLieu(this);
		}
	}

	private void reset() {
		HequychieuNguoidungDTO hequychieu = CommonUtils.loadHequychieuNguoidung(this);
		elipsoida.setText(Double.toString(hequychieu.getElipsoid().geta()));
		elipsoidf.setText(Double.toString(hequychieu.getElipsoid().getf()));
	}
}
