/*
 * Robolectric tests for the PromotionalApps activity. Each of its four tabs shows a WebView
 * loading a page under PAGE. Its WebViewClient turns store links into a launch of the installed
 * app, a market: intent or, failing that, the web store page. When offline, a panel offers
 * settings shortcuts and a retry. Connectivity and installed packages are faked through
 * Robolectric shadows, and results are read from the last loaded URL and the next started
 * activity.
 */
package com.miritra.the.it.solution.market.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 24: the promotional tabs, offline retry panel and app links. No page is really loaded. */
@RunWith(RobolectricTestRunner.class)
public class PromotionalAppsTest {

    /**
     * Base URL to which each tab's page name plus ".html" is appended; links under it stay inside
     * the WebView.
     */
    private static final String PAGE = "http://promo.example/market/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume before returning it.
     */
    private PromotionalApps open() {
        Intent intent = new Intent(app, PromotionalApps.class);
        return Robolectric.buildActivity(PromotionalApps.class, intent).setup().get();
    }

    private static WebView web(PromotionalApps activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    /**
     * Marks every network the ConnectivityManager lists as connected or disconnected.
     */
    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm.getNetworkInfo(network)).setConnectionStatus(
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void eachTabLoadsItsPageAndAppLinksOpenTheStoreOrTheInstalledApp() {
        PromotionalApps activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Hot", "New", "Tool", "Games"};
        int[] ids = {R.id.webview_hot, R.id.webview_new, R.id.webview_tool, R.id.webview_games};
        String[] pages = {"hotpage", "newpage", "toolpage", "gamespage"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Idles the main looper so that work posted by the tab switch runs before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = web(activity, ids[i]);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(PAGE + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
            // Each WebView's spinner sits in the same parent. It shows while the page loads and
            // hides once onPageFinished is called.
            View progress = ((View) web.getParent()).findViewById(R.id.pb_network);
            assertEquals(View.VISIBLE, progress.getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.GONE, progress.getVisibility());
        }

        // On the Games tab: an app that is not installed opens its store page.
        WebView games = web(activity, R.id.webview_games);
        ShadowActivity shadow = shadowOf(activity);
        // Loading a blank page first means the later check of the last URL can only pass if the
        // handler reloads gamespage.html itself.
        games.loadUrl("about:blank");
        shadowOf(games).getWebViewClient().shouldOverrideUrlLoading(games,
                "https://play.google.com/store/apps/details?id=com.example.prayer");
        assertEquals("market://details?id=com.example.prayer",
                shadow.getNextStartedActivity().getDataString());
        assertEquals(PAGE + "gamespage.html", shadowOf(games).getLastLoadedUrl());

        // No store app: the web store page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.prayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(games).getWebViewClient().shouldOverrideUrlLoading(games,
                "https://play.google.com/store/apps/details?id=com.example.prayer");
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
        // Turns activity checks off again so later starts need no resolver.
        shadowOf(app).checkActivities(false);

        // An installed app is launched.
        ComponentName launcher = new ComponentName("com.example.quran", "com.example.quran.Main");
        // A launcher activity (MAIN plus LAUNCHER) makes com.example.quran launchable, so the link
        // starts that app instead of the store.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        shadowOf(games).getWebViewClient().shouldOverrideUrlLoading(games,
                "https://play.google.com/store/apps/details?id=com.example.quran");
        Intent started = shadow.getNextStartedActivity();
        assertEquals("com.example.quran", started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void eachTabLetsPlainLinksOpenAndSendsAnAppWithoutLauncherToItsStorePage() {
        PromotionalApps activity = open();
        // The package is installed but has no launcher activity, so it cannot be launched and its
        // store page is used instead.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.example.widget";
        }});
        ShadowActivity shadow = shadowOf(activity);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        int[] ids = {R.id.webview_hot, R.id.webview_new, R.id.webview_tool, R.id.webview_games};
        String[] pages = {"hotpage", "newpage", "toolpage", "gamespage"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = web(activity, ids[i]);
            // Links under PAGE, with or without a query, return false so the WebView loads them
            // itself, and nothing is started.
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "about.html"));
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "list?page=2"));
            assertNull(shadow.getNextStartedActivity());

            web.loadUrl("about:blank");
            // A store link is handled and returns true. After the market intent starts, the tab's
            // own page is loaded again, replacing about:blank.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "https://play.google.com/store/apps/details?id=com.example.widget"));
            assertEquals("market://details?id=com.example.widget", shadow.getNextStartedActivity().getDataString());
            assertEquals(PAGE + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void offlineShowsTheRetryPanelUntilTheNetworkIsBack() {
        // The network is offline before the activity starts, so the first tab opens straight onto
        // the retry panel.
        setConnected(false);
        PromotionalApps activity = open();
        WebView hot = web(activity, R.id.webview_hot);
        View panel = ((View) hot.getParent()).findViewById(R.id.rel_network);
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        // textView3 opens Wi-Fi settings; textView6 opens the system Settings app's data usage
        // screen by explicit class name.
        panel.findViewById(R.id.textView3).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadow.getNextStartedActivity().getAction());
        panel.findViewById(R.id.textView6).performClick();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Retrying while still offline keeps the panel and loads nothing, so the last URL stays
        // about:blank.
        hot.loadUrl("about:blank");
        panel.findViewById(R.id.retrybutton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("about:blank", shadowOf(hot).getLastLoadedUrl());

        setConnected(true);
        // Now online, retry hides the panel, shows the WebView and loads the hot page.
        panel.findViewById(R.id.retrybutton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(PAGE + "hotpage.html", shadowOf(hot).getLastLoadedUrl());
    }
}
