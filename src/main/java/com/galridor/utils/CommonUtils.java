/*
 * Wraps Android dialogs, the location service, the content resolver and SharedPreferences behind
 * static helpers, so callers pass a Context each time and the class keeps no state of its own. The
 * grid-setting methods share one preference file. loadLocalSetup reads the JSON and then
 * overwrites its ellipsoid, datum and central meridian from the separate keys, so those keys win.
 * saveLocalSetup writes both forms in one editor commit. saveDatum and saveElipsoid write only the
 * separate keys, and the next loadLocalSetup picks them up.
 */
package com.galridor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.galverix.altitude.R;
import com.galridor.model.Constants;
import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.LocalSetupDTO;
import com.google.gson.Gson;

import java.util.List;

/**
 * Alerts, tab colours, GPS check, picked file paths and the grid setting kept in "MyPrefsFile":
 * the ellipsoid, the datum and the central meridian under their CONFIG_* keys (the editors read and
 * write these), and the whole local setup as Gson JSON.
 */
public class CommonUtils {
	/**
	 * The ellipsoid, datum and meridian stored inside this JSON are overridden on load by their
	 * separate keys.
	 */
	private static final String CONFIG_LOCAL_SETUP = "localsetup";

	/**
	 * Only informs the user; nothing is returned for the caller to test.
	 */
	public static void alertNhapSoLieu(Context context) {
		FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.canhbao_nhapsolieu), context);
	}

	public static void alertNhapSoLieuPhamVi(Context context) {
		FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.canhbao_phamvi), context);
	}

	// A central meridian: degrees -180..180, minutes 0..59, seconds 0..<60.
	public static boolean alertNhapSoLieuPhamViKTT(int mDo, int mPhut, double mGiay, Context context) {
		// Degrees are inclusive at both ends, while minutes and seconds must stay below 60. For
		// example, 180°0'0 passes but 105°60'0 fails, and a false return means the alert has
		// already been shown.
		if (mDo < -180 || mDo > 180 || mPhut < 0 || mPhut >= 60 || mGiay < 0 || mGiay >= 60) {
			FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.canhbao_phamvi_ktt),
					context);
			return false;
		}
		return true;
	}

	// After a confirmation the handler gets a message whose arg1 is the item's index in list.
	public static void callRemoveKtt(final KinhTuyenTrucDTO ktt, Context context, final Handler handler,
			final List<KinhTuyenTrucDTO> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(context.getString(R.string.xacnhan_xoa_ktt) + "\n" + ktt.getNationalName() + " - "
				+ ktt.getProvinceName());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The index is looked up when OK is pressed, not when the dialog opens. An item
				// removed in the meantime therefore sends no message.
				int index = list.indexOf(ktt);
				if (index >= 0) {
					Message msg = new Message();
					msg.arg1 = index;
					handler.sendMessage(msg);
				}
			}
		});
		// A null listener lets Cancel simply dismiss the dialog without messaging the handler.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	public static void setTabColor(TabHost tabhost) {
		TabWidget widget = tabhost.getTabWidget();
		// Every tab is reset to grey first, so the previously selected tab loses its highlight
		// before the current one is coloured.
		for (int i = 0; i < widget.getTabCount(); i++) {
			widget.getChildTabViewAt(i).setBackgroundColor(Color.parseColor("#808080"));
		}
		widget.getChildTabViewAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#B43104"));
	}

	public static boolean checkGPS(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as GPS being off rather than throwing.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// The file path of a picked file: a file:// path, or the _data column of a content:// item.
	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
				// moveToFirst is false for an empty cursor, so no row falls through to null. Any
				// other scheme, a missing _data column or a caught exception also ends in null.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("_data");
					if (index >= 0) return cursor.getString(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor even when the query or getString throws.
				if (cursor != null) cursor.close();
			}
		}
		return null;
	}

	private static SharedPreferences getPrefs(Context context) {
		// Every load and save below goes through this one private preference file.
		return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**************** grid setting *****************************************************/
	public static DatumDTO loadDatum(Context context) {
		SharedPreferences s = getPrefs(context);
		// Only the datum name is checked. With no saved name, the identity shift is returned (zero
		// translations and rotations, m = 1); with a saved name, missing numbers fall back to 0
		// and m to 1.
		if (!s.contains(Constants.CONFIG_HEQUYCHIEU_DATUM))
			return new DatumDTO(Constants.LOCAL_SETUP_HEQUYCHIEU_WGS84, 0, 0, 0, 0, 0, 0, 1);
		return new DatumDTO(s.getString(Constants.CONFIG_HEQUYCHIEU_DATUM, ""), s.getFloat(Constants.CONFIG_DATUM_DX, 0),
				s.getFloat(Constants.CONFIG_DATUM_DY, 0), s.getFloat(Constants.CONFIG_DATUM_DZ, 0), s.getFloat(
						Constants.CONFIG_DATUM_WX, 0), s.getFloat(Constants.CONFIG_DATUM_WY, 0), s.getFloat(
						Constants.CONFIG_DATUM_WZ, 0), s.getFloat(Constants.CONFIG_DATUM_M, 1));
	}

	// Also becomes the datum of the saved local setup (loadLocalSetup reads it back).
	public static void saveDatum(Context context, DatumDTO datum) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		putDatum(editor, datum);
		// commit writes synchronously, so a following loadDatum or loadLocalSetup sees the new
		// values.
		editor.commit();
	}

	private static void putDatum(SharedPreferences.Editor editor, DatumDTO datum) {
		// The seven numbers go in as floats, matching the getFloat reads in loadDatum.
		editor.putString(Constants.CONFIG_HEQUYCHIEU_DATUM, datum.getname());
		editor.putFloat(Constants.CONFIG_DATUM_DX, datum.getdx());
		editor.putFloat(Constants.CONFIG_DATUM_DY, datum.getdy());
		editor.putFloat(Constants.CONFIG_DATUM_DZ, datum.getdz());
		editor.putFloat(Constants.CONFIG_DATUM_WX, datum.getwx());
		editor.putFloat(Constants.CONFIG_DATUM_WY, datum.getwy());
		editor.putFloat(Constants.CONFIG_DATUM_WZ, datum.getwz());
		editor.putFloat(Constants.CONFIG_DATUM_M, datum.getm());
	}

	public static ElipsoidDTO loadElipsoid(Context context) {
		SharedPreferences s = getPrefs(context);
		// With no saved name, the WGS-84 values a = 6378137 m and inverse flattening 298.257223563
		// are returned.
		if (!s.contains(Constants.CONFIG_HEQUYCHIEU_ELIPSOID))
			return new ElipsoidDTO(Constants.LOCAL_SETUP_ELIPSOIT_WGS84, 6378137, 298.257223563);
		// A saved name whose a or f key is missing yields 0 for that value.
		return new ElipsoidDTO(s.getString(Constants.CONFIG_HEQUYCHIEU_ELIPSOID, ""), s.getFloat(
				Constants.CONFIG_ELIPSOID_A, 0), s.getFloat(Constants.CONFIG_ELIPSOID_F, 0));
	}

	// Also becomes the ellipsoid of the saved local setup (loadLocalSetup reads it back).
	public static void saveElipsoid(Context context, ElipsoidDTO elipsoid) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		putElipsoid(editor, elipsoid);
		editor.commit();
	}

	private static void putElipsoid(SharedPreferences.Editor editor, ElipsoidDTO elipsoid) {
		editor.putString(Constants.CONFIG_HEQUYCHIEU_ELIPSOID, elipsoid.getname());
		editor.putFloat(Constants.CONFIG_ELIPSOID_A, elipsoid.geta());
		editor.putFloat(Constants.CONFIG_ELIPSOID_F, elipsoid.getf());
	}

	public static HequychieuNguoidungDTO loadHequychieuNguoidung(Context context) {
		// Both parts are read fresh from their separate keys, never from the JSON.
		return new HequychieuNguoidungDTO(loadElipsoid(context), loadDatum(context));
	}

	private static LocalSetupDTO readLocalSetup(SharedPreferences s) {
		String json = s.getString(CONFIG_LOCAL_SETUP, null);
		// No saved JSON and unparsable JSON both give null, which loadLocalSetup treats as no
		// setup saved.
		if (json == null) return null;
		try {
			return new Gson().fromJson(json, LocalSetupDTO.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The saved local setup (before any is saved: 6-degree zone, k 0.9996, default offsets, B/L)
	 * with the stored ellipsoid, datum and central meridian, which their own screens save (0
	 * degrees, the point's own zone meridian, when none).
	 */
	public static LocalSetupDTO loadLocalSetup(Context context) {
		SharedPreferences s = getPrefs(context);
		LocalSetupDTO setup = readLocalSetup(s);
		if (setup == null) {
			setup = new LocalSetupDTO();
			setup.setMuichieu(Constants.LOCAL_SETUP_MUICHIEU_6);
			setup.setK(0.9996);
			setup.setDolechX(ConverterUtils.defaultDoLechX);
			setup.setDolechY(ConverterUtils.defaultDoLechY);
			setup.setCoordiXY(false);
		}
		// Because these values come from their own keys, saveDatum or saveElipsoid alone changes
		// what this method returns.
		setup.setHequychieuNguoidung(loadHequychieuNguoidung(context));
		try {
			// The parts are stored as strings. Degrees and minutes are parsed as doubles and then
			// truncated, so "105.7" reads as 105 degrees.
			setup.setKinhtuyentruc(new GocDTO((int) Double.parseDouble(s.getString(Constants.CONFIG_KINHTUYENTRUC_DO, "0")),
					(int) Double.parseDouble(s.getString(Constants.CONFIG_KINHTUYENTRUC_PHUT, "0")), Double.parseDouble(s
							.getString(Constants.CONFIG_KINHTUYENTRUC_GIAY, "0"))));
		} catch (NumberFormatException e) {
			// Any unparsable part resets the whole meridian to 0°0'0, which
			// ConverterUtils.getMeridian reads as the point's own zone.
			setup.setKinhtuyentruc(new GocDTO(0, 0, 0));
		}
		return setup;
	}

	// Saves the setup as JSON, and its ellipsoid, datum and central meridian under their own keys.
	public static void saveLocalSetup(Context context, LocalSetupDTO setup) {
		// A null setup writes nothing, leaving every stored value as it was.
		if (setup == null) return;
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(CONFIG_LOCAL_SETUP, new Gson().toJson(setup));
		if (setup.getHequychieuNguoidung() != null) {
			if (setup.getHequychieuNguoidung().getElipsoid() != null)
				putElipsoid(editor, setup.getHequychieuNguoidung().getElipsoid());
			if (setup.getHequychieuNguoidung().getDatum() != null)
				putDatum(editor, setup.getHequychieuNguoidung().getDatum());
		}
		// Each part is written with String.valueOf; for example, seconds of 15.5 become "15.5",
		// which loadLocalSetup's Double.parseDouble reads back.
		GocDTO ktt = setup.getKinhtuyentruc();
		if (ktt != null) {
			editor.putString(Constants.CONFIG_KINHTUYENTRUC_DO, String.valueOf(ktt.getDoGoc()));
			editor.putString(Constants.CONFIG_KINHTUYENTRUC_PHUT, String.valueOf(ktt.getPhut()));
			editor.putString(Constants.CONFIG_KINHTUYENTRUC_GIAY, String.valueOf(ktt.getGiay()));
		}
		// A single commit stores the JSON together with all the separate keys.
		editor.commit();
	}
}
