/*
 * Holds a named point's latitude, longitude, grid x and y, altitude and root height as plain
 * mutable fields, each with a getter and setter. With only the implicit no-argument constructor,
 * it is filled through setters or by field name.
 */
package com.galridor.model;

/**
 * One pressure-altimeter point as exported to and imported from .xls and JSON .txt files.
 */
public class LocationEntity {
    private String name;
    private double lat;
    private double lng;
    private double x;
    private double y;
    private double altitude;
    /**
     * Renaming a field changes the key under which a mapping by field name stores it.
     */
    private double root_height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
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
}
