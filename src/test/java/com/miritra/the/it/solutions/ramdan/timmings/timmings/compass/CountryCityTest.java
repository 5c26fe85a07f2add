/*
 * Drives the country and city pickers through their list views under Robolectric. Rows are read by
 * building each adapter view afresh, and taps go through performItemClick. Typed filters are
 * awaited by polling the adapter count. The pickers pass state to each other and to the compass
 * only through SharedPreferences files (Country_Position, Country_Code, Country_Bool,
 * City_Position, Start_Acivity_Prefs). So each test seeds or reads those files and then checks
 * which activity is started next and whether the picker finishes.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.QiblaActivity;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The qibla place pickers as the app opens them: CountryName from the More screen (no extra) or
 * from the compass's country button (extra Country_List = 1), CityName after a first country pick.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCityTest {

    /**
     * The application whose SharedPreferences the pickers write and the tests read back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the row with no recycled view and reads textView1, trimming spaces so names compare
     * exactly.
     */
    private static String row(ListView list, int position) {
        TextView label = list.getAdapter().getView(position, null, list).findViewById(R.id.textView1);
        return label.getText().toString().trim();
    }

    private static void tap(ListView list, int position) {
        // Passes the position as the row id too, which calls the list's item click listener the
        // same way a user's tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The filter runs on its own thread and publishes on the main looper. */
    private static void awaitCount(ListAdapter adapter, int count) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; the assertion after the loop then
        // reports the count actually reached.
        for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, adapter.getCount());
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstPickFiltersStoresCountryAndGoesToCityThenQibla() throws Exception {
        CountryName countries = Robolectric.buildActivity(CountryName.class).setup().get();
        ListView list = countries.findViewById(R.id.listView1);
        // The unfiltered list holds 217 countries, and each adjacent pair is compared to prove the
        // list is sorted without regard to case.
        assertEquals(217, list.getAdapter().getCount());
        for (int i = 1; i < 217; i++) {
            assertTrue(row(list, i - 1).compareToIgnoreCase(row(list, i)) <= 0);
        }

        ((EditText) countries.findViewById(R.id.EditText01)).setText("GUAT");
        awaitCount(list.getAdapter(), 1);
        assertEquals("Guatemala", row(list, 0));
        tap(list, 0);
        // The stored position is the country's place in the full list (80), not its filtered row
        // (0).
        assertEquals(80, app.getSharedPreferences("Country_Position", 0).getInt("Country_Position", -1));
        // The country code is the full-list position plus one, zero-padded to three digits: 80
        // gives "081". The second test checks the same rule with String.format.
        assertEquals("081", app.getSharedPreferences("Country_Code", 0).getString("Country_Code", null));
        assertTrue(app.getSharedPreferences("Country_Bool", 0).getBoolean("Country_Bool", false));
        assertEquals(CityName.class.getName(), startedClass(countries));
        assertTrue(countries.isFinishing());

        // Built with no extras, the city picker reads the stored country and lists that country's
        // 100 cities.
        CityName cities = Robolectric.buildActivity(CityName.class).setup().get();
        ListView cityList = cities.findViewById(R.id.listView1);
        assertEquals(100, cityList.getAdapter().getCount());
        assertEquals("San Miguel Chicaj", row(cityList, 74));
        tap(cityList, 74);
        // The city's list position is stored as is, and the picker then opens the compass and
        // finishes.
        assertEquals(74, app.getSharedPreferences("City_Position", 0).getInt("City_Position", -1));
        assertEquals(QiblaActivity.class.getName(), startedClass(cities));
        assertTrue(cities.isFinishing());
    }

    @Test
    public void repeatPickFromCompassResetsCityAndGoesBack() throws Exception {
        // Seeds an earlier country pick, a stored city and the start-activity flag, so the picker
        // opens as a repeat visit from the compass.
        app.getSharedPreferences("Country_Bool", 0).edit().putBoolean("Country_Bool", true).commit();
        app.getSharedPreferences("City_Position", 0).edit().putInt("City_Position", 74).commit();
        app.getSharedPreferences("Start_Acivity_Prefs", 0).edit().putBoolean("Start_Activity_Prefs", true).commit();
        // The extra Country_List = 1 marks an opening from the compass's country button.
        Intent intent = new Intent(app, CountryName.class).putExtra("Country_List", 1);
        CountryName countries = Robolectric.buildActivity(CountryName.class, intent).setup().get();
        ListView list = countries.findViewById(R.id.listView1);
        ((EditText) countries.findViewById(R.id.EditText01)).setText("pak");
        awaitCount(list.getAdapter(), 1);
        tap(list, 0);

        int position = app.getSharedPreferences("Country_Position", 0).getInt("Country_Position", -1);
        // Rather than hard-coding a number, the stored position is checked by looking it up in the
        // country list that CityDataReader reads from "000.PTD".
        assertEquals("Pakistan", new app.qibla.CityDataReader(app, "000.PTD").getCountries().get(position).name.trim());
        assertEquals(String.format("%03d", position + 1),
                app.getSharedPreferences("Country_Code", 0).getString("Country_Code", null));
        // The city position goes back to 0 because the old city belonged to the previous country.
        assertEquals(0, app.getSharedPreferences("City_Position", 0).getInt("City_Position", -1));
        // On a repeat pick nothing new is started; the picker only finishes, which returns to the
        // screen beneath it.
        assertNull(shadowOf(countries).getNextStartedActivity());
        assertTrue(countries.isFinishing());
    }

    @Test
    public void openedWithoutExtraForwardsToQiblaOnceCompassHasRun() {
        CountryName first = Robolectric.buildActivity(CountryName.class).setup().get();
        // With no extra and no earlier compass run, the picker stays open and starts nothing.
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Running QiblaActivity once, and then idling, leaves the stored state that makes a later
        // plain opening forward to the compass.
        Robolectric.buildActivity(QiblaActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CountryName later = Robolectric.buildActivity(CountryName.class).setup().get();
        assertEquals(QiblaActivity.class.getName(), startedClass(later));
        assertTrue(later.isFinishing());
    }
}
