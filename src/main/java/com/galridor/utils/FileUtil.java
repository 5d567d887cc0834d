/*
 * Provides static helpers for an Android app. They read and append text files under the
 * external-storage folders named by string resources (main_dir, data_dir_txt, data_dir_dxf,
 * data_dir_excel). They parse semicolon-separated lines into point, datum, ellipsoid and
 * KinhTuyenTruc objects, show dialogs that report a choice back through a Handler, and keep small
 * values in the "MyPrefsFile" SharedPreferences. The list parsers all read through
 * getTextFromFile, split the text on '\n' and ';', skip lines with the wrong field count and drop
 * lines that fail to parse. initFileConfig seeds listktt.txt, listdatum.txt and listelipsoid.txt
 * in main_dir from raw resources, which is where findOldDatumByName and the other list readers
 * expect to find them. The memo helpers read a file under a caller-given path and pick fields by
 * their offset from the first '~'.
 */
package com.galridor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ParseException;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.model.ConfigLine;
import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.KinhTuyenTrucNationalDTO;
import com.galridor.model.KinhTuyenTrucProvinceDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtil {
	public static String getTextFromFileVerification(String pathName, Context context) {
		try {
			FileInputStream is = context.openFileInput(pathName);

			// Only the first 32 characters are read
			InputStreamReader isr = new InputStreamReader(is);
			char[] inputBuffer = new char[32];
			isr.read(inputBuffer);
			isr.close();

			String readString = new String(inputBuffer);
			return readString;

		} catch (Exception e) {
			System.err.println(e.getStackTrace().toString());
			return "error";
		}
	}

	/**
	 * Copies the whole private file byte by byte and decodes it with the platform default charset.
	 * A missing file or an I/O error only prints a stack trace, and the method returns whatever
	 * bytes were read, or "" if none were.
	 */
	public String readTxt(Context mContext, String fileName) {
		InputStream inputStream;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			inputStream = mContext.openFileInput(fileName);
			try {
				int i = inputStream.read();
				while (i != -1) {
					byteArrayOutputStream.write(i);
					i = inputStream.read();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		return byteArrayOutputStream.toString();
	}

	/**
	 * Takes an absolute path. readLine strips each line ending, and a '\n' is appended after every
	 * line, so "a\r\nb" comes back as "a\nb\n". A missing file gives "", and only an exception
	 * gives "error"; the list parsers below rely on that sentinel.
	 */
	public static String getTextFromFile(String path, Context context) {
		StringBuilder text = null;
		String readString = "";
		try {
			text = new StringBuilder();
			File file = new File(path);
			if (file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				br.close();
			}

			readString = new String(text);
			return readString;
		} catch (Exception e) {
			System.err.println(e.getStackTrace().toString());
			return "error";
		}

	}

	/**
	 * Resolves namefile inside main_dir on external storage and reads it the same way as
	 * getTextFromFile. Unlike that method, it returns "" both for a missing file and on an
	 * exception.
	 */
	public static String getTextFile(String namefile, Context context) {
		StringBuilder text = null;
		String readString = "";
		try {
			text = new StringBuilder();
			File file = new File(Environment.getExternalStorageDirectory().getPath()
					+ context.getString(R.string.main_dir) + File.separator + namefile);

			if (file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				br.close();
			}

			readString = new String(text);
			return readString;
		} catch (Exception e) {

			Log.e("toi dang doc file", e.getStackTrace().toString());
			return "";
		}

	}

	/**
	 * The OK listener is empty, and the neutral button still closes the dialog through
	 * AlertDialog's default handling. setCancelable(true) also lets Back close it.
	 */
	public static void alertbox(String title, String mymessage, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * The caller picks the label of the single button, and pressing it dismisses the dialog
	 * explicitly.
	 */
	public static void alerdialogWithCancelbtn(String title, String mymessage, String buttonName, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNegativeButton(buttonName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Only the OK press notifies the handler, with an empty Message whose what is 0. Closing the
	 * dialog with Back sends nothing.
	 */
	public static void alertboxWithHandler(String title, String mymessage, final Context context, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(new Message());
					}
				}).show();

	}

	/**
	 * Each row is labelled with the DatumDTO's toString, and -1 means no row starts selected. The
	 * chosen index goes in msg.arg1, so the handler maps it back with list.get(msg.arg1).
	 * Cancelling with Back sends no message.
	 */
	public static void showSelectDialog(Context context, List<DatumDTO> list, final Handler handler) {

		String[] values = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			values[i] = list.get(i).toString();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.chondatum);
		builder.setCancelable(true);
		builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Message msg = new Message();
				msg.arg1 = item;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Creates main_dir if needed, then appends the text plus one '\n' in append mode, which
	 * creates the file if it is missing. Multi-line text, as passed by initFileConfig, is written
	 * whole and followed by a single extra newline. An IOException is only printed.
	 */
	public static void addLineToFile(String line, String fileName, Context context) {
		try {
			String dirPath = Environment.getExternalStorageDirectory().getPath()
					+ context.getString(R.string.main_dir) + File.separator;
			File dirFile = new File(dirPath);
			if (dirFile.exists() == false)
				dirFile.mkdirs();
			File ffile = null;
			ffile = new File(dirPath + fileName);

			String viewTest = new String(line);
			FileWriter fstreamw = new FileWriter(ffile, true);
			fstreamw.append(viewTest);
			fstreamw.append("\n");
			fstreamw.flush();
			fstreamw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only type 0 (txt), 1 (dxf) and 2 (excel) select a folder, and a missing folder is created
	 * first.
	 */
	public static int createFileTxtFullPath(String fileName, Context context, int type) {
		String dirPath = null;
		if (type == 0) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.data_dir_txt)
					+ File.separator;
		} else if (type == 1) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.data_dir_dxf)
					+ File.separator;
		} else if (type == 2) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.data_dir_excel)
					+ File.separator;
		}

		File dirFile = new File(dirPath);
		if (dirFile.exists() == false)
			dirFile.mkdirs();

		File ffile = new File(dirPath + fileName);

		try {
			// Returns 1 when the file was created and 0 when it already existed. An IOException
			// returns 2.
			return ffile.createNewFile() ? 1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		}

	}

	/**
	 * typeData 0 appends in data_dir_txt and 1 in data_dir_dxf. Otherwise the method behaves like
	 * addLineToFile: it creates the folder, appends the line and a '\n', and prints any
	 * IOException.
	 */
	public static void addLineToFileFullPath(String line, String fileName, Context context, int typeData) {
		String dirPath = null;
		if (typeData == 0) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.data_dir_txt)
					+ File.separator;
		} else if (typeData == 1) {
			dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.data_dir_dxf)
					+ File.separator;
		}
		try {
			File dirFile = new File(dirPath);
			if (dirFile.exists() == false)
				dirFile.mkdirs();
			File ffile = null;
			ffile = new File(dirPath + fileName);

			String viewTest = new String(line);
			FileWriter fstreamw = new FileWriter(ffile, true);
			fstreamw.append(viewTest);
			fstreamw.append("\n");
			fstreamw.flush();
			fstreamw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Appends the line to a file in data_dir_txt.
	public static void addLineToFileTXT(String line, String fileName, Context context) {
		addLineToFileFullPath(line, fileName, context, 0);
	}

	/**
	 * Uses the same 1/0/2 result codes as createFileTxtFullPath, but creates the file in main_dir.
	 */
	public static int createFile(String fileName, Context context) {

		String dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator;
		File dirFile = new File(dirPath);
		if (dirFile.exists() == false)
			dirFile.mkdirs();

		File ffile = new File(dirPath + fileName);

		try {
			return ffile.createNewFile() ? 1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		}

	}

	/**
	 * Returns 1 without renaming when newName already exists, 2 when renameTo succeeds and 3 when
	 * it fails, for example because oldName is missing. Both names are resolved inside main_dir.
	 */
	public static int renameFile(String oldName, String newName, Context context) {

		String dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator;
		File oldFile = new File(dirPath + oldName);
		File newFile = new File(dirPath + newName);
		if (newFile.exists()) {
			return 1;
		} else {
			if (oldFile.renameTo(newFile))
				return 2;
			else
				return 3;
		}
	}

	/**
	 * Copies from main_dir into data_dir_txt when type is 1, and into data_dir_dxf for every other
	 * value, overwriting any existing target. The target folder is not created here, so a missing
	 * folder or a missing source raises an IOException and the method returns 0. It returns 1 on
	 * success.
	 */
	public static int copyFile(String oldName, String newName, Context context, int type) {
		try {
			String dirPath1 = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
					+ File.separator;
			String dirPath2 = "";
			if (type == 1)
				dirPath2 = Environment.getExternalStorageDirectory().getPath()
						+ context.getString(R.string.data_dir_txt) + File.separator;
			else
				dirPath2 = Environment.getExternalStorageDirectory().getPath()
						+ context.getString(R.string.data_dir_dxf) + File.separator;
			File oldFile = new File(dirPath1 + oldName);
			File newFile = new File(dirPath2 + newName);
			InputStream in = new FileInputStream(oldFile);
			OutputStream out = null;
			try {
				out = new FileOutputStream(newFile);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop. Writing only len bytes
				// keeps the last, partly filled chunk from adding stale bytes from buf.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				// This runs even when copying throws, so the source is always closed. out is still
				// null if opening the target failed.
				in.close();
				if (out != null)
					out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

	/**
	 * Creates main_dir if it is missing and deletes the file only when it exists. Whether delete
	 * succeeded is not reported.
	 */
	public static void deleteFile(String fileName, Context context) {

		String dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator;
		File dirFile = new File(dirPath);
		if (dirFile.exists() == false)
			dirFile.mkdirs();

		File ffile = new File(dirPath + fileName);
		if (ffile.exists())
			ffile.delete();

	}

	/**
	 * Returns null when the setup lacks a user projection, datum or ellipsoid; otherwise it
	 * returns a list, possibly empty. Fields 0–2 are WGS84 B, L and H, where a blank H becomes 0.
	 * Field 3 is the description, 4 the date, 5–10 the projection settings, 11–13 y, x and h, 14
	 * the obstructed flag, and 15–16 b and l.
	 */
	public static List<PointDTO> getListFromFile(String path, Context context, LocalSetupDTO localSetup) {
		if (localSetup == null || localSetup.getHequychieuNguoidung() == null
				|| localSetup.getHequychieuNguoidung().getDatum() == null
				|| localSetup.getHequychieuNguoidung().getElipsoid() == null) {
			return null;
		}

		String sFile = FileUtil.getTextFromFile(path, context);
		List<PointDTO> list = new ArrayList<PointDTO>();
		if (sFile != null && !"error".equals(sFile)) {
			String[] lines = sFile.split("\n");
			for (String line : lines) {
				String[] datas = line.split(";");
				// String.split drops trailing empty fields, so a 17-field line whose last field is
				// empty counts as 16. That gives l = 0 and forces the recompute branch below.
				if (datas.length == 17 || datas.length == 16) { // co chieu cao
					try {
						double y = Double.parseDouble(datas[11]);
						double x = Double.parseDouble(datas[12]);
						double h = Double.parseDouble(datas[13]);
						String description = datas[3];
						// Only the exact lowercase text "true" marks a point as obstructed.
						boolean isObstructed = "true".equals(datas[14]);
						// A malformed date gives null from convertStringToDate instead of
						// throwing, so the point is still kept with a null datetime.
						Date datetime = FileUtil.convertStringToDate(datas[4]);
						double b_wgs = Double.parseDouble(datas[0]);
						double l_wgs = Double.parseDouble(datas[1]);
						double h_wgs = (datas[2] != null && !"".equals(datas[2].trim())) ? Double
								.parseDouble(datas[2]) : 0;
						double b = Double.parseDouble(datas[15]);
						double l = datas.length > 16 ? Double.parseDouble(datas[16]) : 0;
						// Local XY and b, l are recomputed from the stored WGS84 values when the
						// point is obstructed, when the line lacks l, or when any projection setting
						// saved on the line differs from the current setup: datum, ellipsoid,
						// kinhtuyentruc, muichieu, or the X/Y offsets. The offsets are compared
						// with exact float equality. Otherwise the values from the file are kept.
						if (isObstructed || datas.length == 16
								|| (!localSetup.getHequychieuNguoidung().getDatum().getname().trim()
										.equals(datas[5].trim())
										|| !localSetup.getHequychieuNguoidung().getElipsoid().getname().trim()
												.equals(datas[6].trim())
										|| !localSetup.getKinhtuyentruc().toString().equals(datas[7])
										|| !localSetup.getMuichieu().equals(datas[8])
										|| localSetup.getDolechX() != Float.parseFloat(datas[9]) || localSetup
										.getDolechY() != Float.parseFloat(datas[10]))) {
							// Chuyen toa do WGS84 lat, long to local XY
							PointblhDTO pointBl = new PointblhDTO(b_wgs, l_wgs, h_wgs);
							// The converted point's getX goes into y and its getY into x, matching
							// PointDTO's constructor, which takes y before x.
							PointDTO pointUTMTarget = ConverterUtils.convertWGS84BL_to_LocalXY(localSetup, pointBl);
							y = pointUTMTarget.getX();
							x = pointUTMTarget.getY();

							// convertWGS84BLtoLocalBL receives radians converted from the stored
							// degrees, with height 0, and its B and L are turned back into decimal
							// degrees.
							PointblhDTO pointBLH = ConverterUtils.convertWGS84BLtoLocalBL(localSetup, new PointblhDTO(
									ConverterUtils.convertdegree_to_radian(pointBl.getB()), ConverterUtils
										.convertdegree_to_radian(pointBl.getL()), 0));
							b = ConverterUtils.convertRadianToDegreeDecimal(pointBLH.getB());
							l = ConverterUtils.convertRadianToDegreeDecimal(pointBLH.getL());

						}
						PointDTO pointdto = new PointDTO(y, x, h, description, localSetup, datetime, b_wgs, l_wgs,
								h_wgs, isObstructed, b, l);
						list.add(pointdto);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}

		return list;
	}

	public static String convertDateToString(Date date) {
		String dateStart = "";
		if (date != null) {
			// A null date gives "".
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy_HHmmss");
			try {
				dateStart = dateFormat.format(date);
			} catch (ParseException e) {
				System.out.println("Exception :" + e);
			}
		}

		return dateStart;
	}

	/**
	 * Returns null for null or unparseable text. SimpleDateFormat is lenient by default, so
	 * out-of-range parts roll over, and parse(String) ignores any text after the part it matches.
	 */
	public static Date convertStringToDate(String strDate) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy_HHmmss");
		try {
			date = dateFormat.parse(strDate);
		} catch (Exception e) {
			System.out.println("Exception :" + e);
		}

		return date;
	}

	public static String getFileName() {
		String currentDateandTime = "";
		// Puts the year first, unlike the ddMMyy pattern used in point lines, so names made this
		// way sort in time order within a century.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd'_'HHmmss");
		currentDateandTime = sdf.format(new Date());
		return currentDateandTime;
	}

	public static String getFileNameFromPath(String filePath) {
		// With no '/' present, lastIndexOf gives -1, so the whole string comes back. A path ending
		// in '/' gives "".
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**************** OPERATOR KINH TUYEN TRUC *****************************************************/
	public static ArrayList<KinhTuyenTrucNationalDTO> getListKTTnational(String path, Context context) {
		// Groups the rows by national name, keeping nations and their provinces in first-seen
		// order. Returns null when the file yields null or no rows.
		ArrayList<KinhTuyenTrucNationalDTO> lstKTTNational = new ArrayList<KinhTuyenTrucNationalDTO>();
		List<KinhTuyenTrucDTO> lstKTT = getListKTTFromFile(path, context);
		List<String> lsNational = new ArrayList<String>();
		if (lstKTT != null && lstKTT.size() > 0) {
			for (KinhTuyenTrucDTO ktt : lstKTT) {
				// lsNational holds the names in the same order as lstKTTNational, so indexOf on
				// the names gives the group to append this province to.
				if (lsNational.size() > 0 && lsNational.contains(ktt.getNationalName())) {
					int index = lsNational.indexOf(ktt.getNationalName());
					if (index >= 0) {
						KinhTuyenTrucProvinceDTO ktProvince = new KinhTuyenTrucProvinceDTO(ktt.getProvinceName(),
								new GocDTO(ktt.getmDo(), ktt.getmPhut(), ktt.getmGiay()));
						lstKTTNational.get(index).getListProvince().add(ktProvince);
					}
				} else {
					lsNational.add(ktt.getNationalName());
					KinhTuyenTrucProvinceDTO ktProvince = new KinhTuyenTrucProvinceDTO(ktt.getProvinceName(),
							new GocDTO(ktt.getmDo(), ktt.getmPhut(), ktt.getmGiay()));
					ArrayList<KinhTuyenTrucProvinceDTO> lsProvince = new ArrayList<KinhTuyenTrucProvinceDTO>();
					lsProvince.add(ktProvince);
					lstKTTNational.add(new KinhTuyenTrucNationalDTO(ktt.getNationalName(), lsProvince));
				}

			}
		} else {
			return null;
		}
		return lstKTTNational;
	}

	/**
	 * Reads national;province;degrees;minutes with an optional fifth field for seconds. A missing
	 * file yields "", which splits into one 1-field line, so the result is an empty list. null
	 * comes back only when getTextFromFile returned "error".
	 */
	public static List<KinhTuyenTrucDTO> getListKTTFromFile(String path, Context context) {
		String sFile = FileUtil.getTextFromFile(path, context);
		List<KinhTuyenTrucDTO> list = new ArrayList<KinhTuyenTrucDTO>();
		if (sFile != null && !"error".equals(sFile)) {
			String[] lines = sFile.split("\n");
			for (String line : lines) {
				String[] datas = line.split(";");
				if (datas.length == 5 || datas.length == 4) {
					try {
						double mGiay = 0;
						if (datas.length == 5) {
							mGiay = Double.parseDouble(datas[4]);
						}
						int mDo = 0;
						// Degrees or minutes that are not integers become 0 and the line is kept.
						// A bad seconds value throws earlier and drops the line.
						try {
							mDo = Integer.parseInt(datas[2]);
						} catch (Exception e) {
							mDo = 0;
						}
						int mPhut = 0;
						try {
							mPhut = Integer.parseInt(datas[3]);
						} catch (Exception e) {
							mPhut = 0;
						}
						KinhTuyenTrucDTO ktt = new KinhTuyenTrucDTO(datas[0].trim(), datas[1].trim(), mDo, mPhut,
								mGiay);
						list.add(ktt);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
			return list;
		}

		return null;
	}

	/**
	 * Writes the fields in the order getListKTTFromFile reads them. Seconds are written as a
	 * double, such as "0.0", which parses back fine. Lines are appended to any existing content,
	 * and a null or empty list writes nothing.
	 */
	public static void exportListKttToFile(String name, Context context, List<KinhTuyenTrucDTO> listKtt) {
		if (listKtt != null && listKtt.size() > 0) {
			for (KinhTuyenTrucDTO ktt : listKtt) {
				addLineToFile(ktt.getNationalName() + ";" + ktt.getProvinceName() + ";" + ktt.getmDo() + ";"
						+ ktt.getmPhut() + ";" + ktt.getmGiay(), name, context);
			}
		}
	}

	public static List<DatumDTO> getListDatumFromFile(String path, Context context) {
		String sFile = FileUtil.getTextFromFile(path, context);
		List<DatumDTO> list = new ArrayList<DatumDTO>();
		if (sFile != null && !"error".equals(sFile)) {
			String[] lines = sFile.split("\n");
			for (String line : lines) {
				String[] datas = line.split(";");
				// Field order is name, then dx, dy, dz, wx, wy, wz and m.
				if (datas.length == 8 || datas.length == 7) {
					try {
						double dx = Double.parseDouble(datas[1]);
						double dy = Double.parseDouble(datas[2]);
						double dz = Double.parseDouble(datas[3]);

						double wx = Double.parseDouble(datas[4]);

						double wy = Double.parseDouble(datas[5]);

						double wz = Double.parseDouble(datas[6]);

						// A 7-field line has no scale field, so m defaults to 1. For example,
						// "X;1;2;3;0;0;0" gives dx=1, dy=2, dz=3, no rotations and m=1.
						double m = datas.length > 7 ? Double.parseDouble(datas[7]) : 1;

						DatumDTO datum = new DatumDTO(datas[0], dx, dy, dz, wx, wy, wz, m);
						list.add(datum);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
			return list;
		}

		return null;
	}

	public static List<ElipsoidDTO> getListElipsoidFromFile(String path, Context context) {
		String sFile = FileUtil.getTextFromFile(path, context);
		List<ElipsoidDTO> list = new ArrayList<ElipsoidDTO>();
		if (sFile != null && !"error".equals(sFile)) {
			String[] lines = sFile.split("\n");
			for (String line : lines) {
				String[] datas = line.split(";");
				if (datas.length == 4 || datas.length == 3) {
					try {
						double a = Double.parseDouble(datas[2]);
						double f = Double.parseDouble(datas[3]);

						// The name "-Other-" is compared before trimming and kept as it is. Any
						// other name gets its abbreviation in brackets, so "A;B;1;2" becomes "A
						// (B)" with a=1 and f=2.
						String name = "-Other-".equals(datas[0]) ? datas[0].trim() : (datas[0].trim() + " ("
								+ datas[1].trim() + ")");
						ElipsoidDTO elip = new ElipsoidDTO(name, a, f);
						list.add(elip);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
			return list;
		}

		return null;
	}

	/**
	 * Each file is copied from its raw resource only when absent, so edits already made in
	 * main_dir survive later starts. Each file has its own try, so a failure on one shows the
	 * errFileConfig alert and the other two are still attempted.
	 */
	public static void initFileConfig(Context context) {
		String pathktt = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator + "listktt.txt";
		String pathdatum = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator + "listdatum.txt";
		String pathelipsoid = Environment.getExternalStorageDirectory().getPath()
				+ context.getString(R.string.main_dir) + File.separator + "listelipsoid.txt";
		String dir = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator;
		File filedir = new File(dir);
		if (filedir.exists() == false)
			filedir.mkdirs();

		try {
			File filektt = new File(pathktt);
			if (!filektt.exists())
				FileUtil.addLineToFile(FileUtil.readTxt(context, R.raw.listktt), "listktt.txt", context);
		} catch (Exception ex) {
			FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.errFileConfig), context);
		}

		try {
			File fileDatum = new File(pathdatum);
			if (!fileDatum.exists())
				FileUtil
						.addLineToFile(FileUtil.readTxt(context, R.raw.listdatum), "listdatum.txt", context);
		} catch (Exception ex) {
			FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.errFileConfig), context);
		}
		try {
			File fileElipsoid = new File(pathelipsoid);
			if (!fileElipsoid.exists())
				FileUtil.addLineToFile(FileUtil.readTxt(context, R.raw.listelipsoid), "listelipsoid.txt",
						context);
		} catch (Exception ex) {
			FileUtil.alertbox(context.getString(R.string.app_name), context.getString(R.string.errFileConfig), context);
		}
	}

	/**
	 * This static overload reads a raw resource rather than a private file. openRawResource sits
	 * outside the try, so a Resources.NotFoundException reaches the caller, which initFileConfig
	 * catches.
	 */
	private static String readTxt(Context context, int raw) {
		InputStream inputStream = context.getResources().openRawResource(raw);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {

			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toString();
	}

	/**
	 * Reads asset lines until the end of the file or the first empty line; anything after a blank
	 * line is ignored. A missing asset or other IOException returns null.
	 */
	public static List<ConfigLine> readConfigFile(Context context, String filename) {
		try {
			InputStream input;
			input = context.getAssets().open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			String line = "";
			List<ConfigLine> lstCfg = new ArrayList<ConfigLine>();
			while ((line = reader.readLine()) != null && !line.equals("")) {
				lstCfg.add(new ConfigLine(line));
			}

			return lstCfg;
		} catch (IOException e) {
			return null;
		}

	}

	/**
	 * Each asset name is prefixed with "; ", so the names a and b give "; a; b". After an
	 * IOException, the text built so far is returned, or "" if there is none.
	 */
	public static String getListFile(Context context, String path) {
		String filename = "";
		AssetManager am = context.getResources().getAssets();
		String[] files = null;
		try {
			files = am.list(path);
			for (String string : files) {
				filename += "; " + string;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return filename;
	}

	/**
	 * Reads listdatum.txt from main_dir. Names are compared exactly, case-sensitive and untrimmed,
	 * and the first match wins; null means no match.
	 */
	public static DatumDTO findOldDatumByName(Context context, String name) {
		String path = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator + "listdatum.txt";
		List<DatumDTO> listDatum = getListDatumFromFile(path, context);
		for (DatumDTO datum : listDatum) {
			if (datum.getname().equals(name))
				return datum;
		}
		return null;
	}

	public static void getPopupAdv(Context context, String title, String message, final Handler handler) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(context.getString(R.string.getofficielversion),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// dispatchMessage runs the handler's handleMessage at once on the clicking
						// thread instead of queueing the message. The negative button's empty
						// listener still closes the dialog.
						handler.dispatchMessage(new Message());
					}

				});
		alertDialog.setNegativeButton(context.getString(R.string.tieptucdungthu),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		try {
			// Any exception thrown by show is logged rather than passed to the caller.
			alertDialog.show();
		} catch (Exception ex) {
			Log.e("Error system", ex.getMessage());
		}
	}

	public static void showPopupPayment(Context context, final Handler handler) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // Transparent
																						// background
		dialog.setContentView(R.layout.popup_upgrade);
		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed first, then an empty message with what 0 is sent. A
				// touch outside closes the dialog without sending anything.
				handler.sendEmptyMessage(0);

			}
		});
		dialog.show();
	}

	// The purchase state that AltimeterPressureActivity.updateUi keeps in "MyPrefsFile".
	public static boolean getLastPaymentStatus(Context context) {
		// Returns false when the key has never been stored.
		return context.getSharedPreferences("MyPrefsFile", 0).getBoolean("KEY_PAYMENT_STATUS", false);
	}

	// Counts one more use under key and returns the count before this one.
	public static int getNumberAndCount(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", 0);
		int count = settings.getInt(key, 0);
		// The first call for a key returns 0 and stores 1. commit writes synchronously before the
		// old count is returned.
		settings.edit().putInt(key, count + 1).commit();
		return count;
	}

	public void taoFileSD(int sophongkham, String noidung, String path, Context context) {
		// path is concatenated straight onto the storage root, so it needs its own leading
		// separator.
		String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
		File dirs = new File(pathRoot);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		// The file is named by the number's decimal text. Append mode makes repeated saves pile
		// up, and the toast appears only when the write succeeds.
		File file = new File(dirs, Integer.toString(sophongkham));
		try {
			file.createNewFile();
			FileOutputStream fou = new FileOutputStream(file, true);
			fou.write(noidung.getBytes());
			fou.close();
			Toast.makeText(context, "Luu thanh cong", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void taoFileSD(String filename, String noidung, String path, Context context) {
		String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
		File dirs = new File(pathRoot);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		File file = new File(dirs, filename);
		try {
			file.createNewFile();
			// This overload overwrites the file instead of appending, and shows no toast.
			FileOutputStream fou = new FileOutputStream(file, false);
			fou.write(noidung.getBytes());
			fou.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads char by char, so the original line endings are kept, unlike getTextFromFile, which
	 * ends every line with '\n'. A missing file returns "" and an exception returns "error".
	 */
	public static String getTextFromSDFile(String pathName, String path, Context context) {

		try {
			StringBuilder text = new StringBuilder();
			String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
			File dirs = new File(pathRoot);
			File file = new File(dirs, pathName);

			if (file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				int line;
				while ((line = br.read()) != -1) {
					text.append((char) line);
				}
				br.close();
			}

			String readString = new String(text);
			return readString;

		} catch (Exception e) {
			System.err.println(e.getStackTrace().toString());
			return "error";
		}

	}

	/**
	 * Returns the text before the first '~'. Without a '~', including the "error" result, it
	 * returns "".
	 */
	public static String getMainTextFromMemo(String pathName, String path, Context context) {
		String mainMemo = "";
		String textMemo = getTextFromSDFile(pathName, path, context);
		for (int i = 0; i < textMemo.length(); i++) {
			if (textMemo.charAt(i) == '~') {
				mainMemo += textMemo.substring(0, i);
				break;
			}
		}
		return mainMemo;
	}

	/**
	 * Looks only at the character right after the first '~'; "1" there means GPS. Any other
	 * character, or no '~', gives false.
	 */
	public static boolean isGpsMemo(String pathName, String path, Context context) {
		boolean isGps = false;
		String textMemo = getTextFromSDFile(pathName, path, context);
		for (int i = 0; i < textMemo.length(); i++) {
			if (textMemo.charAt(i) == '~') {
				String typegps = textMemo.substring(i + 1, i + 2);
				if (typegps.equals("1")) {
					isGps = true;
					break;
				}
				break;
			}

		}
		return isGps;
	}

	public static String getDateFromMemo(String pathName, String path, Context context) {
		String mainMemo = "";
		String textMemo = getTextFromSDFile(pathName, path, context);
		for (int i = 0; i < textMemo.length(); i++) {
			if (textMemo.charAt(i) == '~') {
				// Taking the first '~' as offset 0, the date is the 10 characters at offsets 3 to
				// 12, so offsets 1, 2 and 13 hold the GPS flag and two separators.
				mainMemo += textMemo.substring(i + 3, i + 13);
				break;
			}
		}

		return mainMemo;

	}

	public static String getlocationFromMemo(String pathName, String path, Context context) {
		String mainMemo = "";
		String textMemo = getTextFromSDFile(pathName, path, context);

		for (int i = 0; i < textMemo.length(); i++) {
			if (textMemo.charAt(i) == '~') {
				// Returns everything from offset 14 after the first '~' to the end, including any
				// later '~' fields.
				mainMemo = textMemo.substring(i + 14);
				break;
			}
		}
		return mainMemo;
	}

	/**
	 * Only element 0 is set. It holds the text from offset 14 after the first '~' up to the next
	 * '~', and stays null when no such '~' follows.
	 */
	public static String[] getlonLatFromMemo(String pathName, String path, Context context) {
		String[] mainMemo = new String[2];
		String textMemo = getTextFromSDFile(pathName, path, context);

		for (int i = 0; i < textMemo.length(); i++) {
			if (textMemo.charAt(i) == '~') {
				for (int j = i + 14; j < textMemo.length(); j++) {
					if (textMemo.charAt(j) == '~') {
						mainMemo[0] = textMemo.substring(i + 14, j);
						return mainMemo;
					}
				}
				return mainMemo;
			}
		}
		return mainMemo;
	}



	public String[] getAllInformationsFromFileSD(String pathName, String path, Context context) {
		String textMemo = getTextFromSDFile(pathName, path, context);
		// split drops trailing empty fields. A read failure yields the single element "error".
		String[] tmp = textMemo.split("~");
		return tmp;
	}

	public String getInformationsFromFileSD(String pathName, String path, Context context) {
		String textMemo = getTextFromSDFile(pathName, path, context);
		return textMemo;
	}

	/**
	 * This overload is told apart by its parameter order. Unlike the int version, it does not
	 * check whether newName exists and just returns renameTo's result.
	 */
	public static boolean renameFile(String oldName, Context context, String newName) {
		String dirPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.main_dir)
				+ File.separator;

		File from = new File(dirPath + oldName);
		File to = new File(dirPath + newName);
		return from.renameTo(to);
	}
}
