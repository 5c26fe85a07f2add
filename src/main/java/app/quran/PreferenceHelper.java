/*
 * Static helpers that read and write ints in the app's default shared preferences, plus constants
 * shared across the app.
 */
package app.quran;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

  public static String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE };

  public static int version = 1;


  /**
   * 30000 ms, which is 30 seconds.
   */
  public static int timeoutMillis = 30000;


  /**
   * Returns 0 both for a key that was never stored and for any exception, so a stored 0 looks the
   * same as unset.
   */
  public static int getIntPref(Context cx, String key) {
    try {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cx);

      return prefs.getInt(key, 0);
    } catch (Exception ex) {
      return 0;
    }
  }

  public static void putIntPref(Context cx, String key, int val) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cx);
    SharedPreferences.Editor edt = prefs.edit();
    edt.putInt(key, val);
    // apply updates the in-memory preferences at once and writes to disk later, so a following
    // getIntPref already sees val.
    edt.apply();
  }

}
