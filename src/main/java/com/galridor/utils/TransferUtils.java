package com.galridor.utils;

import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;

public class TransferUtils {

    /**
     * Passed as offsetY to every XYtoBL and BLtoXY call, so changing it shifts all grid inputs and
     * outputs of this class together.
     */
    private double offsetY = 500000;

    private ElipsoidDTO WGS84 = new ElipsoidDTO("WGS84", 6378137, 298.257223563);
    /**
     * getElipsoidByName returns this field by reference, never by its name, so the empty name does
     * not affect lookups.
     */
    private ElipsoidDTO Krasovsky_1940 = new ElipsoidDTO("", 6378245, 298.3);

    /**
     * VN2000 uses the WGS84 ellipsoid (see getElipsoidByName), so its conversions differ from
     * WGS-84 only by these seven parameters. Every caller reads the last one in parts per million.
     */
    private DatumDTO DATUMVN2000 = new DatumDTO("VN2000",
            -191.904414290, -39.3031827900, -111.450328350,
            -0.00928836, 0.01975479, -0.00427372, 0.252906278);

    private DatumDTO DATUMHN72 = new DatumDTO("HN72",
            -17.51, -108.32, -62.39,
            0, 0, 0, 1);

    public static void main(String[] args) {
        System.out.println("Hello World123");

        TransferUtils transferUtils = new TransferUtils();
        // kq1 and kq4 make the same call. kq1 prints the grid X and Y, and kq4 prints the latitude
        // and longitude in degrees.
        Coordinates kq1 = transferUtils.VN2000xyToWGS84(1347223.88, 599784.58,108.25,0.9999);
        System.out.println("kq1 = " + kq1.getX() + ";" + kq1.getY());

        Coordinates kq2 = transferUtils.xyTobl(1347223.88, 599784.58,108.25,0.9999);
        System.out.println("kq2 = " + kq2.getB() + ";" + kq2.getL());

        Coordinates kq3 = transferUtils.blToxy(12.181749093479452, 109.16694783893362,108.25,0.9999);
        System.out.println("kq3 = " + kq3.getX() + ";" + kq3.getY());

        Coordinates kq4 = transferUtils.VN2000xyToWGS84(1347223.88, 599784.58,108.25,0.9999);
        System.out.println("kq4 = " + kq4.getB() + ";" + kq4.getL());

        Coordinates doimuichieu = transferUtils.DoiMuiChieu(1347223.88, 599784.58,108.25,0.9999,111,0.9996);
        System.out.println("doimuichieu = " + doimuichieu.getX() + ";" + doimuichieu.getY());

    }

