/*
 * Wraps one projection-definition line and extracts its names and numbers on demand by searching
 * the text. Nothing is parsed or cached in the constructor: every getter rescans line on each
 * call. Name lookups return an empty string when their key is absent. Numeric getters turn any
 * absent or unparsable value into 0, so a missing entry cannot be told apart from a real zero.
 */
package com.galridor.model;

public class LocalSetupTxtDTO {
    private final String PARAM_PROJCS = "PROJCS"; // PROJCS[UTM_ZONE_48N, .. ]
    private final String PARAM_GEOGCS = "GEOGCS"; //GEOGCS[GCS_WGS_1984, ...]
    private final String PARAM_DATUM = "DATUM"; // DATUM[D_WGS_1984, ...]
    private final String PARAM_SPHEROID = "SPHEROID"; //SPHEROID[WGS_1984 ,6378137.0, 298.257223563]
    private final String PARAM_PRIMEM = "PRIMEM"; //PRIMEM[Greenwich, ...]
    private final String PARAM_UNIT_G = "UNIT"; // UNIT[degree, ...]
    private final String PARAM_UNIT_DAI = "UNIT";
    private final String PARAM_PROJECTION = "PROJECTION"; // PROJECTION[Transverse_Mercator, ...]
    private final String PARAM_PARAMETER_FALSE_EASTING = "PARAMETER[\"False_Easting\"";
    private final String PARAM_PARAMETER_False_Northing = "PARAMETER[\"False_Northing\"";
    private final String PARAM_PARAMETER_Central_Meridian = "PARAMETER[\"Central_Meridian\"";
    private final String PARAM_PARAMETER_Scale_Factor = "PARAMETER[\"Scale_Factor\"";
    private final String PARAM_PARAMETER_Latitude_Of_Origin = "PARAMETER[\"Latitude_Of_Origin\"";
    private final String PARAM_PARAMETER_Standard_Parallel_1 = "PARAMETER[\"Standard_Parallel_1\"";
    private final String PARAM_PARAMETER_Standard_Parallel_2 = "PARAMETER[\"Standard_Parallel_2\"";

    private String line;


    public LocalSetupTxtDTO(String line) {
        this.line = line;
    }

    private String getItemByName(String strName, String str) { // Item VD : GEOGCS["VN-2000", ...
        int iLocate = str.indexOf(strName + "[\"");
        String res = "";
        if (iLocate < 0) return  res;
        // Only the first NAME[" match is used. Because the two UNIT keys share the text "UNIT",
        // this helper always returns the first UNIT entry, whereas the length-unit helpers read
        // the last one.
        int iLocateEnd = iLocate + strName.length() + 2;
        res = str.substring(iLocateEnd, str.indexOf("\"", iLocateEnd)).toString();
        return res;
    }

    // Lấy parametter theo name, VD: PARAMETER["False_Easting", 500000.0]
    private double getParmByName(String strName) {
        int iAxisLocation = line.indexOf(strName);
        if (iAxisLocation < 0) return  0;

        if (iAxisLocation >= 0) {
            // Traced on PARAMETER["False_Easting", 500000.0]: the key ends at the name's closing
            // quote, +1 skips the comma, and " 500000.0" is read up to the ]. parseDouble ignores
            // the leading space and returns 500000.0.
            int iLocateEnd = iAxisLocation + strName.length() + 1;
            String temp = line.substring(iLocateEnd, line.indexOf("]", iLocateEnd));
            double res = 0;
            try {
                res = Double.parseDouble(temp);
            } catch (Exception ex) {
            }
            return res;
        }
        return 0;
    }

    // Name of the last UNIT[...] entry (the length unit)
    private String getUnitDaiName(String str) {
        int location = str.indexOf("UNIT[");
        int location2 = str.lastIndexOf("UNIT[");
        String res = "";
        // Needs at least two UNIT[ entries. With only one, the first and last positions coincide
        // and the result stays empty. With UNIT["Degree",...] followed by UNIT["Meter",1.0], it
        // returns Meter.
        if (location == -1 || location2 == -1 || location2 <= location) {
        } else {
            int iLocation = location2 + "UNIT".length() + 2;

            res = str.substring(iLocation, str.indexOf("\"", iLocation)).toString();
        }
        return res;
    }

