/*
 * Lists surahs from QuranDatabase and opens ReadBySurah in surah mode, either for a chosen row or
 * at the saved last-read position. loadLastRead reads the bookmarks with extra 6600, keeps the
 * first one in lastRead and shows that surah's Arabic and English names in the header. The header
 * click handler depends on the lastReadList and lastRead fields that loadLastRead sets, so surahs
 * and the header views must exist before it runs. onResume schedules another loadLastRead one
 * second later.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.muslimramadantech.ramadancalendar.R;

import java.util.List;

import app.quran.Bookmark;
import app.quran.QuranDatabase;
import app.quran.Surah;

public class GetBySurah extends base.BaseActivity {

    QuranDatabase dbHelper;
    ListView lv;
    List<Surah> surahs;
    /**
     * Null until loadLastRead first runs at the end of onCreate.
     */
    List<Bookmark> lastReadList;
    TextView nameArabicView;
    TextView meaningView;
    Bookmark lastRead;

    public void loadLastRead() {
        // Extra 6600 marks the surah-mode last-read bookmark. BookMarkActivity skips this value.
        lastReadList = dbHelper.getBookmarksForExtra(6600);
        if (!lastReadList.isEmpty()) {
            lastRead = lastReadList.get(0);
            // getSoratNo is one-based, so surah 1 maps to surahs.get(0). This holds only while the
            // surahs list is in surah-number order.
            nameArabicView.setText(surahs.get(lastRead.getSoratNo() - 1).getNameArabic());
            meaningView.setText(surahs.get(lastRead.getSoratNo() - 1).getNameEnglish());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_by_surah);
        lv = (ListView) findViewById(R.id.listView);
        dbHelper = new QuranDatabase(this);
        // true requests surahs, while GetByParaActivity passes false for paras.
        surahs = dbHelper.getSurahsOrParas(true);
        nameArabicView = (TextView) findViewById(R.id.nameArabic);
        meaningView = (TextView) findViewById(R.id.meaning);
        ((LinearLayout) findViewById(R.id.linearLayoutMain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty bookmark result shows a toast instead of opening the reader.
                if (lastReadList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No last read position", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(GetBySurah.this, ReadBySurah.class);
                    i.putExtra("surahNumber", lastRead.getSoratNo());
                    i.putExtra("paraNumber", lastRead.getParaName());
                    // Surah mode sends para false and from 1, together with the saved para name
                    // and scroll position.
                    i.putExtra("para", false);
                    i.putExtra("from", 1);
                    i.putExtra("selectedToShow", lastRead.getScrollPosition());
                    startActivity(i);
                }
            }
        });
        lv.setAdapter(new SurahAdapter(this, surahs));
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadLastRead();
    }

    @Override
    public void onResume() {
        // Posted on the main thread and delayed by 1000 ms, so the header refresh runs after
        // onResume returns.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLastRead();
            }
        }, 1000);
        Log.d("onResume", "onResume: ");
        super.onResume();
    }

    private class SurahViewHolder {
        public TextView nameArabicView;
        public TextView surahIndexView;
        public TextView nameEnglishView;
        public TextView meaningView;
        public TextView idView;
        LinearLayout layout;
    }

    /**
     * Binds each Surah to a surah_list_ltem row. Clicking a row opens ReadBySurah at that surah
     * without a scroll position.
     */
    private class SurahAdapter extends BaseAdapter {
        Context context;
        List<Surah> items;
        private LayoutInflater inflater = null;

        public SurahAdapter(Context context, List<Surah> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            View vi = view;
            final SurahViewHolder holder;
            final Surah surah = items.get(pos);
            if (vi == null) {
                holder = new SurahViewHolder();
                vi = inflater.inflate(R.layout.surah_list_ltem, parent, false);
                holder.layout = (LinearLayout) vi.findViewById(R.id.linearLayout);
                holder.nameArabicView = (TextView) vi.findViewById(R.id.nameArabic);
                holder.surahIndexView = (TextView) vi.findViewById(R.id.surahIndex);
                holder.nameEnglishView = (TextView) vi.findViewById(R.id.nameEnglish);
                holder.meaningView = (TextView) vi.findViewById(R.id.meaning);
                holder.idView = (TextView) vi.findViewById(R.id.id);
                vi.setTag(holder);

            } else {
                holder = (SurahViewHolder) vi.getTag();
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // surahNumber is taken from getSurahNumber, the same value shown in the index
                    // column, and paraNumber from getParaNumber. No selectedToShow is sent.
                    Intent i = new Intent(GetBySurah.this, ReadBySurah.class);
                    i.putExtra("surahNumber", surah.getSurahNumber());
                    i.putExtra("from", 1);
                    i.putExtra("paraNumber", surah.getParaNumber());
                    i.putExtra("para", false);
                    startActivity(i);
                }
            });
            holder.nameArabicView.setText(surah.getNameArabic());
            // The index column shows getSurahNumber followed by a period, so 2 shows as "2.".
            holder.surahIndexView.setText(String.format("%s.", String.valueOf(surah.getSurahNumber())));
            // nameEnglishView receives getRevelationPlace and meaningView receives getNameEnglish,
            // the same field order the para list uses.
            holder.nameEnglishView.setText(surah.getRevelationPlace());
            holder.meaningView.setText(surah.getNameEnglish());
            holder.idView.setText(String.valueOf(surah.getNumber()));
            // Rows slide in from 500 px below when pos is at or after lastPosition and from 500 px
            // above otherwise. For example, scrolling back from 10 to 9 gives -500.
            vi.setTranslationY(lastPosition <= pos ? 500 : -500);
            vi.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                    .translationY(0)
                    .setDuration(300)
                    .setListener(null);
            // Here you apply the animation when the view is bound
            lastPosition = pos;
            return vi;
        }

        /**
         * Starts at 0, so the first bound row slides in from below.
         */
        private int lastPosition;

    }

    ;

}

;
