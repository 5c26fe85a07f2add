/*
 * Builds a 30-row Ramadan timetable in a list, starting at a fixed Gregorian date parsed from a
 * literal and moving forward one day per row. For each day, PrayerTimeCalculator returns a list of
 * times for the stored location and methods, and onCreate appends a day label, weekday name and
 * short date to it. RamzanAdapter reads sehr from index 0, iftaar from index 5 and the appended
 * fields from indexes 7 to 9. The header shows a Hijri date built from HijriCalendar. A banner
 * loads on entry, and a shared interstitial from InterstitialAdManager may be shown on entry and
 * before each of four navigation taps, with a reload after every dismissal.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import base.BaseActivity;
import hijridate.HijriDateHelper;
import hijri.HijriCalendar;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import locale.LocaleContextWrapper;

public class RamzanActivity extends BaseActivity {
    ListView ramzanList;
    /**
     * One entry per day in table order; each entry is the calculator's list with three strings
     * appended, and the adapter is given this same list.
     */
    ArrayList<ArrayList<String>> ramadanRows;
    /**
     * Holds the row being built in the loop; after the loop it still points at the last day's
     * list, which is also in ramadanRows.
     */
    ArrayList<String> currentRow;

    AdView adView;
    InterstitialAd interstitialAd;

    PrayerTimeCalculator prayerCalculator;
    /**
     * Only carries the coordinates from AppPreferences into calculateTimes; the provider name is
     * not read in this code.
     */
    Location location = new Location("my");

    /**
     * Filled from HijriCalendar in onCreate; stays -1 until then.
     */
    protected int hijriMonth = -1;
    protected int hijriYear = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets this screen's resources and formatting follow whatever
        // locale LocaleContextWrapper applies.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    private void enableEnterTransition() {
        // Window enter transitions need API 21, so older devices open without the slide; the
        // duration is in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setDuration(3000);
            getWindow().setEnterTransition(slide);
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen and skips the superclass back handling.
        RamzanActivity.this.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramzan);
        enableEnterTransition();


        ramzanList = findViewById(R.id.listRamzan);
        // Its time is replaced by the parsed date below, so every row's date starts at midnight in
        // the default zone.
        final Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
        try {


            // The table's first day is this fixed date, not today; SimpleDateFormat parses it in
            // the default zone.
            currentCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("2023-03-23"));



            ramadanRows = new ArrayList<ArrayList<String>>();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The banner starts loading before the interstitial check; it only becomes visible once
        // onAdLoaded runs.
        loadAd();
        // Get the interstitial ad instance
        interstitialAd = InterstitialAdManager.getInterstitialAd();
        // Dismissing an ad shown on entry leaves this screen open.
        if (interstitialAd != null) {
            // Show the interstitial ad
            interstitialAd.show((Activity) PromotionalApps.instance);
            // show is given PromotionalApps.instance cast to Activity, not this activity, and the
            // callback is attached after show; reloading on dismissal refills
            // InterstitialAdManager for the next navigation tap.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback () {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    InterstitialAdManager.loadInterstitialAd(RamzanActivity.this);

                }
            });
        }




        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Time only holds year, month and monthDay until they are copied into cal.
        Time calendar = new Time();
        final HijriCalendar hcal = HijriCalendar.getInstance(TimeZone.getDefault());

        hijriMonth = hcal.getMonth();
        hijriYear = hcal.getYear();


