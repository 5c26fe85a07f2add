/*
 * Runs on the main thread and renders the loader's text as HTML, trimmed of surrounding
 * whitespace, into the loader's TextView.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.text.Html;

class PrivacyTextTask implements Runnable {
    final PrivacyLoader loader; PrivacyTextTask(PrivacyLoader loader) { this.loader = loader; }
    @Override
    public void run() {
        loader.view.setText(Html.fromHtml(loader.builder.toString().trim()));
    }
}