    public String getItem_val_ByName(String name, String str, int index) { // Item
        int iLocate = str.indexOf(name + "[\"");
        String res = "";
        if (iLocate < 0) {
        } else {
            // The search skips the name plus [ and quote, finds the name's closing quote, and then
            // moves two more characters to pass that quote and the comma. The read ends at the
            // next ]. SPHEROID["WGS_1984",6378137.0,298.257223563] leaves
            // "6378137.0,298.257223563".
            int iLocateEnd = str.indexOf("\"", iLocate + name.length() + 2);
            res = str.substring(iLocateEnd + 2, str.indexOf("]", iLocateEnd)).toString();
            String[] resArr = res.split(",");
            // index counts from 1. If there are fewer parts than index, the whole bracket text is
            // returned, which the numeric getters then fail to parse and turn into 0. An index of
            // 0 would read element -1 and throw.
            if (resArr.length >= index) res = resArr[ index - 1 ];

        }
        return res;
    }

    // Value of the last UNIT[...] entry (the length unit)
    public String getUnitDaiVal(String str) { // Item
        int location = str.indexOf("UNIT[");
        int location2 = str.lastIndexOf("UNIT[");
        String res = "";
        if (location == -1 || location2 == -1 || location2 <= location) {
        } else {
            int iLocation = location2 + "UNIT".length() + 2;

            // Same walk as getItem_val_ByName, but starting from the last UNIT[. UNIT["Meter",1.0]
            // gives 1.0. The empty result when only one UNIT exists parses to 0 in
            // getUnitDai_val1.
            int pos = str.indexOf("\"", iLocation);
            res = str.substring(pos + 2, str.indexOf("]", pos)).toString();
            String[] resArr = res.split(",");
            if (resArr.length >= 1) res = resArr[0];
        }
        return res;
    }

    public String getLine() {
        return line;
    }

    public String getProjcsName() {
        return getItemByName(PARAM_PROJCS, line);
    }

    public String getGeogcsName() {
        return getItemByName(PARAM_GEOGCS, line);
    }

    public String getDatumName() {
        return getItemByName(PARAM_DATUM, line);
    }

    public String getSpheroidName() {
        return getItemByName(PARAM_SPHEROID, line);
    }

    public String getPrimemName() {
        return getItemByName(PARAM_PRIMEM, line);
    }

    public String getUnitGName() {
        // UNIT is searched from the start of the line, so this returns the first UNIT entry's
        // name, not the length unit.
        return getItemByName(PARAM_UNIT_G, line);
    }

    public String getUnitDaiName() {
        return getUnitDaiName(line);
    }

    public String getProjectionName() {
        return getItemByName(PARAM_PROJECTION, line);
    }

    // LẤY VALUE
    public double getSpheroid_val1() {
        // Any parse failure, including the empty string from a missing entry, leaves 0. In the
        // SPHEROID layout traced above, this getter returns the first number and getSpheroid_val2
        // returns the second.
        double res = 0;
        try {
            res = Double.parseDouble((getItem_val_ByName(PARAM_SPHEROID, line, 1)));
        } catch (Exception ex) {

        }
        return res;
    }

    public double getSpheroid_val2() {
        double res = 0;
        try {
            res = Double.parseDouble((getItem_val_ByName(PARAM_SPHEROID, line, 2)));
        } catch (Exception ex) {

        }
        return res;
    }

    public double getPrimem_val1() {
        double res = 0;
        try {
            res = Double.parseDouble((getItem_val_ByName(PARAM_PRIMEM, line, 1)));
        } catch (Exception ex) {

        }
        return res;
    }

    public double getUnitG_val1() {
        double res = 0;
        try {
            // Also reads the first UNIT entry, so its value comes from the same entry as
            // getUnitGName.
            res = Double.parseDouble((getItem_val_ByName(PARAM_UNIT_G, line, 1)));
        } catch (Exception ex) {

        }
        return res;
    }

    public double getUnitDai_val1() {
        double res = 0;
        try {
            res = Double.parseDouble((getUnitDaiVal(line)));
        } catch (Exception ex) {

        }
        return res;
    }

    // Parameters
    public double getpFalse_Easting() {
        // Each parameter getter rescans line on every call. An absent parameter returns 0, the
        // same as a real value of 0.
        return getParmByName(PARAM_PARAMETER_FALSE_EASTING);
    }

    public double getpFalse_Northing() {
        return getParmByName(PARAM_PARAMETER_False_Northing);
    }

    public double getpCentral_Meridian() {
        return getParmByName(PARAM_PARAMETER_Central_Meridian);
    }
    public double getpStandard_Parallel_1() {
        return getParmByName(PARAM_PARAMETER_Standard_Parallel_1);
    }

    public double getpStandard_Parallel_2() {
        return getParmByName(PARAM_PARAMETER_Standard_Parallel_2);
    }

    public double getpLatitude_Of_Origin() {
        return getParmByName(PARAM_PARAMETER_Latitude_Of_Origin);
    }

    public double getpScale_factor() {
        return getParmByName(PARAM_PARAMETER_Scale_Factor);
    }
}
