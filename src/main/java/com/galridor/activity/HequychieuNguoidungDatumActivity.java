/*
 * Lets the user edit the seven datum parameters dx, dy, dz, wx, wy, wz and m in text fields. The
 * fields are filled from the datum of the stored user reference system when the screen opens and
 * whenever reset is pressed. Apply parses each field as a float into the datum returned by
 * CommonUtils.loadDatum, renames it "-Other-", saves it and closes the screen with RESULT_OK. If
 * any field fails to parse, an input alert is shown and the screen stays open.
 */
package com.galridor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.altitude.R;
import com.galridor.model.DatumDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.utils.CommonUtils;

public class HequychieuNguoidungDatumActivity extends Activity {
	EditText datumdx;
	EditText datumdy;
	EditText datumdz;
	EditText datumwx;
	EditText datumwy;
	EditText datumwz;
	EditText datumm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hequychieu_nguoidung_datum);

		datumdx = (EditText) findViewById(R.id.datumdx);
		datumdy = (EditText) findViewById(R.id.datumdy);
		datumdz = (EditText) findViewById(R.id.datumdz);
		datumwx = (EditText) findViewById(R.id.datumwx);
		datumwy = (EditText) findViewById(R.id.datumwy);
		datumwz = (EditText) findViewById(R.id.datumwz);
		datumm = (EditText) findViewById(R.id.datumm);
		// This call must come after every findViewById assignment, because reset writes into all
		// seven fields.
		reset();
	}

	public void handleReset(View v) {
		reset();
	}
	public void handleApply(View v) {
		// All seven values are parsed before saveDatum runs, so an empty or non-numeric field ends
		// in the catch with nothing saved.
		try {
			DatumDTO datum = CommonUtils.loadDatum(this);
			datum.setdx(Float.parseFloat(datumdx.getText().toString()));
			datum.setdy(Float.parseFloat(datumdy.getText().toString()));
			datum.setdz(Float.parseFloat(datumdz.getText().toString()));
			datum.setwx(Float.parseFloat(datumwx.getText().toString()));
			datum.setwy(Float.parseFloat(datumwy.getText().toString()));
			datum.setwz(Float.parseFloat(datumwz.getText().toString()));
			datum.setm(Float.parseFloat(datumm.getText().toString()));
			// The literal "-Other-" replaces whatever name the loaded datum had.
			datum.setname("-Other-");			
			CommonUtils.saveDatum(this, datum);
			// The caller's own launching intent is returned as the result data.
			setResult(RESULT_OK, getIntent());
			finish();
		} catch (Exception e) {
			CommonUtils.alertNhapSoLieu(this);
		}
	}

	private void reset() {
		HequychieuNguoidungDTO hequychieu = CommonUtils.loadHequychieuNguoidung(this);
		datumdx.setText(Double.toString(hequychieu.getDatum().getdx()));
		datumdy.setText(Double.toString(hequychieu.getDatum().getdy()));
		datumdz.setText(Double.toString(hequychieu.getDatum().getdz()));
		datumwx.setText(Double.toString(hequychieu.getDatum().getwx()));
		datumwy.setText(Double.toString(hequychieu.getDatum().getwy()));
		datumwz.setText(Double.toString(hequychieu.getDatum().getwz()));
		datumm.setText(Double.toString(hequychieu.getDatum().getm()));
	}
}
