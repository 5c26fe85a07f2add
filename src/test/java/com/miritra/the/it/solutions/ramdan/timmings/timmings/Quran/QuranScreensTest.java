/*
 * Drives the Quran screens under Robolectric by building each activity, clicking views by id and
 * reading the intent the shadow records as next started. That intent is then handed to the next
 * screen's controller, so one screen's output becomes the following screen's input. Saved state
 * such as the last-read position and the chosen script carries over between activities within a
 * test, so the order of clicks and lifecycle calls matters. The static helpers row and text are
 * shared with ReadBySurahTest, and row also asserts the list's length on every lookup.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.MoreActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.quran.QuranDatabase;

/** Jobs 16, 17, 18 and 21: the Quran menu, the surah and para lists, the ayah search, the settings. */
@RunWith(RobolectricTestRunner.class)
public class QuranScreensTest {

    @Test
    public void menuOpensEachScreenAndTheTilesLeaveIt() {
        // setup() runs create, start and resume, so the menu's views and click listeners exist
        // before the first click.
        QuranActivity menu = Robolectric.buildActivity(QuranActivity.class).setup().get();
        // assertOpens pops the next started intent each time, so each check sees only the intent
        // its own click produced.
        assertOpens(menu, R.id.byPara, GetByParaActivity.class);
        assertOpens(menu, R.id.bySura, GetBySurah.class);
        assertOpens(menu, R.id.byAyat, SearchByAyat.class);
        assertOpens(menu, R.id.byBookmarks, BookMarkActivity.class);
        assertOpens(menu, R.id.action_settings, QuranSettings.class);
        // The five Quran entries open their screens and leave the menu running. This check sits
        // before the today tile because that tile is the first one that finishes the menu.
        assertFalse(menu.isFinishing());
        assertOpens(menu, R.id.today, SalaatActivityMain.class);
        // The menu is finishing from here on, yet the remaining tiles are still clicked on the
        // same instance and must still start their screens.
        assertTrue(menu.isFinishing());
        assertOpens(menu, R.id.prayers, CalendarPrayerActivity.class);
        assertOpens(menu, R.id.qibla, RamzanActivity.class);
        assertOpens(menu, R.id.names, MoreActivity.class);
    }

