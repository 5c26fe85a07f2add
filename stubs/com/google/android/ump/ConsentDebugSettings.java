// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentDebugSettings: the
// debug geography to test consent with, built by its Builder.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class Builder {

        private int debugGeography;

        public Builder(Context context) {
        }

        /**
         * Has no effect: every consent update here finds consent not required, whatever geography
         * is set.
         */
        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
