/*
 * Runs a four-step setup wizard in a ViewPager: welcome, location, prayer method and notification
 * fragments. Each fragment is created with the card_index extra from the launching intent, or 0
 * when the extra is absent. The activity implements NextListener, whose onNext moves one step
 * forward. On the last step, onNext stores has_default_set as true, sets RESULT_OK, opens
 * SalaatActivityMain and finishes. Back moves one step left and leaves the activity only from the
 * first step.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.ThemeHelper;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

import onboarding.LocationFragment;
import onboarding.NextListener;
import onboarding.NotificationFragment;
import onboarding.PrayerMethodFragment;
import onboarding.WelcomeFragment;

import androidx.legacy.app.FragmentPagerAdapter;

public class OnboardingActivity extends base.BaseActivity implements NextListener {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_onboarding);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // card_index defaults to 0 when the intent lacks it. It is passed unchanged to every
        // step's newInstance.
        int index = getIntent().getIntExtra("card_index", 0);

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);

        // Uses the framework FragmentManager from android.app, matching the legacy
        // FragmentPagerAdapter and the android.app.Fragment pages it returns.
        pagerAdapter = new OnboardingPagerAdapter(getFragmentManager(), index);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Example: on step 2, Back shows step 1. On step 0, Back leaves the activity through the
        // default handling.
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onNext() {
        // With 4 pages, index 3 gives 3 + 1 == 4, so the wizard completes. Indices 0 to 2 only
        // advance to the next page.
        if (pager.getCurrentItem()+1 == pagerAdapter.getCount()) {
            AppPreferences.getInstance(OnboardingActivity.this).putBoolean("has_default_set", true);
            Intent resultIntent = new Intent();
            // When this activity is embedded in a parent, the result is set on the parent instead.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, resultIntent);
            } else {
                getParent().setResult(Activity.RESULT_OK, resultIntent);
            }
            startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
            finish();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private static class OnboardingPagerAdapter extends FragmentPagerAdapter {
        /**
         * Passed to every step fragment so each can read the index the wizard was opened with.
         */
        int cardIndex = 0;

        public OnboardingPagerAdapter(FragmentManager fm, int cardIndex) {
            super(fm);

            this.cardIndex = cardIndex;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem. While it is 4, positions are 0 to
            // 3 and the null default is never returned.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return WelcomeFragment.newInstance(cardIndex);
                case 1:
                    return LocationFragment.newInstance(cardIndex);
                case 2:
                    return PrayerMethodFragment.newInstance(cardIndex);
                case 3:
                    return NotificationFragment.newInstance(cardIndex);
                default:
                    return null;
            }
        }
    }
}
