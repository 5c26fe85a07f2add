// Stand-in for the month-grid calendar library's listener (the served library needs the old support
// library). Only a tap must be handled; the other callbacks do nothing unless overridden.
package calendar;

import android.view.View;

import java.util.Date;

public abstract class CalendarListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * month is 1-based.
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onCalendarViewCreated() {
    }
}
