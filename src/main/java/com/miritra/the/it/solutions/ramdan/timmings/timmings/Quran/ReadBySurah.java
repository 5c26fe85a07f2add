/*
 * Loads the ayahs to show from QuranDatabase according to the intent extras and drives one
 * MediaPlayer through them by ayah id. A row tap or the play button loads currentAyah's cached
 * file and the prepared listener starts it. The completion listener then advances currentAyah and
 * scrollPosition together until it reaches an uncached file or the end of the list. A missing file
 * opens showDownloadPrompt, which fetches one ayah or every listed ayah through Downloader, and a
 * finished download calls playCurrentAyah. onPause resets the player, and onStop may save a
 * reading-position bookmark.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import app.quran.Ayah;
import app.quran.Bookmark;
import app.quran.QuranDatabase;
import app.quran.SingletonHolder;

import ui.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import downloader.Downloader;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.OnCancelListener;
import downloader.OnPauseListener;
import downloader.OnProgressListener;
import downloader.OnStartListener;
import downloader.Progress;

import androidx.core.app.ActivityCompat;

/**
 * Shows one surah or para as a list and plays cached per-ayah audio from PrayerTimesData on
 * external storage. A cached file is named by ayah id ("7.mp3" for id 7), as the remote files are.
 */
public class ReadBySurah extends BaseActivity {

 
    /**
     * Each showProgress call replaces this with a new dialog. The download callbacks dismiss
     * whichever dialog it holds at that moment.
     */
    public Dialog progressDialog;
    /**
     * The list on screen and the range that chained playback walks. It stays null unless both
     * surahNumber and paraNumber came in the extras.
     */
    List<Ayah> ayahs;
    ListView ayahList;
    TextView surahNameView;
    QuranDatabase quranDb;
    /**
     * -1 means the extra was absent, and then no ayahs are loaded.
     */
    int surahNumber=-1;
    ImageView playButton;
    AyahAdapter ayahAdapter;
    /**
     * One player reused for every ayah. Each load runs reset, setDataSource and a synchronous
     * prepare, and the prepared listener then starts playback.
     */
    MediaPlayer player;
    AppPreferences prefs;
    /**
     * An ayah id, not a list position. It is the file to load next and the row to highlight, and
     * stays -1 when no list loaded.
     */
    public int currentAyah =-1;
    /**
     * Taken from the "from" extra. Only 1 or 2 makes onStop save a bookmark.
     */
    private int fromScreen = -1;
    /**
     * Must be non-null for any ayahs to load, even in surah mode. In para mode it is trimmed and
     * parsed as the para number.
     */
    String paraNumber;
    boolean paraMode = false;
    /**
     * True while the play button has paused an ayah, so play resumes it instead of loading
     * currentAyah's file again.
     */
    boolean paused = false;
    /**
     * List position kept in step with currentAyah. It is set to the tapped row, raised by one on
     * each completion, and passed to smoothScrollToPosition.
     */
    public int scrollPosition = 0;
     /**
      * 0-based list position from "selectedToShow". It becomes -1 when extras exist but that key
      * is absent.
      */
     private int selectedPosition = 0;
     /**
      * Selects one of ten translations in getTranslation. onResume reloads it from preferences,
      * default 2.
      */
     public int translationLanguage = 2;
    /**
     * Filled in onStop with the list's first visible child.
     */
    View firstChildView;

    /**
     * No-op start and pause handlers and a logging progress handler, passed by method reference in
     * downloadAyah.
     */
    private static void onDownloadStart() {
    }
    private static void onDownloadPause() {
    }
    private static void logProgress(Progress progress) {
        Log.i("onProgress", "onProgress: " + progress);
    }

