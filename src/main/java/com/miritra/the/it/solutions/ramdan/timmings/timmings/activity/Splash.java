/*
 * Resolves a location for the app and then opens a prayer-times screen, showing an interstitial ad
 * on the way if one is loaded. onCreate first tries coordinates saved in AppPreferences slot 0. If
 * there are none, it tries the network provider's last known fix, then the most accurate cached
 * fix from any provider, and finally waits for a live network fix. Steps that need the user, such
 * as the permission prompt or the location settings dialog, end onCreate early; the flow resumes
 * in onRequestPermissionsResult, onActivityResult or onLocationChanged, which register this
 * activity as a LocationListener. Once a location is set, a runnable posted 100 ms later opens
 * SalaatActivityMain when the "app_init" preference is true and SalaatTimesActivity otherwise,
 * then finishes the splash.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SalaatTimesActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PermissionUtils;
import com.muslimramadantech.ramadancalendar.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Splash extends AppCompatActivity implements LocationListener{

    /**
     * Reassigned in onCreate and in getBestLastKnownLocation, and used to register and remove this
     * activity as the network listener.
     */
    LocationManager locationManager;
    /**
     * Static, so other screens can read the resolved location without a reference to this
     * activity; it is assigned before every navigation.
     */
    public static Location currentLocation;
    /**
     * Stays null while onCreate is still waiting for a fix; onResume uses this to decide whether
     * to listen again. onLocationChanged does not assign it.
     */
    Location lastLocation;
    String bestProvider;
    AppPreferences locationPrefs;
    AVLoadingIndicatorView loadingIndicator;
    Handler handler;
    TextView findingLocationTV;
    /**
     * Passed to startResolutionForResult and matched in onActivityResult to recognise the settings
     * dialog's answer.
     */
    public int resolutionRequestCode = 20;

    InterstitialAd interstitialAd;
    // chooses the screen opened once the interstitial ad is dismissed
    boolean openTimesScreen=true;


    /**
     * RESOLUTION_REQUIRED's dialog answer arrives in onActivityResult; on SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE the splash waits for a network fix as after the dialog's OK.
     */
    private void requestLocationSettings(Context context){
        // The settings check is issued right after connect(), and the client is disconnected as
        // soon as the result callback runs.
        GoogleApiClient myClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        myClient.connect();

        // These high-accuracy and 10 s / 5 s values only describe what the settings check asks
        // for; the actual fixes come from LocationManager's network provider with no time or
        // distance limit.
        LocationRequest locationRequest =  LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(myClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                myClient.disconnect();
                final Status status = locationSettingsResult.getStatus();
                // There is no default branch, so any other status code registers no listener and
                // leaves the splash waiting.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("iamindf", "All location settings are satisfied.");
                        // A minimum time and distance of 0 lets the first fix delivered reach
                        // onLocationChanged, which then removes the updates itself.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Splash.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("iamindf", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(Splash.this, resolutionRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("iamindf", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("iamindf", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Splash.this);
                        break;
                }
            }
        });

    }

    /**
     * Asks every provider, including disabled ones because of getProviders(false), for its cached
     * fix and keeps the one with the smallest accuracy radius. For example, network at 40 m and
     * gps at 8 m gives the gps fix. It returns null when no provider has a cached fix.
     */
    private Location getBestLastKnownLocation() {
         locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(false);

        Location bestLocation = null;
        for (String provider : providers) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
              }
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc == null) {
                continue;
            }
            // getAccuracy is a radius in metres, so a lower value means a more precise fix.
            if (bestLocation == null
                    || loc.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = loc;
            }
        }
        return bestLocation;
    }


    /**
     * When the network provider is off, this opens the settings request and returns false. Callers
     * must stop there, because the flow resumes in onActivityResult or in the settings answer.
     */
    public boolean ensureNetworkProviderEnabled() {
        // Only the network provider counts here; an enabled GPS provider on its own still triggers
        // the settings request.
        LocationManager service = (LocationManager)this.getSystemService(LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(!enabled ){
            // no network provider is enabled
            requestLocationSettings(this);
        }
        return enabled;
    }

    /**
     * On RESULT_OK the spinner is shown and network updates start; on RESULT_CANCELED the spinner
     * is hidden and the splash has no further step. Any other result code leaves the spinner
     * showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == resolutionRequestCode) {
            findingLocationTV.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            switch (resultCode){

                case Activity.RESULT_OK:
                    Log.i("iamindf", "RESULT_OK execute request.");
                    // Without either location permission the dialog's answer is dropped and no
                    // updates are requested.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    // All required changes were successfully made
                    break;
                case Activity.RESULT_CANCELED:
                    findingLocationTV.setVisibility(View.GONE);
                    loadingIndicator.hide();
                    // The user was asked to change settings, but chose not to
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("VisibleForTests")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // Created on the main thread; every navigation runnable is posted to this handler so that
        // removeCallbacksAndMessages(null) can cancel one still pending.
        handler = new Handler();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        bestProvider = locationManager.getBestProvider(criteria, false);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.animation);
        findingLocationTV = (TextView) findViewById(R.id.findingLocationTV);

        // Ad loading starts only after initialization completes, asynchronously, so the
        // getInterstitialAd call just below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                InterstitialAdManager.loadInterstitialAd(Splash.this);
            }
        });

        // An ad already available is shown at once over PromotionalApps.instance. Its dismiss
        // callback picks the next screen from openTimesScreen, and only the SalaatActivityMain
        // path loads a new ad.
        interstitialAd=InterstitialAdManager.getInterstitialAd();
        if(interstitialAd!=null){
            interstitialAd.show((Activity) PromotionalApps.instance);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if(openTimesScreen){
                        startActivity(new Intent(Splash.this, SalaatTimesActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                    else{
                        startActivity(new Intent(Splash.this, SalaatActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        InterstitialAdManager.loadInterstitialAd(Splash.this);
                    }

                }
            });
        }

        locationPrefs = AppPreferences.getInstance(this);

        // Below Android M, permissions are granted at install time, so no runtime check or prompt
        // happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions={
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                loadingIndicator.hide();
                // Request code 100 is matched in onRequestPermissionsResult, and the return stops
                // onCreate until the user answers.
                requestPermissions(permissions, 100);

                return;
            }
        }

        // Saved coordinates count only if both are nonzero. A place exactly on the equator or the
        // prime meridian, for example latitude 0.0 and longitude 32.5, is treated as unsaved, and
        // a fresh fix is sought.
        if (locationPrefs.getLatitude(0) != 0.0 && locationPrefs.getLongitude(0) != 0.0 ) {

            // Built only from the saved latitude and longitude, so it carries no accuracy or time.
            lastLocation = new Location("My");
            lastLocation.setLatitude(locationPrefs.getLatitude(0));
            lastLocation.setLongitude(locationPrefs.getLongitude(0));

            currentLocation = lastLocation;

            // "app_init" true leads to SalaatActivityMain, and false leads to SalaatTimesActivity;
            // both branches have the same shape.
            if(locationPrefs.getBoolean("app_init")){

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is re-read when the runnable fires. If one is present it is shown
                        // and a new one is loaded, but navigation and finish() follow right away
                        // either way; this dismiss callback only sets openTimesScreen.
                        interstitialAd=InterstitialAdManager.getInterstitialAd();
                        if(interstitialAd!=null){
                            interstitialAd.show((Activity) PromotionalApps.instance);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    openTimesScreen=false;

                                }
                            });
                            InterstitialAdManager.loadInterstitialAd(Splash.this);
                        }

                        startActivity(new Intent(Splash.this, SalaatActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, 100);

            }
            else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd=InterstitialAdManager.getInterstitialAd();
                        if(interstitialAd!=null){
                            interstitialAd.show((Activity) PromotionalApps.instance);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    openTimesScreen=true;

                                }
                            });
                            InterstitialAdManager.loadInterstitialAd(Splash.this);
                        }
                        startActivity(new Intent(Splash.this, SalaatTimesActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, 100);

            }
        }
        else {

            // When the provider is off, the settings request has already been started, and the
            // flow continues from its answer.
            if (!ensureNetworkProviderEnabled()) {
                return;
            }
            // Tries the network provider's cached fix first, then the best cached fix from any
            // provider, and only then waits for a live update.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation == null) {

                lastLocation = getBestLastKnownLocation();
                if (lastLocation == null) {
                    // onLocationChanged will save the fix and navigate, so onCreate stops here.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    return;
                }
            }

            // Saving to slot 0 lets the next launch take the saved-coordinates branch without
            // querying providers.
            locationPrefs.setLatitude(0,lastLocation.getLatitude());
            locationPrefs.setLongitude(0,lastLocation.getLongitude());

            currentLocation = lastLocation;

            if(locationPrefs.getBoolean("app_init")){

                // Clears any runnable still pending on the handler so that only the one posted
                // next navigates.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd=InterstitialAdManager.getInterstitialAd();
                        if(interstitialAd!=null){
                            interstitialAd.show((Activity) PromotionalApps.instance);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    openTimesScreen=false;

                                }
                            });
                            InterstitialAdManager.loadInterstitialAd(Splash.this);
                        }
                        startActivity(new Intent(Splash.this, SalaatActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, 100);

            }
            else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd=InterstitialAdManager.getInterstitialAd();
                        if(interstitialAd!=null){
                            interstitialAd.show((Activity) PromotionalApps.instance);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    openTimesScreen=true;

                                }
                            });
                            InterstitialAdManager.loadInterstitialAd(Splash.this);
                        }
                        startActivity(new Intent(Splash.this, SalaatTimesActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, 100);

            }
        }

    }

    /**
     * Stops updates while the splash is not in the foreground; onResume registers again if no
     * location is settled.
     */
    @Override
    public void onPause() {
        super.onPause();

        locationManager.removeUpdates(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens again for the fix that onPause stopped waiting for, while no location is settled.
        if (lastLocation == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Registers for network updates again once permission is held. Requesting with the same
     * listener replaces its earlier request rather than adding a second one.
     */
    @Override
    public void onProviderEnabled(String provider) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Handles the first live fix. It stops listening, stores the coordinates in slot 0 and in
     * currentLocation, cancels any pending navigation, and 100 ms later opens the screen chosen by
     * "app_init" before finishing.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Removed first so that a later fix cannot schedule a second navigation.
        locationManager.removeUpdates(this);

        AppPreferences prefs = AppPreferences.getInstance(this);

        prefs.setLatitude(0,location.getLatitude());
        prefs.setLongitude(0,location.getLongitude());

        currentLocation = location;
        // Cancels a runnable posted earlier in onCreate so that only this one navigates.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!prefs.getBoolean("app_init")){
                    interstitialAd=InterstitialAdManager.getInterstitialAd();
                    if(interstitialAd!=null){
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                openTimesScreen=true;

                            }
                        });
                        InterstitialAdManager.loadInterstitialAd(Splash.this);
                    }
                    startActivity(new Intent(Splash.this, SalaatTimesActivity.class));
                }
                else{
                    interstitialAd=InterstitialAdManager.getInterstitialAd();
                    if(interstitialAd!=null){
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                openTimesScreen=false;

                            }
                        });
                        InterstitialAdManager.loadInterstitialAd(Splash.this);
                        startActivity(new Intent(Splash.this, SalaatActivityMain.class));
                    }
                    else{
                        startActivity(new Intent(Splash.this, SalaatActivityMain.class));
                    }

                }
                // Applies to both branches: the fade transition, then the splash ends.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 100);

    }


    /**
     * Continues after the permission prompt from onCreate. Only the first result is checked, and
     * it belongs to ACCESS_COARSE_LOCATION because that is first in the requested array. For
     * example, coarse granted and fine denied still proceeds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // If the network provider is off, the settings request takes over and the spinner
                // stays hidden.
                if (!ensureNetworkProviderEnabled()) {
                    return;
                }
                // Shows the spinner again, since onCreate hid it before asking for permission.
                findingLocationTV.setVisibility(View.VISIBLE);
                loadingIndicator.show();
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Splash.this);
            }
        }
    }
}
