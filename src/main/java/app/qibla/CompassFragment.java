/*
 * Shows the saved country, city and Qibla direction and drives the compass images. onCreateView
 * opens the data file named by the saved country code to read directions, and always uses 000.PTD
 * for country and city names. Positions saved in preferences select the country, the city and the
 * direction record. The names and direction shown are saved back to preferences, and the saved
 * direction is the offset CompassSensor reads on each sensor event. onStart and onStop start and
 * stop that sensor.
 */
package app.qibla;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CityName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;

public class CompassFragment extends Fragment {
	View rootView;
	private CompassSensor compassSensor;
	private TextView countryNameView;

	private Button countryButton;
	/**
	 * Source of all country and city names, whatever country is saved.
	 */
	private String defaultCountryFile = "000.PTD";
	private String countryFile;
	private CityDataReader cityData, countryData;
	private Button cityButton;
	private ArrayList<String> cityNames;


	private ArrayList<NamedIndex> countries;

	private int cityPosition, countryPosition;
	private TextView cityNameView, directionView;
	Boolean dataLoaded = Boolean.FALSE;

	public CompassFragment() {
	}

	private int getSavedCityPosition() {
		// Each value is kept in its own preferences file named after its key; with nothing saved,
		// the city position is 74.
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"City_Position", Context.MODE_PRIVATE);

		int val = prefs.getInt("City_Position", 74);
		return val;
	}

	private String getSavedCountryCode() {
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"Country_Code", Context.MODE_PRIVATE);

		// With no saved code, directions come from 081.PTD.
		String val = prefs.getString("Country_Code", "081");
		return val;
	}

	private int getSavedCountryPosition() {
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"Country_Position", Context.MODE_PRIVATE);

		// With nothing saved, this is position 80 in the list from getCountries.
		int val = prefs.getInt("Country_Position", 80);
		return val;
	}

	private void saveQiblaDirection(int val) {

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"Qibla_Direction", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// clear() empties this preferences file before the single value is written, and apply()
		// saves without blocking.
		editor.clear();
		editor.putInt("Qibla_Direction", val);
		editor.apply();

	}
	private void saveCityName(String val) {

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"City_Name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.putString("City_Name", val);
		editor.apply();

	}
	private void saveCountryName(String val) {

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"Country_Name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.putString("Country_Name", val);
		editor.apply();

	}

	private void saveStartActivityFlag(){

		SharedPreferences preferences= getActivity().getSharedPreferences(
				"Start_Acivity_Prefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.clear();
		editor.putBoolean("Start_Activity_Prefs",true);
		editor.apply();
	}


	private void saveTimeReaderState(){

		SharedPreferences preferences= getActivity().getSharedPreferences(
				"time_reader_Activity_State",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.clear();
		editor.putBoolean("time_reader_Activity_State",true);
		editor.apply();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	private void showCity() {

		countryPosition = getSavedCountryPosition();
		// City names always come from countryData at the saved country position. A saved city
		// position past the end of this list throws IndexOutOfBoundsException.
		cityNames = countryData.getCityNames(countryPosition);
		cityPosition = getSavedCityPosition();
		String cityName = cityNames.get(cityPosition);
		// Drop the trailing terminator character
		cityName = cityName.substring(0, cityName.length() - 1);
		saveCityName(cityName);
		cityNameView.setText(cityName);

	}

	private void showCountry() {
		countries = countryData.getCountries();

		countryPosition = getSavedCountryPosition();
		String countryname = countries.get(countryPosition).name;
		// Country names also end with the reader's terminator character, which is dropped here.
		countryname = countryname.substring(0, countryname.length() - 1);
		saveCountryName(countryname);
		countryNameView.setText(countryname);


	}

	private void showDirection() {
		this.cityPosition = getSavedCityPosition();
		// The saved city position is used directly as the record index into the country's
		// direction file.
		int direction = (int) cityData.readQiblaDirection(cityPosition);
		// For direction 258, the text reads "258° Clockwise From North".
		directionView.setText(String.valueOf(direction) + "\u00b0 Clockwise From North");

		// Saved during onCreateView, so the value is stored before onStart starts the sensor,
		// which subtracts it from each heading.
		saveQiblaDirection(direction);

	}

	public static CompassFragment newInstance() {
		CompassFragment fragment = new CompassFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.compass, null);

		saveTimeReaderState();

		this.countryFile = getSavedCountryCode();
		// For code "081", the file opened is "081.PTD".
		countryFile = countryFile + ".PTD";

		cityData = new CityDataReader(getActivity(), countryFile);
		countryData = new CityDataReader(getActivity(), defaultCountryFile);

		compassSensor = new CompassSensor(getActivity());
		// The sensor rotates these views and only logs while either of them is still null.
		compassSensor.arrowView = (ImageView) rootView
				.findViewById(R.id.main_image_arrow);
		compassSensor.compassView = (ImageView) rootView
				.findViewById(R.id.main_image_compass);

		countryNameView = (TextView) rootView.findViewById(R.id.Country_Name);
		cityNameView = (TextView) rootView.findViewById(R.id.City_Name);
		directionView = (TextView) rootView.findViewById(R.id.Direction_Qibla);
		countryButton = (Button) rootView.findViewById(R.id.button1);
		cityButton = (Button) rootView.findViewById(R.id.button2);

		countryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentCountry = new Intent(getActivity(),
						CountryName.class);

				intentCountry.putExtra("Country_List", 1);
				startActivity(intentCountry);

			}
		});

		cityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), CityName.class);
				startActivity(i);
			}
		});
		// showCountry loads the country list, showCity shows the city name and showDirection reads
		// the direction record. Each one reads the saved positions itself, and all three need the
		// readers created above.
		this.showCountry();
		this.showCity();
		this.showDirection();
		this.saveStartActivityFlag();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("CompassActivity", "start compass");
		// onStop unregisters the listener, so sensor events arrive only between onStart and
		// onStop.
		compassSensor.startListening();
	}

	@Override
	public void onStop() {
		super.onStop();
		compassSensor.stopListening();
	}

}
