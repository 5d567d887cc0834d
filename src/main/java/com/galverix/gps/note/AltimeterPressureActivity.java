/*
 * Records altitude points relative to a starting baseline, taking the altitude from the device
 * pressure sensor and the position from location broadcasts. onCreate wires the views, registers a
 * receiver for the service's location updates, starts a clock timer, empties the Pressure table
 * and begins billing setup. Start fixes the baseline in heightDf. Each Add point stores the
 * current altitude minus that baseline, with lat/lng and converted X,Y, through mPressureDomain.
 * Stop offers export to an Excel file or a JSON text file, which Load can read back. Free users
 * are limited by a stored counter until billing reports a premium purchase.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galverix.altitude.R;
import com.galverix.geopro.inapp.util.IabHelper;
import com.galverix.geopro.inapp.util.IabResult;
import com.galverix.geopro.inapp.util.Inventory;
import com.galverix.geopro.inapp.util.Purchase;
import com.galverix.services.EtaxiService;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.LocationEntity;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.ExcelUltil;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sql.Pressure;
import sql.PressureEntity;

/**
 * Serves as the click listener for all five buttons and as the listener for pressure sensor
 * events.
 */
public class AltimeterPressureActivity extends Activity implements
		View.OnClickListener, SensorEventListener {
	/*const value for payment, ads*/
	public static boolean mIsPremium = false;
	public static boolean mMapIsTouched = false;
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	/**
	 * Only the inventory query checks SKU_PREMIUM. SKU_PREMIUM_2 is both bought in the purchase
	 * flow and checked in the inventory.
	 */
	static final String SKU_PREMIUM = "altitude_06usd2";
	static final String SKU_PREMIUM_2 = "newupdate12usd";

	static final String TAG = "altitude";
	IabHelper mHelper;
	/*offset getdata from sensor*/
	private double heightDf = 0;
	/**
	 * sensor stays null on devices without a pressure sensor; onResume checks it before
	 * registering this listener.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	private TextView txt_height;
	private TextView txt_time;
	/**
	 * Holds the latest unrounded sensor altitude in metres, used for the on-screen difference from
	 * the baseline.
	 */
	private float alti;
	/**
	 * Is true when a pressure sensor exists or an event has arrived. Start, Stop and Add point
	 * show a "not supported" toast while it is false.
	 */
	private boolean devices;
	/**
	 * Output uses the default locale's decimal separator, which may be a comma; callers swap
	 * commas for dots before parsing.
	 */
	private DecimalFormat df = new DecimalFormat("####0.0");
	/**
	 * Holds the latest altitude rounded to one decimal; it is 0 if parsing the formatted value
	 * failed.
	 */
	private double altitude;
	/**
	 * Stays null until the first location broadcast; afterwards it keeps the last received
	 * position.
	 */
	private LatLng latlng;

	/**
	 * Is true from Start until resetPressure. While it is false, the height text shows 0 instead
	 * of a difference.
	 */
	private boolean isStart;
	/**
	 * Becomes true after a successful import, so Start keeps the baseline read from the file
	 * instead of taking the current altitude.
	 */
	private boolean isOpen;
	private Button btn_start, btn_stop, btn_add_point, btn_export, btn_load;
	/*listview*/
	private ListView lvpoint;
	/**
	 * Created once in loadPressure and reused on every reload.
	 */
	private PressureAdapter adapter;
	/*database*/
	private Pressure mPressureDomain;
	/*dialog choose*/
	private ChoiseFileDialog dlgCHoise;

	public double getHeightDf() {
		return heightDf;
	}

	public void setHeightDf(double mheightDf) {
		this.heightDf = mheightDf;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean mOpen) {
		this.isOpen = mOpen;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean mStart) {
		this.isStart = mStart;
	}

	public boolean isDevices() {
		return devices;
	}

	public void setDevices(boolean devices) {
		this.devices = devices;
	}

	public double getAltitude() {
		return altitude;
	}

	public LatLng getLatlng() {
		return latlng;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// initView must run before resetPressure, because that method uses mPressureDomain and
		// lvpoint. resetPressure then empties the table so each session starts with no points, and
		// its reload creates the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_altimeter_pressure);
		initView();
		listen();
		startTimer();
		resetPressure();
		initPayment();

	}

	private void initView() {
		// On first show, only Start and Load are visible; Stop, Add point and Export appear or
		// disappear through onClick.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		mPressureDomain = new Pressure(AltimeterPressureActivity.this);
		lvpoint = (ListView) findViewById(R.id.lvpressure);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_add_point = (Button) findViewById(R.id.btn_add_point);
		btn_export = (Button) findViewById(R.id.btn_export);
		txt_height = (TextView) findViewById(R.id.txt_height);
		txt_time = (TextView) findViewById(R.id.txt_time);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_load = (Button) findViewById(R.id.btn_load);
		btn_start.setVisibility(View.VISIBLE);
		btn_stop.setVisibility(View.GONE);
		btn_export.setVisibility(View.GONE);
		btn_add_point.setVisibility(View.GONE);
		btn_load.setVisibility(View.VISIBLE);
		btn_load.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_add_point.setOnClickListener(this);
		btn_export.setOnClickListener(this);
	}

	// bat dau lang nghe tu service
	private void listen() {
		// Registers the receiver before starting the service so its broadcasts can reach
		// setLatlng. The receiver is unregistered only in onDestroy, so listen must run exactly
		// once per instance.
		IntentFilter i = new IntentFilter();
		// them hanh dong
		i.addAction("com.galverix.gpsnote.action_location_update");
		// dang ky event broad cast
		registerReceiver(receiver, i);

		startService(new Intent(this, EtaxiService.class));

	}

	private void stopservice() {
		// Called from onPause, onDestroy and exit; onResume starts the service again.
		stopService(new Intent(this, EtaxiService.class));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// SensorManager.getAltitude uses the standard 1013.25 hPa sea-level pressure. For example,
		// a reading of 1001.25 hPa gives about 100.4 m, and 1013.25 hPa gives 0 m.
		setDevices(true);
		float presure = event.values[0];
		alti = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE,
				presure);
		if (!Float.isNaN(alti)) {
			// The value is rounded to one decimal through df, with commas turned into dots so
			// Double.parseDouble accepts it. If parsing fails, kq stays 0 and the stored altitude
			// becomes 0.
			double kq = 0 ;
			try {
				kq = Double.parseDouble(df.format(alti).contains(",") ? df.format(alti)
						.replace(",", ".") : df.format(alti).replace(".", "."));
			} catch (Exception e) {
			}
			setAltitude(kq);
			if (txt_height != null) {
				// The display shows the rise over the baseline. With a baseline of 100.4 m and a
				// current altitude of 103.0 m, it shows 2.6.
				if (isStart()) {
					txt_height.setText(df.format(alti - getHeightDf()));
				} else {
					txt_height.setText(String.valueOf(0));
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// startTimer cancels any timer left from onCreate, so resuming never runs two clocks. The
		// sensor listener is registered here and removed in onPause.
		startService(new Intent(this, EtaxiService.class));
		startTimer();
		if (sensor != null) {
			setDevices(true);
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			// Without a sensor, onSensorChanged never fires, so devices stays false and the
			// recording buttons only show a toast.
			setDevices(false);
			if(txt_height != null) {
				txt_height.setText(String.valueOf(0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			if (isDevices()) {
				btn_export.setVisibility(View.GONE);
				btn_stop.setVisibility(View.VISIBLE);
				btn_start.setVisibility(View.GONE);
				txt_height.setText(String.valueOf(0));
				btn_add_point.setVisibility(View.VISIBLE);
				// A fresh session takes the current altitude as baseline. After an import, the
				// baseline already set from the file's first row is kept unchanged.
				if (!isOpen()) {
					setHeightDf(getAltitude());
				} else {
					setHeightDf(getHeightDf());
				}
				btn_load.setVisibility(View.GONE);
				setStart(true);
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_device_not_support),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_stop:
			if (isDevices()) {
				btn_export.setVisibility(View.GONE);
				btn_add_point.setVisibility(View.GONE);
				btn_stop.setVisibility(View.GONE);
				btn_start.setVisibility(View.VISIBLE);
				// isStart stays true here. It drops only when resetPressure runs, either from the
				// dialog's cancel choice or after an export is confirmed.
				showSelectionStop();
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_device_not_support),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_add_point:
			if (isDevices()) {
					addPoint();				
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_device_not_support),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_export:
			// Export proceeds only when the table holds at least one row; otherwise a "no
			// contents" toast is shown.
			if (checkListExport()) {
				exportPressure();
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_no_contents), Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_load:
			showFileChooser();
			break;
		default:
			break;
		}
	}

	// kiem tra db
	private boolean checkListExport() {
		// Opens and closes the database around the single count query, like every other database
		// access in this class.
		mPressureDomain.open();
		int count = mPressureDomain.getAllPressure().size();
		mPressureDomain.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	private void loadPressure() {
		// Reads all rows, adds them to the adapter when there are any, and re-attaches the adapter
		// and its delete and rename callbacks on every call.
		mPressureDomain.open();
		if (adapter == null) {
			adapter = new PressureAdapter(
					AltimeterPressureActivity.this);
		}
		if (mPressureDomain.getAllPressure().size() > 0) {
			adapter.addItemNoti(mPressureDomain.getAllPressure());
		}
		lvpoint.setAdapter(adapter);
		adapter.setOnItemClick(new PressureAdapter.onItemClick() {
			@Override
			public void onDelete(PressureEntity item) {
				showDelDialog(item);
			}

			@Override
			public void onUpdate(final PressureEntity item) {
				showDialogAddName(item);
			}

		});
		mPressureDomain.close();
	}

	private void reLoadList() {
		// Clears the adapter's items before loadPressure adds the rows again, so the list mirrors
		// the table instead of growing with repeats.
		if (adapter != null) {
			adapter.removeItem();
		}
		loadPressure();
	}

	private void removeAllValue() {
		// Deletes every row without touching the list; it is used only when leaving the screen.
		mPressureDomain.open();
		mPressureDomain.deletePressure();
		mPressureDomain.close();
	}

	private void resetPressure() {
		// Ends recording, deletes all stored points and refreshes the list to empty.
		setStart(false);
		mPressureDomain.open();
		mPressureDomain.deletePressure();
		mPressureDomain.close();
		reLoadList();
	}

	private void addPoint() {
		// Non-premium users may add points only while the "COUNT_2" counter is below 20; otherwise
		// the payment popup opens with callUpgrade as its handler.
		mIsPremium = FileUtil.getLastPaymentStatus(this);
		if (mIsPremium || FileUtil.getNumberAndCount("COUNT_2", this) < 20) {
			PressureEntity p = new PressureEntity();
			p.setName("");
			double kq = 0;
			try {
				// Stores the rise rounded to one decimal. With an altitude of 103.04 and a
				// baseline of 100.4, "2.6" is parsed to 2.6, and the baseline itself goes into
				// root_height.
				kq = Double
						.parseDouble(df.format(getAltitude() - getHeightDf()).contains(",") ? df
								.format(getAltitude() - getHeightDf()).replace(",", ".") : df
								.format(getAltitude() - getHeightDf()).replace(".", "."));
			} catch (Exception e) {
			}

			p.setAltitude(kq);
			p.setRoot_height(getHeightDf());
			if (getLatlng() != null) {
				// getXYCallBack returns "X,Y", so after split, point[0] is X and point[1] is Y.
				// Without a location, every coordinate field is stored as 0.
				String[] point = getXYCallBack(getLatlng().latitude, getLatlng().longitude).split(",");
				p.setLat(getLatlng().latitude);
				p.setLng(getLatlng().longitude);
				p.setX(point[0]);
				p.setY(point[1]);
				p.setData_b("0");
				p.setData_l("0");
			} else {
				p.setLat(0);
				p.setLng(0);
				p.setX("0");
				p.setY("0");
				p.setData_b("0");
				p.setData_l("0");
			}
			mPressureDomain.open();
			mPressureDomain.PressureAdd(p);
			mPressureDomain.close();
			reLoadList();
		} else {
			FileUtil.showPopupPayment(this, callUpgrade);
		}
	}

	private void addPointFromFile(List<LocationEntity> list) {
		// Every imported row is copied into the table, and the first row's root height becomes the
		// baseline.
		if (list != null && list.size() > 0) {
			setHeightDf(list.get(0).getRoot_height());
			mPressureDomain.open();
			for (LocationEntity item : list) {
				PressureEntity p = new PressureEntity();
				p.setName(item.getName());
				p.setAltitude(item.getAltitude());
				p.setRoot_height(item.getRoot_height());
				p.setX(String.valueOf(item.getX()));
				p.setY(String.valueOf(item.getY()));
				p.setLat(item.getLat());
				p.setLng(item.getLng());
				mPressureDomain.PressureAdd(p);
			}
			mPressureDomain.close();
			reLoadList();
		}
		// Whether or not the list had rows, one further point is then appended from the current
		// reading and location, computed as in addPoint but parsed through convertDouble.
		PressureEntity p = new PressureEntity();
		p.setName("");
		String value = df.format(getAltitude() - getHeightDf());
		p.setAltitude(convertDouble((value.contains(",") ? value
				.replace(",", ".") : value.replace(".", "."))));
		p.setRoot_height(getHeightDf());
		if (getLatlng() != null) {
			String[] point = getXYCallBack(getLatlng().latitude, getLatlng().longitude).split(",");
			p.setLat(getLatlng().latitude);
			p.setLng(getLatlng().longitude);
			p.setX(point[0]);
			p.setY(point[1]);
			p.setData_b("0");
			p.setData_l("0");
		} else {
			p.setLat(0);
			p.setLng(0);
			p.setX("0");
			p.setY("0");
			p.setData_b("0");
			p.setData_l("0");
		}
		mPressureDomain.open();
		mPressureDomain.PressureAdd(p);
		mPressureDomain.close();
		reLoadList();
	}

	private void updatePressure(int id, String name) {
		// Renames the row with this id and reloads the list so the new name appears.
		mPressureDomain.open();
		mPressureDomain.updatePressure(id, name);
		mPressureDomain.close();
		reLoadList();
	}

	private void exportPressure() {
		showDialogExport(1);
	}

	@Override
	protected void onPause() {
		// Stops the service and the sensor; the clock timer keeps running until onDestroy.
		stopservice();
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopservice();
		// Stored points are deleted here so they never carry over to a later session.
		// unregisterReceiver pairs with the single registration in listen.
		removeAllValue();
		sensorManager.unregisterListener(this);
		stoptimertask(null);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once; the exit dialog calls exit on OK.
		showExitDialog();
	}

	private void exit() {
		// Clears the table and stops the service and sensor before super.onBackPressed finishes
		// the activity.
		stopservice();
		removeAllValue();
		sensorManager.unregisterListener(this);
		super.onBackPressed();
	}

	/**
	 * Khai bao broadcast Receiver.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the location-update action with a non-null "location" extra; anything
			// else leaves latlng unchanged.
			Location location = intent.getParcelableExtra("location");
			String action = intent.getAction();
			/******* Vi tri hien tai ****/
			if (action != null && action.equals("com.galverix.gpsnote.action_location_update")) {
				if (location != null) {
					setLatlng(new LatLng(location.getLatitude(), location
							.getLongitude()));
				}				
			}
		}

	};

	/* Chuyen doi toa do sang X,Y */
	private String getXYCallBack(double mLatitude, double mLongitude) {
		// Returns "X,Y" rounded to whole units, with height passed as 0. When a local setup with
		// isCoordiXY exists, convertWGS84BL_to_LocalXY is used; otherwise convertBLtoXY is used,
		// which receives localsetup even when it is null. For example, X 2345678.6 and Y 567890.2
		// give "2345679,567890".
		String s;
		LocalSetupDTO localsetup = CommonUtils.loadLocalSetup(this);
		PointblhDTO p = new PointblhDTO(mLatitude, mLongitude, 0);
		if (localsetup != null && localsetup.isCoordiXY()) {
			PointDTO p_xy = ConverterUtils.convertWGS84BL_to_LocalXY(localsetup, p);
			s = Math.round(p_xy.getX()) + "," + Math.round(p_xy.getY());
		} else {
			PointDTO p_xy = ConverterUtils.convertBLtoXY(localsetup, p);
			s = Math.round(p_xy.getX()) + "," + Math.round(p_xy.getY());
		}

		return s;
	}

	public String chuyenDoiDuLieu(double so) {
		return ConverterUtils.convertDecimalToGoc(so).toString();
	}

	/**
	 * Dialog them ten diem.
	 */
	private void showDialogAddName(final PressureEntity pre) {
		// The dialog is not cancelable, so only its buttons close it. OK writes whatever text was
		// typed, including an empty name, to the row with this id.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(getString(R.string.alert_dialog_title_pointname));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20.0f);
		myMsg.setPadding(0, 20, 0, 20);
		myMsg.setTextColor(Color.WHITE);

		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		alertDialog.setCustomTitle(myMsg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updatePressure(pre.getId(), input.getText().toString());
						dialog.dismiss();
					}
				});
		alertDialog.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	private void showExitDialog() {
		// OK calls exit, which clears all points and leaves; Cancel only closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(getString(R.string.alert_dialog_title_exit));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20.0f);
		myMsg.setPadding(0, 20, 0, 20);
		myMsg.setTextColor(Color.WHITE);
		alertDialog.setCustomTitle(myMsg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				});
		alertDialog.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}	
	
	private void showDelDialog(final PressureEntity item) {
		// OK deletes just this row by id and reloads the list.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(getString(R.string.alert_dialog_title_del));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20.0f);
		myMsg.setPadding(0, 20, 0, 20);
		myMsg.setTextColor(Color.WHITE);
		alertDialog.setCustomTitle(myMsg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPressureDomain.open();
						mPressureDomain.deletePressure(item.getId());
						mPressureDomain.close();
						reLoadList();
					}
				});
		alertDialog.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Dialog export to file (1: excel, 2: txt)
	 */
	private void showDialogExport(final int type) {
		// type 1 exports to Excel and type 2 to text. checkProjectName result 1 and result 2 each
		// show an error toast; only result 3 exports, and any other result does nothing.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(getString(R.string.alert_dialog_title));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20.0f);
		myMsg.setPadding(0, 20, 0, 20);
		myMsg.setTextColor(Color.WHITE);

		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		alertDialog.setCustomTitle(myMsg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int result = AddLocationToProfileActivity.checkProjectName(input.getText()
								.toString());
						if (result == 1) {
							Toast.makeText(
									AltimeterPressureActivity.this,
									getString(R.string.alert_dialog_not_null),
									Toast.LENGTH_LONG).show();
						} else if (result == 2) {
							Toast.makeText(
									AltimeterPressureActivity.this,
									getString(R.string.txt_name_not_space),
									Toast.LENGTH_LONG).show();
						} else if (result == 3) {
							exportToFile(input.getText().toString(),
									type);
							dialog.dismiss();
						}
					}
				});
		alertDialog.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	// chuc nang export ra file excel hoac txt
	private void exportToFile(String fileName, int type) {
		// The file goes under external storage plus the data_dir resource for its type.
		// createFileTxtFullPath receives flag 2 for xls and 0 for txt. Its result 1 means proceed,
		// 0 and 2 show error toasts, and any type other than 1 or 2 leaves kq at -1 so nothing
		// happens.
		String filePath = null;
		String fileout = null;
		int kq = -1;
		if (type == 1) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ getString(R.string.data_dir_excel) + File.separator
					+ fileName + ".xls";
			fileout = fileName + ".xls";
			kq = FileUtil.createFileTxtFullPath(fileout, this, 2);
		} else if (type == 2) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ getString(R.string.data_dir_txt) + File.separator
					+ fileName + ".txt";
			fileout = fileName + ".txt";
			kq = FileUtil.createFileTxtFullPath(fileout, this, 0);
		}

		if (kq == 1) {
			List<PressureEntity> arrayOfRows = new ArrayList<PressureEntity>();
			mPressureDomain.open();
			arrayOfRows = mPressureDomain.getAllPressure();
			mPressureDomain.close();
			// ghi du lieu
			ArrayList<LocationEntity> locations = new ArrayList<LocationEntity>();
			for (PressureEntity ite : arrayOfRows) {
				LocationEntity l = new LocationEntity();
				l.setName(ite.getName());
				l.setLat(ite.getLat());
				l.setLng(ite.getLng());
				// X and Y are stored as strings, so convertDouble parses them back, using 0 for
				// any unreadable value.
				l.setX(convertDouble(ite.getX()));
				l.setY(convertDouble(ite.getY()));
				l.setAltitude(ite.getAltitude());
				l.setRoot_height(ite.getRoot_height());
				locations.add(l);
			}
			if (locations.size() > 0) {

				if (type == 1) {
					if (ExcelUltil.saveExcelFile(filePath, locations)) {
						showDialogCompeleteExport(filePath);
					} else {
						Toast.makeText(AltimeterPressureActivity.this,
								getString(R.string.txt_export_excel_fail),
								Toast.LENGTH_LONG).show();
					}
				} else if (type == 2) {
					Gson gson = new Gson();
					// The whole list is written as one JSON array; onImport reads this same shape
					// back with a TypeToken. This branch shows the completion dialog without
					// checking the write result.
					String objectString = gson.toJson(locations);
					FileUtil.addLineToFileTXT(objectString, fileout, this);
					showDialogCompeleteExport(filePath);
				}
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_no_contents), Toast.LENGTH_LONG)
						.show();
			}
		} else if (kq == 0) {
			Toast.makeText(AltimeterPressureActivity.this,
					getString(R.string.txt_error3), Toast.LENGTH_LONG).show();
		} else if (kq == 2) {
			Toast.makeText(AltimeterPressureActivity.this,
					getString(R.string.txt_error2), Toast.LENGTH_LONG).show();
		}

	}

	private double convertDouble(String ite) {
		// Returns 0 for null, empty or unparsable input, because any exception from
		// Double.parseDouble is caught.
		double kq = 0;
		try {
			kq = Double.parseDouble(ite);
		} catch (Exception e) {
		}
		return kq;
	}

	private void showDialogCompeleteExport(String fullPath) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.txt_export_title));
		alertDialog.setMessage(getString(R.string.txt_export_message) + "\n"
				+ fullPath);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming a finished export clears all recorded points, so each export
						// ends a session.
						resetPressure();
					}
				});
		alertDialog.show();

	}

	Timer timer;
	TimerTask timerTask;
	/**
	 * Created on the main thread with the activity, so runnables posted to it run where views may
	 * be changed.
	 */
	final Handler handler = new Handler();

	/* time task */
	public void startTimer() {
		// chuc nang chay loop func.
		stoptimertask(null);
		// Cancels the old timer first, because onCreate and onResume both call this method. A
		// cancelled Timer cannot be rescheduled, so a new one is built; the first tick comes after
		// one second.
		timer = new Timer();
		initializeTimerTask();
		// update txt_time every second
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * stop timed text
	 */
	public void stoptimertask(View v) {
		if (timer != null) {
			// Cancelling drops the scheduled task, and the null lets the next startTimer call skip
			// the cancel.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * object run
	 */
	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				// TimerTask.run executes on the Timer's own thread, so the text update is posted
				// to the main thread. The clock shows HH:mm and is refreshed every second, so a
				// minute change appears within a second.
				handler.post(new Runnable() {
					public void run() {
						// make time to txt_time
						Calendar calendar = Calendar.getInstance();
						String strDate = new SimpleDateFormat("HH:mm")
								.format(calendar.getTime());
						txt_time.setText(strDate);
					}
				});
			}
		};
	}

	/**
	 * Dialog export option
	 */
	private void showSelectionStop() {
		// Choice 0 exports to Excel, choice 1 to JSON text, and choice 2 discards all points
		// through resetPressure.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(getString(R.string.txt_title_dialog_long_click));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20.0f);
		myMsg.setPadding(0, 20, 0, 20);
		myMsg.setTextColor(Color.WHITE);
		builder.setCustomTitle(myMsg);
		final CharSequence items[] = new CharSequence[] {
				getString(R.string.export), getString(R.string.btnSave_1), getString(R.string.btn_cancel) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// export
					showDialogExport(1);
					break;
				case 1:
					showDialogExport(2);
					break;
				case 2:
					dialog.dismiss();
					resetPressure();
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	public void showFileChooser() {
		// Below API 19 the picker uses request code 33 with a chooser; otherwise it uses 34 with
		// CATEGORY_OPENABLE. onActivityResult tells the two apart by that code.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setType("*/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select a File to Uploa"), 33);
		} else {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			intent.setType("*/*");

			startActivityForResult(intent, 34);

		}
	}

	/**
	 * on import file excel or txt
	 */
	public void onImport(final String name) {
		// The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
		// whole name is compared. For example, "trip.txt" yields "txt".
		if (name.substring(name.lastIndexOf(".") + 1).equals("xls") || name.substring(name.lastIndexOf(".") + 1).equals("xlsx") || name.substring(name.lastIndexOf(".") + 1).equals("txt")) {
			ArrayList<LocationEntity> list = new ArrayList<LocationEntity>();
			if (name.substring(name.lastIndexOf(".") + 1).equals("txt")) {
				// A text file is read whole and parsed with Gson as a list of LocationEntity; xls
				// and xlsx files go through ExcelUltil.readExcelFilePresure.
				String json = FileUtil.getTextFromFile(name, this);
				Type listType = new TypeToken<List<LocationEntity>>() {
				}.getType();
				list = new Gson().fromJson(json, listType);
			} else {
				list = (ArrayList<LocationEntity>) ExcelUltil
						.readExcelFilePresure(name);
			}

			if (list != null && list.size() > 0) {
				setHeightDf(list.get(0).getRoot_height());
				addPointFromFile(list);
				// Setting isOpen keeps the imported baseline when Start is pressed, and hiding
				// Load allows only one import.
				isOpen = true;
				btn_load.setVisibility(View.GONE);
			} else {
				Toast.makeText(AltimeterPressureActivity.this,
						getString(R.string.txt_file_invalid), Toast.LENGTH_LONG)
						.show();
			}

		} else {
			Toast.makeText(AltimeterPressureActivity.this,
					getString(R.string.txt_file_type_not_support),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 33 uses the URI path as-is. Request 34 resolves a path through
		// CommonUtils.getPath; when that returns null, type stays "" and the unsupported-type
		// toast appears. Only xls and txt reach onImport from here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 33) {
				// Get the URI of the file selected
				Uri uri = data.getData();

				// A file path as a string
				String path = uri.getPath();

				if (path.substring(path.lastIndexOf(".") + 1).equals("xls") || path.substring(path.lastIndexOf(".") + 1).equals("txt")) {
					onImport(path);
				} else {
					Toast.makeText(AltimeterPressureActivity.this,
							getString(R.string.txt_not_support_type),
							Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == 34) {
				Uri originalUri = data.getData();
				String src = CommonUtils.getPath(AltimeterPressureActivity.this, originalUri);
				String type = "";
				if (src != null) {
					type = src.substring(src.lastIndexOf(".") + 1);
				}

				if (type.equals("xls") || type.equals("txt")) {
					onImport(src);
				} else {
					Toast.makeText(AltimeterPressureActivity.this,
							getString(R.string.txt_not_support_type),
							Toast.LENGTH_LONG).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	public void initPayment() {

		// Loads the saved status first so the free-point limit uses the last known state until
		// billing answers.
		mIsPremium = FileUtil.getLastPaymentStatus(this);

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		// Setup runs asynchronously. On success it queries the inventory through
		// mGotInventoryListener; on failure it shows an error alert.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
				} else
					// Hooray, IAB is fully set up. Now, let's get an inventory
					// of
					// stuff we own.
					if (mHelper != null) {
						Log.d(TAG, "Setup successful. Querying inventory.");
						try {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							complain("Error querying inventory. Another async operation in progress.");

						}
					}
			}
		});
	}

	// Canh bao loi
	void complain(String message) {
		// All billing errors go through this method as a dialog with a single OK button.
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	void setWaitScreen(boolean set) {

	}

	/* Upgrade */
	public void onUpgradeAppButtonClicked(View arg0) {
		// Starts the purchase of SKU_PREMIUM_2 with an empty payload. If the helper is busy, an
		// error dialog is shown instead.
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		setWaitScreen(true);
		String payload = "";

		try {
			mHelper.launchPurchaseFlow(this, SKU_PREMIUM_2, RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (IabHelper.IabAsyncInProgressException e) {
			complain("Error launching purchase flow. Another async operation in progress.");
			setWaitScreen(false);
		}

	}

	// thong bao mua hoan tat
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			// Returns early when the helper is null. A failed purchase only shows an error; only a
			// SKU_PREMIUM_2 purchase sets premium, and updateUi then saves it.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM_2)) {
				// bought the premium upgrade!
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				mIsPremium = true;
				updateUi();
				setWaitScreen(false);
			}

		}
	};

	// When upgrade
	Handler callUpgrade = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			// Any message sent to this handler, such as one from the payment popups, starts the
			// purchase flow.
			onUpgradeAppButtonClicked(null);
			return false;
		}
	});
	// listener query session
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (mHelper == null)
				return;
			// When the query fails, the saved status is kept. When it succeeds, owning either SKU
			// makes the user premium; for example, owning only SKU_PREMIUM still counts.
			if (result.isFailure()) {
				Toast.makeText(AltimeterPressureActivity.this,getApplicationContext().getString(R.string.alertcheckpayment),Toast.LENGTH_LONG).show();
				mIsPremium = FileUtil.getLastPaymentStatus(AltimeterPressureActivity.this);
				updateUi();
			} else {
				Log.d(TAG, "Query inventory was successful.");

				/*
				 * Check for items we own. Notice that for each purchase, we
				 * check the developer payload to see if it's correct! See
				 * verifyDeveloperPayload().
				 */

				Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
				boolean premiumPurchase1 = premiumPurchase != null
						&& verifyDeveloperPayload(premiumPurchase);

				Purchase premiumPurchase2 = inventory.getPurchase(SKU_PREMIUM_2);
				boolean premiumPurchase_2 = premiumPurchase2 != null
						&& verifyDeveloperPayload(premiumPurchase2);

				mIsPremium = premiumPurchase1 || premiumPurchase_2;

				Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
				updateUi();
				setWaitScreen(false);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				// Non-premium users get the advertising popup only when the quangcao_lang resource
				// equals "VN".
				if (!mIsPremium && "VN".equals(AltimeterPressureActivity.this.getString(R.string.quangcao_lang))) {
					FileUtil.getPopupAdv(AltimeterPressureActivity.this, getApplicationContext().getString(R.string.btnDangKy),getApplicationContext().getString(R.string.btnDangKyVn), callUpgrade);
				}
			}
		}
	};

	public void updateUi() {
		// Saves mIsPremium as KEY_PAYMENT_STATUS in "MyPrefsFile"; commit writes synchronously on
		// the calling thread.
		SharedPreferences setting = getSharedPreferences("MyPrefsFile", 0);
		SharedPreferences.Editor edit = setting.edit();
		edit.putBoolean("KEY_PAYMENT_STATUS", mIsPremium);
		edit.commit();
	}
}
