package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

/**
 * Plain holder for one place's prayer data. Times are kept as the strings given, unparsed, and
 * every string field is null until set.
 */
public class PrayerInfo {
    private String city;
    private String country;
    private String fajr;
    private String sunrise;
    private String sunset;
    private int offset;

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getFajr() {
        return this.fajr;
    }

    public String getSunrise() {
        return this.sunrise;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
}
