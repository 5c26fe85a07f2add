/*
 * Edits one alarm slot. It flips alarm flags in AppPreferences, lets the user preview and save a
 * ringtone, and sets the city whose coordinates are stored at location index 0. onCreate reads the
 * alarm_index extra, draws each checkbox from its stored value, routes every row tap to the shared
 * onClick, and fills the ringtone and city labels. A city comes either from a single GPS fix
 * (showChangeLocationDialog, then ensureGpsEnabled, the settings check and onActivityResult code
 * 101, ending in onLocationChanged) or from the place picker (onActivityResult code 1).
 * ringtonePlayer, locationManager and progressDialog are shared across these callbacks and are
 * released in onDestroy.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.RingtoneHelper;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.ThemeHelper;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import alarm.AlarmScheduler;

/**
 * The activity is its own click listener for the toggle rows, the back button and the
 * change-location row. It is also its own LocationListener, so removeUpdates(this) cancels exactly
 * the GPS requests made from here.
 */
public class SetAlarmActivity extends BaseActivity implements View.OnClickListener, LocationListener {

    LinearLayout alarmLayout, ascendingAlarmLayout, randomRingtoneLayout,
            adhanRingtoneLayout;
    TextView ringtoneText, cityText;
    ImageView alarmImage, ascendingAlarmImage, randomRingtoneImage,
            adhanRingtoneImage;
    AppPreferences preferences;
    /**
     * Slot being edited. It stays 0 unless the alarm_index extra is present, and it is substituted
     * into every per-slot preference key.
     */
    int alarmIndex = 0;
    AlarmScheduler alarmScheduler;
    /**
     * Maps a display name to a ringtone URI and is filled once in setupRingtonePicker. The picker
     * list is built from its keySet, so a tapped position is resolved back through this map.
     */
    Map<String, Uri> ringtoneUris;
    /**
     * Holds the most recently previewed choice. It is written to preferences only when OK is
     * pressed while it is non-null.
     */
    public Uri selectedRingtoneUri = null;
    public String selectedRingtoneName = "Default";
    /**
     * Preview player. It is created on the first tap, reset and reused on later taps, and released
     * on OK, cancel or onDestroy.
     */
    public MediaPlayer ringtonePlayer;
    /**
     * Assigned only on the locate-me path. onActivityResult code 101 and onProviderEnabled call
     * into it afterwards.
     */
    LocationManager locationManager;
    /**
     * Created once, on the first locate-me press that has a connection. It is shown while waiting
     * for a fix and dismissed in onLocationChanged.
     */
    ProgressDialog progressDialog;

