/*
 * Gathers the app's shared names and numbers in one static holder: file names, setting keys, other
 * key strings, request codes, status codes, layout sizes and number patterns. Most are static
 * final and fixed once the class loads. Some, such as UNIT_LENGHT, projectcount, vibrator,
 * GPS_FILTER and the EXTEND_ names, are plain statics that any code can reassign, so they act as
 * process-wide shared state. The two DecimalFormat fields pin US symbols, so formatted numbers use
 * a dot whatever the device locale.
 */
package com.galridor.model;

import android.os.Vibrator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Constants {
    // CONSTANT
    public static final String FILE_NAME_DANGKY = getDangKy();

    private static String getDangKy() {
        String res = "";

        // Fills a ten-slot array one character at a time, and the loop then appends the slots in
        // index order. Changing the name means changing both the array size and every slot
        // assignment.
        char[] c = new char[10];
        c[0] = 'd';
        c[1] = 'a';
        c[2] = 'n';
        c[3] = 'g';
        c[4] = 'k';
        c[5] = 'y';
        c[6] = '.';
        c[7] = 't';
        c[8] = 'x';
        c[9] = 't';

        for (int i = 0; i < c.length; i++) {
            res += c[ i ];
        }
        return res;
    }

    public static final String FILE_NAME_LIST_DATUM = "listdatum.txt";
    public static final String FILE_NAME_LIST_ELIPSOID = "listelipsoid.txt";
    public static final String FILE_NAME_LIST_GEO_COMPASS = "listgeocompass.txt";
    public static final String FILE_NAME_LIST_KTT = "listktt.txt";
    public static final String FILE_NAME_LIST_LD = "listLD.wpl";
    public static final String FILE_NAME_LIST_MOC = "listMoc.wpl";
    public static final String FILE_PATH_DATA_LIST_FULL = "datum/datum_full.txt";
    /**
     * Not final, so a write anywhere changes it for every later reader in the process. Nothing in
     * this class ties it to UNIT_LENGHT_STRING, which stays "m".
     */
    public static int UNIT_LENGHT = 0;
    public static final String UNIT_LENGHT_STRING = "m";
    public static final String TEN_FILE = "tenfile";
    public static final String NOI_DUNG = "NoiDung";
    public static final String ERROR_STRING = "error";
    public static final String TRUE_STRING_IN_FILE = "true";
    public static final String FALSE_STRING_IN_FILE = "false";
    /**
     * Three distinct int codes, 0, 1 and 2. Their numeric values matter wherever they are stored
     * or compared, so renumbering them changes the meaning of saved values.
     */
    public static final int TYPE_DEGREE = 0;  //Degree: độ
    public static final int TYPE_RADIAN = 1;
    public static final int TYPE_S_AMERICA = 2;

    //-----------------------------------------------------------------------------------
    // Cấu hình
    //-----------------------------------------------------------------------------------
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Keys for stored settings. Each string must stay unique and unchanged, because a value saved
     * under an old key is no longer found once the key text changes.
     */
    public static final String CONFIG_AZIMUTH = "azimuth";
    public static final String CONFIG_KINHTUYENTRUC_PHUT = "kinhtuyentrucPhut";
    public static final String CONFIG_KINHTUYENTRUC_DO = "kinhtuyentrucDo";
    public static final String CONFIG_KINHTUYENTRUC_GIAY = "kinhtuyentrucGiay";
    public static final String CONFIG_ELIPSOLIT = "elipsoit";
    public static final String CONFIG_HEQUYCHIEU_ELIPSOID = "hequychieuelipsoid";
    public static final String CONFIG_HEQUYCHIEU_DATUM = "hequychieudatum";
    public static final String CONFIG_MUICHIEU = "muichieu";
    public static final String CONFIG_PROJCS_NAME = "projcsname";
    public static final String CONFIG_UNIT_DAI_NAME = "unitdainame";
    public static final String CONFIG_UNIT_DAI_VALUE = "unitdaivalue";
    public static final String CONFIG_UNIT_G_NAME = "unitgocname";
    public static final String CONFIG_UNIT_G_VALUE = "unitgocvalue";
    public static final String CONFIG_COORDIXY = "kieuhhienthiXY";
    public static final String CONFIG_TYPEDEGREE = "kieuhhienthiDegree";
    public static final String CONFIG_ELIPSOID_A = "configelipsoida";
    public static final String CONFIG_ELIPSOID_F = "configelipsoidf";
    public static final String CONFIG_DATUM_M = "configdatumm";
    public static final String CONFIG_DATUM_DX = "configdatumdx";
    public static final String CONFIG_DATUM_DY = "configdatumdy";
    public static final String CONFIG_DATUM_DZ = "configdatumdz";
    public static final String CONFIG_DATUM_WX = "configdatumwx";
    public static final String CONFIG_DATUM_WY = "configdatumwy";
    public static final String CONFIG_DATUM_WZ = "configdatumwz";
    public static final String CONFIG_CALIBRATED = "configcalibrated";
    public static final String CONFIG_GPS_PROVIDER_TYPE = "configgpsprovidertype";
    public static final String CONFIG_DOCAO_MUCNUOCBIEN = "docaomuocnuocbien";

    public static final double MIN_DISTANCE = 25;
    /**
     * The product is computed in int arithmetic as 86,400,000, which fits under Integer.MAX_VALUE
     * before being widened to long. A product too large for an int, written this way, would
     * overflow before the widening.
     */
    public static final long MAX_LOOP_TIME = 24 * 60 * 60 * 1000;  //86400 sec

    // GPS STATUS
    public static final int GPS_GOOD_STATUS = 0;
    /**
     * GPS codes run 0 for good, 1 for bad and 2 for off. These reuse the same numbers as the STOP,
     * RUNNING and PAUSE codes further down, so the two sets must not be compared with each other.
     */
    public static final int GPS_BAD_STATUS = 1;
    public static final int GPS_OFF_STATUS = 2;
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LOCATION = "location";

    public static final int TIME_ALERT = 3;
    public static final int TIME_ALERT_OUT = 7;

    // picture
    public static final int SIZE_IMAGE_COMPASS = 280;
    public static final int SIZE_IMAGE_MAN_ON_MAP_HEIGHT = 43;
    public static final int SIZE_IMAGE_DEGREE_TOOL_W = 280;
    public static final int SIZE_IMAGE_DEGREE_TOOL_H = 500;
    public static final int SIZE_IMAGE_SAVE_BUTTON = 64;

    // config
    public static final String CONFIG_SCALE_FACTOR = "scalefactor";
    /**
     * A second block of setting keys. None of them repeats a key string from the earlier block,
     * and a new key must not either.
     */
    public static final String CONFIG_STATELLITE = "configstatellite";
    public static final String CONFIG_MOCCANTIM_X = "moccantimX";
    public static final String CONFIG_MOCCANTIM_Y = "moccantimY";
    public static final String CONFIG_MOCCANTIM_L = "moccantimL";
    public static final String CONFIG_MOCCANTIM_B = "moccantimB";
    public static final String CONFIG_DOLECH_X = "dolechx";
    public static final String CONFIG_DOLECH_Y = "dolechy";
    public static final String CONFIG_FAST = "use_fastconfig";
    public static final String CONFIG_FAST_PATH = "fast_config_path";
    public static final String CONFIG_FAST_LINE = "fast_config_line";
    public static final String CONFIG_SHOWLINE = "showLine";
    public static final String CONFIG_LAST_PROJECT = "last_project_name";
    public static final String CONFIG_CHUKY = "chuky_phut";

    public static final String START_CHARACTER = "@";
    public static final String KEY_IS_CALC_S = "keyIsCalcS";

    // Rate
    public static final String ISRATED = "IsRated";
    public static final String IS_GPS_NOTE = "IsGPSNote";
    public static final String UPDATED = "Updated";
    public static final String ISUPDATED = "IsUpdated";
    public static final String ISADDED = "isAdded";
    public static final String RATED = "Rate";

    // Noti
    public static final int NOTIFICATION_ID = 1;
    /**
     * Not final, so a reassignment changes the string for every later reader.
     */
    public static String GPS_FILTER = "com.galridor.GPS_LOCATION";

    public static final String HEQUYCHIEU_OTHER = "-Other-";

    // REQUEST CODE
    public static final int REQUEST_CODE_INPUT_SIMPLE = 1006;
    /**
     * Every request code in this block has a different value, so a result handler can switch on
     * them without clashes. A new code must not reuse any of them.
     */
    public static final int REQUEST_CODE_INPUT_SIMPLE_OLD = 1012;
    public static final int REQUEST_CODE_INPUT_SIMPLE_NEW = 1013;
    public static final int REQUEST_CODE_HEQUYCHIEU_KHAC_DATUM = 1008;
    public static final int REQUEST_CODE_HEQUYCHIEU_KHAC_ELIPSOID = 1011;
    public static final int REQUEST_CODE_DATMOC = 1001;
    public static final int REQUEST_SHOW_IMAGE = 1003;
    public static final int REQUEST_OPEN_FILE = 1005;
    public static final int REQUEST_CODE_SETUP = 1002;
    public static final int REQUEST_CODE_KINHTUYEN_TRUC = 1009;
    public static final int REQUEST_CODE_KINHTUYEN_TRUC_DETAIL = 1010;
    public static final int REQUEST_CODE_DANGKY = 1014;

    //Data Key
    public static final String ITEMMEMOS = "ItemMemos";
    public static final String KEY_LIST_ITEMS = "listItems";
    public static final String KEY_FIRST_TIME = "keyfirsttime";
    /**
     * A static reference that stays null until some code assigns it. The instance it holds is then
     * shared by every caller.
     */
    public static Vibrator vibrator;

    public static final String INTENT_LAT = "intent_lat";
    public static final String INTENT_LON = "intent_lon";
    public static final String INTENT_ACCURACY = "intent_accu";

    public static final String SAMPLE_PROJECT = "Sample_Project";
    /**
     * Shared mutable counter starting at 0, visible to all code in the process.
     */
    public static int projectcount = 0;

    public static final int PADDING = 15;
    public static final int LEFT_MARGINE = 10;
    public static final int TOTAL_CHAR = 23;
    public static final int SIZE_TEXT_BIG = 18;
    public static final int SIZE_TEXT_SMALL = 12;
    public static final int TAB_BAR_HEIGHT = 25;
    public static final int LINE_SPACE = 18;

    /**
     * As DecimalFormat patterns, each 0 forces a digit. 42 becomes "0000042", and with
     * PATTERN_NUMBER_DOUBLE 1234.5 becomes "0001234.500": seven integer digits and exactly three
     * decimals.
     */
    public static final String PATTERN_NUMBER = "0000000";
    public static final String PATTERN_NUMBER_DOUBLE_BL = "0.00";
    public static final String PATTERN_NUMBER_DOUBLE_BL_DECIMAL = "0.0000000";
    public static final String PATTERN_NUMBER_DOUBLE = "0000000.000";
    public static final String PATTERN_NUMBER_GIAY = "0.0";
    /**
     * PATTERN_NUMBER_DOUBLE_BL, PATTERN_NUMBER_DOCAO and PATTERN_NUMBER_0H00 hold the same "0.00"
     * text, which gives exactly two decimals. For example, 3.14159 becomes "3.14".
     */
    public static final String PATTERN_NUMBER_DOCAO = "0.00";
    public static final String PATTERN_NUMBER_0H00 = "0.00";
    public static final String PATTERN_NUMBER_SAISO = "0";

    public static final String DATE_FORMAT = "ddMMyy_hhmmss";

    public static final String PATTERN_NUMBER_INPUT = "0";

    //LIst INTENT Object Param
    public static final String INTENT_OBJECT_PARAM_KTT_OLD = "kttold";
    public static final String INTENT_OBJECT_PARAM_KTT_NEW = "kttnew";
    public static final String INTENT_OBJECT_PARAM_FROM_LIST_MOC = "fromlistmoc";
    public static final String INTENT_FROM_VEDUONGDI = "fromveduongdi";
    public static final String INTENT_FROM_LACDUONG = "fromlacduong";
    public static final String INTENT_OBJECT_PARAM_FILE_NAME_CALC_S = "filename_calc_s";

    // MEASURE
    public static final int MAX_POINT_FREE = 6;
    /**
     * Count limits of 6 points and 3 projects, kept as plain ints next to the payment-status key.
     */
    public static final int MAX_PROJECT_FREE = 3;
    public static final String KEY_PAYMENT_STATUS = "KEY_PAYMENT_STATUS";

    //CALCULATE
    public static final String ACC = "accuracy";

    public static final String LOCAL_SETUP_ELIPSOIT_WGS84 = "WGS84";
    public static final String LOCAL_SETUP_HEQUYCHIEU_WGS84 = "WGS84";
    /**
     * Run-state codes: 0 is stop, 1 is running, 2 is pause.
     */
    public static final int PAUSE_STATUS = 2;
    public static final int RUNNING_STATUS = 1;
    public static final int STOP_STATUS = 0;

    /**
     * Zone widths are kept as the strings "6" and "3", so comparisons against them must be string
     * comparisons, not numeric ones.
     */
    public static final String LOCAL_SETUP_MUICHIEU_6 = "6";
    public static final String LOCAL_SETUP_MUICHIEU_3 = "3";

    /**
     * Each extension already starts with a dot, so it is appended straight to a base name: "a" +
     * EXTEND_FILE_WPL gives "a.wpl".
     */
    public static String EXTEND_FILE_WPL = ".wpl";
    public static String EXTEND_FILE_MEA = ".mea";
    public static String EXTEND_FILE_CALC = ".calc";
    public static String EXTEND_POINT_NAME_CALCS = "(-)";

    /**
     * With # digits, trailing zeros are dropped and there are at most six decimals, with half-even
     * rounding. 105.50 gives "105.5", 21.0284567 gives "21.028457", and 0.25 gives ".25" with no
     * leading zero. The ### part does not cap the integer digits.
     */
    public static final DecimalFormat df_goc = new DecimalFormat("###.######",
            DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Same rules with at most two decimals: 7.126 gives "7.13" and 12.5 gives "12.5".
     */
    public static final DecimalFormat df_docao = new DecimalFormat("###.##",
            DecimalFormatSymbols.getInstance(Locale.US));


}
