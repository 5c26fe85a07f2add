/*
 * Builds a 31-day prayer timetable starting today and shows it in a list. The screen also shows
 * the Hijri and Gregorian dates, the name of the chosen calculation method and shortcuts to other
 * screens. Method, Asr rule, high-latitude rule and coordinates come from AppPreferences and
 * configure one PrayerTimeCalculator. Each pass of the day loop asks the calculator for one day's
 * times and appends the day number, weekday and short date to form a row. An inner adapter
 * converts the stored 24-hour times to 12-hour text when each row is drawn. When the ad manager
 * has an interstitial ready, it is shown on entry and before each shortcut, and a new one is
 * requested after it is dismissed.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

import hijridate.HijriDateHelper;
import hijri.HijriCalendar;
import locale.LocaleContextWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class CalendarPrayerActivity extends AppCompatActivity {

	/**
	 * Reference to the row being built. Each loop pass replaces it with the list that
	 * calculateTimes returns.
	 */
	ArrayList<String> rowValues;
	/**
	 * One list per day, in day order, so index 0 is today.
	 */
	ArrayList<ArrayList<String>> prayerRows;
	/**
	 * Set from HijriCalendar in onCreate; it holds -1 only until then.
	 */
	protected int hijriMonth = -1;
	protected int hijriYear = -1;
	private AdView bannerAd;
	ListView listView;
	PrayerTimeCalculator prayerCalculator;

	/**
	 * Window enter transitions exist only from Lollipop on, so older devices open the screen
	 * without the 3000 ms slide.
	 */
	private void setupEnterTransition() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Slide slide = new Slide();
			slide.setDuration(3000);
			getWindow().setEnterTransition(slide);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleContextWrapper.wrap((base)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer_calendar);
		bannerAd = (AdView) findViewById(R.id.adView_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		// Makes the banner visible only once an ad has actually loaded.
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				bannerAd.setVisibility(View.VISIBLE);
			}
		});
		setupEnterTransition();
		listView = (ListView) findViewById(R.id.listRamzan);
		// Starts at the current moment in the default zone. It supplies each day's zone offsets below
		// and is advanced one day per loop pass.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTime(new Date());
		prayerRows = new ArrayList<>();
		// If the manager has an ad ready, it is shown once as the screen opens. When it is
		// dismissed, the manager is asked to load the next one.
		interstitialAd = InterstitialAdManager.getInterstitialAd();
		if (interstitialAd != null) {
			// The cast requires PromotionalApps.instance to hold an Activity.
			interstitialAd.show((Activity) PromotionalApps.instance);
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					super.onAdDismissedFullScreenContent();
					InterstitialAdManager.loadInterstitialAd(CalendarPrayerActivity.this);
				}
			});
		}
		LinearLayout todayLayout = (LinearLayout) findViewById(R.id.today);
		LinearLayout prayerLayout = (LinearLayout) findViewById(R.id.prayers);
		LinearLayout quranLayout = (LinearLayout) findViewById(R.id.calendar);
		LinearLayout ramadanLayout = (LinearLayout) findViewById(R.id.qibla);
		// The view ids do not match the field names. R.id.calendar opens QuranActivity, R.id.qibla
		// opens RamzanActivity and R.id.names opens MoreActivity.
		LinearLayout moreLayout = (LinearLayout) findViewById(R.id.names);
		// Each shortcut opens its screen from the ad callback, or directly when no ad is available
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd = InterstitialAdManager.getInterstitialAd();
				if (interstitialAd != null) {
					interstitialAd.show((Activity) PromotionalApps.instance);
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							startActivity(new Intent(getApplicationContext(), MoreActivity.class));
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							// The next ad is requested only after this one closes, so a later tap
							// finds one ready only if that load has finished.
							InterstitialAdManager.loadInterstitialAd(CalendarPrayerActivity.this);
						}
					});
				} else {
					startActivity(new Intent(getApplicationContext(), MoreActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		todayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd = InterstitialAdManager.getInterstitialAd();
				if (interstitialAd != null) {
					interstitialAd.show((Activity) PromotionalApps.instance);
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							InterstitialAdManager.loadInterstitialAd(CalendarPrayerActivity.this);
						}
					});
				} else {
					startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		quranLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd = InterstitialAdManager.getInterstitialAd();
				if (interstitialAd != null) {
					interstitialAd.show((Activity) PromotionalApps.instance);
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							startActivity(new Intent(getApplicationContext(), QuranActivity.class));
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							InterstitialAdManager.loadInterstitialAd(CalendarPrayerActivity.this);
						}
					});
				} else {
					startActivity(new Intent(getApplicationContext(), QuranActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		ramadanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd = InterstitialAdManager.getInterstitialAd();
				if (interstitialAd != null) {
					interstitialAd.show((Activity) PromotionalApps.instance);
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							startActivity(new Intent(getApplicationContext(), RamzanActivity.class));
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							InterstitialAdManager.loadInterstitialAd(CalendarPrayerActivity.this);
						}
					});
				} else {
					startActivity(new Intent(getApplicationContext(), RamzanActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});

		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Copies today's Hijri year, month and day into a Time and then into a Calendar, which
		// HijriDateHelper formats with an offset of 0. time.month takes hijriMonth - 1 to match
		// the zero-based months that Calendar.set expects.
		Time time = new Time();
		HijriCalendar calendar = HijriCalendar.getInstance(TimeZone.getDefault());
		hijriMonth = calendar.getMonth();
		hijriYear = calendar.getYear();
		time.year = hijriYear;
		time.month = hijriMonth - 1;
		time.monthDay = calendar.getDayOfMonth();
		Calendar  calendar1 = Calendar.getInstance();
		calendar1.set(time.year, time.month, time.monthDay);
		// The same string fills both the textView and hijriDate views.
		String hijriDate = HijriDateHelper.getHijriDate(calendar1, 0);
		((TextView) findViewById(R.id.textView)).setText(hijriDate);
		((TextView) findViewById(R.id.hijriDate)).setText(hijriDate);
		((TextView) findViewById(R.id.date))
				.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
						.format(new Date()));
		TextView methodName = (TextView) findViewById(R.id.method_name);
		// Value 3, and any value without a case, shows "Muslim World League". The same stored
		// value is passed to setCalculationMethod below.
		switch (AppPreferences.getInstance(this).getCalculationMethod(0)) {
			case 0:
				methodName.setText("Ithna Ashari");
				break;
			case 1:
				methodName.setText("University of Islamic Sciences");
				break;
			case 2:
				methodName.setText("Islamic Society of North America");
				break;
			case 4:
				methodName.setText("Umm al-Qura");
				break;
			case 5:
				methodName.setText("Egyptian General Authority of Survey");
				break;
			case 6:
				methodName.setText("Institute of Geophysics, University of Tehran");
				break;
			default:
				methodName.setText("Muslim World League");
				break;
		}
		// All three settings default to 0 when nothing is stored. With method 0, the label above
		// reads "Ithna Ashari".
		prayerCalculator = new PrayerTimeCalculator();
		prayerCalculator.setCalculationMethod(AppPreferences.getInstance(this).getCalculationMethod(0));
		prayerCalculator.setAsrMethod(AppPreferences.getInstance(this).getAsrMethod(0));
		prayerCalculator.setHighLatitudeMethod(AppPreferences.getInstance(this).getHighLatitudeMethod(0));
		// The Location object only holds the stored latitude and longitude; its provider name is
		// not read here.
		Location curLocation = new Location("my");
		curLocation.setLatitude(AppPreferences.getInstance(this).getLatitude(0));
		curLocation.setLongitude(AppPreferences.getInstance(this).getLongitude(0));
		// One row per day: prayer times, then day number, weekday name and short date
		for (int i = 1; i <= 31; i++) {
			int gmtOffset = cal.get(Calendar.ZONE_OFFSET);
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			// Offset in hours from the zone and DST offsets: 18,000,000 ms gives 5.0, 19,800,000 ms
			// gives 5.5. It is taken for each day, so a DST change within the 31 days counts.
			double tz = (gmtOffset + dstOffset) / (60 * 60 * 1000D);
			// Times come back as strings. The adapter parses indexes 0 to 3 and 5 to 6 as H:mm, so
			// index 4 is never displayed.
			rowValues = prayerCalculator.calculateTimes(cal, curLocation.getLatitude(), curLocation.getLongitude(), tz);
			// After the seven time entries, index 7 holds the day number 1 to 31, index 8 the
			// weekday name and index 9 the short date, for example "05 Mar" in an English locale.
			rowValues.add(String.valueOf(i));
			rowValues.add(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
			rowValues.add(String.format(Locale.getDefault(), "%1$td %1$tb", cal));
			prayerRows.add(rowValues);
			// Calendar is lenient by default, so a date past the month's end rolls forward: day 31
			// of a 30-day month becomes the 1st of the next month.
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
		}
		if (!prayerRows.isEmpty()) {
			PrayerTimesAdapter adapter = new PrayerTimesAdapter(this, prayerRows);
			listView.setAdapter(adapter);
		}
	}

	private class PrayerTimesViewHolder {
		public TextView fajrView;
		public TextView sunriseView;
		public TextView dhuhrView;
		public TextView asrView;
		public TextView maghribView;
		public TextView ishaView;
		public TextView dateView;
		LinearLayout container;
	}

	/**
	 * Holds the same list object the activity built and reads it only by position.
	 */
	private class PrayerTimesAdapter extends BaseAdapter {

		/**
		 * H:mm parses values such as 5:07 or 17:45. h is the 1 to 12 hour, so 17:45 shows as 5:45
		 * PM and 12:30 as 12:30 PM.
		 */
		final SimpleDateFormat time24Format = new SimpleDateFormat("H:mm", Locale.getDefault());
		SimpleDateFormat time12Format = new SimpleDateFormat("h:mm a", Locale.getDefault());
		Context context;
		ArrayList<ArrayList<String>> rows;
		private LayoutInflater inflater;
		/**
		 * Position of the row drawn most recently. Comparing it with the current position picks
		 * the slide direction.
		 */
		private int lastPosition;
		Calendar calendar;

		public PrayerTimesAdapter(Context context, ArrayList<ArrayList<String>> rows) {
			super();
			this.context = context;
			this.rows = rows;
			calendar = Calendar.getInstance();
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return this.rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this screen uses row ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ArrayList<String> row = this.rows.get(position);
			View view;
			PrayerTimesViewHolder holder = null;
			// Ids are looked up only when a row is inflated. A recycled view gets its holder back
			// from its tag.
			if (convertView == null) {
				holder = new PrayerTimesViewHolder();
				view = inflater.inflate(R.layout.calenadr_item, parent,
						false);
				holder.fajrView = (TextView) view
						.findViewById(R.id.fajr);
				holder.container = (LinearLayout) view
						.findViewById(R.id.LinearLayout1);
				holder.dateView = (TextView) view
						.findViewById(R.id.date);
				holder.sunriseView = (TextView) view
						.findViewById(R.id.sunrise);
				holder.dhuhrView = (TextView) view
						.findViewById(R.id.dhuhr);
				holder.asrView = (TextView) view
						.findViewById(R.id.asr);
				holder.maghribView = (TextView) view
						.findViewById(R.id.maghrib);
				holder.ishaView = (TextView) view
						.findViewById(R.id.isha);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PrayerTimesViewHolder) view.getTag();
			}
			// A row at or after the last drawn position starts 500 px below and slides up. A lower
			// position, as when scrolling back, starts 500 px above.
			view.setTranslationY(lastPosition <= position ? 500 : -500);
			view.animate().setInterpolator(new DecelerateInterpolator(1.0f))
					.translationY(0).setDuration(300).setListener(null);
			lastPosition = position;
			// Index 9 is the short date appended last in onCreate. That holds only when
			// calculateTimes returns seven entries (0 to 6) before the day number, weekday and
			// date are added.
			holder.dateView.setText(row.get(9));
			// A parse failure stops the block at that entry and is only logged. The views after it
			// keep their old text, which for a recycled row is the earlier day's value.
			try {
				// Example: "5:07" parses to 05:07 and is shown as "5:07 AM".
				holder.fajrView.setText(time12Format.format(time24Format.parse(row.get(0))));
				holder.sunriseView.setText(time12Format.format(time24Format.parse(row.get(1))));
				holder.dhuhrView.setText(time12Format.format(time24Format.parse(row.get(2))));
				holder.asrView.setText(time12Format.format(time24Format.parse(row.get(3))));
				// Index 4 is skipped: Maghrib reads index 5 and Isha reads index 6.
				holder.maghribView.setText(time12Format.format(time24Format.parse(row.get(5))));
				holder.ishaView.setText(time12Format.format(time24Format.parse(row.get(6))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Shared by onCreate and the four shortcut listeners. Each click reassigns it from the manager
	 * before using it.
	 */
	InterstitialAd interstitialAd;
}
