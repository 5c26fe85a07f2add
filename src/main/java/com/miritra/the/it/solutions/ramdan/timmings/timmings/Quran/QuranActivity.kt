/*
 * Shows the Quran menu screen: onCreate hands off to InitApp, which sets the layout, wires two
 * groups of views and loads a banner ad. The Quran entries and settings share one click handler,
 * onClick. For four of them it first shows a ready interstitial ad and opens the target screen
 * only when that ad is dismissed, and it opens the screen at once when no ad is ready. The bottom
 * bar entries open other screens and close this one.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager
import com.muslimramadantech.ramadancalendar.R

class QuranActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in loadBannerAd; it stays null until InitApp has run.
     */
    private var adView: AdView? = null
    /**
     * Overwritten on every ad-gated click with whatever the manager returns at that moment, so it
     * only reflects the most recent click.
     */
    private var interstitialAd: InterstitialAd? = null

    // Load the banner ad
    private fun loadBannerAd() {
        // This lookup reads the view tree set by setContentView, so this method must run after the
        // layout is inflated, which InitApp ensures by calling it last.
        adView = findViewById(R.id.adView_banner)
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)
    }

    private fun InitApp(mainActivity: QuranActivity) {

        // Called once from onCreate; the content view must be set here before any findViewById
        // below, since every lookup depends on this layout.
        setContentView(R.layout.activity_quran2)

        val backButton: ImageView=findViewById(R.id.backButton)

        backButton.setOnClickListener{v-> goBack(mainActivity,v)}

        val byPara: View =findViewById(R.id.byPara)
        val bySura: View =findViewById(R.id.bySura)
        val byAyat: View =findViewById(R.id.byAyat)
        val byBookmarks: View=findViewById(R.id.byBookmarks)

        val actionSetting: View=findViewById(R.id.action_settings)

        // These five views use the activity itself as the listener, so their clicks all arrive in
        // onClick and are told apart by view id.
        byPara.setOnClickListener(this)
        bySura.setOnClickListener(this)
        byAyat.setOnClickListener(this)
        byBookmarks.setOnClickListener(this)
        actionSetting.setOnClickListener(this)

        val today:LinearLayout=findViewById(R.id.today)
        val calendar:LinearLayout=findViewById(R.id.calendar)
        val names:LinearLayout=findViewById(R.id.names)
        val qibla:LinearLayout=findViewById(R.id.qibla)
        val prayers:LinearLayout=findViewById(R.id.prayers)

        // The bottom bar views get lambdas instead, and the targets go by the code, not by the
        // view names: for example, the prayers view opens the calendar prayer screen and the names
        // view opens the more screen.
        prayers.setOnClickListener{ view -> openCalendar(mainActivity,view) }
        today.setOnClickListener{view -> openSalaat(mainActivity,view) }
        names.setOnClickListener{view -> openMore(mainActivity,view) }
        qibla.setOnClickListener{view -> openRamzan(mainActivity,view) }

        // Load banner ad
        loadBannerAd()
    }

    private fun goBack(mainactivity: QuranActivity, view: View?)
    {
        // Delegates to the system back handling, so this button behaves like the device back
        // button.
        onBackPressed()
    }

    private fun openCalendar(mainactivity: QuranActivity, view: View?)
    {
        // Each of these four helpers starts its screen from the application context, applies the
        // fade transition and then calls finish, so this activity is removed and back from the new
        // screen will not return here.
        startActivity(Intent(applicationContext, com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
    private fun openSalaat(mainactivity: QuranActivity, view: View?)
    {
        startActivity(Intent(applicationContext, com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
    private fun openMore(mainactivity: QuranActivity, view: View?)
    {
        startActivity(Intent(applicationContext, com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.MoreActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
    private fun openRamzan(mainactivity: QuranActivity, view: View?)
    {
        startActivity(Intent(applicationContext, com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onClick(v: View) {
        try {

            // Four ids share one pattern: ask the manager for a ready interstitial; if there is
            // one, show it and defer navigation to its dismissal callback; if not, navigate
            // straight away. Settings skips the ad, and unknown ids do nothing.
            when (v.id) {
                R.id.byPara -> {
                    // A null result means no ad is ready and sends the click to the else branch
                    // below.
                    interstitialAd = InterstitialAdManager.getInterstitialAd()
                    if (interstitialAd != null) {
                        // If instance is not an Activity, the cast throws, the catch in
                        // onClick logs it, and no screen opens.
                        interstitialAd!!.show(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance as Activity)
                        interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // this@QuranActivity is required because a plain this here refers
                                // to the FullScreenContentCallback object. The target opens only
                                // from inside this override.
                                startActivity(Intent(this@QuranActivity, GetByParaActivity::class.java))
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                // After dismissal the manager is asked to load the next ad with
                                // the same instance used for show; whether the next ad-gated click
                                // finds an ad depends on that load.
                                InterstitialAdManager.loadInterstitialAd(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance)
                            }
                        })

                    } else {
                        // Without an ad the screen opens at once, and unlike the bottom bar
                        // helpers this branch does not call finish, so back returns to this menu.
                        startActivity(Intent(this, GetByParaActivity::class.java))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }

                }

                R.id.bySura -> {
                    interstitialAd = InterstitialAdManager.getInterstitialAd()
                    if (interstitialAd != null) {
                        interstitialAd!!.show(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance as Activity)
                        interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // Same flow as the by-para branch, with the surah list as the
                                // target.
                                startActivity(Intent(this@QuranActivity, GetBySurah::class.java))
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                InterstitialAdManager.loadInterstitialAd(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance)
                            }
                        })

                    }
                    else
                    {
                        startActivity(Intent(this, GetBySurah::class.java))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                }

                R.id.byAyat -> {
                    interstitialAd = InterstitialAdManager.getInterstitialAd()
                    if (interstitialAd != null) {
                        interstitialAd!!.show(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance as Activity)
                        interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // Same flow again, targeting the ayat search screen.
                                startActivity(Intent(this@QuranActivity, SearchByAyat::class.java))
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                InterstitialAdManager.loadInterstitialAd(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance)
                            }
                        })

                    }
                    else
                    {
                        startActivity(Intent(this, SearchByAyat::class.java))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }

                }

                R.id.byBookmarks -> {
                    interstitialAd = InterstitialAdManager.getInterstitialAd()
                    if (interstitialAd != null) {
                        interstitialAd!!.show(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance as Activity)
                        interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // Same flow, targeting the bookmarks screen.
                                startActivity(Intent(this@QuranActivity, BookMarkActivity::class.java))
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                InterstitialAdManager.loadInterstitialAd(com.miritra.the.it.solution.market.library.activity.PromotionalApps.instance)
                            }
                        })

                    }
                    else
                    {
                        startActivity(Intent(this, BookMarkActivity::class.java))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }

                }

                R.id.action_settings -> {
                    // Settings opens with no ad, no custom transition and no finish.
                    startActivity(Intent(this, QuranSettings::class.java))
                }

                else -> {
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously in the branches are caught here; the dismissal
            // callbacks run later, after onClick has returned, so a failure inside them is not
            // caught by this block.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run before InitApp, which calls setContentView and findViewById.
        super.onCreate(savedInstanceState)
        InitApp(this)
    }

}
