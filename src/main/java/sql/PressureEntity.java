/*
 * Plain holder with one getter and setter per column of the pressure table. Pressure fills it from
 * a cursor in cursorToPressure and reads it in PressureAdd, and PressureAdapter shows name,
 * altitude, x and y from it.
 */
package sql;

/**
 * One row of the pressure table: a point of the pressure altimeter. x and y are the grid
 * coordinates as text.
 */
public class PressureEntity {
    /**
     * Assigned by the database; it stays 0 on an entity built in code, and PressureAdd does not
     * send it.
     */
    private int id;
    private String name;
    private double altitude;
    /**
     * Stored and read as a double alongside altitude.
     */
    private double root_height;
    private double lat;
    private double lng;
    /**
     * Text as stored; PressureAdapter shows it after "X: " as it stands, without parsing.
     */
    private String x;
    private String y;
    /**
     * data_b and data_l go to and from the table as text, unchanged.
     */
    private String data_b;
    private String data_l;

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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getRoot_height() {
        return root_height;
    }

    public void setRoot_height(double root_height) {
        this.root_height = root_height;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getData_b() {
        return data_b;
    }

    public void setData_b(String data_b) {
        this.data_b = data_b;
    }

    public String getData_l() {
        return data_l;
    }

    public void setData_l(String data_l) {
        this.data_l = data_l;
    }
}
