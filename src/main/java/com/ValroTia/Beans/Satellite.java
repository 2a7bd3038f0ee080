package com.ValroTia.Beans;

/**
 * A geostationary satellite from the bundled database; the longitude is its orbital position in
 * degrees, east positive.
 */
public class Satellite {
    private int id;
    private String name;
    private double longitude;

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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
