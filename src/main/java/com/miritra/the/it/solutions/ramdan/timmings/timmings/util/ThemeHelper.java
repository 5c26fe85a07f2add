/*
 * Sets an activity window's status bar to the colorPrimary colour on API 21 and later. On older
 * versions the window is left unchanged, since setStatusBarColor only exists from API 21.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.muslimramadantech.ramadancalendar.R;

/**
 * Gives a screen's status bar the app's primary colour. Works before or after setContentView.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // With the translucent flag left on, the status bar would show the content behind it
            // instead of the colour set here. Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }
}
