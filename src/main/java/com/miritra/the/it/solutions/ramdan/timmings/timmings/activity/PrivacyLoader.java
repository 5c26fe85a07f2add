/*
 * Loads the bundled "privacy.txt" asset into the shared StringBuilder on whatever thread runs it,
 * then posts a PrivacyTextTask to the main looper so the text reaches the TextView on the UI
 * thread.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PrivacyLoader implements Runnable {
    final SalaatActivityMain activity;
    final StringBuilder builder;
    final TextView view;
    PrivacyLoader(SalaatActivityMain activity, StringBuilder builder, TextView view) {
        this.activity = activity;
        this.builder = builder;
        this.view = view;
    }
    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("privacy.txt")));
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The post happens even after an IOException, so the view then shows whatever was appended
        // before the failure, possibly nothing.
        new Handler(activity.getMainLooper()).post(new PrivacyTextTask(this));
    }
}
