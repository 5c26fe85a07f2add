/*
 * Hosts a two-page pager, a compass page and a map page, which depends on a device location
 * delivered by a headless LocationFragment. onCreate writes first-run defaults for alarms and
 * adhan, wires the bottom tabs, builds the pager and adds the location fragment if none survived
 * recreation. onResume asks for a location while none is known; each fix reaches
 * onLocationChanged, which stores it and rebuilds the adapter so the map page is made again with
 * that location. onPageSelected tells the map page when it is shown or hidden, and
 * onActivityResult handles the permission, onboarding and terms results by request code.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.navigation.NavigationView;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.OnboardingActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PermissionUtils;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.ThemeHelper;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.widget.SlidingTabLayout;
import com.muslimramadantech.ramadancalendar.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import base.BaseActivity;
import app.qibla.CompassFragment;
import locale.LocaleContextWrapper;
import location.LocationFragment;
import location.QiblaMapFragment;
import androidx.legacy.app.FragmentStatePagerAdapter;

public class QiblaActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, LocationFragment.LocationListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request codes matched in onActivityResult; a result with any other code goes to the
     * superclass.
     */
    private static final int LOCATION_PERMISSIONS = 101;
    private static final int SHOW_ONBOARDING = 102;
    private static final int SHOW_TNC = 106;

    /**
     * Null until the first fix; onResume keeps asking for a location while it is null, and getItem
     * hands it to each new map page.
     */
    public Location currentLocation = null;

    private ViewPager viewPager;
    private QiblaPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private LocationFragment locationFragment;
    InterstitialAd interstitial;

    /**
     * Does nothing before onCreate has found or added the location fragment.
     */
    private void requestLocationUpdate() {
        if (locationFragment != null) {
            locationFragment.updateLocation();
        }
    }

    /**
     * card_index tells the onboarding screen which card to open; its result returns under
     * SHOW_ONBOARDING.
     */
    private void openOnboarding(int position) {
        Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
        intent.putExtra("card_index", position);
        startActivityForResult(intent, SHOW_ONBOARDING);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the permission request, a result other than RESULT_OK goes to onPermissionDenied;
        // RESULT_OK asks the location fragment for a new location.
        if (requestCode == LOCATION_PERMISSIONS) {
            if (resultCode != Activity.RESULT_OK) {
                onPermissionDenied();
            } else {
                requestLocationUpdate();
            }
        } else if (requestCode == SHOW_ONBOARDING) {

        } else if (requestCode == SHOW_TNC) {
            // Cancelling the terms screen closes this activity; any other result records
            // acceptance under is_tnc_accepted.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                AppPreferences prefs = AppPreferences.getInstance(this);
                prefs.putBoolean("is_tnc_accepted", true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences prefs = AppPreferences.getInstance(this);
        // app_init guards the block so these defaults are written only on the first run and later
        // choices are not overwritten; it is set last. formatKey fills %d with 0, so each alarm
        // key is built for index 0.
        if (!prefs.getBoolean("app_init")) {
            prefs.putBoolean(prefs.formatKey("is_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_fajr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_dhuhr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_asr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_maghrib_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_isha_alarm_set_for_%d", 0), true);
            prefs.putBoolean("use_adhan", true);
            prefs.putBoolean("app_init", true);
        }

        setContentView(R.layout.qibla_dirction_tab);
        // Applied after the layout is set, so the theme helper works on the inflated views.
        ThemeHelper.applyTheme(this);

        // The toolbar from the layout becomes the action bar, which onCreateOptionsMenu fills from
        // menu_salaat_times.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final LinearLayout prayers = (LinearLayout) findViewById(R.id.prayers);
        prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        final LinearLayout today = (LinearLayout) findViewById(R.id.today);
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // The view with id calendar opens QuranActivity, gated by the cached interstitial the same
        // way as in MoreActivity; the reload gets this activity as context.
        final LinearLayout quran = (LinearLayout) findViewById(R.id.calendar);
        quran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(),QuranActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(QiblaActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(getApplicationContext(),QuranActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

        });
         // The view with id qibla opens RamzanActivity and the one with id names opens
         // MoreActivity, both with no ad.
         final LinearLayout ramadan= (LinearLayout)findViewById(R.id.qibla);
        ramadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),RamzanActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        final LinearLayout more= (LinearLayout)findViewById(R.id.names);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MoreActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Looking up by tag first reuses a location fragment the platform restored after
        // recreation, so only one instance delivers locations; the add below uses the same tag.
        locationFragment = (LocationFragment)
                getFragmentManager().findFragmentByTag("location_fragment");

        // Uses the platform FragmentManager because the legacy state adapter and these fragments
        // are android.app types.
        pagerAdapter = new QiblaPagerAdapter(getFragmentManager(), 0);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        tabLayout.setTextColor(R.color.white);
        // Comes after setAdapter so the tabs can read both page titles from the adapter.
        tabLayout.setViewPager(viewPager);

        if (locationFragment == null) {
            locationFragment = LocationFragment.newInstance();
            // Added with no container, so it has no view and only supplies location callbacks to
            // this activity.
            getFragmentManager().beginTransaction()
                    .add(locationFragment, "location_fragment").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_salaat_times, menu);
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }

    @Override
    public void onPageSelected(int value) {
        // Index 1 is the map tab
        if (value != 1) {
            // A rebuilt adapter has no map fragment until its map page is built.
            if (pagerAdapter.mapFragment != null) pagerAdapter.mapFragment.onPageHidden();
        } else {
            // The map page is told it is shown only when the storage-write permission is already
            // granted; without it, selecting the tab leaves the map page untouched.
            if (pagerAdapter.mapFragment != null && PermissionUtils.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pagerAdapter.mapFragment.onPageShown();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed while viewPager is still set; the fields are then cleared so the
        // destroyed activity keeps no references to the adapter, views or location.
        viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        pagerAdapter = null;
        tabLayout = null;
        currentLocation = null;
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The location is stored before the new adapter is built, because getItem reads
        // currentLocation when it creates the map page. setAdapter drops the old pages, so the
        // adapter's fragment fields point to fresh fragments as the pages are built again.
        currentLocation = location;
        pagerAdapter = new QiblaPagerAdapter(getFragmentManager(), 0);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item reopens onboarding at its first card.
            openOnboarding(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a location is known, coming back to the screen does not ask for another one.
        if (currentLocation == null) {
            requestLocationUpdate();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Only the dua item opens the Hijri calendar, yet the drawer closes for every item and
        // true marks each item as handled.
        if (menuItem.getItemId() == R.id.dua)
            startActivity(new Intent(getBaseContext(), HijriCalamderActivity.class));
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Keeps references to the pages it last created so the activity can reach the map page from
     * onPageSelected. The state adapter may drop and recreate pages, and these fields then follow
     * the newest instances.
     */
    private class QiblaPagerAdapter extends FragmentStatePagerAdapter {


        private int position;

        public CompassFragment compassFragment;

        public QiblaMapFragment mapFragment;


        public QiblaPagerAdapter(FragmentManager fm, int position) {
            super(fm);
            this.position = position;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, 0 the compass and 1 the map, so the default null in getItem is
            // not reached for the indexes the pager asks for.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any index other than 0 is titled as the map.
            return position == 0 ? getString(R.string.comapss)
                    : getString(R.string.map);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    compassFragment = CompassFragment.newInstance();
                    return compassFragment;
                case 1:
                    // Built with whatever currentLocation holds at that moment, which is null
                    // before the first fix.
                    mapFragment = QiblaMapFragment.newInstance(currentLocation);
                    return mapFragment;
                default:
                    return null;
            }
        }

    }

}
