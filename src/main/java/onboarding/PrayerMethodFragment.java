package onboarding;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

/**
 * Onboarding step for the way the slot's times are calculated: one of the seven calculation
 * methods and the Asr method. A choice is stored as soon as it is made.
 */
public class PrayerMethodFragment extends Fragment {

    /**
     * Indexed by the stored calculation method, with the names the prayer calendar shows.
     */
    private static final String[] METHOD_NAMES = {
            "Ithna Ashari",
            "University of Islamic Sciences",
            "Islamic Society of North America",
            "Muslim World League",
            "Umm al-Qura",
            "Egyptian General Authority of Survey",
            "Institute of Geophysics, University of Tehran"};

    /**
     * Indexed by the stored Asr method: 0 when a shadow equals the object, 1 when twice it.
     */
    private static final String[] ASR_METHOD_NAMES = {
            "Standard (Shafi'i, Maliki, Hanbali)",
            "Hanafi"};

    int cardIndex = 0;

    public static PrayerMethodFragment newInstance(int cardIndex) {
        PrayerMethodFragment fragment = new PrayerMethodFragment();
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

    /**
     * Adds one radio button per name and checks the one at selected. Returns the buttons so a
     * checked id can be turned back into its index.
     */
    private RadioButton[] addChoices(RadioGroup group, String[] names, int selected) {
        RadioButton[] buttons = new RadioButton[names.length];
        for (int i = 0; i < names.length; i++) {
            buttons[i] = new RadioButton(getActivity());
            buttons[i].setId(View.generateViewId());
            buttons[i].setText(names[i]);
            group.addView(buttons[i]);
        }
        if (selected >= 0 && selected < names.length) {
            group.check(buttons[selected].getId());
        }
        return buttons;
    }

    private static int indexOf(RadioButton[] buttons, int checkedId) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getId() == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_prayer_method, container, false);
        final AppPreferences prefs = AppPreferences.getInstance(getActivity());

        RadioGroup methods = (RadioGroup) view.findViewById(R.id.onboarding_methods);
        final RadioButton[] methodButtons = addChoices(methods, METHOD_NAMES,
                prefs.getCalculationMethod(cardIndex));
        methods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int method = indexOf(methodButtons, checkedId);
                if (method >= 0) {
                    prefs.setCalculationMethod(cardIndex, method);
                }
            }
        });

        RadioGroup asrMethods = (RadioGroup) view.findViewById(R.id.onboarding_asr_methods);
        final RadioButton[] asrButtons = addChoices(asrMethods, ASR_METHOD_NAMES,
                prefs.getAsrMethod(cardIndex));
        asrMethods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int method = indexOf(asrButtons, checkedId);
                if (method >= 0) {
                    prefs.setAsrMethod(cardIndex, method);
                }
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
