/*
 * Builds a datum record from one text line. The constructor scans the line for seven PARAMETER
 * entries and the GEOGTRAN name, then stores them through the inherited setters. Each lookup is a
 * plain substring search, so an absent entry leaves 0, or an empty name, instead of failing.
 */
package com.galridor.model;

import java.io.Serializable;

public class DatumTxtDTO extends DatumDTO implements Serializable {
    private static final long serialVersionUID = 8893776842254106407L;

    String line;
    private final String PARAM_PARAMETER_X_Axis_Translation = "PARAMETER[\"X_Axis_Translation\"";
    private final String PARAM_PARAMETER_Y_Axis_Translation = "PARAMETER[\"Y_Axis_Translation\"";
    private final String PARAM_PARAMETER_Z_Axis_Translation = "PARAMETER[\"Z_Axis_Translation\"";
    private final String PARAM_PARAMETER_X_Axis_Rotation = "PARAMETER[\"X_Axis_Rotation\"";
    private final String PARAM_PARAMETER_Y_Axis_Rotation = "PARAMETER[\"Y_Axis_Rotation\"";
    private final String PARAM_PARAMETER_Z_Axis_Rotation = "PARAMETER[\"Z_Axis_Rotation\"";
    private final String PARAM_PARAMETER_Scale_Difference = "PARAMETER[\"Scale_Difference\"";

    public DatumTxtDTO(String line) {
        super("", 0, 0,0,0,0,0,0);
        // line must be assigned before the set calls below, because getParmByName reads this field
        // and does not take the text as an argument.
        this.line = line;

        // Each value is narrowed from double to float, which keeps about seven significant digits.
        setdx((float) getParmByName(PARAM_PARAMETER_X_Axis_Translation));
        setdy((float) getParmByName(PARAM_PARAMETER_Y_Axis_Translation));
        setdz((float) getParmByName(PARAM_PARAMETER_Z_Axis_Translation));

        setwx((float) getParmByName(PARAM_PARAMETER_X_Axis_Rotation));
        setwy((float) getParmByName(PARAM_PARAMETER_Y_Axis_Rotation));
        setwz((float) getParmByName(PARAM_PARAMETER_Z_Axis_Rotation));

        setname(getItemByName("GEOGTRAN", line));

        // Scale difference is given in ppm
        float tempPPM = (float) getParmByName(PARAM_PARAMETER_Scale_Difference);
        // For example, 1.5 ppm gives 1 + 0.0000015 = 1.0000015. A missing entry gives 0, so m
        // becomes exactly 1.0.
        tempPPM = (1.0F + (tempPPM * 0.000001F));
        setm(tempPPM);
    }

    private String getItemByName(String strName, String str) { // Item

        int iLocate = str.indexOf(strName + "[\"");
        String res = "";
        if (iLocate < 0) return  res;
        // The +2 skips the [ and the opening quote, and the read stops at the next quote.
        // GEOGTRAN["abc",...] yields abc.
        int iLocateEnd = iLocate + strName.length() + 2;
        res = str.substring(iLocateEnd, str.indexOf("\"", iLocateEnd)).toString();
        return res;
    }

    private double getParmByName(String strAxis) {
        int iAxisLocation = line.indexOf(strAxis);
        if (iAxisLocation < 0) return  0;
        if (iAxisLocation >= 0) {
            // The +1 skips the comma after the key's closing quote, and the text up to the next ]
            // is parsed. PARAMETER["X_Axis_Translation",-191.9] gives -191.9, and unparsable text
            // gives 0. If no ] follows, substring throws before the try is reached.
            int iLocateEnd = iAxisLocation + strAxis.length() + 1;
            String temp = line.substring(iLocateEnd, line.indexOf("]", iLocateEnd)).toString();
            double res = 0; // VD : 124.0373
            try {
                res = Double.parseDouble(temp);
            } catch (Exception ex) {
            }
            return res;
        }
        return 0;
    }


}
