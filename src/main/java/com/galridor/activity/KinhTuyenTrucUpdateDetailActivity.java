/*
 * Edits one entry, made of a country, a province and an angle in degrees, minutes and seconds,
 * which it receives as the "kttold" extra. Reset refills the fields from that entry. Apply checks
 * the fields, builds a new entry, returns it as "kttnew" on the same intent and finishes with
 * RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.altitude.R;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

public class KinhTuyenTrucUpdateDetailActivity extends Activity {

	EditText national,province, mDo, mPhut,mGiay;
	KinhTuyenTrucDTO ktt = null;
	KinhTuyenTrucDTO kttUpdate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.kinh_tuyen_truc_update_detail);
			ktt = (KinhTuyenTrucDTO) this.getIntent().getSerializableExtra("kttold");
		} catch (Exception e) {
		}
		// If the extra is missing or loading the layout throws, the fields are never looked up and
		// stay null.
		if (ktt != null) {	
			national = (EditText) findViewById(R.id.edtNational);
			province = (EditText) findViewById(R.id.edtProvince);
			mDo = (EditText) findViewById(R.id.edtPhuongVi1);
			mPhut = (EditText) findViewById(R.id.edtPhuongVi2);
			mGiay= (EditText) findViewById(R.id.edtPhuongVi3);	
			
			reset();
		}
	}

	private void reset() {
		national.setText(ktt.getNationalName());
		province.setText(ktt.getProvinceName());
		mDo.setText(Integer.toString(ktt.getmDo()));
		mPhut.setText(Integer.toString(ktt.getmPhut()));
		// Seconds are shown as a double, so 0 appears as "0.0", while degrees and minutes are
		// shown as whole numbers.
		mGiay.setText(Double.toString(ktt.getmGiay()));
	}

	/**
	 * @param v
	 *            handle when user click Apply button
	 */
	public void handleKttDetailApply(View v) {
		try {
			String nationalName = national.getText().toString().trim();
			// A semicolon in a name is replaced by a colon after a warning, so "A;B" is kept as
			// "A:B".
			if (nationalName != null && nationalName.indexOf(";") >= 0) {
				FileUtil.alertbox(getString(R.string.app_name), getString(R.string.canhbao_symbol), this);
				nationalName = nationalName.replace(";", ":");
			}
			if (nationalName.length() <= 0 ) {
				CommonUtils.alertNhapSoLieu(this);
				return;
			}
			
			String provinceName = province.getText().toString().trim();
			if (provinceName!= null && provinceName.indexOf(";") >= 0) {
				FileUtil.alertbox(getString(R.string.app_name), getString(R.string.canhbao_symbol), this);
				provinceName = provinceName.replace(";", ":");
			}
			if (provinceName.length() <= 0 ) {
				CommonUtils.alertNhapSoLieu(this);
				return;
			}
			
			// Degrees and minutes must parse as integers and seconds may have a fraction; a parse
			// failure goes to the catch below.
			int mDo_ = Integer.parseInt(mDo.getText().toString());
			int mPhut_ = Integer.parseInt(mPhut.getText().toString());
			double mGiay_ = Double.parseDouble(mGiay.getText().toString());
			
			// The range check shows its own alert when it fails, so returning here leaves the
			// activity open.
			if (!CommonUtils.alertNhapSoLieuPhamViKTT(mDo_, mPhut_,mGiay_, this)) {
				return;
			}
			
			kttUpdate = new KinhTuyenTrucDTO(nationalName, provinceName, mDo_, mPhut_, mGiay_);
			
		} catch (Exception e) {
			CommonUtils.alertNhapSoLieu(this);
			return;
		}
		// Reusing the incoming intent keeps "kttold" in the result, which the caller uses to find
		// the entry to replace.
		Intent returnIntent = this.getIntent();
		returnIntent.putExtra("kttnew", kttUpdate);
		setResult(RESULT_OK, returnIntent);
		finish();

	}

	/**
	 * @param v
	 *            handle when user click Reset button
	 */
	public void handleKttDetailReset(View v) {
		reset();
	}
}
