/*
 * Tests the coordinate path from stored settings to grid numbers. A fastconfig asset line is read
 * into a ConfigLine, a DatumTxtDTO and a LocalSetupDTO. The test then checks round trips between
 * VN-2000 and WGS-84 through both TransferUtils and ConverterUtils. It also covers point-file
 * parsing and the saving and reloading of the local setup through CommonUtils. The context is the
 * Robolectric application, so a test that loads the setup before saving one sees the defaults.
 */
package com.galridor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galridor.model.ConfigLine;
import com.galridor.model.DatumDTO;
import com.galridor.model.DatumTxtDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterUtilsTest {
    /**
     * Gives access to assets and shared preferences for the reading and saving calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TransferUtils transfer = new TransferUtils();

    /**
     * Reads every line of an asset under fastconfig and returns the one at index; an index past
     * the end throws.
     */
    private ConfigLine line(String file, int index) {
        return FileUtil.readConfigFile(context, "fastconfig/" + file).get(index);
    }

    @Test
    public void projectionLineReadsIntoTheLocalSetup() {
        // Index 7 is the TM-3 line for meridian 108-15, whose spheroid flattening is
        // 298.257223563.
        ConfigLine line = line("Viet_Nam/VN-2000/tm3.txt", 7);
        assertEquals("VN-2000 / TM-3 108-15", line.getName());
        assertEquals(298.257223563, line.getSpheroid_val2(), 0);
        // DatumTxtDTO takes the raw line and picks out the named datum shift.
        DatumTxtDTO shift = new DatumTxtDTO(line.getLine());
        assertEquals("VN_2000_To_WGS_1984", shift.getname());
        assertEquals(-111.45032835f, shift.getdz(), 0);
        assertEquals(0.01975479f, shift.getwy(), 0);
        assertEquals(-0.00427372f, shift.getwz(), 0);
        assertEquals(1.000000252906278, shift.getm(), 1e-7);
        // A WGS-84 line carries no shift, and its scale m reads as 1.
        DatumTxtDTO none = new DatumTxtDTO(line("extends/wgs84_utm.txt", 0).getLine());
        assertEquals(1, none.getm(), 0);

        // Builds the whole local setup from the raw line alone; the last two arguments are null
        // here.
        LocalSetupDTO setup = ConverterUtils.convertLineToLocalSetup(context, line.getLine(), null, null);
        // 108.25 degrees becomes 108°15'0.0": 0.25 of a degree is 15 minutes.
        assertEquals("108°15'0.0\"", setup.getKinhtuyentruc().toString());
        assertEquals(0.9999, setup.getK(), 0);
        assertEquals("3", setup.getMuichieu());
        // The 500000 false easting of the TM line lands in DolechY, and the setup outputs grid
        // X/Y.
        assertEquals(500000, setup.getDolechY(), 0);
        assertTrue(setup.isCoordiXY());
        assertEquals(0.01975479f, setup.getHequychieuNguoidung().getDatum().getwy(), 0);
    }

    @Test
    public void vn2000AndWgs84RoundTrip() {
        // VN-2000 grid (TM-3 108-15) to WGS-84 and back, by TransferUtils and by the setup of that line.
        Coordinates wgs = transfer.VN2000xyToWGS84(1347223.88, 599784.58, 108.25, 0.9999);
        // Grid to WGS-84 and back must return the same point to within 1 mm.
        Coordinates vn = transfer.WGS84blToVN2000(wgs.getB(), wgs.getL(), 108.25, 0.9999);
        assertEquals(1347223.88, vn.getX(), 0.001);
        assertEquals(599784.58, vn.getY(), 0.001);
        LocalSetupDTO setup = ConverterUtils.convertLineToLocalSetup(context, line("Viet_Nam/VN-2000/tm3.txt", 7).getLine(), null, null);
        // The setup path (ConverterUtils) must agree with the direct TransferUtils call to within
        // 1 cm.
        PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new PointblhDTO(wgs.getB(), wgs.getL(), 0));
        assertEquals(1347223.88, xy.getX(), 0.01);
        assertEquals(599784.58, xy.getY(), 0.01);
        // VN-2000 B/L to WGS-84 and back to local B/L (radians).
        Coordinates out = transfer.VN2000blToWGS84(12.181749093479452, 109.16694783893362, 108.25, 0.9999);
        PointblhDTO local = ConverterUtils.convertWGS84BLtoLocalBL(setup,
                new PointblhDTO(Math.toRadians(out.getB()), Math.toRadians(out.getL()), 0));
        assertEquals(12.181749093479452, Math.toDegrees(local.getB()), 1e-8);
        assertEquals(109.16694783893362, Math.toDegrees(local.getL()), 1e-8);
    }

    @Test
    public void pointFileLinesKeepTheirAfternoonTimeAndALineWithoutLIsRecomputed() throws Exception {
        // 14:30 is after noon, so a format that lost the half of the day would fail the equality
        // below.
        java.util.Date afternoon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 14:30:05");
        String time = FileUtil.convertDateToString(afternoon);
        assertEquals(afternoon, FileUtil.convertStringToDate(time));
        // Nothing has been saved, so these are the default settings.
        LocalSetupDTO setup = CommonUtils.loadLocalSetup(context);
        // b_wgs;l_wgs;h_wgs;description;time;datum;ellipsoid;meridian;zone;dx;dy;y;x;h;obstructed;b (no l)
        String line = "12.18;109.17;5;p1;" + time + ";" + setup.getHequychieuNguoidung().getDatum().getname() + ";"
                + setup.getHequychieuNguoidung().getElipsoid().getname() + ";" + setup.getKinhtuyentruc() + ";"
                + setup.getMuichieu() + ";" + setup.getDolechX() + ";" + setup.getDolechY() + ";1;2;5;false;12.18";
        java.io.File file = new java.io.File(context.getCacheDir(), "points.txt");
        java.nio.file.Files.write(file.toPath(), line.getBytes("UTF-8"));
        // The single line parses to one point whose x is recomputed from the WGS-84 fields (12.18,
        // 109.17, 5).
        java.util.List<PointDTO> points = FileUtil.getListFromFile(file.getPath(), context, setup);
        assertEquals(1, points.size());
        PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new PointblhDTO(12.18, 109.17, 5));
        assertEquals(xy.getX(), points.get(0).getX(), 0.001);
    }

    @Test
    public void savedSetupReadsBack() {
        // Defaults: a 6-degree zone, B/L output and meridian 0.
        LocalSetupDTO setup = CommonUtils.loadLocalSetup(context);
        assertEquals("6", setup.getMuichieu());
        assertFalse(setup.isCoordiXY());
        assertEquals(0, setup.getKinhtuyentruc().getDoGoc());
        // Nothing saved: WGS-84 on each point's own 6-degree zone (meridian 111 here).
        PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new PointblhDTO(12.18, 109.17, 0));
        Coordinates utm = transfer.blToxy(12.18, 109.17, 111, 0.9996);
        assertEquals(utm.getX(), xy.getX(), 0.001);
        assertEquals(utm.getY(), xy.getY(), 0.001);

        setup.setHequychieuNguoidung(new HequychieuNguoidungDTO(new ElipsoidDTO("Krassovsky (KRASS)", 6378245, 298.3),
                new DatumDTO("Hanoi-72", -17.51, -108.32, -62.39, 0, 0, 0, 1)));
        setup.setKinhtuyentruc(new GocDTO(104, 45, 30.5));
        setup.setMuichieu("1.0");
        setup.setK(1.0);
        setup.setDolechX(10);
        setup.setCoordiXY(true);
        // Saves a changed value for every field that the JSON comparison below covers.
        CommonUtils.saveLocalSetup(context, setup);
        // Comparing Gson output checks every serialized field at once, including the nested
        // ellipsoid and datum.
        assertEquals(new Gson().toJson(setup), new Gson().toJson(CommonUtils.loadLocalSetup(context)));
        // An editor's own save wins over the saved setup.
        CommonUtils.saveDatum(context, new DatumDTO("WGS-84", 0, 0, 0, 0, 0, 0, 1));
        assertEquals("WGS-84", CommonUtils.loadLocalSetup(context).getHequychieuNguoidung().getDatum().getname());
    }
}
