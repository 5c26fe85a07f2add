/*
 * Shows one hadith chosen by the position passed in the launching intent. Its title, Arabic text,
 * translation and source are read from four parallel string arrays at that same index. The back
 * image runs the normal back behaviour.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.muslimramadantech.ramadancalendar.R;

public class SingleHadith extends androidx.appcompat.app.AppCompatActivity {
	private int hadithIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_hadith);
		if (getIntent().getExtras() != null)
			hadithIndex = getIntent().getIntExtra("hadithNumber", -1);
		TextView hadithTitle = (TextView) findViewById(R.id.hadithTitle);
		TextView hadithArabic = (TextView) findViewById(R.id.hadithArabic);
		TextView hadithUrdu = (TextView) findViewById(R.id.hadithUrdu);
		TextView hadithNumber = (TextView) findViewById(R.id.hadithNumber);
		TextView hadithSource = (TextView) findViewById(R.id.hadithSource);

		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// The label is one-based, so index 0 reads "Hadith 1", matching the number shown in the
		// list that opened this screen.
		hadithNumber.setText(String.format("Hadith %s",
				String.valueOf(hadithIndex + 1)));
		hadithTitle.setText(getResources().getStringArray(R.array.hadisTitle)[hadithIndex]);
		hadithArabic.setText(getResources().getStringArray(R.array.hadisArabic)[hadithIndex]);
		hadithUrdu.setText(getResources().getStringArray(R.array.hadisDesc)[hadithIndex]);
		hadithSource.setText(getResources().getStringArray(R.array.hadisSource)[hadithIndex]);
	}
}
