/*
 * Builds a display string from three Calendar fields and a fixed table of English month names.
 * Only those fields are read, so the Calendar's own calendar system plays no part.
 */
package hijridate;

import java.util.Calendar;

/**
 * Formats a Hijri date that callers have put into a Calendar's YEAR, MONTH (0-based) and
 * DAY_OF_MONTH fields.
 */
public class HijriDateHelper {

    /**
     * Indexed by the 0-based MONTH field: 8 gives Ramadan. A value outside 0 to 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] MONTH_NAMES = {
            "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula", "Jumada al-Akhirah",
            "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhu al-Qi'dah", "Dhu al-Hijjah"
    };

    /** Style 0: day, month name, year and "AH", for example "9 Ramadan 1447 AH". */
    public static String getHijriDate(Calendar calendar, int style) {
        return calendar.get(Calendar.DAY_OF_MONTH) + " " + MONTH_NAMES[calendar.get(Calendar.MONTH)] + " "
                + calendar.get(Calendar.YEAR) + " AH";
    }
}
