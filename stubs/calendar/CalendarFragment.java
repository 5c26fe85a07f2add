// Stand-in for the month-grid calendar library's fragment (the served library needs the old support
// library): an androidx Fragment showing the month of its "month" (1-based) and "year" arguments as
// a 7-column grid with previous and next buttons. Each day cell shows its day number and is tagged
// with its Date.
package calendar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarFragment extends Fragment {

    private int month = -1;
    private int year = -1;
    /** Colour resource ids by day (yyyymmdd). */
    private final HashMap<Integer, Integer> backgroundColors = new HashMap<>();
    private final HashMap<Integer, Integer> textColors = new HashMap<>();
    private CalendarListener listener;
    private TextView titleView;
    private LinearLayout gridView;

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setBackgroundColorForDate(int colorRes, Date date) {
        backgroundColors.put(dayKey(date), colorRes);
        refresh();
    }

    public void setTextColorForDate(int colorRes, Date date) {
        textColors.put(dayKey(date), colorRes);
        refresh();
    }

    /**
     * Keeps the shown month and the day colours in outState under key.
     */
    public void saveState(Bundle outState, String key) {
        Bundle state = new Bundle();
        state.putInt("month", month);
        state.putInt("year", year);
        putColors(state, "background", backgroundColors);
        putColors(state, "text", textColors);
        outState.putBundle(key, state);
    }

    public void restoreState(Bundle savedInstanceState, String key) {
        Bundle state = savedInstanceState.getBundle(key);
        if (state == null) {
            return;
        }
        month = state.getInt("month", -1);
        year = state.getInt("year", -1);
        readColors(state, "background", backgroundColors);
        readColors(state, "text", textColors);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (month < 1 || year < 0) {
            Calendar today = Calendar.getInstance();
            Bundle args = getArguments();
            month = args != null ? args.getInt("month", today.get(Calendar.MONTH) + 1) : today.get(Calendar.MONTH) + 1;
            year = args != null ? args.getInt("year", today.get(Calendar.YEAR)) : today.get(Calendar.YEAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = monthButton("<", "previous month", -1);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = monthButton(">", "next month", 1);
        header.addView(previous, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(getContext());
        weekdays.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = new TextView(getContext());
            name.setText(names[day]);
            name.setGravity(Gravity.CENTER);
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekdays);

        gridView = new LinearLayout(getContext());
        gridView.setOrientation(LinearLayout.VERTICAL);
        root.addView(gridView);
        refresh();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onCalendarViewCreated();
        }
    }

    @Override
    public void onDestroyView() {
        titleView = null;
        gridView = null;
        super.onDestroyView();
    }

    /** A header button that moves the calendar by step months. */
    private Button monthButton(String text, String description, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(step);
            }
        });
        return button;
    }

    private void changeMonth(int step) {
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        refresh();
        if (listener != null) {
            listener.onChangeMonth(month, year);
        }
    }

    /**
     * Rebuilds the title and the day cells; does nothing before the view exists.
     */
    private void refresh() {
        if (gridView == null) {
            return;
        }
        Calendar first = new GregorianCalendar(year, month - 1, 1);
        titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(first.getTime()));
        gridView.removeAllViews();
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rows = (offset + days + 6) / 7;
        float density = getResources().getDisplayMetrics().density;
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                int day = row * 7 + column - offset + 1;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                if (day >= 1 && day <= days) {
                    bindDay(cell, new GregorianCalendar(year, month - 1, day).getTime(), day);
                }
                week.addView(cell, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
            }
            gridView.addView(week);
        }
    }

    private void bindDay(TextView cell, final Date date, int day) {
        cell.setText(String.valueOf(day));
        cell.setTag(date);
        Integer background = backgroundColors.get(dayKey(date));
        if (background != null) {
            cell.setBackgroundColor(ContextCompat.getColor(requireContext(), background));
        }
        Integer text = textColors.get(dayKey(date));
        if (text != null) {
            cell.setTextColor(ContextCompat.getColor(requireContext(), text));
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectDate(date, v);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClickDate(date, v);
                }
                return true;
            }
        });
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static void putColors(Bundle state, String name, HashMap<Integer, Integer> colors) {
        int[] days = new int[colors.size()];
        int[] values = new int[colors.size()];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : colors.entrySet()) {
            days[i] = entry.getKey();
            values[i] = entry.getValue();
            i++;
        }
        state.putIntArray(name + "Days", days);
        state.putIntArray(name + "Colors", values);
    }

    private static void readColors(Bundle state, String name, HashMap<Integer, Integer> colors) {
        int[] days = state.getIntArray(name + "Days");
        int[] values = state.getIntArray(name + "Colors");
        if (days == null || values == null) {
            return;
        }
        for (int i = 0; i < days.length; i++) {
            colors.put(days[i], values[i]);
        }
    }
}
