/*
 * Base class for the onboarding steps. withCardIndex stores the slot number in the fragment's
 * arguments, onCreate reads it back into cardIndex, and inflateStep builds a step's view and
 * routes its Next button to the hosting activity's onNext().
 */
package onboarding;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.muslimramadantech.ramadancalendar.R;

/**
 * An onboarding step for the settings slot given as "card_index". Its layout has a Next button
 * that calls the activity's onNext().
 */
public abstract class StepFragment extends Fragment {

    int cardIndex = 0;

    static <T extends StepFragment> T withCardIndex(T fragment, int cardIndex) {
        Bundle args = new Bundle();
        args.putInt("card_index", cardIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment not made through withCardIndex has no arguments, so cardIndex keeps its
        // default of 0.
        if (getArguments() != null) {
            cardIndex = getArguments().getInt("card_index");
        }
    }

    /**
     * Inflates the step's layout and joins its Next button to the activity.
     */
    View inflateStep(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        // The cast requires the hosting activity to implement NextListener; otherwise the click
        // throws ClassCastException.
        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextListener) getActivity()).onNext();
            }
        });
        return view;
    }
}
