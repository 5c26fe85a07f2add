/*
 * Shows a scrolling list of names, each with Arabic text, a name and a meaning, read from three
 * parallel string-array resources, plus five navigation buttons that open other screens. onCreate
 * wires the buttons, builds one map per entry with keys ar, name and desc, and hands the list to
 * NamesAdapter. NamesAdapter inflates or recycles rows through a ViewHolder and slides each row
 * into place, taking the slide direction from whether the requested index rose or fell. Two
 * buttons first show an interstitial ad when InterstitialAdManager has one ready and navigate only
 * once it is dismissed.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.app.Activity;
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

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.MoreActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import locale.LocaleContextWrapper;

public class NamesOfAlmightyAllah extends base.BaseActivity {

    Context context;
    ArrayList<HashMap<String, String>> items;
    InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleContextWrapper before the activity uses it, so
        // resources loaded later, such as the name arrays, come through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_names_of_almighty_allah);
        LinearLayout today_lin = findViewById(R.id.today);
        LinearLayout prayer_lin = findViewById(R.id.prayers);
        LinearLayout calendar_lin = findViewById(R.id.calendar);
        LinearLayout names_lin = findViewById(R.id.names);
        LinearLayout qibla_lin = findViewById(R.id.qibla);


        ImageView imageViewBack=findViewById(R.id.backButton);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               onBackPressed();
           }
        });
        prayer_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an ad is ready, it is shown first. Navigation to CalendarPrayerActivity waits
                // for onAdDismissedFullScreenContent, which then requests a fresh ad for the next
                // tap. With no ad ready, the screen opens at once.
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(NamesOfAlmightyAllah.this);}
                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        // The today, qibla and names buttons skip the ad step and navigate straight away, each
        // with the same fade transition.
        today_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        calendar_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the prayers button, but it opens QuranActivity. Here a new ad is
                // requested in both branches, with or without an ad shown.
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(NamesOfAlmightyAllah.this);}
                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    InterstitialAdManager.loadInterstitialAd(NamesOfAlmightyAllah.this);
                }
            }
        });
        qibla_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), RamzanActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        names_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MoreActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        items = new ArrayList<>();

        // The three arrays are read in parallel: index i of each describes the same entry.
        String[] arr_ar = getResources().getStringArray(R.array.names_ar);
        String[] arr_name = getResources().getStringArray(R.array.names_name);
        String[] arr_desc = getResources().getStringArray(R.array.names_desc);
        HashMap<String, String> temp;
        items = new ArrayList<>();

        // The count is fixed at 99. Each of the three arrays must hold at least 99 items, or
        // arr[i] throws ArrayIndexOutOfBoundsException. Items past index 98 are never shown.
        for (int i = 0; i < 99; i++) {
            temp = new HashMap<>();
            temp.put("ar", arr_ar[i]);
            temp.put("name", arr_name[i]);
            temp.put("desc", arr_desc[i]);
            items.add(temp);
        }

        ListView nameList = (ListView) findViewById(R.id.namesList);
        nameList.setAdapter(new NamesAdapter(this, items));

    }

    /**
     * Serves the list of maps to the ListView. Each row shows the ar, name and desc values of one
     * map.
     */
    private class NamesAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        ArrayList<HashMap<String, String>> items;
        /**
         * Index of the row most recently returned by getView, -1 before the first call. The next
         * call compares against it to pick the slide direction.
         */
        private int lastPosition = -1;

        public NamesAdapter(Context context, ArrayList<HashMap<String, String>> items) {

            // The context is stored in the enclosing activity's field, not in the adapter. The
            // adapter keeps only the inflater obtained from it.
            NamesOfAlmightyAllah.this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View rowView = null;
            ViewHolder holder;
            HashMap<String, String> item = items.get(i);

            // A null convertView means no recycled row is available. In that case item_name is
            // inflated and its three TextViews are cached in a ViewHolder stored as the row's tag.
            // A recycled row is reused with its holder, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.item_name, viewGroup, false);
                holder.arabicText = (TextView) rowView.findViewById(R.id.arabic);
                holder.nameText = (TextView) rowView.findViewById(R.id.translation);
                holder.descText = (TextView) rowView.findViewById(R.id.meaning);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }


            // The entry whose name equals "Allah" exactly gets Arabic text size 100, and every
            // other entry gets 25. Both branches set the size, so a recycled row never keeps the
            // size from its previous item.
            if (item.get("name").equals("Allah"))
                holder.arabicText.setTextSize(100);
            else
                holder.arabicText.setTextSize(25);

            holder.arabicText.setTextColor(getResources().getColor(R.color.white));

            holder.arabicText.setText(item.get("ar"));
            holder.nameText.setText(item.get("name"));
            holder.descText.setText(item.get("desc"));

            // Slide direction: with lastPosition 4 and i 5, mul is 1 and the row starts 500 px
            // below its place. With lastPosition 5 and i 4, mul is -1 and it starts 500 px above.
            // The first call always slides up from below, because -1 <= i.
            int mul = (lastPosition <= i) ? 1 : -1;
            float tran = 500;
            rowView.setTranslationY(tran * mul);

            // Animates back to translationY 0 over 300 ms with deceleration. Passing null clears
            // any listener left on the row's animator from earlier use.
            rowView.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                    .translationY(0).setDuration(300).setListener(null);

            // Recorded after the animation is set up, so the next call compares against this
            // index.
            lastPosition = i;
            return rowView;
        }
    }

    private class ViewHolder {
        public TextView arabicText, nameText, descText;
    }
}
