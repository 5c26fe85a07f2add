package onboarding;

import android.app.Fragment;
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
public class NotificationFragment extends Fragment {

    int cardIndex = 0;

    public static NotificationFragment newInstance(int cardIndex) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt("card_index", cardIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardIndex = getArguments().getInt("card_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_notification, container, false);

        final AppPreferences prefs = AppPreferences.getInstance(getActivity());
        CheckBox alarm = (CheckBox) view.findViewById(R.id.onboarding_alarm);
        // Shows the stored flag first, so the listener set afterwards only sees the user's taps.
        alarm.setChecked(prefs.isAlarmSet(cardIndex));
        alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setAlarmSet(cardIndex, isChecked);
            }
        });

        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextListener) getActivity()).onNext();
            }
        });
        return view;
    }
}
