/*
 * Lists hadith titles from a string array resource and opens SingleHadith for the tapped row,
 * passing its zero-based position. That screen reads the title array and three sibling arrays at
 * the same position, so this list's order must match theirs. Rows are recycled through a holder
 * stored in each view's tag. They slide in from below or above depending on whether the position
 * grew since the last row drawn.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.SingleHadith;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

public class HadisActivity extends AppCompatActivity {


	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context so that resources, including the title array, resolve through the
		// locale wrapper.
		super.attachBaseContext(LocaleContextWrapper.wrap((base)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hadis);
		ListView listView = (ListView) findViewById(R.id.listView);
 		// The array is read once per creation. Adding a title adds a row with no code change,
 		// provided SingleHadith's three sibling arrays gain a matching entry.
 		hadithTitles = getResources().getStringArray(R.array.hadisTitle);
		HadithAdapter adapter = new HadithAdapter(this, hadithTitles);
		listView.setAdapter(adapter);

		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}


	String[] hadithTitles;

	private class HadithViewHolder {
		public TextView numberView;
		public TextView titleView;
		LinearLayout container;
	}

	private class HadithAdapter extends BaseAdapter {
		Context context;
		private int lastPosition;
		String[] titles;
		private LayoutInflater inflater;

		public HadithAdapter(Context context, String[] titles) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.titles = titles;
		}

		@Override
		public int getCount() {
			// The row count is the array length, so an empty array gives an empty list.
			return this.titles.length;
		}

		@Override
		public Object getItem(int position) {
			return this.titles[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			HadithViewHolder holder = null;
			if (convertView == null) {
				holder = new HadithViewHolder();
				view = inflater.inflate(R.layout.hadis_item_layout, parent,
						false);
				holder.numberView = (TextView) view
						.findViewById(R.id.hadithNumber);
				holder.container = (LinearLayout) view
						.findViewById(R.id.linearLayout);
				holder.titleView = (TextView) view
						.findViewById(R.id.hadith);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HadithViewHolder) view.getTag();
			}
			// One-based label: position 2 reads "Hadith 3".
			holder.numberView
					.setText(String.format("Hadith %s", String.valueOf(position + 1)));
			holder.titleView
					.setText(titles[position]);
			view.setTranslationY(lastPosition <= position ? 500 : -500);
			view.animate().setInterpolator(new DecelerateInterpolator(1.0f))
					.translationY(0).setDuration(300).setListener(null);
			lastPosition = position;
			// A new listener is set on every bind, so a recycled row sends the position it shows
			// now.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HadisActivity.this, SingleHadith.class);
					// The position is zero-based: "Hadith 3" sends 2, and SingleHadith adds one
					// back so it also reads "Hadith 3".
					intent.putExtra("hadithNumber", position);
					startActivity(intent);
				}
			});
			return view;
		}

	}
}
