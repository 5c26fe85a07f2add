/*
 * Shows a month calendar in a CalendarFragment, either restored from saved state or opened on the
 * current month, and pops a toast with the picked date. Before the fragment goes into the
 * calendar1 container, the day 18 days back is coloured blue with white text. Fragment state
 * survives recreation through the key CALDROID_SAVED_STATE, which onSaveInstanceState writes and
 * onCreate reads back. Bottom tabs open the prayer calendar, today's prayer times, the More screen
 * and the Quran, each with a fade transition.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import calendar.CalendarFragment;
import calendar.CalendarListener;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HijriCalamderActivity extends FragmentActivity {
    private CalendarFragment calendarFragment;
    private boolean initialized = false;

    /**
     * Both dates count from now: the start is 18 days back and the end 16 days ahead. Only the
     * start day gets the blue background and white text. The null check skips all colouring if the
     * fragment field is unset; onCreate calls this only after creating the fragment.
     */
    private void highlightRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -18);
        Date startDate = calendar.getTime();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 16);
        Date endDate = calendar.getTime();
        if (calendarFragment != null) {
            calendarFragment.setBackgroundColorForDate(R.color.blue, startDate);
            calendarFragment.setTextColorForDate(R.color.white, startDate);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource this activity loads is resolved through the context that
        // LocaleContextWrapper.wrap returns, not through the raw base context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hijri_calander);

        // Final so the anonymous listener below can capture it. The pattern gives a two-digit day,
        // a short month name and a four-digit year.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

        // Setup calendar fragment
        calendarFragment = new CalendarFragment();

        FragmentTransaction transaction;
        // On recreation the fragment's earlier month and settings come back from the bundle under
        // the same key onSaveInstanceState writes. Arguments are set only on a first launch, so a
        // restored calendar does not jump back to the current month.
        if (savedInstanceState != null) {
            calendarFragment.restoreState(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so adding 1 passes March (2) as 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", false);
            calendarFragment.setArguments(args);
        }
        // Runs after the state or arguments are set and before the fragment is committed into the
        // layout.
        highlightRange();
        transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already held in calendar1, so a recreated activity does not
        // stack a second calendar on the one the platform restored.
        transaction.replace(R.id.calendar1, calendarFragment);
        transaction.commit();
        // commit only schedules the transaction, so this listener is attached to the fragment
        // before the transaction runs on the main thread.
        calendarFragment.setCalendarListener(new CalendarListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Uses the application context, and the shared formatter from onCreate, for the
                // toast text.
                Toast.makeText(getApplicationContext(), dateFormat.format(date), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onCalendarViewCreated() {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        });

        // The view ids do not follow the variable names: id calendar is the Quran tab and id names
        // is the More tab.
        final LinearLayout today= (LinearLayout)findViewById(R.id.today);
        final LinearLayout prayers= (LinearLayout)findViewById(R.id.prayers);
        final  LinearLayout quran= (LinearLayout)findViewById(R.id.calendar);
        final   LinearLayout more= (LinearLayout)findViewById(R.id.names);
        final  LinearLayout ramadan= (LinearLayout)findViewById(R.id.qibla);
        final ImageView backButton = (ImageView) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                // Called right after startActivity so the fade replaces the default window
                // animation for this switch.
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MoreActivity.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
       quran.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               startActivity(new Intent(getApplicationContext(),QuranActivity.class));
               overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
           }
       });
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Writes the fragment state under the key onCreate reads back; skipped when the fragment
        // was never created.
        if (calendarFragment != null) {
            calendarFragment.saveState(outState, "CALDROID_SAVED_STATE");
        }
    }
}
