/*
 * Wraps the projects table for callers, turning ProjetsEntity objects into rows and rows back into
 * entities. A DBHelper is created up front, but the database field stays null until open() is
 * called, so open() must come before any insert, query, update or delete, and close() ends the
 * session. Rows are added with a view flag of 0, listed newest first, renamed, flagged with view
 * 1, or deleted by id. Reads go through cursorToProject, which depends on the column order in
 * allColumns.
 */
package sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Project {
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * The order here fixes the cursor indexes that cursorToProject reads, so the two must change
     * together.
     */
    private String[] allColumns = {
            DBHelper.ID,
            DBHelper.NAME,
            DBHelper.PATH,
            DBHelper.SETTING,
            DBHelper.TYPE,
            DBHelper.VIEW};
    public Project(Context context) {
        dbHelper = new DBHelper(context);
    }
    public void open() throws SQLException {
        // Opening for writing may create or upgrade the file, running DBHelper.onCreate or
        // onUpgrade first.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    /**
     * Null name, path or setting values are stored as empty strings, and every new project starts
     * with view set to 0.
     */
    public void ProjectAdd(ProjetsEntity projetsEntity){
        ContentValues values = new ContentValues();
        values.put(DBHelper.NAME, projetsEntity.getName()==null ?"":projetsEntity.getName());
        values.put(DBHelper.PATH, projetsEntity.getPath()==null ?"":projetsEntity.getPath());
        values.put(DBHelper.SETTING, projetsEntity.getSetting()==null ?"":projetsEntity.getSetting());
        values.put(DBHelper.TYPE, projetsEntity.getType());
        values.put(DBHelper.VIEW, 0);
        long insertId = database.insert(DBHelper.TABLE_PROJECT, null, values);
        Cursor cursor = database.query(DBHelper.TABLE_PROJECT, allColumns, DBHelper.ID + " = "+ insertId, null, null, null, null);
        cursor.moveToFirst();
        cursor.close();
    }

    public List<ProjetsEntity> getAllProject() {
        List<ProjetsEntity> projetsEntities = new ArrayList<ProjetsEntity>();
        // Sorting by id descending puts the latest insert first, so ids 1, 2, 3 come back as 3, 2,
        // 1.
        Cursor cursor = database.query(DBHelper.TABLE_PROJECT, allColumns, null, null, null, null, DBHelper.ID +" DESC");
        cursor.moveToFirst();
        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        while (!cursor.isAfterLast()) {
            ProjetsEntity projetsEntity = cursorToProject(cursor);
            projetsEntities.add(projetsEntity);
            cursor.moveToNext();
        }
        cursor.close();
        return projetsEntities;
    }
    //Hàm đổi tên project
    public void updateProject(int id, String name) {
        ContentValues cv = new ContentValues();
        // Unlike ProjectAdd, a null name is not replaced with an empty string here.
        cv.put(DBHelper.NAME, name);
        String whereClause = DBHelper.ID + " = ?";
        String[] whereArgs = { String.valueOf(id) };
        // If no row has this id, nothing is changed and no error is raised.
        database.update(DBHelper.TABLE_PROJECT, cv, whereClause, whereArgs);
    }
    //Hàm đặt view = 1 cho project
    public void checkSaveProject(int id) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.VIEW, 1);
        String whereClause = DBHelper.ID + " = ?";
        String[] whereArgs = { String.valueOf(id) };
        database.update(DBHelper.TABLE_PROJECT, cv, whereClause, whereArgs);
    }
    //Hàm xóa project
    public void deleteProject(int id) {
        // Removes only the row whose id matches; an unknown id deletes nothing.
        database.delete(DBHelper.TABLE_PROJECT, DBHelper.ID + " = " + id, null);
    }

    private ProjetsEntity cursorToProject(Cursor cursor) {
        ProjetsEntity projetsEntity = new ProjetsEntity();
        // Indexes 0 to 5 follow allColumns, so index 0 is id and index 5 is view.
        projetsEntity.setId(cursor.getInt(0));
        projetsEntity.setName(cursor.getString(1));
        projetsEntity.setPath(cursor.getString(2));
        projetsEntity.setSetting(cursor.getString(3));
        projetsEntity.setType(cursor.getInt(4));
        projetsEntity.setView(cursor.getInt(5));
        return projetsEntity;
    }
}
