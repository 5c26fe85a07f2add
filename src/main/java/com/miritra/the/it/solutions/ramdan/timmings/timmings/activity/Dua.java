/*
 * Shows one dua's title, Arabic, English and Urdu text, looked up in the Quran database by the id
 * passed in the intent. With no extras, it shows id 1.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerInfo;
import com.muslimramadantech.ramadancalendar.R;

import app.quran.QuranDatabase;
import views.DuaView;

import java.util.List;

public class Dua extends AppCompatActivity {

	TextView duaTitleView;
	TextView duaArabicView;
	TextView duaUrduView;
	TextView duaEnglishView;
	private int duaId = 1;
	DuaView duaView;
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dua);
		duaView = (DuaView) findViewById(R.id.dua);
		duaTitleView = (TextView) findViewById(R.id.duaTitle);
		duaArabicView = (TextView) findViewById(R.id.duaArabic);
		duaEnglishView = (TextView) findViewById(R.id.duaEnglish);
		duaUrduView = (TextView) findViewById(R.id.duaUrdu);

		if (getIntent().getExtras() != null)
			duaId = getIntent().getIntExtra("duaID", 1);
		QuranDatabase db = new QuranDatabase(this);
		List<PrayerInfo> duaDetails = db.getDuaDetails(duaId);
		// Only the first record is used. If the id matches no record, the four text views keep
		// their layout defaults.
		if (!duaDetails.isEmpty()) {
			duaTitleView.setText(duaDetails.get(0).getTitle());
			duaArabicView.setText(duaDetails.get(0).getArabic());
			duaEnglishView.setText(duaDetails.get(0).getEnglish());
			duaUrduView.setText(duaDetails.get(0).getUrdu());
		}
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		// Every query happens above this line, so closing here leaves nothing that reads the
		// database afterwards.
		db.close();
	}
}
