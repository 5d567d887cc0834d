/*
 * Lets the user build a quick grid setup in up to three steps: a top-level asset folder, a
 * subfolder, then one config line read from the files in that subfolder. Choosing the "extends"
 * folder in step one skips the subfolder step, and that folder's files feed the last step
 * directly. Each choice clears and refocuses the later steps, and the OK button is shown only once
 * a config line is chosen. On OK the chosen path and line are stored in preferences, turned into a
 * local setup and saved, and the screen closes with RESULT_OK either then or after a datum is
 * picked through selectDatumHandler.
 */
package com.galverix.geopro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.model.AssetFile;
import com.galridor.model.ConfigLine;
import com.galridor.model.DatumDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickSetupFragment extends Fragment
{
	/**
	 * Name of the step-one folder whose files hold config lines directly, without a subfolder
	 * level.
	 */
	private final String EXTENDS_FOLDER = "extends";

	private final AssetFile root_file = new AssetFile("fastconfig", null);
	private ConfigLine config;

	private Button btn_ok;
	private TextView step_v[] = new TextView[3], step3_l;
	private LinearLayout[] step_block = new LinearLayout[3];
	private ImageView[] hand = new ImageView[3];

	private AssetFile fStep1, fStep2;
	/**
	 * Filled by the converter in saveConfig; selectDatumHandler reads the entry at the message's
	 * arg1 from it.
	 */
	List<DatumDTO> listDatum = new ArrayList<DatumDTO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_quicksetup, container, false);

		initView(view);
		loadSavedConfig();

		return view;
	}

	/**
	 * Restores the last saved choice, or resets all three steps when quick setup is off or nothing
	 * was saved.
	 */
	private void loadSavedConfig()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);

		boolean use_fastConfig = settings.getBoolean("use_fastconfig", false);
		String fastConfigPath = settings.getString("fast_config_path", null);
		String fastConfigLine = settings.getString("fast_config_line", null);

		if (use_fastConfig && fastConfigPath != null && fastConfigLine != null)
		{
			// The saved path comes from fStep2.getPath(): three parts are the root, step one and
			// step two, while two parts ending in "extends" mean step two was skipped. updateStep1
			// must run before updateStep2, because step two's folder is looked up in the fStep1 it
			// sets.
			String[] c = fastConfigPath.split("/");
			if (c.length == 3)
			{
				updateStep1(root_file.getChild(c[1]));
				updateStep2(fStep1.getChild(c[2]));
			}
			else if (c.length == 2 && c[1].equals(EXTENDS_FOLDER))
			{
				updateStep1(root_file.getChild(c[1]));
			}
			updateConfig(new ConfigLine(fastConfigLine));
		}
		else
		{
			// Each clearStep also hides the OK button and drops the config line.
			clearStep(0);
			clearStep(1);
			clearStep(2);
			focusStep(0);
		}
	}

	private void initView(View view)
	{
		step_v[0] = (TextView) view.findViewById(R.id.stop1_v);
		step_v[1] = (TextView) view.findViewById(R.id.stop2_v);
		step_v[2] = (TextView) view.findViewById(R.id.stop3_v);
		step3_l = (TextView) view.findViewById(R.id.step3_l);

		step_block[0] = (LinearLayout) view.findViewById(R.id.step1_block);
		step_block[1] = (LinearLayout) view.findViewById(R.id.step2_block);
		step_block[2] = (LinearLayout) view.findViewById(R.id.step3_block);

		hand[0] = (ImageView) view.findViewById(R.id.hand1);
		hand[1] = (ImageView) view.findViewById(R.id.hand2);
		hand[2] = (ImageView) view.findViewById(R.id.hand3);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		boolean for_import = getActivity().getIntent().getBooleanExtra(SettingsActivity.FOR_IMPORT, false);
		btn_ok.setText(getString(for_import ? R.string.import_m : android.R.string.ok));
		// Scales the left icon to half the button's layout height, so a 96 px button gets a 48 x
		// 48 icon.
		Drawable img = btn_ok.getCompoundDrawables()[0];
		if (img != null)
		{
			int size = btn_ok.getLayoutParams().height / 2;
			img.setBounds(0, 0, size, size);
			btn_ok.setCompoundDrawables(img, null, null, null);
		}

		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveConfig(selectDatumHandler);
			}
		});

		// handle click on step 1
		step_v[0].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String[] c = getChilds(root_file);
				List<AssetFile> list = root_file.getChilds(c);

				new SimpleListDialog<AssetFile>(getActivity()).setDisplayable(new SimpleListDialog.Displayable<AssetFile>()
				{

					@Override
					public String getDisplay(AssetFile item)
					{
						return item.getDisplayName();
					}
				}).setOnSelectListener(new SimpleListDialog.OnSelectListener<AssetFile>()
				{
					@Override
					public void onSelect(AssetFile item)
					{
						updateStep1(item);
					}
				}).show(getString(R.string.step_1), list);
			}
		});

		// handle click on step 2
		step_v[1].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Step two means nothing until step one is picked.
				if (fStep1 == null) return;

				String[] c = getChilds(fStep1);
				List<AssetFile> list = fStep1.getChilds(c);

				new SimpleListDialog<AssetFile>(getActivity()).setDisplayable(new SimpleListDialog.Displayable<AssetFile>()
				{

					@Override
					public String getDisplay(AssetFile item)
					{
						return item.getDisplayName();
					}
				}).setOnSelectListener(new SimpleListDialog.OnSelectListener<AssetFile>()
				{
					@Override
					public void onSelect(AssetFile item)
					{
						updateStep2(item);
					}
				}).show(getString(R.string.step_2), list);
			}
		});

		// handle click on step 3
		step_v[2].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fStep2 == null) return;

				List<ConfigLine> configs = new ArrayList<ConfigLine>();
				// Concatenates the config lines of every file in the step-two folder into one
				// list.
				String[] files = getChilds(fStep2);
				for (String f : files)
				{
					configs.addAll(FileUtil.readConfigFile(getActivity(), fStep2.getChild(f).getPath()));
				}

				ConfigProjectDialog dialog = new ConfigProjectDialog(getActivity()).setOnSelect(new ConfigProjectDialog.OnSelectListener()
				{
					@Override
					public void onSelect(ConfigLine item)
					{
						updateConfig(item);
					}
				});

				// With "extends" the step-two block is hidden, so this dialog is titled as step
				// two.
				dialog.show(getString(fStep1.getName().equals(EXTENDS_FOLDER) ? R.string.step_2 : R.string.step_3), configs);
			}
		});
	}

	/**
	 * Lists the asset names under the parent's path; any failure gives an empty array, so the
	 * dialog opens with no items.
	 */
	private String[] getChilds(AssetFile parent)
	{
		try
		{
			return getActivity().getResources().getAssets().list(parent.getPath());
		}
		catch (Exception e)
		{
		}
		return new String[] {};
	}

	private void updateStep1(AssetFile fStep1)
	{
		this.fStep1 = fStep1;
		step_v[0].setText(fStep1.getDisplayName());
		// For "extends", step two is set to the same folder so step three reads its files, and the
		// step-two block is hidden.
		if (fStep1.getName().equals(EXTENDS_FOLDER))
		{
			fStep2 = this.fStep1;
			hideStep();
			clearStep(2);
			focusStep(2);
		}
		else
		{
			showStep();
			clearStep(1);
			clearStep(2);
			focusStep(1);
		}
	}

	private void updateStep2(AssetFile fStep2)
	{
		this.fStep2 = fStep2;
		step_v[1].setText(this.fStep2.getDisplayName());
		clearStep(2);
		focusStep(2);
	}

	private void updateConfig(ConfigLine config)
	{
		this.config = config;
		step_v[2].setText(this.config.getName());
		// -1 hides every hand pointer, since no step is left to pick.
		focusStep(-1);
		btn_ok.setEnabled(true);
		btn_ok.setVisibility(View.VISIBLE);
	}

	private void showStep()
	{
		step3_l.setText(getString(R.string.step_3));
		step_block[1].setVisibility(View.VISIBLE);
	}

	private void hideStep()
	{
		step3_l.setText(getString(R.string.step_2));
		step_block[1].setVisibility(View.GONE);
	}

	/**
	 * Shows the pointer only on the step at index; an index outside 0 to 2 leaves all of them
	 * hidden.
	 */
	private void focusStep(int index)
	{
		hand[0].setVisibility(View.INVISIBLE);
		hand[1].setVisibility(View.INVISIBLE);
		hand[2].setVisibility(View.INVISIBLE);
		if (index >= 0 && index < 3)
		{
			hand[index].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets one step's label and the choices it invalidates: clearing step 0 drops both folders,
	 * step 1 drops only the subfolder, and any step drops the config line and hides OK.
	 */
	private void clearStep(int index)
	{
		if (index < 0 || index >= 3) return;

		btn_ok.setEnabled(false);
		btn_ok.setVisibility(View.INVISIBLE);
		step_v[index].setText(getString(R.string.no_selected));
		config = null;

		if (index == 0)
		{
			fStep1 = null;
			fStep2 = null;
		}
		else if (index == 1)
		{
			fStep2 = null;
		}
	}

	private void handleClose()
	{
		Intent intent = getActivity().getIntent();
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Picks the datum at index arg1 of listDatum, saves it, then closes the screen.
	 */
	private Handler selectDatumHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (listDatum != null)
			{
				DatumDTO datum = listDatum.get(msg.arg1);
				CommonUtils.saveDatum(getActivity(), datum);
			}

			handleClose();

			return true;
		}
	});

	private void saveConfig(Handler handler)
	{
		// fStep2 is non-null whenever config is set, as a config is only chosen after step two is
		// filled.
		if (config == null) return;

		// save quick setup to preferences
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
		settings.edit().putBoolean("use_fastconfig", true).putString("fast_config_path", fStep2.getPath()).putString("fast_config_line", config.getLine()).commit();

		// save quick setup as local setup
		LocalSetupDTO localSetup = ConverterUtils.convertLineToLocalSetup(getActivity(), config.getLine(), handler, listDatum);
		CommonUtils.saveLocalSetup(getActivity(), localSetup);

		// Closes right away only when the setup's datum exists and its m value is not
		// Float.MAX_VALUE; otherwise the screen stays open, and only selectDatumHandler closes it.
		if (localSetup != null && localSetup.getHequychieuNguoidung() != null && localSetup.getHequychieuNguoidung().getDatum() != null
				&& localSetup.getHequychieuNguoidung().getDatum().getm() != Float.MAX_VALUE)
		{
			handleClose();
		}

		Toast.makeText(getActivity(), "Data saved!", Toast.LENGTH_LONG).show();
	}
}
