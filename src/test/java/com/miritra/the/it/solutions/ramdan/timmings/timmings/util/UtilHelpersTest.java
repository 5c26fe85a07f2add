package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** The media provider: three built-in sounds, sorted by title, none on external storage. */
    public static class Sounds extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String w, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor takes the caller's projection, and each row carries four values (id i +
            // 1, then the title three times). A projection of any other width makes addRow throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(columns);
            String[] titles = {"Bell", "Bell", "Chime"};
            // Only internal-storage URIs get rows: ids 1, 2 and 3, titled Bell, Bell and Chime.
            // External queries get an empty cursor.
            for (int i = 0; uri.toString().contains("internal") && i < titles.length; i++) {
                cursor.addRow(new Object[] {i + 1, titles[i], titles[i], titles[i]});
            }
            return cursor;
        }
    }

    @Test
    public void ringtoneHelperVolumeDefaultUriSoundsAndPicker() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(7);
        // With a maximum of 7, 50% gives 7 × 0.5 = 3.5 → 4 and 1% gives 0.07 → 1. Any non-zero
        // percentage yields at least level 1, while 0% stays 0.
        assertEquals(4, RingtoneHelper.calculateVolumeLevel(audio, AudioManager.STREAM_ALARM, 50f));
        assertEquals(1, RingtoneHelper.calculateVolumeLevel(audio, AudioManager.STREAM_ALARM, 1f));
        assertEquals(0, RingtoneHelper.calculateVolumeLevel(audio, AudioManager.STREAM_ALARM, 0f));
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, RingtoneHelper.getDefaultRingtoneUri());

        Robolectric.setupContentProvider(Sounds.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Uri> map = RingtoneHelper.getRingtoneMap(activity);
        // The two Bell rows collapse to one key, and the key order follows the provider's title
        // order.
        assertEquals(Arrays.asList("Bell", "Chime"), new ArrayList<>(map.keySet()));
        // The second Bell row, id 2, replaces the first in the map, while getFirstRingtoneUri
        // below still returns row 1.
        assertEquals("content://media/internal/audio/media/2", map.get("Bell").toString());
        assertEquals("content://media/internal/audio/media/3", map.get("Chime").toString());
        assertEquals("content://media/internal/audio/media/1",
                RingtoneHelper.getFirstRingtoneUri(activity).toString());

        // picked[0] takes the last item chosen and picked[1] counts positive clicks; arrays let
        // the lambdas write them.
        final int[] picked = {-1, 0};
        RingtoneHelper.showRingtonePicker(activity, Arrays.asList("Fajr", "Bell", "Chime"), 1,
                (d, which) -> picked[0] = which, (d, which) -> picked[1]++, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        // The index passed to showRingtonePicker, 1, comes up already checked in the list.
        assertEquals(1, list.getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, picked[0]);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog hands button clicks to its listener through a message on the main looper, so
        // the looper must be idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked[1]);
    }

    @Test
    public void permissionUtilsFollowsTheGrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void lifecycleAdapterPassesOnlyApprovedOnStart() {
        final int[] starts = {0};
        AppOpenAdManager manager = new AppOpenAdManager(app) {
            @Override
            public void onStart() {
                starts[0]++;
            }
        };
        // Reset after construction, so any onStart run while the manager is being built is not
        // counted.
        starts[0] = 0;
        AppOpenAdManager_LifecycleAdapter adapter = new AppOpenAdManager_LifecycleAdapter(manager);
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
        assertEquals(1, starts[0]);
        // With the third argument true, and for events other than ON_START, the adapter calls
        // nothing here, so the count stays at 1.
        adapter.callMethods(null, Lifecycle.Event.ON_START, true, null);
        adapter.callMethods(null, Lifecycle.Event.ON_RESUME, false, null);
        adapter.callMethods(null, Lifecycle.Event.ON_STOP, false, null);
        assertEquals(1, starts[0]);
        MethodCallsLogger logger = new MethodCallsLogger();
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        // A MethodCallsLogger approves each method only once, so of these two calls only the first
        // runs onStart: the count goes from 1 to 2, not 3.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        assertEquals(2, starts[0]);

    }

    @Test
    public void dataBinderMapperNamesOnlyTheBaseAdaptersMapper() {
        List<androidx.databinding.DataBinderMapper> deps = new DataBinderMapperImpl().collectDependencies();
        assertEquals(1, deps.size());
        assertTrue(deps.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
