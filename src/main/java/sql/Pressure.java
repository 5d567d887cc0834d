/*
 * Maps rows of DBHelper.TABLE_PRESSURE to PressureEntity. PressureAdd inserts, getAllPressure
 * reads every row in id order, updatePressure renames one row, and deletePressure removes one row
 * or all of them. Each goes through the database that open assigns, and close closes the helper
 * that owns it.
 */
package sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The pressure altimeter's points. open() must be called before any query or update.
 */
public class Pressure {
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * Order must match the fixed indexes in cursorToPressure.
     */
    private String[] allColumns = {
            DBHelper.ID,
            DBHelper.NAME,
            DBHelper.ALTITUDE,
            DBHelper.ROOT_HEIGHT,
            DBHelper.LAT,
            DBHelper.LNG,
            DBHelper.X,
            DBHelper.Y,
            DBHelper.DATA_B,
            DBHelper.DATA_L};
    public Pressure(Context context) {
        dbHelper = new DBHelper(context);
    }
    /**
     * getWritableDatabase may create or upgrade the database, and a failure throws SQLException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * No id is put, so the database assigns it; a null name is stored as an empty string.
     */
    public void PressureAdd(PressureEntity pressureEntity){
        ContentValues values = new ContentValues();
        values.put(DBHelper.NAME, pressureEntity.getName()==null ?"":pressureEntity.getName());
        values.put(DBHelper.ALTITUDE, pressureEntity.getAltitude());
        values.put(DBHelper.ROOT_HEIGHT, pressureEntity.getRoot_height());
        values.put(DBHelper.LAT, pressureEntity.getLat());
        values.put(DBHelper.LNG, pressureEntity.getLng());
        values.put(DBHelper.X, pressureEntity.getX());
        values.put(DBHelper.Y, pressureEntity.getY());
        values.put(DBHelper.DATA_B, pressureEntity.getData_b());
        values.put(DBHelper.DATA_L, pressureEntity.getData_l());
        database.insert(DBHelper.TABLE_PRESSURE, null, values);
    }

    // Points in the order they were added
    public List<PressureEntity> getAllPressure() {
        List<PressureEntity> pressureEntities = new ArrayList<PressureEntity>();
        Cursor cursor = database.query(DBHelper.TABLE_PRESSURE, allColumns, null, null, null, null, DBHelper.ID +" ASC");
        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pressureEntities.add(cursorToPressure(cursor));
            cursor.moveToNext();
        }
        // The cursor is closed before returning; the entities hold copies of the values.
        cursor.close();
        return pressureEntities;
    }
    //Hàm đổi tên điểm
    public void updatePressure(int id, String name) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.NAME, name);
        // Only NAME changes; an id with no row matches nothing and changes nothing.
        database.update(DBHelper.TABLE_PRESSURE, cv, DBHelper.ID + " = ?", new String[]{ String.valueOf(id) });
    }
    //Hàm xóa một điểm
    public void deletePressure(int id) {
        database.delete(DBHelper.TABLE_PRESSURE, DBHelper.ID + " = ?", new String[]{ String.valueOf(id) });
    }
    //Hàm xóa tất cả điểm
    public void deletePressure() {
        // A null where clause matches every row, so the table is left empty.
        database.delete(DBHelper.TABLE_PRESSURE, null, null);
    }

    // Indexes follow the order of allColumns.
    private PressureEntity cursorToPressure(Cursor cursor) {
        // Columns 6 to 9 are read as strings, matching the entity's text fields.
        PressureEntity pressureEntity = new PressureEntity();
        pressureEntity.setId(cursor.getInt(0));
        pressureEntity.setName(cursor.getString(1));
        pressureEntity.setAltitude(cursor.getDouble(2));
        pressureEntity.setRoot_height(cursor.getDouble(3));
        pressureEntity.setLat(cursor.getDouble(4));
        pressureEntity.setLng(cursor.getDouble(5));
        pressureEntity.setX(cursor.getString(6));
        pressureEntity.setY(cursor.getString(7));
        pressureEntity.setData_b(cursor.getString(8));
        pressureEntity.setData_l(cursor.getString(9));
        return pressureEntity;
    }
}
