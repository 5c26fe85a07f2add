/*
 * Lists dua titles loaded from the Quran database and opens the detail screen for the row tapped,
 * passing that entry's id. onCreate fetches the list once, closes the database and hands the list
 * to an inner adapter. The adapter recycles row views through a holder kept in each view's tag.
 * Rows slide in as they are drawn, from below or above depending on whether the position grew
 * since the last row. A banner ad is requested at the end of onCreate.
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

import com.google.android.gms.ads.AdView;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.RingtoneEntry;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

import app.quran.QuranDatabase;

import java.util.List;

import com.google.android.gms.ads.AdRequest;

public class ActivityDua extends AppCompatActivity {
    private AdView bannerAd;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set;
     * that is why it is the last call in onCreate.
     */
    private void loadBannerAd() {
        bannerAd = (AdView) findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap((base)));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    List<RingtoneEntry> duaList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        QuranDatabase db = new QuranDatabase(this);
        duaList = db.getDuaTitles();
        // With no titles, no adapter is set and the list stays blank.
        if (!duaList.isEmpty()) {
            DuaAdapter adapter = new DuaAdapter(this, duaList);
            listView.setAdapter(adapter);
        }
        // The titles are already held in duaList, so the database can be closed before any row is
        // drawn.
        db.close();
        loadBannerAd();
    }

    private class DuaViewHolder {
        public TextView numberView;
        public TextView titleView;
        LinearLayout container;
    }

    private class DuaAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Position of the row drawn most recently. It starts at 0, so the first rows all slide in
         * from below.
         */
        private int lastPosition;
        Context context;
        List<RingtoneEntry> duas;

        public DuaAdapter(Context context, List<RingtoneEntry> duas) {
            this.context = context;
            this.duas = duas;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.duas.size();
        }

        @Override
        public Object getItem(int position) {
            return this.duas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks use the RingtoneEntry id captured in getView instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view;
            final RingtoneEntry dua = this.duas.get(position);
            DuaViewHolder holder = null;
            // On the reuse path, a recycled view already carries its holder in its tag, so the
            // lookups by id happen only once per inflated row.
            if (convertView == null) {
                holder = new DuaViewHolder();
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
                holder = (DuaViewHolder) view.getTag();
            }
            // One-based label: position 4 reads "Dua 5".
            holder.numberView
                    .setText(String.format("Dua %s", String.valueOf(position + 1)));
            holder.titleView
                    .setText(dua.getTitle());
            // Slide rows in from below when scrolling down, from above when scrolling up
            view.setTranslationY(lastPosition <= position ? 500 : -500);
            view.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                    .translationY(0).setDuration(300).setListener(null);
            lastPosition = position;
            // A new listener is set on every bind, so a recycled row opens the dua now at its
            // position, not the one it showed before.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityDua.this, Dua.class);
                    // Dua reads this key and falls back to id 1 when the intent has no extras.
                    intent.putExtra("duaID", dua.getId());
                    startActivity(intent);
                }
            });
            return view;
        }

    }
}
