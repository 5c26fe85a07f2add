/*
 * Everything goes through updateLocation. It checks the permission, then uses the newest
 * last-known fix of any enabled provider; if none is known, it registers a one-time listener on
 * GPS and network that removes itself on the first fix. Permission answers arrive in
 * onRequestPermissionsResult, which retries updateLocation after a grant or records the refusal
 * and reports it. The listener is taken in onAttach and dropped in onDetach, where pending updates
 * are also removed.
 */
package location;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PermissionUtils;

/**
 * Headless fragment that gets the device location for its parent fragment or, without one, its
 * activity; either implements LocationListener. It asks for the location permission when it is
 * missing.
 */
public class LocationFragment extends Fragment {

    /**
     * Matched in onRequestPermissionsResult. Answers with any other code go to super.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 201;

    /**
     * Both permissions are requested together; a grant of either one is enough for
     * hasLocationPermission.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Implemented by the host.
     */
    public interface LocationListener {
        void onLocationChanged(Location location);

        void onPermissionDenied();
    }

    /**
     * The parent fragment or the activity. It is null after onDetach.
     */
    private LocationListener listener;
    private LocationManager locationManager;
    /**
     * Set while a one-time request for the next fix is registered.
     */
    private android.location.LocationListener pendingUpdate;
    /**
     * Set once the user refused the permission. The host asks again on every resume, and closing
     * the permission dialog resumes it, so a refusal is not asked about again by this fragment.
     */
    private boolean permissionRefused = false;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment takes priority, so a step that adds this as a child, as
        // onboarding.LocationFragment does, gets the results instead of its activity. A host that
        // doesn't implement LocationListener makes this cast throw ClassCastException.
        listener = (LocationListener) (getParentFragment() != null ? getParentFragment() : activity);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onDetach() {
        stopUpdates();
        listener = null;
        super.onDetach();
    }

    private boolean hasLocationPermission() {
        return PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Asks for the permission when it is missing; otherwise hands the last known fix to the
     * listener, or, with none known, the next fix the enabled providers deliver. After a refusal
     * it reports the refusal instead of asking again. Does nothing before the fragment is attached.
     */
    @SuppressWarnings("MissingPermission")
    public void updateLocation() {
        if (getActivity() == null) {
            return;
        }
        if (!hasLocationPermission()) {
            if (permissionRefused) {
                // listener is set here, because a non-null activity means onAttach has already
                // run.
                listener.onPermissionDenied();
            } else {
                requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
            return;
        }

        Location lastKnown = null;
        // getProviders(true) lists only the providers that are currently enabled.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix of all providers.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        // No age limit applies, so a cached fix is used however old it is.
        if (lastKnown != null) {
            listener.onLocationChanged(lastKnown);
            return;
        }

        // A call made while a request is waiting adds no second listener; the waiting one will
        // report.
        if (pendingUpdate != null) {
            return;
        }
        pendingUpdate = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The first fix from either provider unregisters the listener from both, so each
                // request yields one result.
                stopUpdates();
                // The fragment may have been detached before the fix arrived.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Zero minimum time and distance, so the first fix the provider produces is
                // delivered.
                locationManager.requestLocationUpdates(provider, 0, 0, pendingUpdate);
            }
        }
    }

    private void stopUpdates() {
        if (pendingUpdate != null) {
            // removeUpdates unregisters the listener from every provider at once.
            locationManager.removeUpdates(pendingUpdate);
            pendingUpdate = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A grant of either permission is enough. An empty array, as when the request is
        // interrupted, counts as a refusal.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                updateLocation();
                return;
            }
        }
        // From now on, updateLocation reports the denial without asking. The flag is not saved in
        // any state, so a new instance of this fragment asks again.
        permissionRefused = true;
        if (listener != null) {
            listener.onPermissionDenied();
        }
    }
}
