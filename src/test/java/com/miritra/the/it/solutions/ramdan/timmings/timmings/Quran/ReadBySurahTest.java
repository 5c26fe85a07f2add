/*
 * Exercises the ayah reader and the bookmark list under Robolectric, with audio cached as mp3
 * files named by ayah number in a PrayerTimesData folder on external storage. setUp gives every
 * media source a one-second duration, so looper time decides when an ayah ends and the reader
 * chains to the next cached one. The download tests start a local HttpServer and make it the
 * default ProxySelector so the reader's requests reach it. The saved selector and the server are
 * restored in finally blocks. waitUntil bridges background download threads and the main looper by
 * idling and sleeping in turns.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import static com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranScreensTest.row;
import static com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.muslimramadantech.ramadancalendar.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.quran.QuranDatabase;

/** Jobs 19 and 20: reading a surah (script, translation, bookmarks, audio) and the bookmark list. */
@RunWith(RobolectricTestRunner.class)
public class ReadBySurahTest {

    /**
     * The shared Fatihah intent is copied by other tests, which override surahNumber on the copy.
     */
    private static final Intent FATIHAH = new Intent().putExtra("surahNumber", 1)
            .putExtra("paraNumber", "1").putExtra("para", false).putExtra("from", 1);

    /**
     * The cache folder the reader's mp3 files are looked up in, one file per ayah number.
     */
    private final File audio = new File(Environment.getExternalStorageDirectory(), "PrayerTimesData");

    @Before
    public void setUp() {
        // MediaInfo(1000, 0) is a 1000 ms duration with no preparation delay, so each ayah ends
        // after exactly one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void showsTheSurahInTheDefaultScriptAndPlaysACachedAyahOnTap() throws IOException {
        ReadBySurah read = Robolectric.buildActivity(ReadBySurah.class, FATIHAH).setup().get();
        // Row 1 of 7 is ayah 2, shown as "2" in the id column.
        View second = row(read, 1, 7);
        assertEquals("2", text(second, R.id.id));
        assertEquals("ٱلۡحَمۡدُ لِلَّهِ رَبِّ ٱلۡعَٰلَمِينَ ( الفاتحة) ", text(second, R.id.arabic));
        assertEquals("تعریف اللہ ہی کے لیے ہے جو تمام کائنات کا رب ہے", text(second, R.id.translation));

        // Empty files are enough, because the shadow player takes its duration from setUp rather
        // than from the file's content.
        audio.mkdirs();
        new FileOutputStream(new File(audio, "2.mp3")).close();
        new FileOutputStream(new File(audio, "3.mp3")).close();
        second.findViewById(R.id.linearLayoutMain).performClick();
        // Idling lets the prepare and start that the tap triggered run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // player and currentAyah are read directly from the activity's fields.
        assertTrue(read.player.isPlaying());
        assertEquals(2, read.currentAyah);
        // Playback goes on through the next cached ayah and stops at the first one not cached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At 1000 ms ayah 2 completes and the cached 3.mp3 starts.
        assertTrue(read.player.isPlaying());
        assertEquals(3, read.currentAyah);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 2000 ms ayah 3 has finished too, and ayah 4 has no file, so nothing is playing.
        assertFalse(read.player.isPlaying());
    }

