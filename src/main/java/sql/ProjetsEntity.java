/*
 * Carries one project row as a serializable bean: six fields, each read and written through a
 * plain getter and setter with no checks or derived values, so callers must keep type and view
 * within the ranges the class comment gives.
 */
package sql;

import java.io.Serializable;

/**
 * One row of the projects table. type: 0 manual, 1 GPS, 2 to 12 timed recording; view 1 once the
 * recording has been stopped ("working").
 */
public class ProjetsEntity implements Serializable {
    private int id;
    private String name;
    private String path;
    private String setting;
    private int type;
    private int view;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores any int as given; nothing here rejects a type outside 0 to 12 or a view other than 0
     * or 1.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }
}