// Copy the current Hijri date into the time fields
        calendar.year = hijriYear;
        // The minus one turns the month from hcal into the zero-based form that Calendar.set
        // expects below, so a value of 9 becomes 8.
        calendar.month = hijriMonth - 1;
        calendar.monthDay=hcal.getDayOfMonth();




        final Calendar cal = Calendar.getInstance();
        // cal keeps the current time of day but takes the Hijri year, month and day as its
        // Gregorian fields; no conversion happens here, so HijriDateHelper receives those numbers
        // unchanged.
        cal.set(calendar.year, calendar.month, calendar.monthDay);


        TextView textView = (TextView) findViewById(R.id.textView);

        // The formatted string is used only for the header text.
        final String hijriDate = HijriDateHelper.getHijriDate(cal, 0);

        textView.setText(hijriDate);




        prayerCalculator = new PrayerTimeCalculator();
        // setting parameters
        prayerCalculator.setCalculationMethod(AppPreferences.getInstance(RamzanActivity.this).getCalculationMethod(0));
        prayerCalculator.setAsrMethod(AppPreferences.getInstance(RamzanActivity.this).getAsrMethod(0));
        prayerCalculator.setHighLatitudeMethod(AppPreferences.getInstance(RamzanActivity.this).getHighLatitudeMethod(0));
        // The coordinates are copied into location and read back in the loop, so every one of the
        // 30 days uses the same place and methods.
        location.setLongitude(AppPreferences.getInstance(RamzanActivity.this).getLongitude(0));
        location.setLatitude(AppPreferences.getInstance(RamzanActivity.this).getLatitude(0));

        //30 days ramadan
        int dayCount = 30;
        // i runs from 1 to 30 and only labels the row; the date comes from currentCalendar, which
        // the loop advances.
        for (int i = 1; i <= dayCount; i++) {

            // Offset in hours from milliseconds. For example, 18,000,000 / 3,600,000 = 5.0, and
            // 19,800,000 gives 5.5. It is taken at midday of each date, so a daylight-saving change
            // in the night before counts.
            double timeZone = currentCalendar.getTimeZone().getOffset(currentCalendar.getTimeInMillis() + 43200000L) / 3600000.0;
            // The returned list is extended in place and stored as the row, so the three additions
            // land at indexes 7, 8 and 9 only when it holds seven times, which is what getView
            // assumes.
            currentRow = prayerCalculator.calculateTimes(currentCalendar, location.getLatitude(),
                    location.getLongitude(), timeZone);
            // A day label such as "1 Ramzan" for i = 1, read back at index 7 for the number
            // column.
            currentRow.add(String.valueOf(i) + " " + "Ramzan");
            // The full weekday name in the default locale, stored at index 8.
            currentRow.add(currentCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
            // The abbreviated month name and two-digit day of month, stored at index 9; day 5
            // prints as 05.
            currentRow.add(String.format(Locale.getDefault(), "%1$tb %1$td", currentCalendar));
            ramadanRows.add(currentRow);
            // Calendar is lenient by default, so setting DATE past the month's last day rolls into
            // the next month: day 31 plus one in a 31-day month becomes day 1 of the following
            // month.
            currentCalendar.set(Calendar.DATE, currentCalendar.get(Calendar.DATE) + 1);
        }
        // With dayCount at 30, the loop adds 30 rows, so this check passes whenever the loop has
        // run.
        if (!ramadanRows.isEmpty()) {
            RamzanAdapter prayerTimesAdapter = new RamzanAdapter(this, ramadanRows);
            ramzanList.setAdapter(prayerTimesAdapter);


        }

        // View ids and variable names differ: more is R.id.names and quarn is R.id.calendar, and
        // each opens the screen named in its handler.
        LinearLayout today = (LinearLayout)findViewById(R.id.today);
        LinearLayout prayers = (LinearLayout)findViewById(R.id.prayers);
        LinearLayout more = (LinearLayout)findViewById(R.id.names);
        LinearLayout quarn = (LinearLayout)findViewById(R.id.calendar);


        // All four handlers follow one pattern: fetch the current ad into the shared field; if one
        // is ready, show it, start the target screen only when it is dismissed, then reload; if
        // none is ready, start the target at once. This one opens QuranActivity.
        quarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the interstitial ad instance
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    // Show the interstitial ad
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // The Intent is built from the application context, and the fade
                            // applies to this start.
                            startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // Reloading after navigation gives a later tap or visit an ad again.
                            InterstitialAdManager.loadInterstitialAd(RamzanActivity.this);

                        }
                    });
                } else {
                    // If the interstitial ad is not loaded or not available, proceed with the normal flow
                    startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        // Same flow as quarn, opening CalendarPrayerActivity.
        prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the interstitial ad instance
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    // Show the interstitial ad
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(RamzanActivity.this);

                        }
                    });
                } else {
                    // If the interstitial ad is not loaded or not available, proceed with the normal flow
                    startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        // Same flow as quarn, opening SalaatActivityMain.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the interstitial ad instance
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    // Show the interstitial ad
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(RamzanActivity.this);

                        }
                    });
                } else {
                    // If the interstitial ad is not loaded or not available, proceed with the normal flow
                    startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        // Same flow as quarn, opening MoreActivity.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the interstitial ad instance
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    // Show the interstitial ad
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), MoreActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(RamzanActivity.this);

                        }
                    });
                } else {
                    // If the interstitial ad is not loaded or not available, proceed with the normal flow
                    startActivity(new Intent(getApplicationContext(), MoreActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

    }
    private void loadAd() {
        // The banner view is looked up here, so loadAd must run after setContentView.
        adView = findViewById(R.id.adView);

        // Set the request for the ad
        AdRequest mAdRequest = new AdRequest.Builder().build();
        adView.loadAd(mAdRequest);
        // Show the banner once it has loaded
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Visibility changes only on a successful load; otherwise the view keeps its
                // layout visibility.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds each row list to a ramzan_item view: sehr from index 0 minus two minutes and iftaar
     * from index 5, both reformatted to 12-hour time, plus the date, weekday and day label
     * appended in onCreate.
     */
    private static class RamzanAdapter extends BaseAdapter {
        /**
         * Calculator times are parsed as 24-hour "H:mm" and shown as 12-hour "h:mm a". For
         * example, "19:42" is shown as "7:42 PM" and "0:30" as "12:30 AM".
         */
        final SimpleDateFormat timeFormat24 = new SimpleDateFormat("H:mm");
        /**
         * Both formats use the default locale, so the AM/PM marker follows it.
         */
        SimpleDateFormat timeFormat12 = new SimpleDateFormat("h:mm a");
        Context context;
        private final LayoutInflater inflater;
        ArrayList<ArrayList<String>> rows;
        Calendar calendar;


        public RamzanAdapter(Context context, ArrayList<ArrayList<String>> rows) {
            this.context = context;
            this.rows = rows;
            calendar = Calendar.getInstance();
            // The inflater comes from the Context passed in, which onCreate sets to the activity.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ArrayList<String> row = rows.get(position);

            ViewHolder viewHolder;
            View rowView = null;
            // Only a fresh view is inflated and has its five TextViews looked up; a recycled view
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = inflater.inflate(R.layout.ramzan_item, parent, false);
                viewHolder.numberView = (TextView) rowView.findViewById(R.id.number);
                viewHolder.dateView = (TextView) rowView.findViewById(R.id.date);
                viewHolder.dayView = (TextView) rowView.findViewById(R.id.day);
                viewHolder.sehrView = (TextView) rowView.findViewById(R.id.sehr);
                viewHolder.iftaarView = (TextView) rowView.findViewById(R.id.iftaar);
                rowView.setTag(viewHolder);

            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Indexes 9, 8 and 7 are the strings appended in onCreate after the calculator's
            // times.
            viewHolder.dateView.setText(row.get(9));
            viewHolder.dayView.setText(row.get(8));
            Date iftaar = null;
            String sehrTime = row.get(0);
            try {
                iftaar = timeFormat24.parse(row.get(5));
                Date sehr = timeFormat24.parse(sehrTime);
                // Date normalizes an out-of-range minute, so subtracting two crosses the hour:
                // 5:01 becomes 4:59.
                int minutes = sehr.getMinutes();
                // Sehr ends two minutes before the first time of the day
                sehr.setMinutes(minutes-2);
                viewHolder.iftaarView.setText(timeFormat12.format(iftaar));
                viewHolder.sehrView.setText(timeFormat12.format(sehr));


            } catch (ParseException e) {
                // If either time fails to parse, both time views keep their earlier text, while
                // the date, day and number are still set.
                e.printStackTrace();
            }
            viewHolder.numberView.setText(row.get(7));
            return rowView;
        }

    }

    /**
     * Caches one row's TextViews in the row view's tag so getView looks them up once per inflated
     * row.
     */
    private static class ViewHolder {
        public TextView dateView;
        public TextView dayView;
        public TextView iftaarView;
        public TextView sehrView;
        public TextView numberView;


    }


}
