/*
 * The Locate button shows a waiting message and calls updateLocation on the headless child, which
 * later calls back onLocationChanged or onPermissionDenied on this step. The cardIndex field
 * selects which slot's preferences receive the coordinates.
 */
package onboarding;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import java.util.Locale;

/**
 * Onboarding step for the slot's place: the headless location.LocationFragment asks for the
 * location permission and finds the fix, which is stored as the slot's coordinates.
 */
public class LocationFragment extends StepFragment implements location.LocationFragment.LocationListener {

    /**
     * Lets locator find the child that already exists, including after recreation, instead of
     * adding another.
     */
    private static final String LOCATOR_TAG = "locator";

    private TextView status;

    public static LocationFragment newInstance(int cardIndex) {
        return withCardIndex(new LocationFragment(), cardIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateStep(inflater, container, R.layout.fragment_onboarding_location);
        status = (TextView) view.findViewById(R.id.onboarding_location_status);
        view.findViewById(R.id.onboarding_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwritten by one of the two callbacks when a result arrives.
                status.setText("Finding location\u2026");
                locator().updateLocation();
            }
        });
        return view;
    }

    /**
     * The headless fragment, added on first use as a child so that it reports to this step.
     */
    private location.LocationFragment locator() {
        location.LocationFragment locator =
                (location.LocationFragment) getChildFragmentManager().findFragmentByTag(LOCATOR_TAG);
        if (locator == null) {
            locator = location.LocationFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(locator, LOCATOR_TAG).commit();
            // Runs the add now, so the child is attached, with its listener and location manager
            // set, before updateLocation is called on it. Otherwise it would see no activity and
            // return without doing anything.
            getChildFragmentManager().executePendingTransactions();
        }
        return locator;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // Latitude and longitude are stored separately under the same slot.
        prefs.setLatitude(cardIndex, location.getLatitude());
        prefs.setLongitude(cardIndex, location.getLongitude());
        // Locale.US keeps a decimal point in every locale. Four decimals show 21.42251 as 21.4225.
        status.setText(String.format(Locale.US, "Location saved: %.4f, %.4f",
                location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onPermissionDenied() {
        // Also shown when updateLocation reports an earlier refusal instead of asking again.
        status.setText("Location permission denied.");
    }
}