    /**
     * Saves remote ayah (ayahNumber-1) as (ayahNumber-1).mp3. Callers pass ayahId+1, so id 7
     * fetches remote 7 and lands in 7.mp3.
     */
    private void downloadAyah(int ayahNumber) {
        // Unlike downloadAyahAudio, no listener here shows progressDialog; DownloadTask shows it
        // once before queuing the whole list.
        Downloader.download("http://cdn.alquran.cloud/media/audio/ayah/ar.alafasy/"+(ayahNumber-1), Environment.getExternalStorageDirectory() + "/PrayerTimesData/", (ayahNumber-1) + ".mp3")
                .build()
                .setOnStartListener(ReadBySurah::onDownloadStart)
                .setOnPauseListener(ReadBySurah::onDownloadPause)
                .setOnCancelListener(SingletonHolder.INSTANCE)
                .setOnProgressListener(ReadBySurah::logProgress)
                .start(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // In a whole-list download the first file to finish closes the dialog
                        // while later files are still in flight. Later completions find it hidden
                        // and skip the dismiss.
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        try {
                            // Runs only when the player is idle, so a burst of completions does
                            // not restart a playing ayah. It loads currentAyah, which need not be
                            // the file just saved.
                            if (player!=null && !player.isPlaying()){
                                playCurrentAyah();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(DownloadError error) {
                        // The two checks are independent. An error that is neither kind shows no
                        // toast but still closes the dialog.
                        if (error.isConnectionError()) {
                            Toast.makeText(getApplicationContext(), "connectivity error", Toast.LENGTH_SHORT).show();
                        }
                        if (error.isServerError()) {
                            Toast.makeText(getApplicationContext(), "Server error " , Toast.LENGTH_SHORT).show();

                        }
                        try {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    /**
     * Queues one download per listed ayah, in list order. The +1 cancels downloadAyah's minus one,
     * so id 12 is saved as 12.mp3. DownloadTask calls this off the main thread.
     */
    public void downloadAllAyahs() {

        for(Ayah ayah : ayahs){
            downloadAyah(ayah.getAyahId()+1);
        }
    }
    /**
     * Uses the same numbering as downloadAyah (argument minus one, for the request and the file)
     * but a different host. Used for the single-ayah choice in the download prompt.
     */
    public void downloadAyahAudio(int ayahNumber) {

        // The request path and the saved name use the same number, ayahNumber-1, so the cached
        // file name matches the ayah id the prompt was given.
        Downloader.download(new StringBuilder()
                .append("https://cdn.islamic.network/quran/audio/128/ar.alafasy/")
                .append(ayahNumber-1)
                .append(".mp3")
                .toString(), Environment.getExternalStorageDirectory() + "/PrayerTimesData/", String.valueOf(ayahNumber-1)+ ".mp3")
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                        // Shows the dialog that showProgress made if it is not already up.
                        // BadTokenException is caught for when the activity's window token is no
                        // longer valid.
                        if (progressDialog!=null && !progressDialog.isShowing()){
                            try {
                                progressDialog.show();
                            }catch (WindowManager.BadTokenException e){
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Log.i("onProgress", "onProgress: " + progress);
                    }
                })
                .start(new DownloadListener() {

                    @Override
                    public void onDownloadComplete() {

                        try {
                            // Closes the dialog first, then loads currentAyah even if another ayah
                            // is playing, because playCurrentAyah resets the player. If the user
                            // tapped a different row meanwhile, that row's ayah is loaded instead.
                            if (progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            if (player!=null){
                                playCurrentAyah();
                            }
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(DownloadError error) {
                        if (error.isConnectionError()) {
                            Toast.makeText(getApplicationContext(), "connectivity error", Toast.LENGTH_SHORT).show();
                        }
                        if (error.isServerError()) {
                            Toast.makeText(getApplicationContext(), "Server error " , Toast.LENGTH_SHORT).show();

                        }
                        try {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    /**
     * The status argument is ignored. Every call builds and shows a new non-cancelable dialog and
     * overwrites progressDialog, so only the newest one can be dismissed by the download
     * callbacks.
     */
    public void showProgress(boolean status){

        progressDialog = new CustomDialog(this, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.show();


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_by_surah);


        surahNameView=findViewById(R.id.nameOfSurah);
        ayahList=findViewById(R.id.listView);
        // Must run before any download call in this screen.
        Downloader.init(getApplicationContext());
        // Creates the folder that every download writes into and every existence check reads from.
        String path = Environment.getExternalStorageDirectory() + "/PrayerTimesData/";
        File folder = new File(path);
        if(!folder.exists()){
            folder.mkdirs();
        }
        // Created before the listeners and the list load, since the click handlers, completion
        // handler and playCurrentAyah all use this one instance.
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A fresh prepare starts from the beginning, so any earlier pause no longer
                // applies.
                paused = false;
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At or beyond 6236 the player is reset and play is shown without advancing.
                if (currentAyah>=6236){
                    player.reset();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                }else{
                    // Move on to the next ayah and play its cached audio if present
                    currentAyah+=1;
                    try {
                        // Assumes listed ayah ids are consecutive, so position +1 holds the new
                        // currentAyah. For example, list starting at id 8: position 0 is 8, and
                        // after 8 finishes id 9 is at position 1.
                        scrollPosition+=1;
                        // Past the last ayah of the shown list: stop, reset and show play.
                        // currentAyah and scrollPosition go back to the first listed ayah, so
                        // play starts the list again.
                        if (currentAyah>ayahs.get(ayahs.size()-1).getAyahId()){
                            player.stop();
                            player.reset();
                            currentAyah = ayahs.get(0).getAyahId();
                            scrollPosition = 0;
                            playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                            return;
                        }
                        String storagePath = Environment.getExternalStorageDirectory() + "/PrayerTimesData/" + currentAyah + ".mp3";
                        File mediaFile = new File(storagePath);
                        // Chained playback only runs through consecutive cached files. The first
                        // uncached ayah stops it without a prompt and shows play.
                        if (mediaFile.exists()){
                            // reset returns the finished player to the idle state that
                            // setDataSource needs. The synchronous prepare then fires the prepared
                            // listener, which starts audio. notifyDataSetChanged moves the
                            // highlight to the new currentAyah.
                            player.reset();
                            player.setDataSource(mediaFile.getAbsolutePath());
                            player.prepare();
                            ayahAdapter.notifyDataSetChanged();
                            ayahList.smoothScrollToPosition(scrollPosition);
                        }else{
                            // currentAyah is left on the missing ayah, so the next press of play
                            // tries that file and then offers its download.
                            player.stop();
                            playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }
        });
        // Without extras every default stays, surahNumber is -1, and no list is loaded.
        if (getIntent().getExtras()!=null){

            paraMode =getIntent().getBooleanExtra("para",false);
            surahNumber =getIntent().getIntExtra("surahNumber",-1);
            selectedPosition = getIntent().getIntExtra("selectedToShow", -1);
            paraNumber = getIntent().getStringExtra("paraNumber");
            fromScreen = getIntent().getIntExtra("from", -1);
        }

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback. Pausing sets paused so the next press resumes at the same
                // spot.
                if (player.isPlaying()){
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    player.pause();
                    paused = true;
                }else{
                    // A paused ayah resumes; otherwise currentAyah's cached file is loaded, and the
                    // delayed check below decides whether audio actually began.
                    if (paused) player.start(); else playCurrentAyah();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    // Nothing loaded to play: offer to download the current ayah
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Still silent after 500 ms means currentAyah's file is not cached, so
                            // offer to download it; its completion plays currentAyah. Skipped once
                            // the screen is destroyed and the player released.
                            if (!isDestroyed() && !player.isPlaying()){
                                playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                                showDownloadPrompt(currentAyah);
                            }
                        }
                    }, 500);
                }
            }
        });
        // Set before the adapter is built, since getView reads isIndoPak from it.
        prefs =AppPreferences.getInstance(this);
        ImageView backButton =findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        quranDb=new QuranDatabase(this);
        // In surah mode paraNumber is only checked for null. SearchByAyat passes "1" to satisfy
        // that check.
        if (surahNumber!=-1 && paraNumber!=null){
            if (paraMode ){
                // parseInt throws NumberFormatException if the para extra is not numeric after
                // trimming.
                ayahs=quranDb.getAyahsByPara(Integer.parseInt(paraNumber.trim()), true);
            }else {
                ayahs = quranDb.getAyahsBySurah(surahNumber, true);
            }
            // The adapter is built even for an empty list but only attached when there is at least
            // one ayah.
            ayahAdapter=new AyahAdapter(this,ayahs);
            if (!ayahs.isEmpty()){
                // The first listed ayah is current until a row is tapped; the completion handler
                // adds one before loading each next file.
                currentAyah = ayahs.get(0).getAyahId();
                ayahList.setAdapter(ayahAdapter);
                // selectedPosition is a 0-based list position, not an ayah id.
                ayahList.setSelection(selectedPosition);
            }
        }
        // Only sets the source without preparing it; play still goes through playCurrentAyah,
        // which resets and reloads. With no list, currentAyah is -1 and the path ends in -1.mp3.
        String storagePath = Environment.getExternalStorageDirectory() + "/PrayerTimesData/" + currentAyah + ".mp3";
        File mediaFile = new File(storagePath);
        if (mediaFile.exists()){
            try {
                player.setDataSource(mediaFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();

            }

        }
        // If either storage permission is missing, both are requested together with request code
        // 10.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(ReadBySurah.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    @Override
    public void onDestroy() {

        // reset then release frees the player. The delayed check in the play handler tests
        // isDestroyed before touching it.
        if (player!=null){
            player.reset();
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Binds each ayah to a row with its text, translation, id and a bookmark button. The row
     * matching currentAyah is highlighted, and a tap loads that ayah or offers its download.
     */
    private class AyahAdapter extends BaseAdapter {

        List<Ayah> ayahs;
        Context context;
        private final LayoutInflater inflater;
        public AyahAdapter(Context context, List<Ayah> ayahs) {

            this.context = context;
            this.ayahs = ayahs;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return ayahs.size();
        }

        @Override
        public Object getItem(int i) {
            return ayahs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows keep their looked-up views in a holder stored as the tag, so recycled
            // rows skip findViewById.
            AyahViewHolder ayahViewHolder;
            View rowView = convertView;

            final Ayah ayah = ayahs.get(position);
            if (rowView==null){
                ayahViewHolder=new AyahViewHolder();
                rowView=inflater.inflate(R.layout.item_ayat_quran,parent,false);
                ayahViewHolder.arabicView= rowView.findViewById(R.id.arabic);
                ayahViewHolder.rowLayout = rowView.findViewById(R.id.linearLayoutMain);
                ayahViewHolder.translationView=rowView.findViewById(R.id.translation);
                ayahViewHolder.numberView=rowView.findViewById(R.id.id);
                ayahViewHolder.bookmarkButton = rowView.findViewById(R.id.bookMark);
                rowView.setTag(ayahViewHolder);

            }else
                ayahViewHolder= (AyahViewHolder) convertView.getTag();
            // Replaced on every bind so a recycled row's button saves the ayah it currently shows.
            ayahViewHolder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setSoratNo(ayah.getSurahNo());
                    // The bookmark holds the surah, the ayah id in extra and the ayah's number in
                    // its surah in the scroll-position field, and is keyed by the ayah id.
                    bookmark.setExtra(ayah.getAyahId());
                    bookmark.setScrollPosition(ayah.getAyahNumber());

                    quranDb.saveBookmark(bookmark, ayah.getAyahId());
                    Toast.makeText(getApplicationContext(), "Bookmark added", Toast.LENGTH_SHORT).show();

                }
            });
            // With isIndoPak (default true) the Arabic view shows getIndoPakArabic(); otherwise it
            // shows getArabic().
            if (prefs.getBoolean("isIndoPak", true)){
                ayahViewHolder.arabicView.setText(ayah.getIndoPakArabic());
            }else{
                ayahViewHolder.arabicView.setText(ayah.getArabic());
            }
            ayahViewHolder.translationView.setText(getTranslation(translationLanguage, ayah));
            ayahViewHolder.numberView.setText(String.valueOf(ayah.getAyahId()));
            // Recomputed on each bind, because a recycled row would otherwise keep the previous
            // row's highlight. Resource 0 clears the background.
            if (ayah.getAyahId()==currentAyah){
                ayahViewHolder.rowLayout.setBackgroundResource(R.color.green_primary);
            }else{
                ayahViewHolder.rowLayout.setBackgroundResource(0);
            }
            ayahViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the file check, so the prompt and any later download completion
                    // target the tapped ayah.
                    currentAyah =ayah.getAyahId();
                    String storagePath = Environment.getExternalStorageDirectory() + "/PrayerTimesData/" +ayah.getAyahId() + ".mp3";
                    File mediaFile = new File(storagePath);
                    if (mediaFile.exists()){
                        try {
                            // Stops and resets before loading; the synchronous prepare then fires
                            // the prepared listener, which starts playback. scrollPosition takes
                            // the row so chained playback continues from here.
                            if (player.isPlaying())
                                player.stop();
                            player.reset();
                            player.setDataSource(mediaFile.getAbsolutePath());
                            player.prepare();
                            scrollPosition = position;
                            Log.i("onClick", "onClick: "+ position);
                            // Highlights at once; the refresh that follows rebinds every row and
                            // clears the old highlight.
                            ayahViewHolder.rowLayout.setBackgroundResource(R.color.green_primary);
                            AyahAdapter.this.notifyDataSetChanged();
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    } else {
                        showDownloadPrompt(ayah.getAyahId() );
                    }
                }
            });
            return rowView;
        }

    }
    /**
     * Offers three choices: this ayah, every listed ayah, or nothing. The whole-list label reads
     * Surah or Para by paraMode. ayahNumber is an ayah id, matching the cached file name.
     */
    public void showDownloadPrompt(int ayahNumber){
        String downloadAll = "Download complete Surah .";
        if (paraMode){
            downloadAll = "Download complete Para .";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Download");
        dialog.setMessage("This Ayat is not available offline!. would you like to download it.");
        dialog.setCancelable(true);
        dialog.setPositiveButton("Download this Ayat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String storagePath = Environment.getExternalStorageDirectory() + "/PrayerTimesData/";
                File folder = new File(storagePath);
                // Recreated in case the folder was removed after onCreate.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                dialogInterface.cancel();
                // Creates the dialog that the download's start listener shows and its completion
                // or error dismisses.
                showProgress(true);
                // The +1 offsets the minus one in downloadAyahAudio, so ayah ayahNumber is fetched
                // and saved as ayahNumber.mp3.
                downloadAyahAudio(ayahNumber+1);
            }
        });
        dialog.setNegativeButton(downloadAll, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // onPreExecute shows the progress dialog on the main thread, then the downloads
                // are queued in the background.
                new DownloadTask().execute();
            }
        });
        dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Caches the row views that getView looks up once per inflated row.
     */
    private static class AyahViewHolder {
        public TextView arabicView,translationView,numberView;
        LinearLayout rowLayout;
        ImageView bookmarkButton;

    }
    @Override
    public void onPause() {

        // Audio never continues off screen. reset() drops the source, so after returning, play
        // loads currentAyah's file again.
        if (player.isPlaying()){
            player.stop();
        }
        player.reset();
        paused = false;
        super.onPause();

    }

    @Override
    public void onResume() {
        // getView reads this on each bind, so a language changed on another screen appears as rows
        // are rebound.
        translationLanguage  = prefs.getInt("translationLanguage", 2);
        super.onResume();
    }

    @Override
    public void onStop() {
        // The first visible position is what both bookmark kinds store as the scroll position.
        firstChildView = ayahList.getChildAt(0);
        int firstVisiblePosition = ayahList.getFirstVisiblePosition();

        Log.d("onStop", "onStop: "+fromScreen );
        Bookmark bookmark = new Bookmark();
        // From screen 1 the fixed key 6600 is used, and from screen 2 the key 6500; the key is
        // also stored as the extra. Other values, such as 0 from SearchByAyat, save nothing.
        if (fromScreen==1){
            bookmark.setSoratNo(surahNumber);
            bookmark.setExtra(6600);
            bookmark.setParaName(paraNumber);
            bookmark.setScrollPosition(firstVisiblePosition);
            quranDb.saveBookmark(bookmark, 6600);

        }else if (fromScreen==2){
            bookmark.setExtra(6500);
            bookmark.setSoratNo(surahNumber);
            bookmark.setParaName(paraNumber);
            bookmark.setScrollPosition(firstVisiblePosition);
            quranDb.saveBookmark(bookmark,  6500);
        }
        super.onStop();
    }

    // Picks the translation text for the language stored in preferences
    public String getTranslation(int selection, Ayah ayah){
        // Selections outside 1 to 10 fall back to getTranslation2(), the same text as 2.
        String value = ayah.getTranslation2();
        switch (selection){
            case 1:
                value = ayah.getTranslation1();
                break;
            case 2:
                value = ayah.getTranslation2();
                break;
            case 3:
                value = ayah.getTranslation3();
                break;
            case 4:
                value = ayah.getTranslation4();
                break;
            case 5:
                value = ayah.getTranslation5();
                break;
            case 6:
                value = ayah.getTranslation6();
                break;
            case 7:
                value = ayah.getTranslation7();
                break;
            case 8:
                value = ayah.getTranslation8();
                break;
            case 9:
                value = ayah.getTranslation9();
                break;

            case 10:
                value = ayah.getTranslation10();
                break;
        }
        return value;
    }
    /**
     * Does nothing when currentAyah's file is not cached; the play button's 500 ms check then
     * offers the download. Otherwise the synchronous prepare fires the prepared listener, which
     * starts audio. Any exception is printed and playback stays stopped.
     */
    public void playCurrentAyah(){
        String storagePath = Environment.getExternalStorageDirectory() + "/PrayerTimesData/" + currentAyah + ".mp3";
        File mediaFile = new File(storagePath);
        if (mediaFile.exists()){
            try {
                player.reset();
                player.setDataSource(mediaFile.getAbsolutePath());
                player.prepare();
                ayahAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Shows the progress dialog on the main thread, then queues the whole-list downloads on a
     * background thread. Completion is reported only through each download's own listener.
     */
    private class DownloadTask extends AsyncTask<Void,Void,Void>{
        @Override
        public Void doInBackground(Void... arg) {
            downloadAllAyahs();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }

        @Override
        public void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }
    }

}
