/*
 * Two radio groups are filled from the name arrays, with the stored choices checked before the
 * listeners are set, so building them writes nothing back. Each listener turns the checked button
 * into its position in the group. That position is both the index in the array and the value
 * stored for cardIndex.
 */
package onboarding;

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
public class PrayerMethodFragment extends StepFragment {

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

    /**
     * The slot index is attached by withCardIndex and read back as cardIndex when the view is
     * built.
     */
    public static PrayerMethodFragment newInstance(int cardIndex) {
        return withCardIndex(new PrayerMethodFragment(), cardIndex);
    }

    /**
     * Adds one radio button per name, in order, and checks the one at selected.
     */
    private void addChoices(RadioGroup group, String[] names, int selected) {
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            // Each button needs a unique id for RadioGroup to track which one is checked.
            // Generated ids also keep the two groups' buttons apart.
            button.setId(View.generateViewId());
            button.setText(names[i]);
            group.addView(button);
            // A stored value outside the array's range, such as 7 for the methods, leaves no
            // button checked.
            if (i == selected) {
                // Checked while no listener is set yet, so this writes nothing to the preferences.
                group.check(button.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateStep(inflater, container, R.layout.fragment_onboarding_prayer_method);
        final AppPreferences prefs = AppPreferences.getInstance(getActivity());

        RadioGroup methods = (RadioGroup) view.findViewById(R.id.onboarding_methods);
        // The stored calculation method picks the checked button, e.g. 4 checks Umm al-Qura.
        addChoices(methods, METHOD_NAMES, prefs.getCalculationMethod(cardIndex));
        methods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position is the stored value: checking the fourth button gives 3, Muslim
                // World League. A cleared group reports the id −1, which finds no view, so
                // indexOfChild gives −1.
                int method = group.indexOfChild(group.findViewById(checkedId));
                // Skips −1, so clearing the group leaves the stored method unchanged.
                if (method >= 0) {
                    prefs.setCalculationMethod(cardIndex, method);
                }
            }
        });

        RadioGroup asrMethods = (RadioGroup) view.findViewById(R.id.onboarding_asr_methods);
        // The stored Asr method picks 0 or 1 the same way.
        addChoices(asrMethods, ASR_METHOD_NAMES, prefs.getAsrMethod(cardIndex));
        asrMethods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int method = group.indexOfChild(group.findViewById(checkedId));
                if (method >= 0) {
                    // Stores 0 or 1 as indexed in ASR_METHOD_NAMES.
                    prefs.setAsrMethod(cardIndex, method);
                }
            }
        });
        return view;
    }
}
