/*
 * Lets the user pick a country and then a province within it from lists read from listktt.txt on
 * external storage, and shows that province's angle as degrees, minutes and seconds. Choosing a
 * country sets currentNational and indexNational and swaps in that country's province list, which
 * the province dialog then offers. Choosing a province copies its angle into the three text views.
 * Apply checks that the three shown values parse as numbers, stores them as strings in shared
 * preferences and finishes with RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galverix.altitude.R;
import com.galridor.model.GocDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.KinhTuyenTrucNationalDTO;
import com.galridor.model.KinhTuyenTrucProvinceDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KinhTuyenTrucCach2Activity extends Activity {
	String currentNational = "";
	String currentProvince = "";
	/**
	 * -1 means nothing chosen yet; reset() tests these indexes to decide which labels get the
	 * placeholder text.
	 */
	int indexNational = -1;
	int indexProvince = -1;
	TextView tvNational, tvProvince, tvDo, tvPhut, tvGiay;

	ArrayList<KinhTuyenTrucNationalDTO> listNational;
	ArrayList<KinhTuyenTrucProvinceDTO> listProvince;
	KinhTuyenTrucAdapter listAdapter = null;
	List<KinhTuyenTrucDTO> listItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinh_tuyen_truc_cach2);

		// The country list and listItems are both read from this one path, built from the external
		// storage root plus the main_dir string.
		String storagePath = Environment.getExternalStorageDirectory().getPath() + getString(R.string.main_dir)
				+ File.separator;
		String filePathListKTT = storagePath + "listktt.txt";

		listNational = FileUtil.getListKTTnational(filePathListKTT, this);
		listItems = FileUtil.getListKTTFromFile(filePathListKTT, this);

		tvNational = (TextView) findViewById(R.id.selectedNational);
		tvProvince = (TextView) findViewById(R.id.selectedProvince);
		tvDo = (TextView) findViewById(R.id.edtPhuongVi1_cach2);
		tvPhut = (TextView) findViewById(R.id.edtPhuongVi2_cach2);
		tvGiay = (TextView) findViewById(R.id.edtPhuongVi3_cach2);

		reset();
	}

	/**
	 * Writes the not-chosen placeholder only for a label whose index is still -1, so a chosen
	 * country or province keeps its name while the three angle fields go back to 0.
	 */
	private void reset() {
		if (indexNational == -1) {
			this.tvNational.setText(R.string.chualuachon);
		}
		if (indexProvince == -1) {
			this.tvProvince.setText(R.string.chualuachon);
		}
		this.tvDo.setText("0");
		this.tvPhut.setText("0");
		this.tvGiay.setText("0");
	}

	public void handleReset(View v) {
		reset();
	}

	public void initiatePopupWindowNational(View v) {
		// Does nothing when the country list could not be loaded; an empty list gives a dialog
		// with no items.
		if (listNational != null) {
			CharSequence[] listPopupItems = new CharSequence[listNational.size()];

			// Stays -1 when no name matches the last pick, so the dialog opens with no item
			// checked.
			int selectedIndex = -1;
			for (int i = 0; i < listNational.size(); i++) {
				listPopupItems[i] = listNational.get(i).getName();
				if (listPopupItems[i] != null && listPopupItems[i].equals(this.currentNational)) {
					selectedIndex = i;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.selectNational));
			builder.setSingleChoiceItems(listPopupItems, selectedIndex, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item >= 0) {
						currentNational = listNational.get(item).getName();
						indexNational = item;
						// The province list is replaced only here, so the province dialog has
						// nothing to offer until a country has been chosen.
						refreshProvince();
					}
					dialog.dismiss();
				}
			});
			AlertDialog dialogPopupLayer = builder.create();
			dialogPopupLayer.show();
		}
	}

	private void refreshProvince() {
		if (indexNational >= 0) {
			this.tvNational.setText(currentNational);

			// refresh province list
			this.listProvince = listNational.get(indexNational).getListProvince();
		}
	}

	public void initiatePopupWindowProvince(View v) {
		// listProvince stays null until refreshProvince runs, so before a country is chosen this
		// button does nothing.
		if (listProvince != null) {
			CharSequence[] listPopupItems = new CharSequence[listProvince.size()];

			int selectedIndex = -1;
			for (int i = 0; i < listProvince.size(); i++) {
				listPopupItems[i] = listProvince.get(i).getName();
				if (listPopupItems[i] != null && listPopupItems[i].equals(this.currentProvince)) {
					selectedIndex = i;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.selectProvince));
			builder.setSingleChoiceItems(listPopupItems, selectedIndex, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item >= 0) {
						currentProvince = listProvince.get(item).getName();
						indexProvince = item;
						// Passes the chosen province's angle so its degree, minute and second
						// parts fill the three text views.
						refreshKTT(listProvince.get(item).getGoc());
					}
					dialog.dismiss();
				}
			});
			AlertDialog dialogPopupLayer = builder.create();
			dialogPopupLayer.show();
		}
	}

	private void refreshKTT(GocDTO gocDTO) {
		if (indexProvince >= 0) {
			this.tvProvince.setText(currentProvince);

			// refresh phuong vi
			this.tvDo.setText(String.valueOf(gocDTO.getDoGoc()));
			this.tvPhut.setText(String.valueOf(gocDTO.getPhut()));
			this.tvGiay.setText(String.valueOf(gocDTO.getGiay()));
		}
	}

	public void handleApply(View v) {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try {
			// validate that all three values are numeric
			double do_ = Double.parseDouble(tvDo.getText().toString());
			double phut = Double.parseDouble(tvPhut.getText().toString());
			double giay = Double.parseDouble(tvGiay.getText().toString());

			// The shown text is stored rather than the parsed double, so "105" stays "105" instead
			// of becoming "105.0".
			editor.putString("kinhtuyentrucDo", tvDo.getText().toString());
			editor.putString("kinhtuyentrucPhut", tvPhut.getText().toString());
			editor.putString("kinhtuyentrucGiay", tvGiay.getText().toString());
			editor.commit();

			// The incoming intent is returned as the result data; the chosen values reach other
			// code through the preferences.
			setResult(RESULT_OK, getIntent());
			finish();
		} catch (Exception e) {
			// Any parse failure, including an empty field, ends here and the activity stays open.
			CommonUtils.alertNhapSoLieu(this);
		}
	}
}
