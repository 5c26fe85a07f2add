/*
 * Shows the user's bookmarked ayahs as a list where each row opens ReadBySurah at that ayah and
 * can be removed. onCreate loads every bookmark from QuranDatabase, keeps those whose extra is not
 * a reserved value, resolves each to an Ayah, reverses the order and hands that list to
 * BookMarkAdapter. The activity and the adapter share one list instance, bookmarkedAyats. A
 * removal changes that list and the database, then invalidates the adapter, and an observer swaps
 * in the empty-state layout once nothing is left. The script and translation choices come from the
 * AppPreferences keys that QuranSettings writes.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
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

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.quran.Ayah;
import app.quran.Bookmark;
import app.quran.QuranDatabase;

public class BookMarkActivity extends base.BaseActivity {

    QuranDatabase dbHelper;
    ListView lv;
    List<Bookmark> bookmarks;
    LinearLayout nothingFoundLayout;
    List<Ayah> bookmarkedAyats;
    AppPreferences prefs;
    /**
     * Read once in onCreate, so a translation changed in QuranSettings only shows after this
     * activity is created again.
     */
    public int translationLanguage;
    int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        dbHelper = new QuranDatabase(this);
        lv = (ListView) findViewById(R.id.listView);
        bookmarks = dbHelper.getAllBookmarks();
        nothingFoundLayout = (LinearLayout) findViewById(R.id.nothingFound);
        bookmarkedAyats = new ArrayList<>();
        prefs = AppPreferences.getInstance(this);
        // The default of 2 matches the default QuranSettings uses for the same key.
        translationLanguage=prefs.getInt("translationLanguage",2);
        for (Bookmark bookmark : bookmarks) {
            // GetBySurah and GetByParaActivity store their last-read markers under extras 6600 and
            // 6500, so those are skipped here along with -1 and 0. Any other extra is treated as
            // an ayah id.
            if (bookmark.getExtra() != 6600 && bookmark.getExtra() != 6500 && bookmark.getExtra() != -1 && bookmark.getExtra() != 0) {
                Log.d("onCreate", "onCreate: " + bookmark.getExtra());
                Ayah ayah = dbHelper.getAyah(bookmark.getExtra());
                // An id that getAyah cannot resolve is dropped, so the list can be shorter than
                // the number of bookmarks.
                if (ayah != null)
                    bookmarkedAyats.add(ayah);
            }
        }
        if (!bookmarkedAyats.isEmpty()) {
            // Reverses the order getAllBookmarks returned. For example, bookmarks loaded as A, B,
            // C are listed as C, B, A.
            Collections.reverse(bookmarkedAyats);
            BookMarkAdapter adapter = new BookMarkAdapter(this, bookmarkedAyats);
            // Only invalidation is handled, which the remove click triggers. The list is hidden
            // only when it becomes empty, so removing one of several rows leaves it visible.
            adapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onInvalidated() {
                    if (bookmarkedAyats.isEmpty()) {
                        lv.setVisibility(View.GONE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                    }
                    super.onInvalidated();
                }
            });
            lv.setAdapter(adapter);
        } else {
            // With no usable bookmarks the adapter is never created, and only the empty-state
            // layout is shown.
            nothingFoundLayout.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Caches a row's sub-views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class BookMarkViewHolder {
        public TextView arabicView;
        public TextView translationView;

        public TextView ayatNumberView;

        public TextView suratNumberView;
        public TextView idView;
        ImageView bookmarkIcon;
        LinearLayout layout;

    }

    /**
     * Maps the stored translationLanguage (1 to 10, written by QuranSettings) to an Ayah field.
     * Any other value falls back to getTranslation2, the same result as 2, which is the stored default.
     */
    public String getTranslation(int language, Ayah ayah) {
        switch (language) {
            case 1:
                return ayah.getTranslation1();
            case 2:
                return ayah.getTranslation2();
            case 3:
                return ayah.getTranslation3();
            case 4:
                return ayah.getTranslation4();
            case 5:
                return ayah.getTranslation5();
            case 6:
                return ayah.getTranslation6();
            case 7:
                return ayah.getTranslation7();
            case 8:
                return ayah.getTranslation8();
            case 9:
                return ayah.getTranslation9();
            case 10:
                return ayah.getTranslation10();
            default:
                return ayah.getTranslation2();
        }
    }

    /**
     * ayats is the same list object as bookmarkedAyats, so a removal in the click handler changes
     * getCount directly.
     */
    private class BookMarkAdapter extends BaseAdapter {

        Context context;
        List<Ayah> ayats;
        private LayoutInflater inflater = null;

        public BookMarkAdapter(Context context, List<Ayah> items) {
            this.context = context;
            this.ayats = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return ayats.size();
        }

        @Override
        public Object getItem(int position) {
            return ayats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            View vi = view;
            final BookMarkViewHolder holder;
            final Ayah ayah = ayats.get(pos);
            // A row is inflated only when the ListView has no recycled view to offer. Otherwise
            // the holder is taken from the view's tag.
            if (vi == null) {
                holder = new BookMarkViewHolder();
                vi = inflater.inflate(R.layout.item_ayat_quran_book_marked, parent, false);
                holder.arabicView = (TextView) vi.findViewById(R.id.arabic);
                holder.layout = (LinearLayout) vi.findViewById(R.id.layout);
                holder.translationView = (TextView) vi.findViewById(R.id.translation);
                holder.ayatNumberView = (TextView) vi.findViewById(R.id.ayatNumber);
                holder.suratNumberView = (TextView) vi.findViewById(R.id.suratNumber);
                holder.idView = (TextView) vi.findViewById(R.id.id);
                holder.bookmarkIcon = (ImageView) vi.findViewById(R.id.bookMark);
                vi.setTag(holder);

            } else {
                holder = (BookMarkViewHolder) vi.getTag();
            }

            // The listener is replaced on every bind because a recycled holder may now show
            // another position. It captures this bind's pos and ayah.
            holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "Bookmark removed", Toast.LENGTH_SHORT).show();
                    bookmarkedAyats.remove(pos);
                    // Deletes by ayah id, the same value that served as the bookmark's extra when
                    // the list was built in onCreate.
                    dbHelper.deleteBookmark(ayah.getAyahId());
                    notifyDataSetInvalidated();
                }
            });

            holder.ayatNumberView.setText(String.valueOf(ayah.getAyahNumber()));
            holder.suratNumberView.setText(String.valueOf(ayah.getSurahNo()));
            // Read on each bind with the default true, the same default QuranSettings uses.
            if (prefs.getBoolean("isIndoPak", true))
                holder.arabicView.setText(ayah.getIndoPakArabic());
            else
                holder.arabicView.setText(ayah.getArabic());
            holder.translationView.setText(getTranslation(translationLanguage, ayah));
            holder.idView.setText(String.valueOf(ayah.getAyahId()));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens in surah mode (para false, from 0). selectedToShow is getAyahNumber() minus
                    // 1, so a value of 7 gives 6.
                    Intent intent = new Intent(BookMarkActivity.this, ReadBySurah.class);
                    intent.putExtra("surahNumber", ayah.getSurahNo());
                    intent.putExtra("paraNumber", "1");
                    intent.putExtra("para", false);
                    intent.putExtra("from", 0);
                    intent.putExtra("selectedToShow", ayah.getAyahNumber()-1);
                    startActivity(intent);
                }
            });

            // Rows slide in from 500 px below when pos is at or after the last bound position, and
            // from above otherwise. For example, lastPosition 4 and pos 5 gives +500, while pos 3
            // gives -500.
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
         * Starts at 0, so the first bound row, at pos 0, comes in from below.
         */
        private int lastPosition;

    }

    ;

}

;
