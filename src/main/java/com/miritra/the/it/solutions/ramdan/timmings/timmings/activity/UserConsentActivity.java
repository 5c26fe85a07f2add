/*
 * Shows a consent screen on first launch and forwards to Splash on every later launch, using the
 * "firstTimeInside" flag in the "SpeakCallerName" preferences. On the consent screen, a background
 * thread reads the privacy.txt asset and posts it as HTML into the info view. Scrolling to the end
 * of the text ticks the checkbox, and the checkbox state toggles the start button's look and the
 * accepted flag. Tapping start while accepted clears the flag and opens Splash.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.muslimramadantech.ramadancalendar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserConsentActivity extends Activity {

    ScrollView scrollView;
    TextView startButton,infoTextView;
    CheckBox consentCheckBox;

    /**
     * Mirrors the checkbox state and is the only condition checked by getStartedClicked.
     */
    boolean accepted=false;

    BufferedReader privacyReader=null;

    /**
     * Filled by the loader thread and read on the main thread in the runnable that thread posts.
     */
    StringBuilder privacyText = new StringBuilder();

    private SharedPreferences preferences;

    /**
     * Returns true only for an active, connected network; a null ConnectivityManager gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void policyClicked(View view) {

        if (isNetworkAvailable()) {

            Intent browse = new Intent(Intent.ACTION_VIEW ,
                    Uri.parse(""));
            startActivity(browse);

        } else {
            Toast.makeText(getApplicationContext(), "No interent available !", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The flag is cleared before opening Splash, so onCreate skips this screen on later launches.
     */
    public void getStartedClicked(View view) {

        if(accepted){
            preferences.edit().putBoolean("firstTimeInside", false).apply();
            startActivity(new Intent(UserConsentActivity.this,Splash.class));
            finish();

        }
        else{
            Toast.makeText(UserConsentActivity.this,"Please accept the terms and conditions.",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Defaults to true, so a fresh install shows the consent screen.
         preferences = getSharedPreferences("SpeakCallerName",MODE_PRIVATE);

        final boolean firstTime = preferences.getBoolean("firstTimeInside",true);

        // No layout is set on this branch; the activity forwards and finishes at once.
        if(!firstTime){
            startActivity(new Intent(UserConsentActivity.this,Splash.class));
            finish();
        }
        else{
            setContentView(R.layout.activity_user_consent);
            scrollView = (ScrollView)findViewById(R.id.scrollEnd);
            startButton = (TextView)findViewById(R.id.btn_start);
            infoTextView = (TextView)findViewById(R.id.tv_info);

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStartedClicked(v);
                }
            });

            // Reads the asset off the main thread. readLine strips line terminators and the lines
            // are appended without separators, so layout has to come from HTML markup in the file.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        privacyReader = new BufferedReader(
                                new InputStreamReader(getAssets().open("privacy.txt")));

                        String mLine;
                        while ((mLine = privacyReader.readLine()) != null) {
                            privacyText.append(mLine);
                        }
                        privacyReader.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // View updates must run on the main thread, so the text is posted to a handler
                    // on the main looper.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // After an IOException, whatever was read before the failure is shown,
                            // possibly nothing.
                            infoTextView.setText(Html.fromHtml(privacyText.toString().trim()));

                        }
                    });
                }
            });
            thread.start();

            // scrolling to the end of the text accepts the terms
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // diff is the content's bottom minus the visible bottom edge. For example,
                    // content bottom 2000, height 800 and scrollY 1200 give 0, which ticks the
                    // box; this listener only ticks it and never clears it.
                    View view = scrollView.getChildAt(0);

                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                    if (diff <= 0) {
                        consentCheckBox.setChecked(true);
                    }
                }
            });

            consentCheckBox = (CheckBox) findViewById(R.id.checkbox);

            // Checking sets accepted and shows the green button with white text; unchecking
            // reverts to the gray button.
            consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        accepted=true;
                        startButton.setBackgroundResource(R.drawable.custum_button_green);
                        startButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        accepted=false;
                        startButton.setBackgroundResource(R.drawable.custum_button_gray);
                        startButton.setTextColor(getResources().getColor(R.color.colorPrimary));

                    }
                }
            });

        }
    }
}
