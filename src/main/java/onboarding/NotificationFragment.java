/*
 * Inflates the step through inflateStep and binds its checkbox to the alarm flag stored for
 * cardIndex. The flag is read once and every change is written straight back.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

/**
 * Last onboarding step: turns the prayer alarm of the slot on or off.
 */
public class NotificationFragment extends StepFragment {

    public static NotificationFragment newInstance(int cardIndex) {
        return withCardIndex(new NotificationFragment(), cardIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateStep(inflater, container, R.layout.fragment_onboarding_notification);

        final AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // The checkbox comes from the step layout; the id must exist there, or the cast and later
        // calls fail.
        CheckBox alarm = (CheckBox) view.findViewById(R.id.onboarding_alarm);
        // Shows the stored flag first, so the listener set afterwards only sees the user's taps.
        alarm.setChecked(prefs.isAlarmSet(cardIndex));
        alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored the moment it is tapped, so leaving the step without Next still keeps the
                // choice. Each slot has its own flag, so other slots are not touched.
                prefs.setAlarmSet(cardIndex, isChecked);
            }
        });
        return view;
    }
}
