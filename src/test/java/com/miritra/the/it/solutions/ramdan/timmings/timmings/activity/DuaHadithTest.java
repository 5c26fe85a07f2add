/*
 * Checks that tapping a row in the dua list or the hadith list starts a detail screen whose intent
 * carries enough for it to show the same entry. Rows come from the row and text helpers of the
 * Quran screen tests, and the click goes to the row's inner linearLayout. The started intent is
 * then replayed into a newly built detail activity, whose decor view is searched for the texts.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranScreensTest.row;
import static com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranScreensTest.text;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.SingleHadith;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14 and 15: the dua and hadith lists and the screens a tapped row opens. */
@RunWith(RobolectricTestRunner.class)
public class DuaHadithTest {

    @Test
    public void duaListOpensTheTappedDuaWithItsTexts() {
        ActivityDua list = Robolectric.buildActivity(ActivityDua.class).setup().get();
        // Position 1 is the second dua, labelled one-based as "Dua 2". The helper gets 10 here and
        // the title array's length for the hadith list.
        View row = row(list, 1, 10);
        assertEquals("Dua 2", text(row, R.id.hadithNumber));
        assertEquals("After eating", text(row, R.id.hadith));
        row.findViewById(R.id.linearLayout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Dua.class.getName(), next.getComponent().getClassName());

        // The list's intent is passed on unchanged, so the detail screen shows the tapped dua only
        // if the list put what it needs into that intent.
        View dua = Robolectric.buildActivity(Dua.class, next).setup().get().getWindow().getDecorView();
        assertEquals("After eating", text(dua, R.id.duaTitle));
        // The Arabic and Urdu texts are compared by their opening words only.
        assertTrue(text(dua, R.id.duaArabic).startsWith("الْحَمْدُ لِلَّهِ"));
        assertTrue(text(dua, R.id.duaUrdu).startsWith("تمام تعریفیں"));
        assertEquals("All praise is for Allah, who fed us, gave us drink and made us Muslims.",
                text(dua, R.id.duaEnglish));
    }

    @Test
    public void hadithListOpensTheTappedHadithWithItsFourTexts() {
        HadisActivity list = Robolectric.buildActivity(HadisActivity.class).setup().get();
        Resources res = list.getResources();
        // Expected hadith texts are read by index from the same resource arrays, so the test
        // follows edits to their contents as long as the four arrays stay aligned.
        String[] titles = res.getStringArray(R.array.hadisTitle);
        View row = row(list, 2, titles.length);
        assertEquals("Hadith 3", text(row, R.id.hadithNumber));
        assertEquals(titles[2], text(row, R.id.hadith));
        row.findViewById(R.id.linearLayout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleHadith.class.getName(), next.getComponent().getClassName());

        View hadith = Robolectric.buildActivity(SingleHadith.class, next).setup().get()
                .getWindow().getDecorView();
        assertEquals("Hadith 3", text(hadith, R.id.hadithNumber));
        assertEquals(titles[2], text(hadith, R.id.hadithTitle));
        assertEquals(res.getStringArray(R.array.hadisArabic)[2], text(hadith, R.id.hadithArabic));
        // The hadisDesc entry is what lands in the hadithUrdu view.
        assertEquals(res.getStringArray(R.array.hadisDesc)[2], text(hadith, R.id.hadithUrdu));
        assertEquals(res.getStringArray(R.array.hadisSource)[2], text(hadith, R.id.hadithSource));
    }
}
