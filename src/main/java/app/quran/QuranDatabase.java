/*
 * Gives the app its prepackaged SQLite database and reads Quran text, surah and para lists, duas
 * and bookmarks from it. The constructor makes sure a copy of the quran.sqlite asset sits in the
 * app's database folder. An existing file is deleted first when the KEY_DB_FIX preference is 0,
 * and a missing file is filled by prepareDatabase through copyDatabase. After that, every query
 * uses the helper's connections from getReadableDatabase or getWritableDatabase on that same file.
 * Rows become Ayah, Surah, Bookmark, PrayerInfo and RingtoneEntry objects by column position, so
 * each table's column order must stay fixed.
 */
package app.quran;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerInfo;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.RingtoneEntry;
import com.muslimramadantech.ramadancalendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QuranDatabase extends SQLiteOpenHelper {

  private static String packageName = "com.muslimramadantech.ramadancalendar";
  /**
   * Names both the asset that gets copied in and the file that the helper opens. They must match,
   * or queries will not read the copied data.
   */
  private static String DB_NAME = "quran.sqlite";
  private Context context;
  /**
   * The folder where the helper keeps DB_NAME (from context.getDatabasePath), with a trailing
   * slash. copyDatabase writes here, while openDatabase and databaseExists read here.
   */
  private String databasePath;
  /**
   * A separate connection opened by openDatabase. The query methods use the helper's connections
   * instead, and close shuts this one as well.
   */
  public SQLiteDatabase database;
  /**
   * Keeps the values from the last insert made by saveBookmark. The update path uses its own local
   * ContentValues instead.
   */
  ContentValues bookmarkValues;

  public QuranDatabase(Context context) {
    // The helper records version 3 in the file. Because onCreate and onUpgrade are empty, no
    // schema work runs for any version.
    super(context, DB_NAME, null, 3);

    this.context = context;
    // getDatabasePath gives the full file path. Its parent folder plus "/" is stored, so
    // databasePath + DB_NAME rebuilds that same path.
    databasePath = context.getDatabasePath(DB_NAME).getParent() + "/";
    // KEY_DB_FIX reads 0 when it was never set or after a failed copy. In that case the existing
    // file is thrown away and copied again. Example: file present and flag 0 → file deleted and
    // flag set to 1 → databaseExists is false → prepareDatabase copies the asset.
    if (databaseExists() && PreferenceHelper.getIntPref(context, context.getString(R.string.KEY_DB_FIX)) == 0) {
      try {
        this.context.deleteDatabase(DB_NAME);
        PreferenceHelper.putIntPref(context, context.getString(R.string.KEY_DB_FIX), 1);
      } catch (Exception e) {
      }
    }
    // Checked again because the block above may just have deleted the file.
    if (databaseExists()) {
      System.out.println("Database exists");
      openDatabase();
    } else {
      System.out.println("Database doesn't exist");
      prepareDatabase();
    }
  }

  /**
   * Opens the file read-write, since no OPEN_READONLY flag is passed. NO_LOCALIZED_COLLATORS means
   * the file needs no android_metadata locale table.
   */
  public void openDatabase() {
    String dbpath = databasePath + DB_NAME;
    database = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
  }

  /**
   * Deletes every quran_bookmark row whose Extra equals the argument. When no row matches, nothing
   * changes.
   */
  public void deleteBookmark(int extra) {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("delete from quran_bookmark where Extra=" + extra);
  }

  /**
   * Closes the connection from openDatabase and then the helper's cached one. prepareDatabase
   * depends on this to release the file before overwriting it.
   */
  @Override
  public synchronized void close() {
    if (database != null)
      database.close();
    super.close();

  }

  /**
   * Saves by Extra: it checks whether any row has Extra equal to the argument, then updates all
   * such rows or inserts one new row. Example: saveBookmark(b, 1) overwrites the row at Extra 1 if
   * there is one, otherwise it adds a row. Because bmk.getExtra() is what gets stored, a different
   * value moves the updated rows to that Extra.
   */
  public void saveBookmark(Bookmark bmk, int extra) {
    String query = "SELECT SoratNo FROM quran_bookmark WHERE Extra=" + extra;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);

    // Only whether any row exists matters here. The cursor is closed before the write.
    int cnt = cursor.getCount();
    cursor.close();

    if (cnt > 0) {

      db = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("SoratNo", bmk.getSoratNo());
      values.put("StartCounter", bmk.getStartCounter());
      values.put("EndCounter", bmk.getEndCounter());
      values.put("ScrollPosition", bmk.getScrollPosition());
      values.put("RvPosition", bmk.getRvPosition());
      values.put("WhichWise", bmk.getWhichWise());
      values.put("Translation", bmk.getTranslation());
      values.put("Extra", bmk.getExtra());
      values.put("Font", bmk.getFont());

      values.put("SurahName", bmk.getSurahName());   values.put("ParaName", bmk.getParaName());
      values.put("SurahNameEnglish", bmk.getSurahNameEnglish());

      // Every row matching the argument receives the same values.
      db.update("quran_bookmark", values, "Extra=" + extra, null);

    } else {
      SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      bookmarkValues = new ContentValues();
      bookmarkValues.put("SoratNo", bmk.getSoratNo());
      bookmarkValues.put("StartCounter", bmk.getStartCounter());
      bookmarkValues.put("EndCounter", bmk.getEndCounter());
      bookmarkValues.put("ScrollPosition", bmk.getScrollPosition());
      bookmarkValues.put("RvPosition", bmk.getRvPosition());
      bookmarkValues.put("WhichWise", bmk.getWhichWise());
      bookmarkValues.put("Translation", bmk.getTranslation());
      bookmarkValues.put("Extra", bmk.getExtra());
      bookmarkValues.put("Font", bmk.getFont());

      bookmarkValues.put("SurahName", bmk.getSurahName());
      bookmarkValues.put("ParaName", bmk.getParaName());
      bookmarkValues.put("SurahNameEnglish", bmk.getSurahNameEnglish());


      sqLiteDatabase.insert("quran_bookmark", null, bookmarkValues);

    }


  }

  /**
   * Checks only that the file is present. An empty or partly copied file also counts as existing.
   */
  public boolean databaseExists() {
    try {
      File dbfile = new File(databasePath + DB_NAME);
      return dbfile.exists();
    } catch (SQLiteException e) {
      System.out.println("Database doesn't exist");
    }
    return false;
  }

  /**
   * Copies the asset byte for byte, overwriting any file at the path. read returns -1 at end of
   * stream, which ends the loop. Both streams are closed, also when a read or write fails.
   */
  public void copyDatabase() throws IOException {
    String dbpath = databasePath + DB_NAME;
    try (InputStream is = context.getAssets().open(DB_NAME);
         FileOutputStream os = new FileOutputStream(dbpath)) {

      byte[] buffer = new byte[4096];
      int length;
      while ((length = is.read(buffer, 0, 4096)) > 0) {
        os.write(buffer, 0, length);
      }

      os.flush();
    }
  }

  /**
   * Returns at once if the file is already there. Otherwise the helper creates an empty file,
   * every connection is closed, the asset is copied over the file, and the result is recorded in
   * KEY_DB_FIX.
   */
  public void prepareDatabase() {
    boolean dbExists = databaseExists();
    if (dbExists) {
      return;
    } else {
      // Opening through the helper creates the database folder and an empty file. FileOutputStream
      // in copyDatabase cannot create missing folders itself.
      getReadableDatabase();
      // Releases that connection and any openDatabase one, so nothing holds the file while it is
      // overwritten.
      close();
      try {
        // Copy failures are swallowed. The empty or partial file remains with KEY_DB_FIX set back
        // to 0 (the reset above may have set it to 1), so the next construction's reset deletes it
        // and copies again. A finished copy is current, so the reset must not delete it (and the
        // bookmarks saved in it).
        copyDatabase();
        PreferenceHelper.putIntPref(context, context.getString(R.string.KEY_DB_FIX), 1);
      } catch (Exception e) {
        PreferenceHelper.putIntPref(context, context.getString(R.string.KEY_DB_FIX), 0);
      }
    }

  }

  /**
   * Empty because the tables come from the copied asset, not from SQL run here.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  /**
   * Keeps helper connections in rollback-journal mode rather than write-ahead logging, so no
   * separate -wal file sits beside the database file.
   */
  @Override
  public void onOpen(SQLiteDatabase db) {
    db.disableWriteAheadLogging();
    super.onOpen(db);
  }

  /**
   * Empty, so a file with an older version gets no migration. Its schema stays whatever the copied
   * asset holds.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Reads every row with the given Extra, mapping columns 0 to 12 by position into a Bookmark. No
   * match gives an empty list, not null.
   */
  public List<Bookmark> getBookmarksForExtra(int extra) {

    List<Bookmark> personList = new ArrayList<Bookmark>();
    String query = "select * from quran_bookmark where Extra=" + extra;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Bookmark persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new Bookmark();

        persons.setBookmarkId(cursor.getInt(0));
        persons.setSoratNo(cursor.getInt(1));
        persons.setStartCounter(cursor.getInt(2));
        persons.setEndCounter(cursor.getInt(3));
        persons.setScrollPosition(cursor.getInt(4));
        persons.setRvPosition(cursor.getInt(5));
        persons.setWhichWise(cursor.getInt(6));
        persons.setTranslation(cursor.getInt(7));
        persons.setExtra(cursor.getInt(8));
        persons.setFont(cursor.getInt(9));
        persons.setSurahName(cursor.getString(10));
        persons.setParaName(cursor.getString(11));
        persons.setSurahNameEnglish(cursor.getString(12));

        personList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return personList;

  }

  /**
   * Uses the same mapping as getBookmarksForExtra but over the whole table. There is no ORDER BY,
   * so rows come in whatever order SQLite returns them.
   */
  public List<Bookmark> getAllBookmarks() {

    List<Bookmark> personList = new ArrayList<Bookmark>();
    String query = "select * from quran_bookmark";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Bookmark persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new Bookmark();

        persons.setBookmarkId(cursor.getInt(0));
        persons.setSoratNo(cursor.getInt(1));
        persons.setStartCounter(cursor.getInt(2));
        persons.setEndCounter(cursor.getInt(3));
        persons.setScrollPosition(cursor.getInt(4));
        persons.setRvPosition(cursor.getInt(5));
        persons.setWhichWise(cursor.getInt(6));
        persons.setTranslation(cursor.getInt(7));
        persons.setExtra(cursor.getInt(8));
        persons.setFont(cursor.getInt(9));

        persons.setSurahName(cursor.getString(10));
        persons.setParaName(cursor.getString(11));
        persons.setSurahNameEnglish(cursor.getString(12));

        personList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return personList;

  }

  /**
   * Counts the quranic_ayat rows with a matching SoratNo by selecting them all and reading
   * getCount.
   */
  public int countAyahs(int surahNo, boolean isIndonesian) {
    String query = "SELECT  * FROM  quranic_ayat where SoratNo=" + surahNo;
    // Constructing a second helper reruns the constructor's reset and copy checks on the shared
    // file. It is closed straight away, before the count.
    new QuranDatabase(context).close();
    SQLiteDatabase database1 = this.getReadableDatabase();
    Cursor cursor = database1.rawQuery(query, null);
    int count = cursor.getCount();
    cursor.close();
    return count;

  }


  /**
   * isQuran picks quranic_surahs, otherwise quranic_para. Columns 0 to 5 are read from either
   * table. Columns 6 to 8 are read only for surahs, and para rows get empty strings for those
   * three fields instead of null.
   */
  public List<Surah> getSurahsOrParas(boolean isQuran) {

    List<Surah> quranicSurahList = new ArrayList<Surah>();
    String query = null;
    if (isQuran) {
      query = "SELECT  * FROM  quranic_surahs";
    } else {
      query = "SELECT  * FROM  quranic_para";
    }
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Surah persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new Surah();
        persons.setNumber(cursor.getInt(0));
        persons.setSurahNumber(cursor.getInt(1));
        persons.setNameEnglish(cursor.getString(2));
        persons.setNameArabic(cursor.getString(3));
        // Read as text, which is why Surah keeps paraNumber as a String.
        persons.setParaNumber(cursor.getString(4));
        persons.setRevelationPlace(cursor.getString(5));
        if (isQuran) {
          persons.setTransliteration(cursor.getString(6));
          persons.setSubtitle(cursor.getString(7));
          persons.setDescription(cursor.getString(8));
        } else {
          persons.setTransliteration("");
          persons.setSubtitle("");
          persons.setDescription("");
        }

        quranicSurahList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return quranicSurahList;
  }

  /**
   * paraNo is matched against the Para column. Columns 0 to 27 are mapped by position, so
   * the table's column order must not change.
   */
  public List<Ayah> getAyahsByPara(int paraNo, boolean isIndonesian) {

    List<Ayah> quranicSurahList = new ArrayList<Ayah>();
    String query = null;
    if (isIndonesian) {
      query = "SELECT  * FROM  quranic_ayat where Para=" + paraNo;
    } else {
      query = "SELECT * FROM  quranic_ayat where Para=" + paraNo;
    }
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Ayah persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new Ayah();

        persons.setAyahId(cursor.getInt(0));
        persons.setSurahNo(cursor.getInt(1));
        persons.setAyahNumber(cursor.getInt(2));
        persons.setPara(cursor.getInt(3));
        persons.setSurahName(cursor.getString(4));
        persons.setTransliteration(cursor.getString(5));
        // A NULL column 6 turns into the word "null" in front of the suffix, because Java string
        // concatenation writes null that way.
        persons.setArabic(cursor.getString(6) + " ( "+cursor.getString(4)+") ");
        persons.setIndoPakArabic(cursor.getString(7) + " ( "+cursor.getString(4)+") ");
        persons.setTranslation1(cursor.getString(8));
        persons.setTranslation2(cursor.getString(9));
        persons.setTranslation3(cursor.getString(10));
        persons.setTranslation4(cursor.getString(11));
        persons.setTranslation5(cursor.getString(12));
        persons.setTranslation6(cursor.getString(13));
        persons.setTranslation7(cursor.getString(14));
        persons.setTranslation8(cursor.getString(15));
        persons.setTranslation9(cursor.getString(16));
        persons.setSubject(cursor.getString(17));
        persons.setContext(cursor.getString(18));

        persons.setReference(cursor.getString(19));
        persons.setExplanation(cursor.getString(20));
        persons.setCommentaryEnglish(cursor.getString(21));
        persons.setFootnote(cursor.getString(22));
        persons.setRemark(cursor.getString(23));
        persons.setSource(cursor.getString(24));
        persons.setReader(cursor.getString(25));

        persons.setLesson(cursor.getString(26));
        persons.setTranslation10(cursor.getString(27));

        quranicSurahList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return quranicSurahList;

  }

  /**
   * Uses the same column mapping as getAyahsByPara but filters on SoratNo instead of Para. A surah
   * number with no rows gives an empty list.
   */
  public List<Ayah> getAyahsBySurah(int surahNo, boolean isIndonesian) {

    List<Ayah> quranicSurahList = new ArrayList<Ayah>();
    String query = null;
    if (isIndonesian) {
      query = "SELECT  * FROM  quranic_ayat where SoratNo=" + surahNo;
    } else {
      query = "SELECT * FROM  quranic_ayat where SoratNo=" + surahNo;
    }
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Ayah persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new Ayah();

        persons.setAyahId(cursor.getInt(0));
        persons.setSurahNo(cursor.getInt(1));
        persons.setAyahNumber(cursor.getInt(2));
        persons.setPara(cursor.getInt(3));
        persons.setSurahName(cursor.getString(4));
        persons.setTransliteration(cursor.getString(5));
        persons.setArabic(cursor.getString(6) + " ( "+cursor.getString(4)+") ");
        persons.setIndoPakArabic(cursor.getString(7) + " ( "+cursor.getString(4)+") ");
        persons.setTranslation1(cursor.getString(8));
        persons.setTranslation2(cursor.getString(9));
        persons.setTranslation3(cursor.getString(10));
        persons.setTranslation4(cursor.getString(11));
        persons.setTranslation5(cursor.getString(12));
        persons.setTranslation6(cursor.getString(13));
        persons.setTranslation7(cursor.getString(14));
        persons.setTranslation8(cursor.getString(15));
        persons.setTranslation9(cursor.getString(16));
        persons.setSubject(cursor.getString(17));
        persons.setContext(cursor.getString(18));

        persons.setReference(cursor.getString(19));
        persons.setExplanation(cursor.getString(20));
        persons.setCommentaryEnglish(cursor.getString(21));
        persons.setFootnote(cursor.getString(22));
        persons.setRemark(cursor.getString(23));
        persons.setSource(cursor.getString(24));
        persons.setReader(cursor.getString(25));

        persons.setLesson(cursor.getString(26));
        persons.setTranslation10(cursor.getString(27));

        quranicSurahList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return quranicSurahList;

  }

  /**
   * Looks up a row by its id column. It returns null when nothing matches; otherwise it maps only
   * the first row.
   */
  public Ayah getAyah(int ayahId) {

    String query = null;

    query = "SELECT * FROM  quranic_ayat where id=" + ayahId;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    Ayah persons;
    if (cursor.moveToFirst()) {
      persons = new Ayah();

      persons.setAyahId(cursor.getInt(0));
      persons.setSurahNo(cursor.getInt(1));
      persons.setAyahNumber(cursor.getInt(2));
      persons.setPara(cursor.getInt(3));
      persons.setSurahName(cursor.getString(4));
      persons.setTransliteration(cursor.getString(5));
      persons.setArabic(cursor.getString(6) + " ( "+cursor.getString(4)+") ");
      persons.setIndoPakArabic(cursor.getString(7) + " ( "+cursor.getString(4)+") ");
      persons.setTranslation1(cursor.getString(8));
      persons.setTranslation2(cursor.getString(9));
      persons.setTranslation3(cursor.getString(10));
      persons.setTranslation4(cursor.getString(11));
      persons.setTranslation5(cursor.getString(12));
      persons.setTranslation6(cursor.getString(13));
      persons.setTranslation7(cursor.getString(14));
      persons.setTranslation8(cursor.getString(15));
      persons.setTranslation9(cursor.getString(16));
      persons.setSubject(cursor.getString(17));
      persons.setContext(cursor.getString(18));

      persons.setReference(cursor.getString(19));
      persons.setExplanation(cursor.getString(20));
      persons.setCommentaryEnglish(cursor.getString(21));
      persons.setFootnote(cursor.getString(22));
      persons.setRemark(cursor.getString(23));
      persons.setSource(cursor.getString(24));
      persons.setReader(cursor.getString(25));

      persons.setLesson(cursor.getString(26));
      persons.setTranslation10(cursor.getString(27));

    } else {
      // Closed here as well, because this branch returns before the close further down.
      cursor.close();
      return null;
    }
    cursor.close();

    return persons;

  }


  /**
   * Returns the dua_details rows whose ID matches, or an empty list. Column 3 is skipped, and
   * columns 4 to 6 fill the arabic, urdu and english texts.
   */
  public List<PrayerInfo> getDuaDetails(int idNo) {

    List<PrayerInfo> quranicSurahList = new ArrayList<PrayerInfo>();
    String query = null;

    query = "select * from dua_details where ID=" + idNo;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);
    PrayerInfo persons;
    if (cursor.moveToFirst()) {
      do {
        persons = new PrayerInfo();

        persons.setId(cursor.getInt(0));
        persons.setTitle(cursor.getString(1));
        persons.setUrduTitle(cursor.getString(2));
        persons.setArabic(cursor.getString(4));
        persons.setUrdu(cursor.getString(5));
        persons.setEnglish(cursor.getString(6));

        quranicSurahList.add(persons);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return quranicSurahList;

  }


  /**
   * Reads only ID, Title and UTitle for every dua. UTitle goes in through setUri, so each entry's
   * uri field holds that title text.
   */
  public List<RingtoneEntry> getDuaTitles() {

    List<RingtoneEntry> duaTitles = new ArrayList<RingtoneEntry>();
    String query = "select ID,Title, UTitle from dua_details";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(query, null);

    RingtoneEntry entry;
    if (cursor.moveToFirst()) {
      do {
        entry = new RingtoneEntry();

        entry.setId(cursor.getInt(0));
        entry.setTitle(cursor.getString(1));
        entry.setUri(cursor.getString(2));


        duaTitles.add(entry);

      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return duaTitles;
  }
}
