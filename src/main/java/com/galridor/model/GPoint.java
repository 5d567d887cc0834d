/*
 * Mutable point holding latitude and longitude, plus note and image strings that start empty
 * rather than null.
 */
package com.galridor.model;

public class GPoint {
    private double lat;
    private double lon;

    private String id;
    private String info;  //Chú thích
    private String image;


    public GPoint(double lat, double lon) {
        super();
        this.lat = lat;
        this.lon = lon;
        this.info = "";
        this.image = "";
    }


    //Getter - Setter
    public String getID() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lon;
    }

    public String getInfo() {
        return info;
    }

    public String getImage() {
        return image;
    }

    public void setPosition(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void setInfo(String _info) {
        // A null note becomes empty. The text is trimmed first, and then each ; and each newline
        // becomes _, so " a;b\n" ends as "a_b" with neither separator character left.
        this.info = "";
        if (_info != null) this.info = _info;
        this.info = this.info.trim().replace(";", "_").replace("\n", "_");
    }

    public void setImage(String image) {
        this.image = image;
    }
}
