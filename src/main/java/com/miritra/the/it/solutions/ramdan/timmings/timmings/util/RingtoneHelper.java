/*
 * Static helpers for alarm sounds built on RingtoneManager. They pick a default sound URI with
 * fallbacks, turn a volume percentage into a stream level, read the first alarm sound and list
 * ringtones by title. They also show a single-choice picker dialog. The methods share no state,
 * and each call makes its own RingtoneManager or dialog.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RingtoneHelper {
    /**
     * Tries the default alarm, then notification, then ringtone sound; the result is still null
     * when none of the three is set.
     */
    public static Uri getDefaultRingtoneUri() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return uri;
    }

    public static int calculateVolumeLevel(AudioManager audioManager, int stream,
                                           float volumePercentage) {
        int maxVolumeLevel = audioManager.getStreamMaxVolume(stream);
        // Rounding up means any non-zero percentage gives at least level 1: a maximum of 15 at 10%
        // is 1.5, returned as 2, while 0% gives 0.
        return (int) Math.ceil(maxVolumeLevel * (((double) volumePercentage) / 100));
    }

    public static Uri getFirstRingtoneUri(Context context) {
        final RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringtoneManager.getCursor();
        // The count is discarded; the call only touches the cursor before position 0 is read.
        cursor.getCount();
        Uri uri;
        // Asks for the first alarm sound up to five times.
        for (int i = 0; (uri = ringtoneManager.getRingtoneUri(0)) == null && i < 4; i++);
        // The cursor is closed whatever the loop found, and a null uri is returned as it is when
        // every attempt fails.
        cursor.close();
        return uri;
    }

    public static Map<String, Uri> getRingtoneMap(Activity activity) {
        RingtoneManager remRingtone = new RingtoneManager(activity);
        remRingtone.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor ringtoneCursor = remRingtone.getCursor();
        // Keeps cursor order; a repeated title replaces the earlier URI but keeps its first slot,
        // so duplicate titles give fewer entries than cursor rows.
        Map<String, Uri> data = new LinkedHashMap<>();
        while (ringtoneCursor.moveToNext()) {
            data.put(ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    remRingtone.getRingtoneUri(ringtoneCursor.getPosition()));
        }
        return data;
    }

    public static void showRingtonePicker(
            Activity activity,
            Collection<String> ringtoneItems,
            int index,
            DialogInterface.OnClickListener onItemClick,
            DialogInterface.OnClickListener onSaveClick,
            DialogInterface.OnClickListener onCancelClick) {
        // The dialog can only close through its buttons, since it is not cancelable; item clicks
        // report the choice but leave it open.
        final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle("Select Ringtone");
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
        // Items keep the collection's iteration order, so index and the position passed to
        // onItemClick count in that order.
        arrayAdapter.addAll(ringtoneItems);
        ab.setNegativeButton(android.R.string.cancel, onCancelClick);
        ab.setPositiveButton(android.R.string.ok, onSaveClick);
        ab.setSingleChoiceItems(arrayAdapter, index, onItemClick);
        ab.setCancelable(false);
        ab.show();
    }
}
