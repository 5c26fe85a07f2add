package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

/**
 * Plain holder for one dua's details: its id, title, Urdu title and its Arabic, Urdu and English
 * texts, kept as the strings given. Every string field is null until set.
 */
public class PrayerInfo {
    private String arabic;
    private String english;
    private String urdu;
    private String title;
    private String urduTitle;
    private int id;

    public String getArabic() {
        return this.arabic;
    }

    public String getEnglish() {
        return this.english;
    }

    public String getUrdu() {
        return this.urdu;
    }

    public String getTitle() {
        return this.title;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrdu(String urdu) {
        this.urdu = urdu;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrduTitle(String urduTitle) {
        this.urduTitle = urduTitle;
    }
}
