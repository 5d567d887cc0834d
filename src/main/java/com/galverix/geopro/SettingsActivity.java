/*
 * Hosts the grid settings screen, where a radio group swaps between the quick-setup fragment and
 * the custom local-setup fragment, kept under one tag. Choosing custom records use_fastconfig as
 * false; the stored flag, read with a default of true, picks the starting option. Activity results
 * are passed on to the local-setup fragment when it is the one shown.
 */
package com.galverix.geopro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galverix.altitude.R;
import com.galverix.gps.note.MainActivity;
import com.galridor.utils.AdmodBanner;

public class SettingsActivity extends FragmentActivity
{
	private final String GRID_SETTING_TAG = "grid_setting_tag";

	public static final int REQUEST_CODE = 1221;
	public static final String FOR_IMPORT = "for_import";
	public static final String FILE_PATH = "file_path";
	public static final String NEW_NAME = "new_name";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		RadioGroup radio_group = (RadioGroup) findViewById(R.id.grid_type);
		// Registered before the initial setChecked below, which fires this listener and so loads
		// the first fragment.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int id)
			{
				Fragment f = getSupportFragmentManager().findFragmentByTag(GRID_SETTING_TAG);
				if (f != null)
				{
					getSupportFragmentManager().beginTransaction().remove(f).commit();
				}

				if (id == R.id.opt_fastconfig)
				{
					getSupportFragmentManager().beginTransaction().replace(R.id.grid_setting, new QuickSetupFragment(), GRID_SETTING_TAG).commit();
				}
				else if (id == R.id.opt_customconfig)
				{
					getSupportFragmentManager().beginTransaction().replace(R.id.grid_setting, new LocalSetupFragment(), GRID_SETTING_TAG).commit();

					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					// Makes QuickSetupFragment start empty and this screen start on the custom
					// option next time.
					settings.edit().putBoolean("use_fastconfig", false).commit();
				}
			}
		});

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		boolean use_fastConfig = settings.getBoolean("use_fastconfig", true);

		if (use_fastConfig)
		{
			((RadioButton) radio_group.findViewById(R.id.opt_fastconfig)).setChecked(true);
		}
		else
		{
			((RadioButton) radio_group.findViewById(R.id.opt_customconfig)).setChecked(true);
		}

		AdmodBanner admodBanner = (AdmodBanner) findViewById(R.id.admodBanner);
		admodBanner.show(!MainActivity.mIsPremium);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Fragment f = getSupportFragmentManager().findFragmentByTag(GRID_SETTING_TAG);
		// Only the local-setup fragment takes results; the quick-setup fragment ignores them.
		if (f != null && f instanceof LocalSetupFragment)
		{
			((LocalSetupFragment) f).onActivityResult(requestCode, resultCode, data);
		}
	}
}
