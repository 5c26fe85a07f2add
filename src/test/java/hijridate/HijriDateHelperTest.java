/*
 * Checks that HijriDateHelper.getHijriDate renders a calendar as day, Hijri month name, year and
 * "AH", with 0 as its second argument.
 */
package hijridate;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HijriDateHelperTest {

    @Test
    public void formatsDayMonthNameAndYear() {
        assertEquals("9 Ramadan 1447 AH", HijriDateHelper.getHijriDate(new GregorianCalendar(1447, Calendar.SEPTEMBER, 9), 0));
        assertEquals("1 Muharram 1446 AH", HijriDateHelper.getHijriDate(new GregorianCalendar(1446, Calendar.JANUARY, 1), 0));
    }
}
