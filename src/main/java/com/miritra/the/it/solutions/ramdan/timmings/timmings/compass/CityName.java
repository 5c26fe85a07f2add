/*
 * Shows the cities of the country whose position is stored in the "Country_Position" preferences
 * file, then records the tapped city and opens QiblaActivity. The city names come from a
 * CityDataReader over the same data file that CountryName reads, and the list position of the tap
 * is saved as "City_Position". CountryName writes the country position this screen depends on and
 * also resets "City_Position", so both screens share these preference files. The bottom bar links
 * open other screens with a fade transition.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.compass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.QiblaActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.muslimramadantech.ramadancalendar.R;

import base.BaseActivity;
import locale.LocaleContextWrapper;
import app.qibla.CityDataReader;

import java.util.ArrayList;

public class CityName extends BaseActivity {
    /**
     * Built in onCreate before getCityNames is called, so the list is filled only after the reader
     * exists.
     */
    private CityDataReader loader;
    private ListView listView;
    /**
     * Read from "City_Bool" in onCreate and written back as the same value when a city is tapped.
     */
    public boolean citySaved = false;
    private ArrayList<String> cities;
    /**
     * Same file name as CountryName uses, so country positions stored there index this reader's
     * data.
     */
    private String dataFile = "000.PTD";

    /**
     * Returns false when the "City_Bool" file or key is absent, as on a first run.
     */
    private boolean isCitySaved() {
        boolean result = false;
        SharedPreferences settings = getSharedPreferences("City_Bool", MODE_PRIVATE);
        if (settings.getBoolean("City_Bool", false)) {
            result = true;
        }
        return result;
    }

    /**
     * Falls back to position 80 when no country has been stored yet; otherwise this is the index
     * CountryName saved.
     */
    private int getCountryPosition() {
        return getSharedPreferences("Country_Position", MODE_PRIVATE).getInt("Country_Position", 80);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before onCreate inflates any layout, so strings and resources use the
        // wrapped locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    public void saveCityBool(String key, boolean value) {
        // clear() drops every other key in the "City_Bool" file, so after apply() the file holds
        // only this one key.
        SharedPreferences.Editor editor = getSharedPreferences("City_Bool", MODE_PRIVATE).edit();
        editor.clear();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveCityPosition(String key, int value) {
        // The same file is reset to 0 by CountryName when the country changes, and clear() keeps
        // only this key in it.
        SharedPreferences.Editor editor = getSharedPreferences("City_Position", MODE_PRIVATE).edit();
        editor.clear();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        listView = (ListView) findViewById(R.id.listView1);

        loader = new CityDataReader(this, dataFile);
        citySaved = isCitySaved();
        LinearLayout today = (LinearLayout) findViewById(R.id.today);
        LinearLayout prayers = (LinearLayout) findViewById(R.id.prayers);
        LinearLayout calendar = (LinearLayout) findViewById(R.id.calendar);
        LinearLayout names = (LinearLayout) findViewById(R.id.names);
        LinearLayout qibla = (LinearLayout) findViewById(R.id.qibla);
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityName.this.onBackPressed();
            }
        });
        prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CityName.this.startActivity(new Intent(CityName.this.getApplicationContext(), CalendarPrayerActivity.class));
                CityName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CityName.this.startActivity(new Intent(CityName.this.getApplicationContext(), SalaatActivityMain.class));
                CityName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CityName.this.startActivity(new Intent(CityName.this.getApplicationContext(), RamzanActivity.class));
                CityName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        names.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CityName.this.startActivity(new Intent(CityName.this.getApplicationContext(), NamesOfAlmightyAllah.class));
                CityName.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // The index in this list is what gets stored as the city position, so it must match the
        // order getCityNames returns.
        cities = this.loader.getCityNames(getCountryPosition());
        listView.setAdapter(new CityAdapter(this, R.layout.compass_adapter, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // apply() updates the in-memory preferences at once, so anything reading these
                // files later in the process sees the new values even before the disk write ends.
                CityName.this.saveCityBool("City_Bool", citySaved);
                CityName.this.saveCityPosition("City_Position", position);
                CityName.this.saveCityPosition("City_Position", position);
                CityName.this.startActivity(new Intent(CityName.this, QiblaActivity.class));
                // Finishing removes this picker from the back stack, so Back from QiblaActivity
                // does not return here.
                CityName.this.finish();
            }
        });
    }

    /**
     * Row adapter for the city strings that keeps one view holder per row so the label lookup runs
     * only when a row is first inflated.
     */
    public static class CityAdapter extends ArrayAdapter<String> {
        private ArrayList<String> items = new ArrayList<>();
        private Context context;

        public CityAdapter(Context context, int textViewResourceID, ArrayList<String> l) {
            super(context, textViewResourceID, l);
            this.context = context;
            // Stores the same list instance given to the superclass, so getView reads the entries
            // the adapter was built with.
            this.items = l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            CityViewHolder cityViewHolder;
            if (row == null) {
                // Always inflates compass_adapter, whatever resource id was passed to the
                // constructor, and with no parent.
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compass_adapter, null);
                cityViewHolder = new CityViewHolder();
                cityViewHolder.label = (TextView) row.findViewById(R.id.textView1);
                row.setTag(cityViewHolder);
            } else {
                // A recycled row already carries its holder as a tag from the branch above.
                cityViewHolder = (CityViewHolder) row.getTag();
            }
            // A null entry skips setText, so the label keeps whatever text the reused view already
            // showed.
            if (this.items.get(position) != null) {
                cityViewHolder.label.setText(this.items.get(position));
            }
            return row;
        }

        public class CityViewHolder {
            public TextView label;
        }
    }
}
