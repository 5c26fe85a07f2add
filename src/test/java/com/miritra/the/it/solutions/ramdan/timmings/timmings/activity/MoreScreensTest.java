/*
 * Exercises MoreActivity's tiles, the 99-names list and two stand-alone screens under Robolectric.
 * Navigation is read from the shadow activity's queue of started intents, one intent per click.
 * With checkActivities on, an intent that no declared activity resolves throws, so these tests
 * also show that each target is in the manifest. The ad case puts a HeldAd into
 * InterstitialAdManager and fires its dismiss callback by hand to release the navigation that was
 * held back.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The More screen's tiles, the 99 names, and the two screens nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Walks the view tree depth first, visiting each ViewGroup's children in index order, and
     * collects the text of every TextView; buttons count too, since Button extends TextView.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts the walk at the window's decor view, so action-bar titles count as well as the
     * content.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void moreTilesOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Tiles and screens are paired by index: the qibla tile opens CountryName and the calendar
        // tile opens RamzanActivity.
        int[] tiles = {R.id.duas, R.id.hadiths, R.id.qibla, R.id.names, R.id.today, R.id.prayers,
                R.id.quran, R.id.calendar};
        Class<?>[] screens = {ActivityDua.class, HadisActivity.class, CountryName.class,
                NamesOfAlmightyAllah.class, SalaatActivityMain.class, CalendarPrayerActivity.class,
                QuranActivity.class, RamzanActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            more.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent of its own click.
            Intent next = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        more.findViewById(R.id.backButton).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void moreTileWithAnAdOpensItsScreenWhenTheAdIsDismissed() {
        // Clears the static so the screen starts without a value left by an earlier test in the
        // same sandbox.
        PromotionalApps.instance = null;
        HeldAd ad = new HeldAd();
        InterstitialAdManager.INSTANCE.setInterstitialAd(ad);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.duas).performClick();
        // While an ad is loaded the click starts nothing until the ad is dismissed.
        assertNull(shadowOf(more).getNextStartedActivity());
        ad.callback.onAdDismissedFullScreenContent();
        // This class has no tearDown, so the singleton is cleared here to keep the ad out of later
        // tests.
        InterstitialAdManager.INSTANCE.setInterstitialAd(null);
        assertEquals(ActivityDua.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mosquesSearchesInMapsOrToastsWithoutIt() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Nothing can answer the maps intent yet, so the click must only show the toast.
        more.findViewById(R.id.mosques).performClick();
        assertNull(shadowOf(more).getNextStartedActivity());
        assertEquals("Google maps not installed", ShadowToast.getTextOfLatestToast());

        // Registers an activity for exactly the intent the screen builds, so the second click
        // resolves and starts it with the mosque search.
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=10&q=mosque"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(search, maps);
        more.findViewById(R.id.mosques).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("geo:0,0?z=10&q=mosque", next.getDataString());
        assertEquals("com.google.android.apps.maps", next.getPackage());
    }

    @Test
    public void namesListsNinetyNineNamesWithArabicAndMeaning() {
        NamesOfAlmightyAllah names = Robolectric.buildActivity(NamesOfAlmightyAllah.class).setup().get();
        ListView list = names.findViewById(R.id.namesList);
        // Index 98 is the last of the 99 rows.
        assertEquals(99, list.getAdapter().getCount());
        View last = list.getAdapter().getView(98, null, list);
        assertEquals("الصبور", ((TextView) last.findViewById(R.id.arabic)).getText().toString());
        assertEquals("As-Sabur", ((TextView) last.findViewById(R.id.translation)).getText().toString());
        assertEquals("The Patient", ((TextView) last.findViewById(R.id.meaning)).getText().toString());

        // The Quran tile (id calendar) opens the Quran screen while no ad is loaded.
        names.findViewById(R.id.calendar).performClick();
        assertEquals(QuranActivity.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapsShowsItsMarkerAndSampleItsLayout() {
        Activity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs the work posted to the main looper before the texts are collected, since the marker
        // text is only expected after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(maps).contains("Marker in Sydney"));

        Activity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        assertTrue(texts(sample).contains("Sample"));
    }
}
