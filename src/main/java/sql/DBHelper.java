/*
 * Defines the SQLite schema for a projects table and a pressure-point table, and exposes every
 * table and column name as a constant so callers such as Project build their queries from the same
 * strings. The platform open helper calls onCreate when the database file is first created, which
 * runs both CREATE statements. It calls onUpgrade when the stored version is older than
 * DATABASE_VERSION, which drops both tables and rebuilds them, so every stored row is lost on a
 * version bump.
 */
package sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file that the helper opens or creates in the app's storage.
     */
    private static final String DATABASE_NAME = "dbProjects.sqlite";
    /**
     * Raising this value makes existing installs go through onUpgrade, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;
    //Bảng project
    public static final String TABLE_PROJECT = "tblProjects";
    /**
     * ID and NAME are used by both tables, so changing either renames the column in both schemas.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String SETTING = "setting";
    public static final String TYPE = "type";
    /**
     * Project stores 0 here on insert and checkSaveProject sets it to 1.
     */
    public static final String VIEW = "view";
    //Bảng điểm đo áp suất
    public static final String TABLE_PRESSURE = "tblPressure";
    public static final String ALTITUDE = "altitude";
    public static final String ROOT_HEIGHT = "root_height";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    /**
     * X and Y are stored as TEXT, unlike the REAL latitude and longitude columns.
     */
    public static final String X = "x";
    public static final String Y = "y";
    public static final String DATA_B = "data_b";
    public static final String DATA_L = "data_l";

    public DBHelper(Context context) {
        // The null cursor factory selects default cursors; the file is only opened when a readable
        // or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    //Tạo bảng project
    public static final String QUERY_CREATE_PROJECT = new StringBuilder().append("CREATE TABLE ")
            .append(TABLE_PROJECT).append("(")
            .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(NAME).append(" TEXT,")
            .append(PATH).append(" TEXT,")
            .append(SETTING).append(" TEXT,")
            .append(TYPE).append(" INTEGER,")
            .append(VIEW).append(" INTEGER );").toString();
    //Tạo bảng pressure
    public static final String QUERY_CREATE_PRESSURE = new StringBuilder().append("CREATE TABLE ")
            .append(TABLE_PRESSURE).append("(")
            .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(NAME).append(" TEXT,")
            .append(ALTITUDE).append(" REAL,")
            .append(ROOT_HEIGHT).append(" REAL,")
            .append(LAT).append(" REAL,")
            .append(LNG).append(" REAL,")
            .append(X).append(" TEXT,")
            .append(Y).append(" TEXT,")
            .append(DATA_B).append(" TEXT,")
            .append(DATA_L).append(" TEXT );").toString();
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The two tables have no foreign keys, so their creation order does not matter.
        database.execSQL(QUERY_CREATE_PROJECT);
        database.execSQL(QUERY_CREATE_PRESSURE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(DBHelper.class.getName(),
                "Cập nhật CSDL từ phiên bản " + oldVersion + " đến " + newVersion
                        + ", vui lòng kiểm tra cẩn thận để tránh tổn thất dữ liệu cũ");
        // IF EXISTS keeps the drop from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESSURE);
        // Rebuilding through onCreate keeps the schema defined in one place.
        onCreate(db);
    }
}
