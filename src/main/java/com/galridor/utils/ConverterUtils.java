package com.galridor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.galverix.altitude.R;
import com.galridor.model.Constants;
import com.galridor.model.DatumDTO;
import com.galridor.model.DatumTxtDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.LocalSetupTxtDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversions between WGS-84 positions and the user's local system (LocalSetupDTO): ellipsoid,
 * datum (m is the scale multiplier 1 + ppm/1e6), central meridian, scale factor and offsets.
 */
public class ConverterUtils {

	// Default false northing (X) and false easting (Y) of a Transverse Mercator grid
	public static final float defaultDoLechX = 0;
	public static final float defaultDoLechY = 500000;

	private static final double WGS84_A = 6378137;
	private static final double WGS84_F = 298.257223563;

	public static double convertdegree_to_radian(double deg) {
		return deg * Math.PI / 180;
	}

	public static double convertRadianToDegreeDecimal(double rad) {
		return rad * 180 / Math.PI;
	}

	// A negative part makes the whole angle negative.
	public static double convertDegreeToDecimal(double d, double m, double s) {
		double res = Math.abs(d) + Math.abs(m) / 60 + Math.abs(s) / 3600;
		return (d < 0 || m < 0 || s < 0) ? -res : res;
	}

	// The sign goes on the first non-zero part; seconds are rounded to 0.1, as GocDTO shows them
	// (so 59.96" carries into the minutes).
	public static GocDTO convertDecimalToGoc(double value) {
		double total = Math.round(Math.abs(value) * 3600 * 10) / 10.0;
		int d = (int) (total / 3600);
		int m = (int) ((total - d * 3600) / 60);
		double s = total - d * 3600 - m * 60;
		if (value < 0) {
			if (d != 0) d = -d;
			else if (m != 0) m = -m;
			else s = -s;
		}
		return new GocDTO(d, m, s);
	}

	// Central meridian (degrees) of the 6-degree zone holding the point (b, l in degrees).
	public static double getCentral_meridian(double b, double l) {
		int zone = (int) Math.floor((l + 180) / 6) % 60;
		return zone * 6 - 177;
	}

	// The setup's central meridian in degrees; 0 degrees means the point's own zone meridian.
	public static double getMeridian(LocalSetupDTO setup, double b, double l) {
		GocDTO ktt = setup.getKinhtuyentruc();
		if (ktt.getDoGoc() == 0) return getCentral_meridian(b, l);
		return convertDegreeToDecimal(ktt.getDoGoc(), ktt.getPhut(), ktt.getGiay());
	}

	/** WGS-84 B/L (radians) to B/L (radians) in the setup's datum and ellipsoid. */
	public static PointblhDTO convertWGS84BLtoLocalBL(LocalSetupDTO setup, PointblhDTO point) {
		ElipsoidDTO elipsoid = setup.getHequychieuNguoidung().getElipsoid();
		DatumDTO datum = setup.getHequychieuNguoidung().getDatum();
		Coordinates xyz = Coordinates.BLHtoXYZ(WGS84_A, WGS84_F, point.getB(), point.getL(), point.getH());
		// The datum's parameters take local to WGS-84; negated with scale 1 - ppm they go back.
		xyz = Coordinates.XYZ84toXYZnew(xyz.X, xyz.Y, xyz.Z, -datum.getdx(), -datum.getdy(), -datum.getdz(),
				-datum.getwx(), -datum.getwy(), -datum.getwz(), 2 - datum.getm());
		Coordinates blh = Coordinates.XYZtoBLH(elipsoid.geta(), elipsoid.getf(), xyz.X, xyz.Y, xyz.Z);
		return new PointblhDTO(blh.B, blh.L, blh.H);
	}

	/** WGS-84 B/L (degrees) to the setup's grid X/Y in its local datum. */
	public static PointDTO convertWGS84BL_to_LocalXY(LocalSetupDTO setup, PointblhDTO point) {
		PointblhDTO local = convertWGS84BLtoLocalBL(setup, new PointblhDTO(convertdegree_to_radian(point.getB()),
				convertdegree_to_radian(point.getL()), point.getH()));
		return toXY(setup, point, local.getB(), local.getL());
	}

	/** B/L (degrees) to the setup's grid X/Y, without a datum shift. */
	public static PointDTO convertBLtoXY(LocalSetupDTO setup, PointblhDTO point) {
		return toXY(setup, point, convertdegree_to_radian(point.getB()), convertdegree_to_radian(point.getL()));
	}

	private static PointDTO toXY(LocalSetupDTO setup, PointblhDTO point, double b, double l) {
		ElipsoidDTO elipsoid = setup.getHequychieuNguoidung().getElipsoid();
		double l0 = getMeridian(setup, point.getB(), point.getL());
		Coordinates xy = Coordinates.BLtoXY(elipsoid.geta(), elipsoid.getf(), setup.getK(), b, l,
				convertdegree_to_radian(l0), setup.getDolechY());
		return new PointDTO(xy.X + setup.getDolechX(), xy.Y, point.getH(), "", setup, new Date(), point.getB(),
				point.getL(), point.getH(), false, convertRadianToDegreeDecimal(b), convertRadianToDegreeDecimal(l));
	}

	/**
	 * Local setup from a projection line (central meridian, scale factor, offsets, ellipsoid and
	 * datum), shown as X/Y. Without a datum shift in the line the datum's m is Float.MAX_VALUE and
	 * the user picks one of listDatum (filled from listdatum.txt when empty); the handler gets its
	 * index in arg1.
	 */
	public static LocalSetupDTO convertLineToLocalSetup(Context context, String line, Handler handler,
			List<DatumDTO> listDatum) {
		LocalSetupTxtDTO txt = new LocalSetupTxtDTO(line);
		LocalSetupDTO setup = CommonUtils.loadLocalSetup(context);

		ElipsoidDTO elipsoid = new ElipsoidDTO(txt.getSpheroidName(), txt.getSpheroid_val1(), txt.getSpheroid_val2());
		DatumTxtDTO t = new DatumTxtDTO(line);
		DatumDTO datum = new DatumDTO(t.getname(), t.getdx(), t.getdy(), t.getdz(), t.getwx(), t.getwy(), t.getwz(),
				t.getm());
		if (!line.contains("GEOGTRAN[")) {
			datum.setname(txt.getDatumName());
			datum.setm(Float.MAX_VALUE);
			if (listDatum == null) listDatum = new ArrayList<DatumDTO>();
			if (listDatum.isEmpty()) {
				List<DatumDTO> list = FileUtil.getListDatumFromFile(Environment.getExternalStorageDirectory().getPath()
						+ context.getString(R.string.main_dir) + File.separator + Constants.FILE_NAME_LIST_DATUM, context);
				if (list != null) listDatum.addAll(list);
			}
			FileUtil.showSelectDialog(context, listDatum, handler);
		}
		setup.setHequychieuNguoidung(new HequychieuNguoidungDTO(elipsoid, datum));

		setup.setKinhtuyentruc(convertDecimalToGoc(txt.getpCentral_Meridian()));
		double k = txt.getpScale_factor();
		setup.setK(k);
		setup.setMuichieu(k == 0.9996 ? Constants.LOCAL_SETUP_MUICHIEU_6
				: k == 0.9999 ? Constants.LOCAL_SETUP_MUICHIEU_3 : String.valueOf(k));
		setup.setDolechX((float) txt.getpFalse_Northing());
		setup.setDolechY((float) txt.getpFalse_Easting());
		// A projection line is a grid: its positions show as X/Y.
		setup.setCoordiXY(true);
		return setup;
	}
}
