/*
 * Tests the alarm settings screen against fakes: a Geocoder shadow that returns one address with a
 * locality the test sets, a content provider under the media store authority serving two
 * ringtones, and Robolectric's location, connectivity and dialog shadows. setUp seeds a saved
 * city, turns GPS on and grants fine location, so every test starts in a located, permitted state
 * and changes only what it needs. start() builds the activity and captures the shadow of the
 * activity's own LocationManager. The GPS tests then drive that shadow with simulated locations
 * and inspect its listeners.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Job 22: the alarm settings screen as the drawer opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetAlarmActivityTest.CityGeocoder.class)
public class SetAlarmActivityTest {

    /**
     * The names build preference keys of the form is_<prayer>_alarm_set_for_<slot>, checked for
     * every prayer after each toggle.
     */
    private static final String[] PRAYERS = {"fajr", "dhuhr", "asr", "maghrib", "isha"};

    /** The geocoder answers with the locality the test names. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static because Robolectric creates the shadow itself, so the test can reach the value
         * only through the class.
         */
        static String locality;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }

    /** The media store's internal audio: two ringtones. */
    public static class Ringtones extends ContentProvider {
        /**
         * Returning true lets Robolectric finish setting the provider up.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the projection, so whatever columns the caller asks for
            // come back.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI other than the internal audio one gets an empty cursor with the requested
            // columns.
            if (!uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                return cursor;
            }
            String[] titles = {"Chime", "Dawn"};
            for (int i = 0; i < titles.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The "_id" column gets 1 and 2 as Longs, and every other column gets the
                    // title. For example, the projection {"_id", "title"} yields the rows (1,
                    // "Chime") and (2, "Dawn").
                    row[c] = projection[c].equals("_id") ? (Object) (i + 1L) : titles[i];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining operations are no-ops, because the screen only queries ringtones.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private AppPreferences prefs;
    /**
     * Refreshed by start() or by the test itself, since listeners are tracked per LocationManager
     * instance.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under MediaStore.AUTHORITY routes the activity's media store queries to
        // Ringtones.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        // The test reads through the shared instance what the activity writes.
        prefs = AppPreferences.getInstance(app);
        // cityMy holds the city the screen shows; the geocoder and place tests expect it to be
        // replaced.
        prefs.putString("cityMy", "Karachi");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Any GPS lookup therefore resolves to Lahore, whatever coordinates are sent.
        CityGeocoder.locality = "Lahore";
    }

    private SetAlarmActivity start() {
        SetAlarmActivity activity = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class)).setup().get();
        // Listeners are kept per LocationManager, and the activity's context has its own.
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int checkbox(Activity activity, int id) {
        // The resource the drawable was created from tells a checked image from an unchecked one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Location fix(double latitude, double longitude) {
        // Builds a GPS location for the given coordinates, stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void tapInChangeLocationDialog(Activity activity, int button) {
        activity.findViewById(R.id.changeLocation).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling lets anything the dialog button posted run before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesAlarmsAndPicksARingtone() {
        SetAlarmActivity activity = start();
        // The city seeded in setUp appears, and slot 0 starts with its alarm off.
        assertEquals("Karachi", text(activity, R.id.currentCity));
        assertEquals(R.drawable.checkbox_unselect, checkbox(activity, R.id.alarmImage));

        // One click on the alarm row turns on slot 0 and all five prayer flags.
        activity.findViewById(R.id.alarm).performClick();
        assertTrue(prefs.isAlarmSet(0));
        for (String prayer : PRAYERS) {
            assertTrue(prayer, prefs.getBoolean("is_" + prayer + "_alarm_set_for_0"));
        }
        assertEquals(R.drawable.checkbox_select, checkbox(activity, R.id.alarmImage));
        // A second click clears the slot and every prayer flag.
        activity.findViewById(R.id.alarm).performClick();
        assertFalse(prefs.isAlarmSet(0));
        for (String prayer : PRAYERS) {
            assertFalse(prayer, prefs.getBoolean("is_" + prayer + "_alarm_set_for_0"));
        }

        // Each pair is a clickable row and its checkbox image, lined up by index with the
        // preference keys below.
        int[][] toggles = {{R.id.ascending_alarm, R.id.ascending_alarmImage},
                {R.id.random_ringtone, R.id.random_ringtoneImage}, {R.id.adhan_ringtone, R.id.adhan_ringtoneImage}};
        String[] keys = {"is_ascending_alarm", "is_random_alarm", "use_adhan"};
        for (int i = 0; i < keys.length; i++) {
            activity.findViewById(toggles[i][0]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i]));
            assertEquals(R.drawable.checkbox_select, checkbox(activity, toggles[i][1]));
        }

        // With no ringtone saved, the label shows the default.
        assertEquals("Ringtone: Default", text(activity, R.id.ringtone));
        // Id 2 is the second row Ringtones serves, so this URI names "Dawn".
        Uri dawn = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "2");
        // Media info for that URI lets the preview player prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, dawn), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.ringtone).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second ringtone, and choosing it starts a preview.
        shadowOf(picker).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.ringtonePlayer.isPlaying());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming saves the choice and releases the preview player, leaving the field null.
        assertNull(activity.ringtonePlayer);
        assertEquals(dawn.toString(), prefs.getString("ringtone_selected"));
        assertEquals("Dawn", prefs.getString("ringtone_selected_name"));
        assertEquals("Ringtone: Dawn", text(activity, R.id.ringtone));
    }

    @Test
    public void alarmRowOfAnotherSlotTogglesThatSlotOnly() {
        SetAlarmActivity activity = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class).putExtra("alarm_index", 1)).setup().get();
        activity.findViewById(R.id.alarm).performClick();
        assertTrue(prefs.isAlarmSet(1));
        assertFalse(prefs.isAlarmSet(0));
        for (String prayer : PRAYERS) {
            assertTrue(prayer, prefs.getBoolean("is_" + prayer + "_alarm_set_for_1"));
        }
        assertEquals(R.drawable.checkbox_select, checkbox(activity, R.id.alarmImage));
    }

    @Test
    public void locateMeLeftBeforeTheFixStopsListening() {
        ActivityController<SetAlarmActivity> controller = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class)).setup();
        tapInChangeLocationDialog(controller.get(), R.id.locate_me);
        // The listeners are registered on the activity's own LocationManager, so the shadow is
        // taken from it.
        locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Destroying the activity before any location arrives must unregister the listener.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locateMeStoresTheGpsFixAndItsCity() {
        SetAlarmActivity activity = start();
        tapInChangeLocationDialog(activity, R.id.locate_me);
        // A dialog stays open while the screen waits for the location.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Simulating a location delivers it to the registered listener, and idling lets the
        // follow-up work run.
        locations.simulateLocation(fix(31.5204, 74.3587));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.5204, prefs.getLatitude(0), 1e-9);
        assertEquals(74.3587, prefs.getLongitude(0), 1e-9);
        // The saved city becomes the geocoder's locality, not a name derived from the coordinates.
        assertEquals("Lahore", prefs.getString("cityMy"));
        assertEquals("Lahore", text(activity, R.id.currentCity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After one location the dialog closes and the listener is removed.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locateMeWithLocationOffAsksForTheSettingsThenTakesTheFix() {
        SetAlarmActivity activity = start();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are turned off, so the screen cannot listen and sends the user to
        // location settings instead.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapInChangeLocationDialog(activity, R.id.locate_me);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result under request code 101, which is how the
        // result below is matched back.
        assertEquals(101, settings.requestCode);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with GPS back on makes the screen start listening.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        locations.simulateLocation(fix(33.6844, 73.0479));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(33.6844, prefs.getLatitude(0), 1e-9);
        // The geocoder still answers Lahore, so the city shown comes from it rather than from
        // these coordinates.
        assertEquals("Lahore", text(activity, R.id.currentCity));
    }

    @Test
    public void locateMeOfflineOnlyToasts() {
        SetAlarmActivity activity = start();
        // A null active network stands for being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapInChangeLocationDialog(activity, R.id.locate_me);
        assertEquals("No internet connection .. !", ShadowToast.getTextOfLatestToast());
        // Offline, the screen only shows a toast and never registers a location listener.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placePickerResultSetsTheLocationAndAnErrorChangesNothing() {
        SetAlarmActivity activity = start();
        tapInChangeLocationDialog(activity, R.id.select_manually);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.intent.getAction());
        // The place picker is started for a result under request code 1.
        assertEquals(1, picker.requestCode);

        shadowOf(activity).receiveResult(picker.intent, PlaceAutocomplete.RESULT_ERROR,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, "canceled"));
        // An error result, even one carrying a status message, leaves the saved city as it was.
        assertEquals("Karachi", prefs.getString("cityMy"));

        // A successful result supplies a name and coordinates, which replace the stored location
        // and city.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Quetta")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 30.1798)
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 66.975));
        assertEquals(30.1798, prefs.getLatitude(0), 1e-9);
        assertEquals(66.975, prefs.getLongitude(0), 1e-9);
        assertEquals("Quetta", prefs.getString("cityMy"));
        assertEquals("Quetta", text(activity, R.id.currentCity));
    }
}
