/*
 * The location enters through the arguments bundle set by newInstance, is read back in onCreate,
 * and is used once the MapView's map is delivered asynchronously. The MapView is created in
 * onCreateView and gets its onCreate and onDestroy here. onResume and onPause come only from
 * onPageShown and onPageHidden, which do nothing before the view exists or after it is destroyed.
 */
package location;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map tab of the qibla screen: a marker at the given location, when there is one, and one at
 * the Kaaba, with the camera on the location. The pager resumes and pauses the map as the tab is
 * shown and hidden.
 */
public class QiblaMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * The Kaaba's latitude and longitude, in degrees.
     */
    private static final LatLng KAABA = new LatLng(21.4225, 39.8262);

    private MapView mapView;
    private Location location;

    public static QiblaMapFragment newInstance(Location location) {
        QiblaMapFragment fragment = new QiblaMapFragment();
        Bundle args = new Bundle();
        // A null location is stored as null, and the map then centres on the Kaaba.
        args.putParcelable("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            location = getArguments().getParcelable("location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // The MapView needs the lifecycle calls forwarded to it, starting with onCreate before the
        // map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return mapView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a location, the camera goes to the Kaaba and only its marker is shown.
        LatLng cameraTarget = KAABA;
        if (location != null) {
            LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(here).title("You are here"));
            cameraTarget = here;
        }
        googleMap.addMarker(new MarkerOptions().position(KAABA).title("Kaaba"));
        // newLatLng moves only the camera's target and keeps the current zoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(cameraTarget));
    }

    public void onPageShown() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPageHidden() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            // Set to null so that onPageShown and onPageHidden after this point do nothing.
            mapView = null;
        }
        super.onDestroyView();
    }
}
