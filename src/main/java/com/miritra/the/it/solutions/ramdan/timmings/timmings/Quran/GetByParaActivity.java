/*
 * Lists paras from QuranDatabase and opens ReadBySurah in para mode, either for a chosen row or at
 * the saved last-read position. loadLastRead fetches the bookmarks with extra 6500, keeps the
 * first one in lastRead and fills the header with that para's texts. The header click handler uses
 * the fields loadLastRead sets, so onCreate must build paras and the header views before calling
 * it. onResume posts another loadLastRead one second later, so the header reflects whatever
 * bookmark exists by then.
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

public class GetByParaActivity extends base.BaseActivity {

    QuranDatabase dbHelper;
    ListView lv;
    /**
     * Null until loadLastRead first runs, which happens at the end of onCreate.
     */
    List<Bookmark> lastReadList;
    List<Surah> paras;
    TextView nameArabicView;
    TextView meaningView;
    Bookmark lastRead;

    public void loadLastRead() {
        // When no bookmark has extra 6500, the header text is left unchanged.
        lastReadList = dbHelper.getBookmarksForExtra(6500);
        if (!lastReadList.isEmpty()) {
            lastRead = lastReadList.get(0);
            // getParaName holds a para number as text. It is trimmed, parsed and reduced by one to
            // index paras, so " 3" selects paras.get(2). Text that is not a number throws
            // NumberFormatException.
            nameArabicView.setText(paras.get(Integer.parseInt(lastRead.getParaName().trim()) - 1).getNameArabic());
            meaningView.setText(paras.get(Integer.parseInt(lastRead.getParaName().trim()) - 1).getRevelationPlace());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_by_para_number);
        lv = (ListView) findViewById(R.id.listView);
        nameArabicView = (TextView) findViewById(R.id.nameArabicPara);
        meaningView = (TextView) findViewById(R.id.meaningPara);
        dbHelper = new QuranDatabase(this);
        // false requests paras, while GetBySurah passes true for surahs.
        paras = dbHelper.getSurahsOrParas(false);
        lv.setAdapter(new ParaAdapter(this, paras));
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((LinearLayout) findViewById(R.id.linearLayoutMain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Depends on lastReadList, which is set by loadLastRead. An empty result shows a
                // toast instead of opening the reader.
                if (lastReadList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No last read position", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(GetByParaActivity.this, ReadBySurah.class);
                    i.putExtra("surahNumber", lastRead.getSoratNo());
                    i.putExtra("paraNumber", lastRead.getParaName());
                    i.putExtra("para", true);
                    // Para mode sends from 2 and para true, while GetBySurah sends from 1 and para
                    // false.
                    i.putExtra("from", 2);
                    // Reopens at the scroll position stored in the last-read bookmark.
                    i.putExtra("selectedToShow", lastRead.getScrollPosition());
                    startActivity(i);
                }
            }
        });
        loadLastRead();
    }

    @Override
    public void onResume() {
        // The Handler is created on the main thread, so the delayed loadLastRead also runs there
        // and may touch the header views.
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

    private class ParaViewHolder {
        public TextView nameArabicView;
        public TextView surahIndexView;
        public TextView nameEnglishView;
        public TextView meaningView;
        public TextView idView;
        LinearLayout layout;
    }

    /**
     * Binds each Surah entry returned for paras to a surah_list_ltem row and opens ReadBySurah
     * when a row is clicked.
     */
    private class ParaAdapter extends BaseAdapter {
        Context context;
        List<Surah> items;
        private LayoutInflater inflater = null;

        public ParaAdapter(Context context, List<Surah> items) {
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
            final ParaViewHolder holder;
            final Surah surah = items.get(pos);
            if (vi == null) {
                holder = new ParaViewHolder();
                vi = inflater.inflate(R.layout.surah_list_ltem, parent, false);
                holder.layout = (LinearLayout) vi.findViewById(R.id.linearLayout);
                holder.nameArabicView = (TextView) vi.findViewById(R.id.nameArabic);
                holder.surahIndexView = (TextView) vi.findViewById(R.id.surahIndex);
                holder.nameEnglishView = (TextView) vi.findViewById(R.id.nameEnglish);
                holder.meaningView = (TextView) vi.findViewById(R.id.meaning);
                holder.idView = (TextView) vi.findViewById(R.id.id);
                vi.setTag(holder);
            } else {
                holder = (ParaViewHolder) vi.getTag();
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // surahNumber and paraNumber come from getSurahNumber and getParaNumber, and the
                    // index column shows that same getParaNumber value. No selectedToShow is sent, so
                    // ReadBySurah uses its own default.
                    Intent intent = new Intent(GetByParaActivity.this, ReadBySurah.class);
                    intent.putExtra("surahNumber", surah.getSurahNumber());
                    intent.putExtra("paraNumber", surah.getParaNumber());
                    intent.putExtra("para", true);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
            });
            holder.nameArabicView.setText(surah.getNameArabic());
            // The index column shows the para number, not the row position.
            holder.surahIndexView.setText(String.valueOf(surah.getParaNumber()));
            // nameEnglishView receives getRevelationPlace and meaningView receives getNameEnglish,
            // which matches how loadLastRead fills the header.
            holder.nameEnglishView.setText(surah.getRevelationPlace());
            holder.meaningView.setText(surah.getNameEnglish());
            holder.idView.setText(String.valueOf(surah.getNumber()));
            // Same slide-in rule as the other lists: from below when pos is at or after
            // lastPosition, otherwise from above.
            vi.setTranslationY(lastPosition <= pos ? 500 : -500);
            vi.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                    .translationY(0)
                    .setDuration(300)
                    .setListener(null);
            // Here you apply the animation when the view is bound
            lastPosition = pos;
            return vi;
        }

        private int lastPosition;

    }

    ;

}

;
