/*
 * Acts as a menu of tiles leading to duas, hadiths, CountryName, the names screen, the prayer
 * calendar, the Quran, RamzanActivity and today's times, plus a mosque search in Google Maps. A
 * single onClick serves every tile and tells them apart by view id. Most tiles first show the
 * interstitial that InterstitialAdManager holds and start a fresh ad load once it closes; the
 * today and back tiles never touch ads. A banner ad loads at the end of onCreate.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.muslimramadantech.ramadancalendar.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import base.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Reassigned on each ad-gated click from whatever the manager holds at that moment; nothing
     * else reads it between clicks.
     */
    private InterstitialAd interstitial;
    private AdView adView;

    /**
     * Needs the layout already set, because it looks up adView_banner; onCreate calls it after
     * setContentView. The request is built with no extra targeting.
     */
    private void loadBannerAd() {
        adView = (AdView) findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All ten views looked up below must exist in activity_more; each uses this activity as
        // its click listener, so onClick separates them by id alone.
        setContentView(R.layout.activity_more);
        View duas = findViewById(R.id.duas);
        duas.setOnClickListener(this);
        View qibla = findViewById(R.id.qibla);
        qibla.setOnClickListener(this);
        View names = findViewById(R.id.names);
        names.setOnClickListener(this);
        View mosques = findViewById(R.id.mosques);
        mosques.setOnClickListener(this);
        View hadiths = findViewById(R.id.hadiths);
        hadiths.setOnClickListener(this);
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        View today = findViewById(R.id.today);
        today.setOnClickListener(this);
        View prayers = findViewById(R.id.prayers);
        prayers.setOnClickListener(this);
        View quran = findViewById(R.id.quran);
        quran.setOnClickListener(this);
        View calendar = findViewById(R.id.calendar);
        calendar.setOnClickListener(this);

        loadBannerAd();
    }


    @Override
    public void onClick(View v) {
        // Most tiles follow one pattern. If an interstitial is cached, it is shown and the target
        // screen opens only from the callback's onAdDismissedFullScreenContent(). If none is
        // cached, the target opens at once with no ad.
        switch (v.getId()){
            // The duas tile opens ActivityDua.
            case R.id.duas:
                // A null result from the manager is what selects the no-ad branch below.
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    // The shared PromotionalApps.instance is cast to Activity, so it must hold an
                    // Activity when an ad is available, or this throws ClassCastException.
                    interstitial.show((Activity) PromotionalApps.instance);
                    // The callback is attached right after show. ActivityDua opens only from the
                    // dismissal callback, and the reload started there gives the manager an ad for
                    // the next tap.
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, ActivityDua.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // This activity is passed as the context for the next load.
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    // Here this is the activity itself; inside the callback MoreActivity.this is
                    // needed because there this would name the callback object.
                    startActivity(new Intent(this, ActivityDua.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // The hadiths tile opens HadisActivity under the same ad gating as the duas tile.
            case R.id.hadiths:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, HadisActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, HadisActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // The tile with id qibla opens CountryName, again behind the cached interstitial when
            // there is one.
            case R.id.qibla:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, CountryName.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, CountryName.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // The names tile opens NamesOfAlmightyAllah under the same ad gating.
            case R.id.names:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, NamesOfAlmightyAllah.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, NamesOfAlmightyAllah.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // Today's prayer times open at once; this tile never reads or shows an interstitial.
            case R.id.today:
                startActivity(new Intent(this, SalaatActivityMain.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // The prayers tile opens CalendarPrayerActivity under the same ad gating.
            case R.id.prayers:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this,CalendarPrayerActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, CalendarPrayerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // The quran tile opens QuranActivity under the same ad gating.
            case R.id.quran:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, QuranActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, QuranActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                break;
            // The tile with id calendar leads to RamzanActivity rather than to a calendar view.
            case R.id.calendar:
                interstitial = InterstitialAdManager.getInterstitialAd();
                if (interstitial != null) {
                    interstitial.show((Activity) PromotionalApps.instance);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(MoreActivity.this, RamzanActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(MoreActivity.this);
                        }
                    });
                } else {
                    startActivity(new Intent(this, RamzanActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // The back tile goes through the normal back handling, with no ad.
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.mosques:
                try {
                    // A geo URI at 0,0 with a q parameter asks the maps app to search for mosques
                    // around the location the map app itself uses, at zoom level 10.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=10&q=mosque"));
                    // setPackage restricts the intent to Google Maps, so no chooser appears and a
                    // device without that app makes startActivity throw ActivityNotFoundException.
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Google maps not installed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
