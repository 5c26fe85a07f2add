/*
 * Welcome step of onboarding. newInstance tags it with its slot through withCardIndex, and
 * onCreateView inflates the welcome layout, whose Next button StepFragment connects to the
 * activity.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.muslimramadantech.ramadancalendar.R;

/**
 * First onboarding step: a greeting and the Next button.
 */
public class WelcomeFragment extends StepFragment {

    public static WelcomeFragment newInstance(int cardIndex) {
        return withCardIndex(new WelcomeFragment(), cardIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateStep(inflater, container, R.layout.fragment_onboarding_welcome);
    }
}
