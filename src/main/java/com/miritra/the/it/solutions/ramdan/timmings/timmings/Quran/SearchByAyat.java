/*
 * Picks a surah and a verse from two spinners and opens ReadBySurah at that verse. QuranDatabase
 * supplies the surah list for the first spinner. Each surah selection asks for its verse count and
 * refills the second spinner with labels "verse 1" to "verse n", reset to the first. The listeners
 * keep selectedSurah (1-based) and selectedVerse (a 0-based position), and the search button sends
 * both as extras.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import base.BaseActivity;

import com.muslimramadantech.ramadancalendar.R;

import app.quran.QuranDatabase;
import app.quran.Surah;

import java.util.ArrayList;
import java.util.List;

public class SearchByAyat extends BaseActivity {


    /**
     * The verse spinner's contents depend on the surah spinner's current choice.
     */
    Spinner surahSpinner,ayahSpinner;
    List<Surah> surahs;

    List<String> verseLabels;
    /**
     * Starts at 1, but the verse listener overwrites it with a 0-based spinner position.
     */
    int selectedVerse = 1;
    /**
     * Number of labels in the current verse list; 0 leaves the verse spinner empty.
     */
    int verseCount =0;
    int selectedSurah =1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_ayat);
        surahSpinner = findViewById(R.id.spinnerSurah);
        ayahSpinner = findViewById(R.id.spinnerAyat);

        ImageView backButton =findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        QuranDatabase quranDb = new QuranDatabase(this);

        surahSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Position i maps to surah i+1, so getSurahsOrParas must return surahs ordered by
                // number.
                selectedSurah = i+1;
                verseLabels = new ArrayList<>();

                // Labels are numbered from 1. For example, a count of 7 gives "verse 1" through
                // "verse 7" at positions 0 to 6.
                verseCount = quranDb.countAyahs(selectedSurah, false);

                for (int j=1;j<=verseCount;j++){
                    verseLabels.add("verse "+j);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(SearchByAyat.this, android.R.layout.simple_spinner_item, verseLabels);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ayahSpinner.setAdapter(adapter);
                // Resets to the first verse so a position from the previous surah is not kept.
                ayahSpinner.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ayahSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept 0-based because ReadBySurah uses selectedToShow as a list position. For
                // example, "verse 5" is position 4 and scrolls to row 4, the fifth ayah.
                selectedVerse = i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button searchButton = findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchByAyat.this, ReadBySurah.class);
                intent.putExtra("surahNumber", selectedSurah);
                // "1" is there only so ReadBySurah's non-null paraNumber check passes. With para
                // false, ayahs are loaded by surahNumber. from 0 makes its onStop save no
                // bookmark.
                intent.putExtra("paraNumber", "1");
                intent.putExtra("para", false);
                intent.putExtra("from", 0);
                intent.putExtra("selectedToShow", selectedVerse);
                startActivity(intent);

            }
        });

        // Builds the verse list for selectedSurah directly, so the verse spinner has items even
        // before the surah listener runs. Both spinners stay empty if no surahs come back.
        surahs = quranDb.getSurahsOrParas(true);
        SurahSpinnerAdapter surahAdapter=new SurahSpinnerAdapter(this,surahs);
        if (!surahs.isEmpty()){
            surahSpinner.setAdapter(surahAdapter);

            verseLabels = new ArrayList<>();
            verseCount = quranDb.countAyahs(selectedSurah, false);

            for (int j=1;j<=verseCount;j++){
                verseLabels.add("verse "+j);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, verseLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ayahSpinner.setAdapter(adapter);
            ayahSpinner.setSelection(0);

        }

    }

    /**
     * Lays out each surah row for the surah spinner, using the same holder-in-tag reuse as a list
     * adapter.
     */
    private class SurahSpinnerAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater;
        List<Surah> surahList  ;

        public SurahSpinnerAdapter(Context context, List<Surah> surahList) {
            this.context = context;
            this.surahList =surahList;
            inflater =(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return surahList.size();
        }

        @Override
        public Object getItem(int i) {
            return surahList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SurahViewHolder surahViewHolder;
            View row = convertView;

            final Surah surah = surahList.get(i);

            if (row==null){
                surahViewHolder = new SurahViewHolder();
                row=inflater.inflate(R.layout.surah_list_ltem,viewGroup,false);
                surahViewHolder.arabicNameView=row.findViewById(R.id.nameArabic);
                surahViewHolder.indexView=row.findViewById(R.id.surahIndex);
                surahViewHolder.englishNameView=row.findViewById(R.id.nameEnglish);
                surahViewHolder.meaningView=row.findViewById(R.id.meaning);
                surahViewHolder.idView=row.findViewById(R.id.id);
                row.setTag(surahViewHolder);
            }else
                surahViewHolder= (SurahViewHolder) row.getTag();
            // View ids and shown fields differ: the "Arabic" view shows the English name, the
            // index view the surah number, the English view the revelation place, and the meaning
            // view the Arabic name.
            surahViewHolder.arabicNameView.setText(surah.getNameEnglish());
            surahViewHolder.indexView.setText(String.valueOf(surah.getSurahNumber()));
            surahViewHolder.englishNameView.setText(surah.getRevelationPlace());
            surahViewHolder.meaningView.setText(surah.getNameArabic());
            // idView shows getNumber(), a separate value from the getSurahNumber() shown in the
            // index view.
            surahViewHolder.idView.setText(String.valueOf(surah.getNumber()));

            return row;
        }
    }

    /**
     * Holds the five text views that getView looks up once per inflated row.
     */
    private class SurahViewHolder{
        public TextView meaningView,arabicNameView,englishNameView,indexView,idView;

    }

}