    /**
     * HN_to_VN: converts HN-72 grid coordinates to VN-2000 grid coordinates.
     * B and L of the result hold the VN-2000 latitude and longitude in radians.
     */
    public Coordinates HN72ToVN2000(double x, double y, double In_Lon, double In_K0)
    {
        // Degrees to radians: 108.25 degrees becomes about 1.88932 rad.
        double L_In = In_Lon * Math.PI / 180;
        Coordinates B_L_HN = new Coordinates();
        // The HN-72 grid is always read with scale factor 1 on Krasovsky_1940. In_K0 applies only
        // to the VN-2000 grid produced at the end.
        B_L_HN = Coordinates.XYtoBL(Krasovsky_1940.geta(), Krasovsky_1940.getf(), 1 ,x ,y ,L_In, offsetY);

        Coordinates Xyz_HN = new Coordinates();
        // Height is fixed at 0 here, and the height from XYZtoBLH below is not kept, so only
        // latitude and longitude carry through the datum shift.
        Xyz_HN = Coordinates.BLHtoXYZ(Krasovsky_1940.geta(), Krasovsky_1940.getf(), B_L_HN.B, B_L_HN.L, 0);

        Coordinates Xyz_wgs = new Coordinates();
        // Positive parameters with scale 1 + m/1e6 take datum geocentric coordinates to WGS-84.
        // HN72 has m = 1, so its scale is 1.000001.
        Xyz_wgs = Coordinates.XYZ84toXYZnew(Xyz_HN.X, Xyz_HN.Y, Xyz_HN.Z, DATUMHN72.getdx(), DATUMHN72.getdy(), DATUMHN72.getdz(), DATUMHN72.getwx(), DATUMHN72.getwy(), DATUMHN72.getwz(), 1  + ((DATUMHN72.getm()) / 1000000));

        Coordinates Xyz_VN = new Coordinates();
        // Going from WGS-84 back into a datum uses the same seven parameters negated and the scale
        // 1 - m/1e6. This reverses, to first order, the forward step above that used 1 + m/1e6.
        // For VN2000, m = 0.252906278 gives 1.000000252906278 forward and 0.999999747093722 back.
        // Swapping the signs or the order of the two steps gives a double shift instead of a round
        // trip.
        Xyz_VN = Coordinates.XYZ84toXYZnew(Xyz_wgs.X, Xyz_wgs.Y, Xyz_wgs.Z, -(DATUMVN2000.getdx()), -(DATUMVN2000.getdy()), -(DATUMVN2000.getdz()), -(DATUMVN2000.getwx()), -(DATUMVN2000.getwy()), -(DATUMVN2000.getwz()), 1  - ((DATUMVN2000.getm()) / 1000000));

        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z);

        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_VN.B, B_L_VN.L, L_In, offsetY);
        XY_VN.B = B_L_VN.B;
        XY_VN.L = B_L_VN.L;
        return XY_VN;
    }

    /**
     * VN_to_HN: converts VN-2000 grid coordinates to HN-72 grid coordinates.
     * B and L of the result hold the HN-72 latitude and longitude in radians.
     * @return
     */
    public Coordinates VN2000ToHN72(double x, double y, double In_Lon, double In_K0)
    {
        double L_In = In_Lon * Math.PI / 180;
        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYtoBL(WGS84.geta(), WGS84.getf(), In_K0 ,x ,y ,L_In, offsetY);

        Coordinates Xyz_VN = new Coordinates();
        Xyz_VN = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(), B_L_VN.B, B_L_VN.L, 0);

        Coordinates Xyz_wgs = new Coordinates();
        Xyz_wgs = Coordinates.XYZ84toXYZnew(Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z,
                DATUMVN2000.getdx(), DATUMVN2000.getdy(), DATUMVN2000.getdz(),
                DATUMVN2000.getwx(), DATUMVN2000.getwy(), DATUMVN2000.getwz(),
                1  + ((DATUMVN2000.getm()) / 1000000));

        Coordinates Xyz_HN = new Coordinates();
        Xyz_HN = Coordinates.XYZ84toXYZnew(Xyz_wgs.X, Xyz_wgs.Y, Xyz_wgs.Z,
                -(DATUMHN72.getdx()), -(DATUMHN72.getdy()), -(DATUMHN72.getdz()),
                -(DATUMHN72.getwx()), -(DATUMHN72.getwy()), -(DATUMHN72.getwz()),
                1  - ((DATUMHN72.getm()) / 1000000));

        Coordinates B_L_HN = new Coordinates();
        B_L_HN = Coordinates.XYZtoBLH(Krasovsky_1940.geta(), Krasovsky_1940.getf(), Xyz_HN.X, Xyz_HN.Y, Xyz_HN.Z);

        Coordinates XY_HN = new Coordinates();
        XY_HN = Coordinates.BLtoXY(Krasovsky_1940.geta(), Krasovsky_1940.getf(), 1, B_L_HN.B, B_L_HN.L, L_In, offsetY);
        XY_HN.B = B_L_HN.B;
        XY_HN.L = B_L_HN.L;
        return XY_HN;
    }

    /**
     * WGS_to_VN: converts WGS-84 grid coordinates to VN-2000 grid coordinates.
     * B and L of the result hold the VN-2000 latitude and longitude in radians.
     * @return
     */
    public Coordinates WGS84xyToVN2000(double x, double y, double In_Lon, double In_K0)
    {
        double L_In = In_Lon * Math.PI / 180;
        Coordinates B_L_WGS = new Coordinates();
        B_L_WGS = Coordinates.XYtoBL(WGS84.geta(), WGS84.getf(), In_K0 ,x ,y ,L_In, offsetY);

        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(), B_L_WGS.B, B_L_WGS.L, 0);

        Coordinates Xyz_VN = new Coordinates();
        Xyz_VN = Coordinates.XYZ84toXYZnew(Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z,
                -(DATUMVN2000.getdx()), -(DATUMVN2000.getdy()), -(DATUMVN2000.getdz()),
                -(DATUMVN2000.getwx()), -(DATUMVN2000.getwy()), -(DATUMVN2000.getwz()),
                1  - ((DATUMVN2000.getm()) / 1000000));

        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z);

        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_VN.B, B_L_VN.L, L_In, offsetY);
        XY_VN.B = B_L_VN.B;
        XY_VN.L = B_L_VN.L;
        return XY_VN;
    }

    /**
     * Converts WGS-84 latitude/longitude (degrees) to VN-2000 grid coordinates.
     * B and L of the result hold the VN-2000 latitude and longitude in radians.
     */
    public Coordinates WGS84blToVN2000(double Lat_In,double Lon_In, double Meri_Cen_In, double In_K0)
    {
        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(),
                Lat_In * Math.PI / 180, Lon_In * Math.PI / 180,
                0);

        Coordinates Xyz_VN = new Coordinates();
        Xyz_VN = Coordinates.XYZ84toXYZnew(Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z,
                -(DATUMVN2000.getdx()), -(DATUMVN2000.getdy()), -(DATUMVN2000.getdz()),
                -(DATUMVN2000.getwx()), -(DATUMVN2000.getwy()), -(DATUMVN2000.getwz()),
                1  - ((DATUMVN2000.getm()) / 1000000));

        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z);

        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_VN.B, B_L_VN.L,
                Meri_Cen_In * Math.PI / 180, offsetY);

        XY_VN.B = B_L_VN.B;
        XY_VN.L = B_L_VN.L;
        return XY_VN;
    }

    /**
     * Converts VN-2000 grid coordinates to WGS-84 grid coordinates.
     * B and L of the result hold the WGS-84 latitude and longitude in degrees.
     * @param x
     * @param y
     * @param In_Lon
     * @param In_K0
     * @return
     */
    public Coordinates VN2000xyToWGS84(double x,double y, double In_Lon, double In_K0)
    {
        double Lon_0 = In_Lon * Math.PI / 180;
        Coordinates B_L_WGS = new Coordinates();
        B_L_WGS = Coordinates.XYtoBL(WGS84.geta(), WGS84.getf(), In_K0, x, y, Lon_0, offsetY);

        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(), B_L_WGS.B, B_L_WGS.L, 0);

        Coordinates Xyz_VN = new Coordinates();
        Xyz_VN = Coordinates.XYZ84toXYZnew(Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z,
                DATUMVN2000.getdx(), DATUMVN2000.getdy(), DATUMVN2000.getdz(),
                DATUMVN2000.getwx(), DATUMVN2000.getwy(), DATUMVN2000.getwz(),
                1  + ((DATUMVN2000.getm()) / 1000000));

        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z);

        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_VN.B, B_L_VN.L, Lon_0, offsetY);
        // This method returns B and L in degrees. HN72ToVN2000, VN2000ToHN72, WGS84xyToVN2000,
        // WGS84blToVN2000, WGS84ToHN72 and HN72ToWGS84 leave them in radians.
        XY_VN.B = convertRadianToDegreeDecimal(B_L_VN.B);
        XY_VN.L = convertRadianToDegreeDecimal(B_L_VN.L);
        return XY_VN;
    }

    /**
     * VN_to_WGS: converts VN-2000 latitude/longitude (degrees) to WGS-84.
     * B and L of the result hold the WGS-84 latitude and longitude in degrees.
     * @param Lat_In
     * @param Lon_In
     * @param Meri_Cen_In
     * @param In_K0
     * @return
     */
    public Coordinates VN2000blToWGS84(double Lat_In, double Lon_In, double Meri_Cen_In, double In_K0)
    {
        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(),
                Lat_In * Math.PI / 180, Lon_In * Math.PI / 180,
                0);

        Coordinates Xyz_VN = new Coordinates();
        // The input latitude and longitude are VN-2000 values, turned into geocentric coordinates
        // on WGS84 because VN-2000 shares that ellipsoid. The positive parameters then move them
        // to WGS-84.
        Xyz_VN = Coordinates.XYZ84toXYZnew(Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z,
                DATUMVN2000.getdx(), DATUMVN2000.getdy(), DATUMVN2000.getdz(),
                DATUMVN2000.getwx(), DATUMVN2000.getwy(), DATUMVN2000.getwz(),
                1  + ((DATUMVN2000.getm()) / 1000000));

        Coordinates B_L_VN = new Coordinates();
        B_L_VN = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_VN.X, Xyz_VN.Y, Xyz_VN.Z);

        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_VN.B, B_L_VN.L,
                Meri_Cen_In * Math.PI / 180, offsetY);
        XY_VN.B = convertRadianToDegreeDecimal(B_L_VN.B);
        XY_VN.L = convertRadianToDegreeDecimal(B_L_VN.L);
        return XY_VN;
    }

    /**
     * WGS84ToHN72: converts WGS-84 latitude/longitude (degrees) to HN-72 grid coordinates.
     * B and L of the result hold the HN-72 latitude and longitude in radians.
     * @return
     */
    public Coordinates WGS84ToHN72(double Lat_In, double Lon_In, double Meri_Cen_In, double In_K0)
    {
        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.BLHtoXYZ(WGS84.geta(), WGS84.getf(),
                Lat_In * Math.PI / 180, Lon_In * Math.PI / 180,
                0);

        Coordinates Xyz_HN = new Coordinates();
        Xyz_HN = Coordinates.XYZ84toXYZnew(Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z,
                -(DATUMHN72.getdx()), -(DATUMHN72.getdy()), -(DATUMHN72.getdz()),
                -(DATUMHN72.getwx()), -(DATUMHN72.getwy()), -(DATUMHN72.getwz()),
                1  - ((DATUMHN72.getm()) / 1000000));

        Coordinates B_L_HN = new Coordinates();
        B_L_HN = Coordinates.XYZtoBLH(Krasovsky_1940.geta(), Krasovsky_1940.getf(), Xyz_HN.X, Xyz_HN.Y, Xyz_HN.Z);

        Coordinates XY_HN = new Coordinates();
        // The HN-72 grid is always projected with scale factor 1.
        XY_HN = Coordinates.BLtoXY(Krasovsky_1940.geta(), Krasovsky_1940.getf(), 1, B_L_HN.B, B_L_HN.L,
                Meri_Cen_In * Math.PI / 180, offsetY);
        XY_HN.B = B_L_HN.B;
        XY_HN.L = B_L_HN.L;
        return XY_HN;
    }

    /**
     * HN72ToWGS84: converts HN-72 grid coordinates to WGS-84 grid coordinates.
     * B and L of the result hold the WGS-84 latitude and longitude in radians.
     * @return
     */
    public Coordinates HN72ToWGS84(double x, double y, double In_Lon, double In_K0)
    {
        double Lon_0 = In_Lon * Math.PI / 180;
        Coordinates B_L_HN = new Coordinates();
        B_L_HN = Coordinates.XYtoBL(Krasovsky_1940.geta(), Krasovsky_1940.getf(), 1 ,x ,y ,Lon_0, offsetY);

        Coordinates Xyz_HN = new Coordinates();
        Xyz_HN = Coordinates.BLHtoXYZ(Krasovsky_1940.geta(), Krasovsky_1940.getf(), B_L_HN.B, B_L_HN.L, 0);

        Coordinates Xyz_WGS = new Coordinates();
        Xyz_WGS = Coordinates.XYZ84toXYZnew(Xyz_HN.X, Xyz_HN.Y, Xyz_HN.Z,
                DATUMHN72.getdx(), DATUMHN72.getdy(), DATUMHN72.getdz(),
                DATUMHN72.getwx(), DATUMHN72.getwy(), DATUMHN72.getwz(),
                1  + ((DATUMHN72.getm()) / 1000000));

        Coordinates B_L_WGS = new Coordinates();
        B_L_WGS = Coordinates.XYZtoBLH(WGS84.geta(), WGS84.getf(), Xyz_WGS.X, Xyz_WGS.Y, Xyz_WGS.Z);

        Coordinates XY_WGS = new Coordinates();
        // In_K0 applies only to this WGS-84 grid. The HN-72 input grid above was read with scale
        // factor 1.
        XY_WGS = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, B_L_WGS.B, B_L_WGS.L, Lon_0, offsetY);

        XY_WGS.B = B_L_WGS.B;
        XY_WGS.L = B_L_WGS.L;
        return XY_WGS;
    }

    /**
     * Transforms coordinates between the named systems ("WGS_1984", "VN_2000", "Hanoi_1972").
     * When inputIsGrid is true the input is grid x/y, otherwise latitude/longitude in degrees.
     * Grid output is computed only when Out_Lon (output central meridian) is not 0;
     * B and L of the result hold the output latitude and longitude in degrees.
     */
    public Coordinates SRSTrans(double x,double y,double longitude,double k0,String in_Sys,boolean inputIsGrid,double Out_Lon, double Out_K0, String out_Sys)
    {
        // in_Sys and out_Sys must not be null, because the name lookups call equals on them and
        // throw NullPointerException.
        DatumDTO vt_in = getDatumByName(in_Sys);
        ElipsoidDTO El_in = getElipsoidByName(in_Sys);

        DatumDTO vt_out = getDatumByName(out_Sys);
        ElipsoidDTO El_out = getElipsoidByName(out_Sys);

        Coordinates bl,xyz;
        if(inputIsGrid)
        {
            Coordinates B_L_WGS = new Coordinates();
            // Here longitude is the input central meridian in degrees and k0 is its scale factor.
            // Both are ignored when inputIsGrid is false.
            B_L_WGS = Coordinates.XYtoBL(El_in.geta(), El_in.getf(), k0 ,x ,y ,longitude * Math.PI/180, offsetY);

            Coordinates _Xyz84 = new Coordinates();
            _Xyz84 = Coordinates.BLHtoXYZ(El_in.geta(), El_in.getf(), B_L_WGS.B, B_L_WGS.L, 0);

            xyz = _Xyz84;
        }
        else xyz = Coordinates.BLHtoXYZ(El_in.geta(), El_in.getf(), x*Math.PI/180,y *Math.PI/180,0);

        // Only the exact, case-sensitive name "WGS_1984" skips this step. Any other name not known
        // to getDatumByName still goes through its default datum, with scale 1 + 0/1e6 = 1.
        if(!in_Sys.equals("WGS_1984"))  xyz = Coordinates.XYZ84toXYZnew(xyz.X, xyz.Y, xyz.Z,
                vt_in.getdx(), vt_in.getdy(), vt_in.getdz(),
                vt_in.getwx(), vt_in.getwy(), vt_in.getwz(), 1+(vt_in.getm() )/1000000);

        if(!out_Sys.equals("WGS_1984"))     xyz = Coordinates.XYZ84toXYZnew(xyz.X , xyz.Y , xyz.Z,
                -(vt_out.getdx()), -(vt_out.getdy()), -(vt_out.getdz()),
                -(vt_out.getwx()), -(vt_out.getwy()), -(vt_out.getwz()), 1- vt_out.getm()/ 1000000);

        bl = new Coordinates();
        bl = Coordinates.XYZtoBLH(El_out.geta(), El_out.getf(), xyz.X, xyz.Y, xyz.Z);

        Coordinates xy = new Coordinates();
        // With Out_Lon equal to 0, no grid is computed and X and Y stay as a fresh Coordinates
        // holds them. Only B and L are filled.
        if(Out_Lon != 0) xy = Coordinates.BLtoXY(El_out.geta(), El_out.getf(), Out_K0, bl.B, bl.L, Out_Lon * Math.PI / 180, offsetY);

        xy.B = ConverterUtils.convertRadianToDegreeDecimal(bl.B);
        xy.L = ConverterUtils.convertRadianToDegreeDecimal(bl.L);
        return xy;
    }

    public DatumDTO getDatumByName(String sysName)
    {
        // This fallback is used for every name other than "VN_2000" and "Hanoi_1972" and is a new
        // object on each call. The two known names return the shared field instance, not a copy.
        DatumDTO result = new DatumDTO("WGS_1984",0, 0, 0, 0,0, 0, 0);

        if(sysName.equals("VN_2000")) result = DATUMVN2000;
        else if(sysName.equals("Hanoi_1972")) result =DATUMHN72;

        return result;
    }

    public  ElipsoidDTO getElipsoidByName(String sysName)
    {
        ElipsoidDTO result = WGS84;

        // VN_2000 maps to the same WGS84 instance as the default. Only Hanoi_1972 gets
        // Krasovsky_1940.
        if(sysName.equals("VN_2000")) result = WGS84;
        else if(sysName.equals("Hanoi_1972")) result =Krasovsky_1940;

        return result;
    }

    /**
     * blToxy tính: latitude/longitude (degrees) to grid x/y on the WGS-84 ellipsoid.
     *
     * @return Coordinates
     */

    public  Coordinates blToxy(double Lat_In, double Lon_In, double Lon_0, double In_K0)
    {
        Coordinates XY_VN = new Coordinates();
        XY_VN = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), In_K0, Lat_In * Math.PI / 180, Lon_In * Math.PI / 180,
                Lon_0 * Math.PI / 180, offsetY);

        return XY_VN;
    }

    /**
     * xyTobl tính: grid x/y to latitude/longitude (degrees) on the WGS-84 ellipsoid.
     * @param x
     * @param y
     * @param Lon_0
     * @param In_K0
     * @return
     */
    public Coordinates xyTobl(double x, double y, double Lon_0, double In_K0)
    {
        Coordinates B_L_WGS = new Coordinates();
        B_L_WGS = Coordinates.XYtoBL(WGS84.geta(), WGS84.getf(), In_K0 ,x ,y ,Lon_0  * Math.PI / 180, offsetY);

        // Converted in place, so the returned object's B and L are in degrees, not the radians
        // XYtoBL produced.
        B_L_WGS.B = convertRadianToDegreeDecimal(B_L_WGS.B);
        B_L_WGS.L = convertRadianToDegreeDecimal(B_L_WGS.L);

        return B_L_WGS;
    }

    /**
     * DoiMuiChieu tính: reprojects grid x/y from one central meridian and scale
     * factor to another on the WGS-84 ellipsoid.
     * @return
     */
    public Coordinates DoiMuiChieu(double x,double y, double In_Lon, double In_K0,
                                   double Out_Lon,double Out_K0)
    {
        Coordinates XY_WGS = new Coordinates();
        Coordinates B_L_WGS = new Coordinates();
        // There is no datum shift here, since both grids are on the WGS84 ellipsoid. The
        // intermediate B and L stay in radians when passed to BLtoXY. main reprojects from
        // meridian 108.25 with scale 0.9999 to meridian 111 with scale 0.9996.
        B_L_WGS = Coordinates.XYtoBL(WGS84.geta(), WGS84.getf(), In_K0 ,x ,y ,In_Lon * Math.PI / 180, offsetY);

        XY_WGS = Coordinates.BLtoXY(WGS84.geta(), WGS84.getf(), Out_K0, B_L_WGS.getB(), B_L_WGS.getL(),
                Out_Lon * Math.PI / 180, offsetY);

        return XY_WGS;

    }

    /**
     * Chuyển Radian to Degree
     * @param xx angle in radians
     * @return Degree
     */
    public static double convertRadianToDegreeDecimal(double xx)
    {
        return xx * 180 / Math.PI;
    }

    /**
     * Chuyển Degree to Radian
     * @param deg angle in degrees
     * @return angle in radians
     */
    public static double convertdegree_to_radian(double deg)
    { //radian = deg * Pi / 180
        return deg * Math.PI / 180;
    }
}