    /**
     * Offers two ways to set the city: a GPS lookup or the place-autocomplete picker. Either way
     * the choice dialog is dismissed before the result arrives.
     */
    private void showChangeLocationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.change_location_dialog);
        Button locateMe, selectManually;
        locateMe = dialog.findViewById(R.id.locate_me);
        locateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without a connection the method stops here, and no location request or progress
                // dialog follows.
                if (!isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "No internet connection .. !", Toast.LENGTH_SHORT).show();
                } else {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(SetAlarmActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        progressDialog.setMessage("Finding location ... ");
                    }
// Acquire a reference to the system Location Manager
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // If the GPS provider is off, ensureGpsEnabled starts the settings check and
                    // returns false. The request is then resumed from onActivityResult with code
                    // 101, not from this branch.
                    if (ensureGpsEnabled()) {
                        // If neither fine nor coarse location permission is granted, the tap does
                        // nothing further, and no permission prompt is raised here.
                        if (ContextCompat.checkSelfPermission(SetAlarmActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(SetAlarmActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            progressDialog.show();
                            // A minimum time and distance of 0 deliver the first fix as soon as it
                            // is available. onLocationChanged then removes the listener, so only
                            // one fix is used.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, SetAlarmActivity.this);
                        }
                    }
                }
            }
        });
        selectManually = dialog.findViewById(R.id.select_manually);
        selectManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                    .build(SetAlarmActivity.this);
                    // Request code 1 sends the picked Place to onActivityResult, which stores its
                    // coordinates and name.
                    startActivityForResult(intent, 1);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Location picker not available .. !", Toast.LENGTH_SHORT).show();
                }
                // Runs whether the picker launched or threw, so the choice dialog never stays
                // open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a short-lived GoogleApiClient to ask whether the device settings meet a high-accuracy
     * location request. The client is disconnected as soon as the answer arrives.
     */
    private void requestLocationSettings(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // These intervals (10000 ms, fastest 5000 ms) only describe the request being checked. The
        // updates themselves come from LocationManager with zero intervals.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // The RESOLUTION_REQUIRED branch passes 101, and onActivityResult checks for that value before it
        // restarts GPS updates.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client served only this single check, so it is disconnected before the
                // status is handled.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.i("iamindf", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            Log.i("iamindf", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                            status.startResolutionForResult(SetAlarmActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("iamindf", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("iamindf", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Maps prayer index 0 to 4 onto a key template, which formatKey fills with the current
     * alarmIndex. For example, prayer 2 in slot 1 uses the asr template formatted with 1. Any
     * other index returns null, which setPrayerAlarm skips.
     */
    private String getAlarmPrefKey(int prayerIndex) {
        switch (prayerIndex) {
            case 0:
                return preferences.formatKey("is_fajr_alarm_set_for_%d", alarmIndex);
            case 1:
                return preferences.formatKey("is_dhuhr_alarm_set_for_%d", alarmIndex);
            case 2:
                return preferences.formatKey("is_asr_alarm_set_for_%d", alarmIndex);
            case 3:
                return preferences.formatKey("is_maghrib_alarm_set_for_%d", alarmIndex);
            case 4:
                return preferences.formatKey("is_isha_alarm_set_for_%d", alarmIndex);

        }
        return null;
    }

    /**
     * A cached cityMy value wins and no geocoding is done. Otherwise the stored coordinates at
     * index 0 are reverse-geocoded and the locality is cached. On IOException or an empty result
     * the label keeps its layout text.
     */
    private void loadCityName() {
        List<Address> addresses = null;

        if (preferences.getString("cityMy", null) != null) {
            cityText.setText(preferences.getString("cityMy"));
            return;
        }
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Asks for at most one result, and only that first address is read below.
            addresses = geocoder.getFromLocation(preferences.getLatitude(0), preferences.getLongitude(0), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            String city = addresses.get(0).getLocality();
            preferences.putString("cityMy", city);
            cityText.setText(city);
        }
    }

    /**
     * Writes the per-prayer flag for the current slot, using the key from getAlarmPrefKey.
     */
    private void setPrayerAlarm(int prayerIndex, boolean isEnable) {

        /**
         * Get key to store alarm preference
         */
        String key = getAlarmPrefKey(prayerIndex);
        if (key != null) {
            preferences.putBoolean(key, isEnable);
        }

    }

    /**
     * Fills ringtoneUris, shows the saved ringtone name, and opens the picker on tap. Taps on
     * items only preview, OK persists the last preview, and cancel discards the player.
     */
    private void setupRingtonePicker() {
        ringtoneUris = RingtoneHelper.getRingtoneMap(this);
        // Shows the saved name if one exists, falling back to selectedRingtoneName, which starts
        // as "Default".
        ringtoneText.setText(getString(R.string.set_alarm_select_ringtone, preferences.getString("ringtone_selected_name", selectedRingtoneName)));
        ringtoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Convert map keys to a list
                final ArrayList<String> names = new ArrayList<>(ringtoneUris.keySet());

                // Get previously selected ringtone URI from preferences (default to "")
                String currentUri = preferences.getString("ringtone_selected", "");

                // Find index of the ringtone with that URI
                int checkedIndex = -1;
                // Compares each URI string with the saved one, ignoring case. If nothing matches,
                // checkedIndex stays -1 when the picker opens.
                for (int i = 0; i < names.size(); i++) {
                    if (ringtoneUris.get(names.get(i)).toString().equalsIgnoreCase(currentUri)) {
                        checkedIndex = i;
                        break;
                    }
                }
                RingtoneHelper.showRingtonePicker(
                        SetAlarmActivity.this,
                        names,
                        checkedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only updates the in-memory selection and plays it. Nothing is
                                // saved until the OK handler runs.
                                String selected = names.get(which);
                                selectedRingtoneName = selected;
                                selectedRingtoneUri = ringtoneUris.get(selected);

                                try {
                                    // A reused player is stopped and reset back to the idle state,
                                    // because MediaPlayer accepts setDataSource only in that
                                    // state.
                                    if (ringtonePlayer == null) {
                                        ringtonePlayer = new MediaPlayer();
                                    } else {
                                        ringtonePlayer.stop(); // just in case
                                        ringtonePlayer.reset();
                                    }
                                    ringtonePlayer.setDataSource(SetAlarmActivity.this, selectedRingtoneUri);
                                    ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    ringtonePlayer.setLooping(false);
                                    // prepare() is synchronous. A source that fails with
                                    // IOException is simply not played, and the picker stays open.
                                    ringtonePlayer.prepare();
                                    ringtonePlayer.start();
                                } catch (IOException e) {
                                    // Playback errors are ignored
                                }
                            }
                        },

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Playback stops before saving, so the preview ends when OK is
                                // pressed.
                                if (ringtonePlayer != null) {
                                    ringtonePlayer.stop();
                                    ringtonePlayer.release();
                                    ringtonePlayer = null;
                                }
                                // selectedRingtoneUri is still null only if no item was tapped
                                // since the activity was created. A value previewed in an earlier
                                // opening remains and would be saved here.
                                if (selectedRingtoneUri != null) {
                                    preferences.putString("ringtone_selected", selectedRingtoneUri.toString());
                                    preferences.putString("ringtone_selected_name", selectedRingtoneName);
                                    // The label is rebuilt from the freshly stored name, so it
                                    // matches what later reads of preferences return.
                                    ringtoneText.setText(getString(R.string.set_alarm_select_ringtone, preferences.getString("ringtone_selected_name", selectedRingtoneName)));
                                }
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel releases the player but leaves selectedRingtoneName and
                                // selectedRingtoneUri holding the last preview.
                                if (ringtonePlayer != null) {
                                    ringtonePlayer.stop();
                                    ringtonePlayer.release();
                                    ringtonePlayer = null;
                                }
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied before resources are resolved, so strings loaded by this
        // activity follow the app's locale setting.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Returns whether the GPS provider is on. A false result also starts the settings check, whose
     * resolution comes back through onActivityResult with code 101.
     */
    public boolean ensureGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocationSettings(this);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return
                connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                        .getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the place picker started with request code 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // Replaces the coordinates at index 0 and caches the place name as cityMy, so
                // loadCityName later shows this name without geocoding.
                preferences.setLongitude(0, place.getLatLng().longitude);
                preferences.setLatitude(0, place.getLatLng().latitude);
                preferences.putString("cityMy", place.getName().toString());
                cityText.setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // A picker error is only logged, and the stored location is left unchanged.
                Log.i("Place", PlaceAutocomplete.getStatus(this, data).getStatusMessage());
            }
        }
        // Code 101 comes from the settings resolution in requestLocationSettings. RESULT_OK means
        // the user accepted the change, so the GPS lookup resumes here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (progressDialog != null) progressDialog.show();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // locationManager was assigned on the locate-me path just before ensureGpsEnabled
                // started that settings check.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
        }
    }

    /**
     * Reports RESULT_OK with an empty intent, to the parent activity when embedded and otherwise
     * to the caller, then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent();

        if (getParent() == null) {
            setResult(Activity.RESULT_OK, in);
        } else {
            getParent().setResult(Activity.RESULT_OK, in);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each toggle flips its stored flag and then redraws the checkbox from the stored value,
        // so the icon always reflects preferences rather than the previous icon.
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.alarm:
                // The master switch flips this slot's alarm flag and then overwrites all five
                // prayer flags with the same value.
                if (preferences.isAlarmSet(alarmIndex)) {
                    preferences.setAlarmSet(alarmIndex, false);
                    for (int prayerIndex = 0; prayerIndex < 5; prayerIndex++) {
                        setPrayerAlarm(prayerIndex, false);
                    }
                } else {
                    preferences.setAlarmSet(alarmIndex, true);
                    for (int prayerIndex = 0; prayerIndex < 5; prayerIndex++) {
                        setPrayerAlarm(prayerIndex, true);
                    }
                }
                alarmImage.setImageDrawable(preferences.isAlarmSet(alarmIndex) ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
                break;
            case R.id.ascending_alarm:
                // is_ascending_alarm is a single key that is not tied to alarmIndex, so it applies
                // to every slot.
                if (preferences.getBoolean("is_ascending_alarm")) {
                    preferences.putBoolean("is_ascending_alarm", false);
                } else {
                    preferences.putBoolean("is_ascending_alarm", true);
                }
                ascendingAlarmImage.setImageDrawable(preferences.getBoolean("is_ascending_alarm") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
                break;
            case R.id.random_ringtone:
                // is_random_alarm is likewise a single key that is not tied to alarmIndex.
                if (preferences.getBoolean("is_random_alarm")) {
                    preferences.putBoolean("is_random_alarm", false);
                } else {
                    preferences.putBoolean("is_random_alarm", true);
                }
                randomRingtoneImage.setImageDrawable(preferences.getBoolean("is_random_alarm") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
                break;

            case R.id.adhan_ringtone:
                // use_adhan is flipped in one step, with the same effect as the if/else toggles
                // above.
                preferences.putBoolean("use_adhan", !preferences.getBoolean("use_adhan"));
                adhanRingtoneImage.setImageDrawable(preferences.getBoolean("use_adhan") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
                break;
            case R.id.changeLocation:
                showChangeLocationDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_set_alarm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        alarmLayout = (LinearLayout) findViewById(R.id.alarm);
        ascendingAlarmLayout = (LinearLayout) findViewById(R.id.ascending_alarm);
        randomRingtoneLayout = (LinearLayout) findViewById(R.id.random_ringtone);
        adhanRingtoneLayout = (LinearLayout) findViewById(R.id.adhan_ringtone);
        ringtoneText = (TextView) findViewById(R.id.ringtone);
        alarmImage = (ImageView) findViewById(R.id.alarmImage);
        randomRingtoneImage = (ImageView) findViewById(R.id.random_ringtoneImage);
        ascendingAlarmImage = (ImageView) findViewById(R.id.ascending_alarmImage);
        adhanRingtoneImage = (ImageView) findViewById(R.id.adhan_ringtoneImage);
        cityText = (TextView) findViewById(R.id.currentCity);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the slot stays 0.
            if (intent.hasExtra("alarm_index")) {
                alarmIndex = intent.getIntExtra("alarm_index", 0);
            }
        }
        // Must run before the checkbox setup, setupRingtonePicker and loadCityName, which all read
        // preferences.
        preferences = AppPreferences.getInstance(this);
        alarmImage.setImageDrawable(preferences.isAlarmSet(alarmIndex) ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
        ascendingAlarmImage.setImageDrawable(preferences.getBoolean("is_ascending_alarm") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
        randomRingtoneImage.setImageDrawable(preferences.getBoolean("is_random_alarm") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));
        adhanRingtoneImage.setImageDrawable(preferences.getBoolean("use_adhan") ? getResources().getDrawable(R.drawable.checkbox_select) : getResources().getDrawable(R.drawable.checkbox_unselect));

        alarmLayout.setOnClickListener(this);
        ascendingAlarmLayout.setOnClickListener(this);
        randomRingtoneLayout.setOnClickListener(this);
        adhanRingtoneLayout.setOnClickListener(this);
        findViewById(R.id.changeLocation).setOnClickListener(this);
        // Scheduler bound to the same slot index this screen edits.
        alarmScheduler = new AlarmScheduler(this, alarmIndex);
        setupRingtonePicker();
        loadCityName();
    }

    @Override
    public void onDestroy() {
        // The preview player is stopped only if it is playing, then released and cleared.
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        ringtoneText.setOnClickListener(null);
        // Stops a lookup that is still waiting for its first fix.
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        preferences.setLongitude(0, location.getLongitude());
        preferences.setLatitude(0, location.getLatitude());
        List<Address> addresses = null;

        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If geocoding fails, the coordinates are still saved, but cityMy and the label keep their
        // old values.
        if (addresses != null && addresses.size() > 0) {
            String city = addresses.get(0).getLocality();
            preferences.putString("cityMy", city);
            cityText.setText(city);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        // Unregistering here stops further fixes from overwriting the stored location.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Called for this listener while a request is registered. It re-requests GPS updates when
        // the provider comes back on, using the same permission check as the other request sites.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            if (progressDialog != null) progressDialog.show();
        }
    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
