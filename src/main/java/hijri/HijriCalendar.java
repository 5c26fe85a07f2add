/*
 * Holds a java.time HijrahDate and exposes its year, month and day as ints. An instance can only
 * be made for today's date through getInstance, and it never changes afterwards.
 */
package hijri;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.TimeZone;

/**
 * A Hijri date (Umm al-Qura reckoning, as java.time's HijrahChronology has it).
 */
public class HijriCalendar {

    private final HijrahDate date;

    private HijriCalendar(HijrahDate date) {
        this.date = date;
    }

    /** Today's Hijri date in the given time zone. */
    public static HijriCalendar getInstance(TimeZone zone) {
        // The zone's current ISO date is taken first and then converted, so the Hijri day changes
        // at the zone's midnight. HijrahDate.from throws DateTimeException for a date outside the
        // chronology's supported range.
        return new HijriCalendar(HijrahDate.from(LocalDate.now(zone.toZoneId())));
    }

    public int getYear() {
        return date.get(ChronoField.YEAR);
    }

    /** 1 (Muharram) to 12 (Dhu al-Hijjah). */
    public int getMonth() {
        return date.get(ChronoField.MONTH_OF_YEAR);
    }

    public int getDayOfMonth() {
        return date.get(ChronoField.DAY_OF_MONTH);
    }
}
