/*
 * Robolectric tests of QuranDatabase against the quran.sqlite asset. One test checks that the copy
 * into the databases folder replaces a stale file, then reads surahs, paras, ayahs and duas. The
 * other saves, replaces, deletes and reloads bookmarks keyed by an extra value.
 */
package app.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** QuranDatabase on the shipped quran.sqlite, copied into the app's databases folder. */
@RunWith(RobolectricTestRunner.class)
public class QuranDatabaseTest {

    @Test
    public void readsSurahsParasAyahsAndDuas() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // A file left by an older version (KEY_DB_FIX unset) is replaced by the shipped one, also
        // on the start after a copy that failed (here the asset can't be found).
        File old = app.getDatabasePath("quran.sqlite");
        old.getParentFile().mkdirs();
        // Creates a zero-length file at the database path for the constructor to find.
        new FileOutputStream(old).close();
        // The system AssetManager lacks quran.sqlite, so this open cannot copy the asset; it is
        // closed at once, before the real open below.
        new QuranDatabase(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }).close();
        // With the real assets, this open must replace the file, or the counts below would fail.
        QuranDatabase db = new QuranDatabase(app);

        // true selects surahs (114 of them) and false selects paras (30); list index 1 is the
        // second surah.
        assertEquals(114, db.getSurahsOrParas(true).size());
        assertEquals("Al-Baqarah", db.getSurahsOrParas(true).get(1).getNameEnglish());
        assertEquals(30, db.getSurahsOrParas(false).size());
        assertEquals("30", db.getSurahsOrParas(false).get(29).getParaNumber());
        List<Ayah> fatihah = db.getAyahsBySurah(1, true);
        assertEquals(7, fatihah.size());
        assertEquals(7, fatihah.get(6).getAyahId());
        // Para 30 holds 564 ayahs, and its first ayah has id 5673, so ayah ids run on across paras
        // instead of restarting.
        List<Ayah> para30 = db.getAyahsByPara(30, true);
        assertEquals(564, para30.size());
        assertEquals(5673, para30.get(0).getAyahId());
        assertEquals(286, db.countAyahs(2, false));

        // getAyah takes a running id: 262 is surah 2, ayah 255, and its Arabic text ends with the
        // surah name in parentheses.
        Ayah kursi = db.getAyah(262);
        assertEquals(2, kursi.getSurahNo());
        assertEquals(255, kursi.getAyahNumber());
        assertTrue(kursi.getArabic().endsWith(" ( البقرة) "));
        // No row has id 6237, so null comes back.
        assertNull(db.getAyah(6237));

        assertEquals(10, db.getDuaTitles().size());
        assertEquals("After eating", db.getDuaTitles().get(1).getTitle());
        assertEquals("In the name of Allah.", db.getDuaDetails(1).get(0).getEnglish());
        // An unknown dua id yields an empty list, not null.
        assertTrue(db.getDuaDetails(999).isEmpty());
        db.close();
    }

    @Test
    public void bookmarkIsSavedUpdatedUnderItsKeyListedDeletedAndKept() {
        QuranDatabase db = new QuranDatabase(RuntimeEnvironment.getApplication());
        // Extra 6600 is saved twice, and the second save replaces the first under that key, so
        // only two bookmarks exist.
        db.saveBookmark(bookmark(2, 8, 1), 8);
        db.saveBookmark(bookmark(1, 6600, 3), 6600);
        db.saveBookmark(bookmark(3, 6600, 5), 6600);
        assertEquals(2, db.getAllBookmarks().size());
        List<Bookmark> lastRead = db.getBookmarksForExtra(6600);
        assertEquals(1, lastRead.size());
        assertEquals(3, lastRead.get(0).getSoratNo());
        assertEquals(5, lastRead.get(0).getScrollPosition());

        // Deleting by the extra value 8 removes that bookmark.
        db.deleteBookmark(8);
        assertTrue(db.getBookmarksForExtra(8).isEmpty());
        db.close();
        // A fresh instance still sees the remaining bookmark, so the rows persist in the database
        // file.
        QuranDatabase reopened = new QuranDatabase(RuntimeEnvironment.getApplication());
        assertEquals(1, reopened.getAllBookmarks().size());
        reopened.close();
    }

    private static Bookmark bookmark(int surah, int extra, int scroll) {
        Bookmark b = new Bookmark();
        b.setSoratNo(surah);
        b.setExtra(extra);
        b.setScrollPosition(scroll);
        return b;
    }
}
