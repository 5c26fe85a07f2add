/*
 * Plain holder for a ringtone's numeric id, title and URI string; id and title have getters, the
 * URI can only be set, and fields start as 0 or null.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

public class RingtoneEntry {
    private int id;
    private String title;
    private String uri;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
