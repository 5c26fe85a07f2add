/*
 * Lists the countries read from the data file, sorted by name and narrowed by a search box, and
 * stores the chosen country. A tap saves the country's original index and a three-digit code built
 * from index plus one. If a country was already saved, the city position is reset to 0 and the
 * screen closes; otherwise the saved flag is set and CityName opens to pick a city. Unless the
 * intent asks for the list, a set start flag sends the user straight to QiblaActivity. The
 * preference files "Country_Position" and "City_Position" are shared with CityName.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.compass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.QiblaActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.muslimramadantech.ramadancalendar.R;

import base.BaseActivity;
import locale.LocaleContextWrapper;
import app.qibla.CityAdapter;
import app.qibla.CityDataReader;
import app.qibla.NamedIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountryName extends BaseActivity {
	private EditText searchBox;
	/**
	 * Holds the sorted list the adapter shows; a tapped position is looked up here to find the
	 * country's data index.
	 */
	ArrayList<NamedIndex> countries = new ArrayList<>();
	/**
	 * Chooses which branch of the item click runs: a country change only, or the first pick, which
	 * goes on to CityName.
	 */
	boolean countrySaved = false;
	String dataFile = "000.PTD";
	CityDataReader loader;
	ListView listView;
	boolean openedAtStart = false;

	/* Loaded from preferences */
	private boolean isCountrySaved() {
		return getSharedPreferences("Country_Bool", MODE_PRIVATE).getBoolean("Country_Bool", false);
	}

	/**
	 * The file name and key differ in spelling; the method returns false whenever that key is
	 * absent.
	 */
	private boolean isStartActivityDone() {
		return getSharedPreferences("Start_Acivity_Prefs", MODE_PRIVATE).getBoolean("Start_Activity_Prefs", false);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	public void saveCountryBool(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences("Country_Bool", MODE_PRIVATE).edit();
		// clear() leaves only this key in the "Country_Bool" file.
		editor.clear();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void saveCityPosition(String key, int value) {
		// Writes the same file and key that CityName writes when a city is chosen.
		SharedPreferences.Editor editor = getSharedPreferences("City_Position", MODE_PRIVATE).edit();
		editor.clear();
		editor.putInt(key, value);
		editor.apply();
	}

	public void saveCountryCode(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences("Country_Code", MODE_PRIVATE).edit();
		editor.clear();
		editor.putString(key, value);
		editor.apply();
	}

	public void saveCountryPosition(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences("Country_Position", MODE_PRIVATE).edit();
		editor.clear();
		editor.putInt(key, value);
		editor.apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countryname);
		// An extra of 1 means the list was asked for directly, so the start redirect below is
		// skipped; a missing extra reads as 0.
		if (getIntent().getIntExtra("Country_List", 0) == 1) {
			openedAtStart = false;
		} else {
			openedAtStart = isStartActivityDone();
			if (openedAtStart) {
				startActivity(new Intent(this, QiblaActivity.class));
				// finish() does not end onCreate, so the views and listeners below are still set
				// up for this instance.
				finish();
			}
		}
		LinearLayout today = (LinearLayout) findViewById(R.id.today);
		LinearLayout prayers = (LinearLayout) findViewById(R.id.prayers);
		LinearLayout calendar = (LinearLayout) findViewById(R.id.calendar);
		LinearLayout names = (LinearLayout) findViewById(R.id.names);
		LinearLayout qibla = (LinearLayout) findViewById(R.id.qibla);
		((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryName.this.onBackPressed();
			}
		});
		prayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CountryName.this.startActivity(new Intent(CountryName.this.getApplicationContext(), CalendarPrayerActivity.class));
				CountryName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CountryName.this.startActivity(new Intent(CountryName.this.getApplicationContext(), RamzanActivity.class));
				CountryName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		names.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CountryName.this.startActivity(new Intent(CountryName.this.getApplicationContext(), NamesOfAlmightyAllah.class));
				CountryName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CountryName.this.startActivity(new Intent(CountryName.this.getApplicationContext(), SalaatActivityMain.class));
				CountryName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		this.loader = new CityDataReader(this, this.dataFile);
		this.countrySaved = isCountrySaved();
		this.listView = (ListView) findViewById(R.id.listView1);
		// Each NamedIndex keeps its data index through the sort, so stored positions stay tied to
		// the data file rather than to the display order.
		ArrayList<NamedIndex> countries = this.loader.getCountries();
		this.countries = countries;
		// Case is ignored, so "india" sorts before "Japan".
		Collections.sort(countries, new Comparator<NamedIndex>() {
			@Override
			public int compare(NamedIndex a, NamedIndex b) {
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		// This adapter comes from app.qibla and is separate from the nested adapter in CityName.
		final CityAdapter adapter = new CityAdapter(this, R.layout.compass_adapter, this.countries);		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		this.searchBox = (EditText) findViewById(R.id.EditText01);
		this.searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole current text is passed to the adapter's filter on every change, not
				// only the typed characters.
				adapter.getFilter().filter(s.toString());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint({"DefaultLocale"})
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
				if (CountryName.this.countrySaved) {
					// Both branches store the index from the sorted list rather than the raw click
					// position.
					CountryName.this.saveCountryPosition("Country_Position", CountryName.this.countries.get(position).index);
					// The code is the index plus one, zero-padded to three digits: index 4 gives
					// "005", index 123 gives "124".
					CountryName.this.saveCountryCode("Country_Code", String.format("%03d", CountryName.this.countries.get(position).index + 1));
					// The city position resets to 0 so an index from the old country's city list
					// is not kept for the new one.
					CountryName.this.saveCityPosition("City_Position", 0);
				} else {
					CountryName.this.saveCountryPosition("Country_Position", CountryName.this.countries.get(position).index);
					CountryName.this.saveCountryCode("Country_Code", String.format("%03d", CountryName.this.countries.get(position).index + 1));
					CountryName.this.countrySaved = true;
					// The flag is set and persisted before CityName starts, so later picks on this
					// screen take the branch above.
					CountryName.this.saveCountryBool("Country_Bool", CountryName.this.countrySaved);
					CountryName.this.startActivity(new Intent(CountryName.this, CityName.class));
				}
				// Both branches close this screen, so it is not left on the back stack.
				CountryName.this.finish();
			}
		});
	}
}
