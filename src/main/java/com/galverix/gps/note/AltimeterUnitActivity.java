/*
 * Shows three toggles whose on/off states are kept as the booleans "isuser_net", "isuser_gps" and
 * "isuser_device" in the private "isUser" preferences file. initView loads the stored values into
 * the toggles before attaching their listeners. After that, each toggle change is committed at
 * once. Tapping the back image writes all three again and returns RESULT_OK to the caller with the
 * extra "unit" set to "ok".
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galverix.altitude.R;

public class AltimeterUnitActivity extends Activity implements View.OnClickListener {
	private ToggleButton net, gps, device;
	private SharedPreferences pref;
	/**
	 * One editor serves every listener and saveData; each put is followed by commit, which writes
	 * synchronously before returning.
	 */
	private SharedPreferences.Editor editor;
	private ImageView imv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_altimeter_unit);
		initView();

	}

	private void initView() {
		// The three "isuser_*" keys live in the "isUser" file and read as
		// false when absent.
		pref = getApplicationContext().getSharedPreferences("isUser", MODE_PRIVATE);
		editor = pref.edit();
		net = (ToggleButton) findViewById(R.id.net);
		gps = (ToggleButton) findViewById(R.id.gps);
		device = (ToggleButton) findViewById(R.id.device);
		imv_back = (ImageView) findViewById(R.id.imv_back);
		imv_back.setOnClickListener(this);
		// The listeners are attached only after this call, so these setChecked calls trigger no
		// write-back.
		setLoadValue();

		net.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches store the new value of isChecked under the same key.
				if (isChecked) {
					editor.putBoolean("isuser_net", true);
					editor.commit();
				} else {
					editor.putBoolean("isuser_net", false);
					editor.commit();
				}
			}
		});

		gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor.putBoolean("isuser_gps", true);
					editor.commit();
				} else {
					editor.putBoolean("isuser_gps", false);
					editor.commit();
				}
			}
		});

		device.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor.putBoolean("isuser_device", true);
					editor.commit();
				} else {
					editor.putBoolean("isuser_device", false);
					editor.commit();
				}
			}
		});
	}

	private void setLoadValue() {
		gps.setChecked(pref.getBoolean("isuser_gps", false));
		net.setChecked(pref.getBoolean("isuser_net", false));
		device.setChecked(pref.getBoolean("isuser_device", false));
	}

	@Override
	public void onClick(View v) {
		// saveData rewrites the values the listeners have already committed. getIntent returns the
		// intent that started this screen, so its existing extras go back with the result
		// alongside "unit".
		if (v.getId() == R.id.imv_back) {
			saveData();
			Intent intent = getIntent();
			intent.putExtra("unit", "ok");
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void saveData() {
		editor.putBoolean("isuser_device", device.isChecked());
		editor.putBoolean("isuser_gps", gps.isChecked());
		editor.putBoolean("isuser_net", net.isChecked());
		editor.commit();
	}

}
