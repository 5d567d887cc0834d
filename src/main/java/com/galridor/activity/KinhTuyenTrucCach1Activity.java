/*
 * Edits three values, Do, Phut and Giay, kept as strings in the "MyPrefsFile" preferences under
 * kinhtuyentrucDo, kinhtuyentrucPhut and kinhtuyentrucGiay. Reset reloads the stored text,
 * defaulting to 105, 0 and 0. Apply validates the values, commits them and finishes with
 * RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.altitude.R;
import com.galridor.utils.CommonUtils;

public class KinhTuyenTrucCach1Activity extends Activity {
	EditText etDo;
	EditText etPhut;
	EditText etGiay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinh_tuyen_truc_cach1);

		etDo = (EditText) findViewById(R.id.edtPhuongVi1);
		etPhut = (EditText) findViewById(R.id.edtPhuongVi2);
		etGiay = (EditText) findViewById(R.id.edtPhuongVi3);
		reset();
	}

	private void reset() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// These defaults apply only when nothing has been saved yet.
		String  doS = settings.getString("kinhtuyentrucDo", "105");
		String phutS = settings.getString("kinhtuyentrucPhut", "0");
		String giayS = settings.getString("kinhtuyentrucGiay", "0");
		
		etDo.setText(doS);
		etPhut.setText(phutS);
		etGiay.setText(giayS);
	}

	public void handleReset(View v) {
		reset();
	}

	public void handleApply(View v) {

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();

		try {
			// Each field must parse as a double. Do and Phut must also parse as integers below, so
			// "105.5" passes here but throws in Integer.parseInt and reaches the catch.
			Double.parseDouble(etDo.getText().toString());
			Double.parseDouble(etPhut.getText().toString());
			Double.parseDouble(etGiay.getText().toString());

			// A false result from the range check returns before anything is written.
			if (!CommonUtils.alertNhapSoLieuPhamViKTT(
					Integer.parseInt(etDo.getText().toString()),
					Integer.parseInt(etPhut.getText().toString()),
					Double.parseDouble(etGiay.getText().toString()), this)) {
				return;
			}

			// The raw text is stored rather than the parsed numbers, so reset shows exactly what
			// was entered.
			editor.putString("kinhtuyentrucDo", etDo.getText().toString());
			editor.putString("kinhtuyentrucPhut", etPhut.getText().toString());
			editor.putString("kinhtuyentrucGiay", etGiay.getText().toString());
			
			// Commit the edits!
			editor.commit();

			// commit writes synchronously, so the values are stored before the caller sees
			// RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();

		} catch (Exception e) {
			CommonUtils.alertNhapSoLieu(this);
		}

	}

}
