package onboarding;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.muslimramadantech.ramadancalendar.R;

/**
 * First onboarding step: a greeting and the Next button.
 */
public class WelcomeFragment extends Fragment {

    int cardIndex = 0;

    public static WelcomeFragment newInstance(int cardIndex) {
        WelcomeFragment fragment = new WelcomeFragment();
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
        View view = inflater.inflate(R.layout.fragment_onboarding_welcome, container, false);
        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextListener) getActivity()).onNext();
            }
        });
        return view;
    }
}
