/*
 * Robolectric tests of three shared helpers: PreferenceHelper's int reads from the default shared
 * preferences, MapUtilsKt's conversions from Kotlin pairs to maps, and MainHandler's handler
 * factory and main-thread dispatcher. Each test builds its input, calls the helper, and checks
 * values, instance identity and key order.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import app.mainhandler.MainHandler;
import app.maps.MapUtilsKt;
import app.quran.PreferenceHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void preferenceHelperAnswersZeroForMissingOrNonIntValues() {
        Context context = RuntimeEnvironment.getApplication();
        // A key that was never written reads as 0.
        assertEquals(0, PreferenceHelper.getIntPref(context, "db_fix"));
        PreferenceHelper.putIntPref(context, "db_fix", 1);
        assertEquals(1, PreferenceHelper.getIntPref(context, "db_fix"));
        // Overwriting the same key with a String makes getIntPref answer 0 rather than throw,
        // because the stored value is no longer an int.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("db_fix", "1").commit();
        assertEquals(0, PreferenceHelper.getIntPref(context, "db_fix"));
    }

    @Test
    public void mapsBuildTheSmallestReadOnlyMapAndKeepTheLastValueOfARepeatedKey() {
        Map<String, Integer> empty = MapUtilsKt.toMap(Collections.<Pair<String, Integer>>emptyList());
        // Empty input returns the very same shared instance as emptyMap() rather than a new map,
        // hence assertSame.
        assertSame(MapUtilsKt.emptyMap(), empty);

        Map<String, Integer> one = MapUtilsKt.toMap(Collections.singletonList(new Pair<>("fajr", 5)));
        assertEquals(Collections.singletonMap("fajr", 5), one);
        // A one-pair result must reject put with UnsupportedOperationException; reaching fail()
        // would mean the map was writable.
        try {
            one.put("isha", 20);
            fail("a single-pair map is read-only");
        } catch (UnsupportedOperationException expected) {
        }

        List<Pair<String, Integer>> pairs = Arrays.asList(
                new Pair<>("fajr", 5), new Pair<>("zuhr", 12), new Pair<>("fajr", 6));
        Map<String, Integer> many = MapUtilsKt.toMap(pairs);
        // "fajr" appears twice. It keeps the position of its first occurrence, so the keys come
        // out as fajr then zuhr, while its value is the later 6.
        assertEquals(Arrays.asList("fajr", "zuhr"), Arrays.asList(many.keySet().toArray()));
        assertEquals(Integer.valueOf(6), many.get("fajr"));

        // Any Iterable that is not a Collection: built in full, then shrunk.
        Iterable<Pair<String, Integer>> lazy = () -> pairs.subList(1, 2).iterator();
        // subList(1, 2) yields only the zuhr pair, so the result equals a singleton map.
        assertEquals(Collections.singletonMap("zuhr", 12), MapUtilsKt.toMap(lazy));
        Iterable<Pair<String, Integer>> none = () -> Collections.<Pair<String, Integer>>emptyIterator();
        // A non-Collection Iterable with nothing in it still ends as the shared empty map.
        assertSame(MapUtilsKt.emptyMap(), MapUtilsKt.toMap(none));

        Map<String, Integer> destination = new LinkedHashMap<>();
        destination.put("asr", 15);
        // toMapTo fills and returns the given map itself. The existing key asr stays first, the
        // new keys follow it, and fajr again holds 6.
        assertSame(destination, MapUtilsKt.toMapTo(pairs, destination));
        assertEquals(Arrays.asList("asr", "fajr", "zuhr"), Arrays.asList(destination.keySet().toArray()));
        // Putting a key that already exists replaces its value in place, so the size stays 3.
        MapUtilsKt.putAllPairs(destination, Collections.singletonList(new Pair<>("asr", 16)));
        assertEquals(Integer.valueOf(16), destination.get("asr"));
        assertEquals(3, destination.size());
    }

    @Test
    public void mainHandlerPostsAsyncToTheMainLooperAndDispatchRunsThere() throws Exception {
        Looper main = Looper.getMainLooper();
        // The boolean decides whether messages sent through the handler are marked asynchronous;
        // both handlers are bound to the main looper.
        Handler async = MainHandler.createMainHandler(main, true);
        Handler plain = MainHandler.createMainHandler(main, false);
        assertSame(main, async.getLooper());
        Message first = Message.obtain(async, () -> { });
        async.sendMessage(first);
        assertTrue(first.isAsynchronous());
        Message second = Message.obtain(plain, () -> { });
        plain.sendMessage(second);
        assertFalse(second.isAsynchronous());

        final Thread[] ranOn = {null};
        // dispatch is called from a worker thread, and the runnable records the thread it actually
        // runs on.
        Thread other = new Thread(() -> MainHandler.mainDispatcher.dispatch(
                () -> ranOn[0] = Thread.currentThread()));
        other.start();
        other.join();
        // After the worker has ended, the runnable still has not run, so dispatch queued it on the
        // main looper instead of running it inline.
        assertEquals(null, ranOn[0]);
        // Draining the main looper runs the queued task on the main thread.
        shadowOf(main).idle();
        assertSame(main.getThread(), ranOn[0]);
    }
}
