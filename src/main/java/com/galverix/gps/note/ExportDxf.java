package com.galverix.gps.note;

import com.galridor.model.Diem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ExportDxf {
	/**
	 * Reads comma-separated lines from file_read and writes one DXF file. Each point appears both
	 * as a TEXT label and as a vertex of a single polyline joining the points in file order.
	 */
	public static void ExportDxfFile(File file_read, File file_out) {
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(file_read);
			DataInputStream in = null;
			in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			List<List<Diem>> polylines = new ArrayList<List<Diem>>();

			List<Diem> textlist = new ArrayList<Diem>();
			String[] data;

			// Each line: y,x,name
			while ((strLine = br.readLine()) != null) {

				// A line with fewer than three fields, or with a non-numeric coordinate, throws an
				// unchecked exception that the IOException handler below does not catch.
				data = strLine.split(",");
				// The fields go to Diem in reverse order: name, then the second field, then the
				// first field.
				textlist.add(new Diem(data[2], Double.parseDouble(data[1]), Double.parseDouble(data[0])));

			}
			// The same list serves as the polyline. An empty input file yields a POLYLINE with no
			// vertices followed by SEQEND.
			polylines.add(textlist);
			String strAll = dxfOut(null, null, polylines, null, textlist);
			// write the file to filessystem
			OutputStreamWriter fw =new OutputStreamWriter(new FileOutputStream(file_out), Charset.forName("UTF-8").newEncoder());
			BufferedWriter out_dxf = new BufferedWriter(fw);
			try {
				out_dxf.write(strAll);
			} finally {
				out_dxf.close();
			}
			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each value follows its DXF group code on its own line: 0 is the entity type, 8 the layer, 62
	 * the color and 10/20/30 x/y/z. Any list may be null to skip that entity type.
	 */
	public static String dxfOut(List<Diem> pointlist,
			List<List<Diem>> linelist, List<List<Diem>> polylines,
			List<List<Diem>> closePolylines, List<Diem> textlist) {// Tạo file
																	// .dxf cho
																	// autocad
		String tmpDXF = "0\nSECTION\n2\nENTITIES\n";// Phần thân chung

		// TẬP PHẦN DỮ LIỆU

		if (pointlist != null) {
			for (int i = 0; i < pointlist.size(); i++) {// Thêm points
				tmpDXF += "0\nPOINT\n8\n0\n";// Tên và Layer
				tmpDXF += "10\n";
				tmpDXF += pointlist.get(i).getX() + "\r\n";// Đỉnh x
				tmpDXF += "20\n";
				tmpDXF += pointlist.get(i).getY() + "\r\n";// Đỉnh y
				tmpDXF += "30\n";
				tmpDXF += "0.0" + "\n";// z
			}
		}

		if (textlist != null) {
			for (int i = 0; i < textlist.size(); i++) {
				// Thêm text
				tmpDXF += "0\n";// TEXT
				tmpDXF += "TEXT\n";
				tmpDXF += "8\n";// Layer
				tmpDXF += "15\n";
				tmpDXF += "6\n";// Kiểu đường kẻ = liên tục
				tmpDXF += "CONTINUOUS\n";
				tmpDXF += "62\n";// Màu
				tmpDXF += "100\n";
				tmpDXF += "5\n";// Mã handle
				tmpDXF += Integer.toHexString(0x424 + i) + "\n";
				tmpDXF += "10\n";// Tọa độ (x,y) của điểm chèn
				tmpDXF += textlist.get(i).getX() + "\r\n";
				tmpDXF += "20\n";
				tmpDXF += textlist.get(i).getY() + "\r\n";
				tmpDXF += "30\n";
				tmpDXF += "0.0\n";
				tmpDXF += "40\n";// Định nghĩa chiều cao văn bản = 2
				tmpDXF += "2.0\r\n";
				tmpDXF += "1\n";
				tmpDXF += textlist.get(i).getName() + "\r\n";// Nội dung text
				tmpDXF += "7\n";
				tmpDXF += "txt\n";// kiểu
				// Group 72 = 1 centers the text horizontally, so the 11/21/31 alignment point
				// below takes effect. That point sits 8 units right of the insertion point, e.g. x
				// = 100.0 gives 108.0.
				tmpDXF += "72\n";
				tmpDXF += "1\n";
				tmpDXF += "11\n";// x2
				tmpDXF += (textlist.get(i).getX()+8) + "\r\n";
				tmpDXF += "21\n";// y2
				tmpDXF += textlist.get(i).getY() + "\r\n";
				tmpDXF += "31\n";// z2
				tmpDXF += "0.0\n";
				// 210/220/230 is the extrusion direction, here the +Z axis.
				tmpDXF += "210\n";// x3
				tmpDXF += "0.0\n";
				tmpDXF += "220\n";// y3
				tmpDXF += "0.0\n";
				tmpDXF += "230\n";// z3
				tmpDXF += "1.0\n";

			}
		}
		if (linelist != null) {
			for (int i = 0; i < linelist.size(); i++) {// Thêm các đường thẳng
				// Only the first two points of each list are used, and lists with fewer than two
				// points are skipped.
				if (linelist.get(i).size() > 1) {
					tmpDXF += "0\n";// LINE
					tmpDXF += "LINE\n";
					tmpDXF += "8\n";// Layer
					tmpDXF += "0\n";
					tmpDXF += "62\n";// Màu
					tmpDXF += "10\n";
					tmpDXF += "10\n";// Tọa độ đầu
					tmpDXF += linelist.get(i).get(0).getX() + "\r\n";
					tmpDXF += "20\n";
					tmpDXF += linelist.get(i).get(0).getY() + "\r\n";
					tmpDXF += "30\n";
					tmpDXF += "0.0\n";
					tmpDXF += "11\n";// Tọa độ cuối
					tmpDXF += linelist.get(i).get(1).getX() + "\r\n";
					tmpDXF += "21\n";
					tmpDXF += linelist.get(i).get(1).getY() + "\r\n";
					tmpDXF += "31\n";
					tmpDXF += "0.0\n";
				}
			}
		}

		if (polylines != null) {// Thêm đường gấp khúc

			for (int i = 0; i < polylines.size(); i++) {
				tmpDXF = tmpDXF
						+ "0\nPOLYLINE\n8\n20\n62\n10\r\n10\n0.0\n20\n0.0\n30\n0.0\n";
				for (int j = 0; j < polylines.get(i).size(); j++) {
					// Thêm các đỉnh
					tmpDXF += "0\nVERTEX\n8\n20\n62\n10\r\n";
					tmpDXF += "10\n";
					tmpDXF += polylines.get(i).get(j).getX() + "\r\n";
					tmpDXF += "20\n";
					tmpDXF += polylines.get(i).get(j).getY() + "\r\n";
					tmpDXF += "30\n";
					tmpDXF += "0.0\n";
				}
				tmpDXF += "0\nSEQEND\n8\n0\n";// Kết thúc tạo poly
			}
		}
		if (closePolylines != null) {// Thêm đường gấp khúc khép kín

			for (int i = 0; i < closePolylines.size(); i++) {
				tmpDXF = tmpDXF
						+ "0\nPOLYLINE\n8\n10\n62\n50\r\n10\n0.0\n20\n0.0\n30\n0.0\n70\n1\n";
				for (int j = 0; j < closePolylines.get(i).size(); j++) {
					// Thêm các đỉnh
					tmpDXF += "0\nVERTEX\n8\n10\n10\n";
					tmpDXF += closePolylines.get(i).get(j).getX() + "\r\n";
					tmpDXF += "20\n";
					tmpDXF += closePolylines.get(i).get(j).getY() + "\r\n";
					tmpDXF += "30\n";
					tmpDXF += "0.0\n";
				}
				tmpDXF += "0\nSEQEND\n8\n0\n";// Kết thúc tạo poly
			}
		}
		tmpDXF += "0\nENDSEC\n0\nEOF";
		return tmpDXF;
	}
}
