package onboarding;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import java.util.Locale;

/**
 * Onboarding step for the slot's place: asks for the location permission and stores the current
 * fix as the slot's coordinates.
 */
public class LocationFragment extends Fragment {

    private static final int REQUEST_LOCATION_PERMISSION = 301;

    int cardIndex = 0;
    private TextView status;
    private LocationManager locationManager;
    /**
     * Set while a request for the next fix is registered.
     */
    private LocationListener pendingUpdate;

    public static LocationFragment newInstance(int cardIndex) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putInt("card_index", cardIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardIndex = getArguments().getInt("card_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_location, container, false);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        status = (TextView) view.findViewById(R.id.onboarding_location_status);

        view.findViewById(R.id.onboarding_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocationPermission()) {
                    findLocation();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                }
            }
        });
        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextListener) getActivity()).onNext();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        stopUpdates();
        super.onDestroyView();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the newest last known fix of the enabled providers, or, with none known, the next
     * fix they deliver.
     */
    @SuppressWarnings("MissingPermission")
    private void findLocation() {
        Location lastKnown = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            saveLocation(lastKnown);
            return;
        }

        status.setText("Finding location\u2026");
        if (pendingUpdate != null) {
            return;
        }
        pendingUpdate = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopUpdates();
                saveLocation(location);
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
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, pendingUpdate);
                requested = true;
            }
        }
        if (!requested) {
            pendingUpdate = null;
            status.setText("Turn on location to find your place.");
        }
    }

    private void stopUpdates() {
        if (pendingUpdate != null) {
            locationManager.removeUpdates(pendingUpdate);
            pendingUpdate = null;
        }
    }

    private void saveLocation(Location location) {
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        prefs.setLatitude(cardIndex, location.getLatitude());
        prefs.setLongitude(cardIndex, location.getLongitude());
        status.setText(String.format(Locale.US, "Location saved: %.4f, %.4f",
                location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                findLocation();
                return;
            }
        }
        status.setText("Location permission denied.");
    }
}
