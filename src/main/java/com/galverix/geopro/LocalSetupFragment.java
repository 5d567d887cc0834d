package com.galverix.geopro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.activity.HequychieuNguoidungDatumActivity;
import com.galridor.activity.HequychieuNguoidungElipsoidActivity;
import com.galridor.activity.InputSimpleActivity;
import com.galridor.activity.KinhTuyenTrucTabsActivity;
import com.galridor.model.Constants;
import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.util.List;

/**
 * Custom setup: ellipsoid, datum, central meridian, zone (scale factor), X/Y or B/L display and
 * offsets. The editors are started from the activity, so SettingsActivity forwards their results
 * here; OK saves the local setup.
 */
public class LocalSetupFragment extends Fragment
{
	private static final String EXTRA_SOKHAC = "com.galridor.compass.activity.elipsoit.sokhac";

	private LocalSetupDTO setup;
	private TextView txt_elipsoid, txt_datum, txt_ktt, txt_k;
	private RadioGroup rg_muichieu, rg_display;
	private EditText edt_dolech_x, edt_dolech_y;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_localsetup, container, false);
		txt_elipsoid = (TextView) view.findViewById(R.id.txt_elipsoid);
		txt_datum = (TextView) view.findViewById(R.id.txt_datum);
		txt_ktt = (TextView) view.findViewById(R.id.txt_ktt);
		txt_k = (TextView) view.findViewById(R.id.txt_k);
		rg_muichieu = (RadioGroup) view.findViewById(R.id.rg_muichieu);
		rg_display = (RadioGroup) view.findViewById(R.id.rg_display);
		edt_dolech_x = (EditText) view.findViewById(R.id.edt_dolech_x);
		edt_dolech_y = (EditText) view.findViewById(R.id.edt_dolech_y);

		setup = CommonUtils.loadLocalSetup(getActivity());
		showSetup();

		txt_elipsoid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<ElipsoidDTO> list = FileUtil.getListElipsoidFromFile(getListPath(Constants.FILE_NAME_LIST_ELIPSOID), getActivity());
				new SimpleListDialog<ElipsoidDTO>(getActivity()).setDisplayable(new SimpleListDialog.Displayable<ElipsoidDTO>()
				{
					@Override
					public String getDisplay(ElipsoidDTO item)
					{
						return item.getname();
					}
				}).setOnSelectListener(new SimpleListDialog.OnSelectListener<ElipsoidDTO>()
				{
					@Override
					public void onSelect(ElipsoidDTO item)
					{
						if (Constants.HEQUYCHIEU_OTHER.equals(item.getname()))
						{
							getActivity().startActivityForResult(new Intent(getActivity(), HequychieuNguoidungElipsoidActivity.class),
									Constants.REQUEST_CODE_HEQUYCHIEU_KHAC_ELIPSOID);
							return;
						}
						setup.getHequychieuNguoidung().setElipsoid(item);
						showSetup();
					}
				}).show(getString(R.string.lbl_elipsoid), list);
			}
		});

		txt_datum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<DatumDTO> list = FileUtil.getListDatumFromFile(getListPath(Constants.FILE_NAME_LIST_DATUM), getActivity());
				new SimpleListDialog<DatumDTO>(getActivity()).setOnSelectListener(new SimpleListDialog.OnSelectListener<DatumDTO>()
				{
					@Override
					public void onSelect(DatumDTO item)
					{
						if (Constants.HEQUYCHIEU_OTHER.equals(item.getname()))
						{
							getActivity().startActivityForResult(new Intent(getActivity(), HequychieuNguoidungDatumActivity.class),
									Constants.REQUEST_CODE_HEQUYCHIEU_KHAC_DATUM);
							return;
						}
						setup.getHequychieuNguoidung().setDatum(item);
						showSetup();
					}
				}).show(getString(R.string.chondatum), list);
			}
		});

		txt_ktt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().startActivityForResult(new Intent(getActivity(), KinhTuyenTrucTabsActivity.class),
						Constants.REQUEST_CODE_KINHTUYEN_TRUC);
			}
		});

		// A tap on "other" (also when already chosen) asks for the scale factor.
		view.findViewById(R.id.rb_muichieu_other).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), InputSimpleActivity.class);
				intent.putExtra(EXTRA_SOKHAC, (float) setup.getK());
				getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_INPUT_SIMPLE);
			}
		});
		rg_muichieu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int id)
			{
				if (id == R.id.rb_muichieu_6)
				{
					setZone(Constants.LOCAL_SETUP_MUICHIEU_6, 0.9996);
				}
				else if (id == R.id.rb_muichieu_3)
				{
					setZone(Constants.LOCAL_SETUP_MUICHIEU_3, 0.9999);
				}
			}
		});

		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					setup.setDolechX(Float.parseFloat(edt_dolech_x.getText().toString()));
					setup.setDolechY(Float.parseFloat(edt_dolech_y.getText().toString()));
				}
				catch (NumberFormatException e)
				{
					CommonUtils.alertNhapSoLieu(getActivity());
					return;
				}
				setup.setCoordiXY(rg_display.getCheckedRadioButtonId() == R.id.rb_xy);
				CommonUtils.saveLocalSetup(getActivity(), setup);
				Toast.makeText(getActivity(), getString(R.string.smsOkSaving), Toast.LENGTH_LONG).show();
				// Closes like QuickSetupFragment.handleClose.
				getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
				getActivity().finish();
			}
		});
		return view;
	}

	private String getListPath(String name)
	{
		return Environment.getExternalStorageDirectory().getPath() + getString(R.string.main_dir) + File.separator + name;
	}

	private void setZone(String muichieu, double k)
	{
		setup.setMuichieu(muichieu);
		setup.setK(k);
		showSetup();
	}

	private void showSetup()
	{
		txt_elipsoid.setText(setup.getHequychieuNguoidung().getElipsoid().getname());
		txt_datum.setText(setup.getHequychieuNguoidung().getDatum().getname());
		// 0 degrees: every point takes its own zone's meridian.
		txt_ktt.setText(setup.getKinhtuyentruc().getDoGoc() == 0 ? getString(R.string.lbl_ktt_per_point) : setup.getKinhtuyentruc().toString());
		txt_k.setText(String.valueOf(setup.getK()));
		int zone = Constants.LOCAL_SETUP_MUICHIEU_6.equals(setup.getMuichieu()) ? R.id.rb_muichieu_6
				: Constants.LOCAL_SETUP_MUICHIEU_3.equals(setup.getMuichieu()) ? R.id.rb_muichieu_3 : R.id.rb_muichieu_other;
		if (rg_muichieu.getCheckedRadioButtonId() != zone)
		{
			rg_muichieu.check(zone);
		}
		rg_display.check(setup.isCoordiXY() ? R.id.rb_xy : R.id.rb_bl);
		edt_dolech_x.setText(String.valueOf(setup.getDolechX()));
		edt_dolech_y.setText(String.valueOf(setup.getDolechY()));
	}

	/**
	 * Forwarded by SettingsActivity. Each editor saved its own value, which is read back here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK) return;
		LocalSetupDTO saved = CommonUtils.loadLocalSetup(getActivity());
		if (requestCode == Constants.REQUEST_CODE_HEQUYCHIEU_KHAC_ELIPSOID)
		{
			setup.getHequychieuNguoidung().setElipsoid(saved.getHequychieuNguoidung().getElipsoid());
		}
		else if (requestCode == Constants.REQUEST_CODE_HEQUYCHIEU_KHAC_DATUM)
		{
			setup.getHequychieuNguoidung().setDatum(saved.getHequychieuNguoidung().getDatum());
		}
		else if (requestCode == Constants.REQUEST_CODE_KINHTUYEN_TRUC)
		{
			setup.setKinhtuyentruc(saved.getKinhtuyentruc());
		}
		else if (requestCode == Constants.REQUEST_CODE_INPUT_SIMPLE && data != null)
		{
			// Read as its float text, so 0.9997 stays 0.9997 and does not widen to 0.99970000982.
			double k = Double.parseDouble(Float.toString(data.getFloatExtra(EXTRA_SOKHAC, (float) setup.getK())));
			setZone(String.valueOf(k), k);
		}
		showSetup();
	}
}