    @Test
    public void playStartsTheCurrentCachedAyahResumesAPauseAndShowsPlayWhenTheChainStops() throws IOException {
        audio.mkdirs();
        // Ayahs 1 and 2 are cached; ayah 3 is not, which sets where the chain stops.
        new FileOutputStream(new File(audio, "1.mp3")).close();
        new FileOutputStream(new File(audio, "2.mp3")).close();
        ActivityController<ReadBySurah> controller = Robolectric.buildActivity(ReadBySurah.class, FATIHAH).setup();
        ReadBySurah read = controller.get();
        // As on a device, the player refuses start() before prepare() and any call once released.
        shadowOf(read.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ImageView play = read.findViewById(R.id.playButton);
        // The first click starts ayah 1, the current ayah of a fresh screen.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        play.performClick(); // pause at 300 ms, then resume there
        play.performClick();
        // The pause and resume are at the same 300 ms, and 300 more ms pass, so the position reads
        // 300 + 300 = 600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(read.player.isPlaying());
        assertEquals(1, read.currentAyah);
        assertEquals(600, read.player.getCurrentPosition());
        // Ayah 1 is cached, so no download prompt was shown.
        assertNull(ShadowDialog.getLatestDialog());
        // Ayah 2 follows; 3 is not cached, so the chain stops there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(read.player.isPlaying());
        assertEquals(3, read.currentAyah);
        // The button image is checked through the resource it was created from: play again, not
        // pause.
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Leaving within the half second that play waits before offering the download.
        play.performClick();
        // The activity is destroyed before the delayed step runs.
        controller.pause().stop().destroy();
        // Idling 600 ms lets that pending step run against the destroyed activity. The test passes
        // only if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void playOnAFreshScreenOffersTheFirstAyahAndPlaysItOnceDownloaded() throws Exception {
        // The default selector is saved because audioServer replaces it process-wide.
        ProxySelector saved = ProxySelector.getDefault();
        // The request log is not checked here, so a plain list serves as a sink.
        HttpServer proxy = audioServer(new ArrayList<>());
        try {
            ReadBySurah read = Robolectric.buildActivity(ReadBySurah.class, FATIHAH).setup().get();
            shadowOf(read.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            read.findViewById(R.id.playButton).performClick();
            // 600 ms lets the delayed download prompt appear for the uncached first ayah.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The negative button fetches the whole surah, so all seven files must appear before
            // playback is checked.
            waitUntil(() -> IntStream.rangeClosed(1, 7).allMatch(id -> new File(audio, id + ".mp3").exists()));
            waitUntil(() -> read.player.isPlaying());
            assertEquals(1, read.currentAyah);
        } finally {
            // The selector and server are restored even on failure, so later tests use the normal
            // network again.
            ProxySelector.setDefault(saved);
            proxy.stop(0);
        }
    }

    @Test
    public void anUncachedAyahIsDownloadedThenPlayedAndAFailedDownloadToasts() throws Exception {
        // The list is synchronized because the server thread appends to it while the test thread
        // reads it.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ProxySelector saved = ProxySelector.getDefault();
        HttpServer proxy = audioServer(asked);
        try {
            ReadBySurah read = Robolectric.buildActivity(ReadBySurah.class, FATIHAH).setup().get();
            // Row 2 is ayah 3, which has no cached file, so the tap shows the download prompt.
            row(read, 2, 7).findViewById(R.id.linearLayoutMain).performClick();
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Download complete Surah .", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The latest dialog after the click is the progress dialog, kept so the test can later
            // see it close.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitUntil(() -> IntStream.rangeClosed(1, 7).allMatch(id -> new File(audio, id + ".mp3").exists()));
            waitUntil(() -> read.player.isPlaying());
            // Playback starts at the tapped ayah 3, not at the first ayah.
            assertEquals(3, read.currentAyah);
            // Each file is fetched under the number it is saved as: 1.mp3 holds remote 1 (1:1).
            assertEquals(IntStream.rangeClosed(1, 7).mapToObj(id -> "http://cdn.alquran.cloud/media/audio/ayah/ar.alafasy/" + id)
                    .collect(Collectors.toSet()), new HashSet<>(asked));
            // The progress dialog closes once the downloads have finished.
            waitUntil(() -> !progress.isShowing());

            // Deleting ayah 5's file makes that ayah uncached again for the single-file path.
            new File(audio, "5.mp3").delete();
            // Row 4 is ayah 5.
            row(read, 4, 7).findViewById(R.id.linearLayoutMain).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Dialog failing = ShadowDialog.getLatestDialog();
            assertTrue(failing.isShowing());
            // Although the local server answers every request, this download ends in the
            // connectivity toast.
            waitUntil(() -> "connectivity error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failing.isShowing());
            // No partial 5.mp3 is left behind after the failure.
            assertFalse(new File(audio, "5.mp3").exists());
        } finally {
            ProxySelector.setDefault(saved);
            proxy.stop(0);
        }
    }

    @Test
    public void bookmarkedAyahsAreListedNewestFirstOpenedAndRemoved() {
        // With no bookmarks stored, the list shows its empty state.
        assertEmptyState(Robolectric.buildActivity(BookMarkActivity.class).setup().get());
        Intent baqarah = new Intent(FATIHAH).putExtra("surahNumber", 2);
        ActivityController<ReadBySurah> read = Robolectric.buildActivity(ReadBySurah.class, baqarah).setup();
        // Row 4 is ayah 5 of surah 2, bookmarked first.
        row(read.get(), 4, 286).findViewById(R.id.bookMark).performClick();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        // Ayah 1 is bookmarked second, so it should head the list.
        row(read.get(), 0, 286).findViewById(R.id.bookMark).performClick();
        read.pause().stop();

        BookMarkActivity marks = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        // Newest comes first: the bookmark added second sits in row 0, so the order is by time
        // added, not by ayah number.
        assertEquals("8", text(row(marks, 0, 2), R.id.id));
        View older = row(marks, 1, 2);
        assertEquals("12", text(older, R.id.id));
        assertEquals("2", text(older, R.id.suratNumber));
        assertEquals("5", text(older, R.id.ayatNumber));
        // Opening the older bookmark yields an intent that reopens surah 2 scrolled to ayah 5, the
        // first visible position 4.
        older.findViewById(R.id.layout).performClick();
        Intent open = shadowOf(marks).getNextStartedActivity();
        ListView ayahs = Robolectric.buildActivity(ReadBySurah.class, open).setup().get().findViewById(R.id.listView);
        assertEquals(286, ayahs.getCount());
        assertEquals(4, ayahs.getFirstVisiblePosition());

        // The icon belongs to a row inflated before the removal and still removes that bookmark.
        older.findViewById(R.id.bookMark).performClick();
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        QuranDatabase db = new QuranDatabase(RuntimeEnvironment.getApplication());
        // 12 is the same number shown in the removed row's id column.
        assertTrue(db.getBookmarksForExtra(12).isEmpty());
        // row asserts a count of 1, so the list has already dropped the removed bookmark.
        row(marks, 0, 1).findViewById(R.id.bookMark).performClick();
        assertEquals(1, db.getAllBookmarks().size());
        // Removing the last listed bookmark brings the empty state back.
        assertEmptyState(marks);
    }

    /**
     * The empty state means the nothingFound view is visible and the list is gone.
     */
    private static void assertEmptyState(BookMarkActivity marks) {
        assertEquals(View.VISIBLE, marks.findViewById(R.id.nothingFound).getVisibility());
        assertEquals(View.GONE, marks.findViewById(R.id.listView).getVisibility());
    }

    /** Starts a local server answering every request with a short body and routes all requests to it. */
    private static HttpServer audioServer(List<String> asked) throws IOException {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, so each request is logged by its full URI.
        proxy.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // The declared length of 3 matches the three bytes written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("mp3".getBytes());
            exchange.close();
        });
        proxy.start();
        // The audio hosts are fixed in the code: every request goes through the local server instead.
        ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
        return proxy;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 25 ms give background work about ten seconds, and each round idles
        // the main looper so results posted by other threads run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // If the loop ran out, this final check fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