    @Test
    public void surahListOpensASurahAndItsHeaderResumesTheLastReadOnReturn() {
        // The controller is kept so the test can later stop and restart this same list as if the
        // reader had covered it.
        ActivityController<GetBySurah> controller = Robolectric.buildActivity(GetBySurah.class).setup();
        GetBySurah list = controller.get();
        // Before anything has been read, the header has no position to resume and only shows a
        // toast.
        list.findViewById(R.id.linearLayoutMain).performClick();
        assertEquals("No last read position", ShadowToast.getTextOfLatestToast());
        // Position 1 is the second surah, and 114 is the row count asserted first.
        View row = row(list, 1, 114);
        // Surah indexes are shown one-based with a trailing dot, unlike the para list's bare
        // numbers.
        assertEquals("2.", text(row, R.id.surahIndex));
        assertEquals("البقرة", text(row, R.id.nameArabic));
        // The click goes to the row's inner layout, which carries the listener that starts the
        // reader.
        row.findViewById(R.id.linearLayout).performClick();

        // Pausing and stopping the list stands in for the reader covering it, so the restart and
        // resume below run the path that refreshes the header.
        controller.pause().stop();
        // Reads surah 2 (286 ayahs), scrolls to row 20 and leaves; the returned 20 becomes the
        // expected resume position.
        int first = readAndLeave(shadowOf(list).getNextStartedActivity(), 286, 20);
        controller.restart().resume();
        // One second of looper time lets any posted or delayed header refresh run before the
        // header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("البقرة", text(list.getWindow().getDecorView(), R.id.nameArabic));
        assertEquals("Al-Baqarah", text(list.getWindow().getDecorView(), R.id.meaning));
        // With a position now saved, the same header click starts the reader instead of toasting.
        list.findViewById(R.id.linearLayoutMain).performClick();
        Intent resume = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadBySurah.class.getName(), resume.getComponent().getClassName());
        assertEquals(2, resume.getIntExtra("surahNumber", 0));
        // getBooleanExtra defaults to true here, so this only passes if the intent explicitly
        // carries para as false.
        assertFalse(resume.getBooleanExtra("para", true));
        // first is 20, the row readAndLeave scrolled to, so the resume intent carries the position
        // the reader was left at.
        assertEquals(first, resume.getIntExtra("selectedToShow", 0));
    }

    @Test
    public void paraListOpensAParaAndItsHeaderResumesTheLastRead() {
        GetByParaActivity list = Robolectric.buildActivity(GetByParaActivity.class).setup().get();
        // Position 2 of 30 is the third para.
        View row = row(list, 2, 30);
        assertEquals("3", text(row, R.id.surahIndex));
        assertEquals("Para 3", text(row, R.id.nameEnglish));
        row.findViewById(R.id.linearLayout).performClick();
        // Para 3 fills the reader with 126 rows; leaving at row 5 saves that position.
        readAndLeave(shadowOf(list).getNextStartedActivity(), 126, 5);

        // A new activity is built, not a restarted one, so the header must pick up the last read
        // when the screen is created.
        GetByParaActivity again = Robolectric.buildActivity(GetByParaActivity.class).setup().get();
        assertEquals("Para 3", text(again.getWindow().getDecorView(), R.id.meaningPara));
        again.findViewById(R.id.linearLayoutMain).performClick();
        Intent resume = shadowOf(again).getNextStartedActivity();
        // paraNumber travels as a String, whereas the surah list sends surahNumber as an int.
        assertEquals("3", resume.getStringExtra("paraNumber"));
        assertTrue(resume.getBooleanExtra("para", false));
    }

    @Test
    public void ayahSearchOpensTheChosenSurahAtTheChosenVerse() {
        SearchByAyat search = Robolectric.buildActivity(SearchByAyat.class).setup().get();
        Spinner verses = search.findViewById(R.id.spinnerAyat);
        // The verse spinner starts filled for the first surah, which has 7 entries.
        assertEquals(7, verses.getAdapter().getCount());
        ((Spinner) search.findViewById(R.id.spinnerSurah)).setSelection(2);
        // The surah selection is delivered through the main looper, so it must idle before the
        // verse adapter is refilled.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 199 is the 200th entry, which shows the third surah's list has 200 verses labelled
        // by number.
        assertEquals("verse 200", verses.getAdapter().getItem(199));
        // Index 4 selects verse 5.
        verses.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.search).performClick();

        ActivityController<ReadBySurah> read = Robolectric.buildActivity(ReadBySurah.class,
                shadowOf(search).getNextStartedActivity()).setup();
        ListView ayahs = read.get().findViewById(R.id.listView);
        assertEquals(200, ayahs.getCount());
        // Verse 5 lands as first visible position 4, because list positions are zero-based.
        assertEquals(4, ayahs.getFirstVisiblePosition());
        read.pause().stop();
        // Leaving a reader that was opened from the search adds nothing to the bookmark table.
        assertTrue(new QuranDatabase(RuntimeEnvironment.getApplication()).getAllBookmarks().isEmpty());
    }

    @Test
    public void settingsSaveAndShowTheScriptAndTranslationThatReadBySurahUses() {
        QuranSettings settings = Robolectric.buildActivity(QuranSettings.class).setup().get();
        // With nothing saved, the script summary shows the Indo-Pak default.
        assertEquals("Indo-Pak Arabic", text(settings.getWindow().getDecorView(), R.id.arabicText));
        settings.findViewById(R.id.arabicTextLayout).performClick();
        // Tapping the script row expands its radio options.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutArabicTextOptions).getVisibility());
        settings.findViewById(R.id.arabicRadio).performClick();
        settings.findViewById(R.id.translationLayout).performClick();
        settings.findViewById(R.id.radioFive).performClick();

        // A second settings instance reads back the choices the first one saved.
        QuranSettings reopened = Robolectric.buildActivity(QuranSettings.class).setup().get();
        assertEquals(R.id.arabicRadio, checked(reopened, R.id.arabicTextRadioGroup));
        assertEquals(R.id.radioFive, checked(reopened, R.id.languageRadioGroup));
        assertEquals("Arabic/Usmani", text(reopened.getWindow().getDecorView(), R.id.arabicText));
        assertEquals("Mohammad Habib Shakir (English)", text(reopened.getWindow().getDecorView(), R.id.translation));

        // The reader is built directly with surahNumber 2 and paraNumber "1" and no para extra, so
        // it must apply the saved settings on its own.
        Intent surah2 = new Intent().putExtra("surahNumber", 2).putExtra("paraNumber", "1");
        View first = row(Robolectric.buildActivity(ReadBySurah.class, surah2).setup().get(), 0, 286);
        // The Arabic line ends with the surah's name in parentheses and a trailing space.
        assertEquals("الٓمٓ ( البقرة) ", text(first, R.id.arabic));
        assertEquals("Alif, Lam, Meem", text(first, R.id.translation));

        // A script choice leaves the translation's name in place.
        reopened.findViewById(R.id.indoPakRadio).performClick();
        // The clicks before this went to the reopened screen, so the translation summary must
        // survive a script change made there.
        assertEquals("Mohammad Habib Shakir (English)", text(reopened.getWindow().getDecorView(), R.id.translation));
        // Choosing radio four and opening a fresh screen shows that the new translation's name
        // appears both in the summary and on its radio label.
        reopened.findViewById(R.id.radioFour).performClick();
        View again = Robolectric.buildActivity(QuranSettings.class).setup().get().getWindow().getDecorView();
        assertEquals("جالندہری", text(again, R.id.translation));
        assertEquals("جالندہری", text(again, R.id.radioFour));
    }

    /** Opens ReadBySurah, scrolls to the row and leaves; returns the first visible row. */
    private static int readAndLeave(Intent open, int count, int position) {
        ActivityController<ReadBySurah> read = Robolectric.buildActivity(ReadBySurah.class, open).setup();
        ListView ayahs = read.get().findViewById(R.id.listView);
        // The count check confirms the intent opened the expected surah or para before scrolling.
        assertEquals(count, ayahs.getCount());
        ayahs.setSelection(position);
        // Idling lets the selection's layout pass run, so getFirstVisiblePosition reports the new
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, ayahs.getFirstVisiblePosition());
        // Pausing and stopping is the exit whose position the list's header later offers to
        // resume. The method returns position unchanged, so callers compare against what was
        // scrolled to.
        read.pause().stop();
        return position;
    }

    private static void assertOpens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        // getNextStartedActivity returns null when nothing was started, so a click that opens
        // nothing fails here with a NullPointerException.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static int checked(Activity activity, int group) {
        // RadioGroup reports -1 when no button is checked, which would fail the comparison with
        // any real id.
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    /**
     * Public so ReadBySurahTest can import it statically. The count is asserted before anything
     * else, so every row lookup also checks the list's length.
     */
    public static View row(Activity activity, int position, int count) {
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(count, listView.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a fresh row, so clicks on it reach
        // the listeners bound for that position.
        return listView.getAdapter().getView(position, null, listView);
    }

    public static String text(View root, int id) {
        // The id must resolve to a TextView under root; a missing view throws and fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
