/*
 * Holds one place for the prayer-time calculation. Only id is fixed by the constructor; the other
 * fields stay 0 or null until their setters run.
 */
package com.cyrilix.haj._pray_time.entity;

/**
 * A city the prayer times are computed for; timezone is the offset from UTC in hours.
 */
public class City {
    private int id;
    private String name;
    private double latitude;
    private double longitude;
    /**
     * As a byte it stores whole hours only, from -128 to 127, so an offset such as 3.5 cannot be
     * held.
     */
    private byte timezone;

    public City(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public byte getTimezone() {
        return timezone;
    }

    public void setTimezone(byte timezone) {
        this.timezone = timezone;
    }
}
