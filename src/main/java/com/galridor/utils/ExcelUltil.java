/*
 * Writes a list of LocationEntity points into a one-sheet .xls workbook with jxl, and reads such a
 * sheet back into points. Both directions share HEADER's column order: row 0 holds the header,
 * then each row has name in column 0 and lat, lng, x, y, altitude and root_height as numbers in
 * columns 1 to 6. Any exception is caught and its stack trace printed, so callers learn of a
 * failure only from a false or null return.
 */
package com.galridor.utils;

import com.galridor.model.LocationEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * The pressure altimeter's points as an .xls sheet: a header row, then one row a point.
 */
public class ExcelUltil {
	/**
	 * Column order shared by the writer and the reader; its length, seven, is also the fewest
	 * cells a row needs to be read.
	 */
	private static final String[] HEADER = { "name", "lat", "lng", "x", "y", "altitude", "root_height" };

	/**
	 * Returns true only after write and close both succeed; an empty list gives a sheet holding
	 * just the header row.
	 */
	public static boolean saveExcelFile(String path, List<LocationEntity> list) {
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(new File(path));
			WritableSheet sheet = workbook.createSheet("pressure", 0);
			for (int c = 0; c < HEADER.length; c++) {
				sheet.addCell(new Label(c, 0, HEADER[c]));
			}
			int r = 1;
			for (LocationEntity item : list) {
				// A null name is written as an empty text cell rather than passed to Label.
				sheet.addCell(new Label(0, r, item.getName() == null ? "" : item.getName()));
				sheet.addCell(new Number(1, r, item.getLat()));
				sheet.addCell(new Number(2, r, item.getLng()));
				sheet.addCell(new Number(3, r, item.getX()));
				sheet.addCell(new Number(4, r, item.getY()));
				sheet.addCell(new Number(5, r, item.getAltitude()));
				sheet.addCell(new Number(6, r, item.getRoot_height()));
				r++;
			}
			// The cells reach the file only through write, which has to come before close.
			workbook.write();
			workbook.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Returns the points of the first sheet, or null when the file cannot be read.
	public static List<LocationEntity> readExcelFilePresure(String path) {
		try {
			Workbook workbook = Workbook.getWorkbook(new File(path));
			Sheet sheet = workbook.getSheet(0);
			List<LocationEntity> list = new ArrayList<LocationEntity>();
			// Row 0 is the header, so points start at row 1.
			for (int r = 1; r < sheet.getRows(); r++) {
				Cell[] row = sheet.getRow(r);
				// A row with fewer than seven cells is skipped instead of failing on a missing
				// index.
				if (row.length < HEADER.length) {
					continue;
				}
				LocationEntity item = new LocationEntity();
				item.setName(row[0].getContents());
				item.setLat(number(row[1]));
				item.setLng(number(row[2]));
				item.setX(number(row[3]));
				item.setY(number(row[4]));
				item.setAltitude(number(row[5]));
				item.setRoot_height(number(row[6]));
				list.add(item);
			}
			workbook.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A cell jxl already typed as numeric gives its value directly; otherwise the text is trimmed
	 * and a comma turned into a point, so " 12,5 " parses as 12.5. Text that is still not a number
	 * throws NumberFormatException, which the reader's catch turns into a null result for the
	 * whole file.
	 */
	private static double number(Cell cell) {
		if (cell instanceof NumberCell) {
			return ((NumberCell) cell).getValue();
		}
		return Double.parseDouble(cell.getContents().trim().replace(",", "."));
	}
}
