/*
 * Edits two reading preferences in AppPreferences: isIndoPak for the Arabic script and
 * translationLanguage, from 1 to 10, for the translation. onCreate reads both with defaults true
 * and 2, checks the matching radio buttons and sets the summary labels, using selectTranslation
 * for the translation. onRadioButtonClicked stores a new value as soon as a button is clicked.
 * onClick expands or collapses the two option panels with fade animations. BookMarkActivity reads
 * the same keys with the same defaults.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import locale.LocaleContextWrapper;

public class QuranSettings extends base.BaseActivity implements View.OnClickListener {

    LinearLayout arabicTextLayout, translationLayout, languageLayout;
    AppPreferences prefs;
    LinearLayout arabicOptionsLayout;
    TextView arabicTextView, translationView;
    RadioGroup arabicTextGroup, languageGroup;
    Animation fadeInAnim, fadeOutAnim;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleContextWrapper.wrap before it is attached, so this
        // activity's resources come from the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Sets the translation summary label and returns the radio id to check for a stored value. Any
     * value outside 1 to 10 falls to the default case and checks radioOne, so a stored 11 selects
     * radioOne.
     */
    private int selectTranslation(int pos) {
        switch (pos) {
            case 1:
                translationView.setText("\u0645\u0648\u0644\u0627\u0646\u0627 \u0634\u0627\u06c1 \u0627\u0645\u0627\u0645 \u0627\u062d\u0645\u062f \u0631\u0636\u0627 \u062e\u0627\u0646");
                return R.id.radioOne;
            case 2:
                translationView.setText("\u062c\u0627\u0644\u0646\u062f\u06c1\u0631\u06cc");
                return R.id.radioTwo;
            case 3:
                translationView.setText("\u0645\u0648\u0644\u0627\u0646\u0627 \u0688\u0627\u06a9\u0679\u0631 \u0637\u0627\u06c1\u0631\u0627\u0644\u0642\u0627\u062f\u0631\u06cc");
                return R.id.radioThree;
            case 4:
                translationView.setText("\u062c\u0627\u0644\u0646\u062f\u06c1\u0631\u06cc");
                return R.id.radioFour;
            case 5:
                translationView.setText("Mohammad Habib Shakir (English)");
                return R.id.radioFive;
            case 6:
                translationView.setText("Mohammed Marmaduke William Pickthall (English)");
                return R.id.radioSix;
            case 7:
                translationView.setText("Arthur John Arberry (English)");
                return R.id.radioSeven;
            case 8:
                translationView.setText("Abu-r-Rida Muhammad Ibn Ahmad Ibn Rassoul (German)");
                return R.id.radioEight;
            case 9:
                translationView.setText("Bubenheim und Elyas (German)");
                return R.id.radioNine;
            case 10:
                translationView.setText("Prof. Ya\u015far Nuri \u00d6zt\u00fcrk Meali (Turkish)");
                return R.id.radioTen;
            default:
                translationView.setText("\u062c\u0627\u0644\u0646\u062f\u06c1\u0631\u06cc");
                return R.id.radioOne;
        }
    }

    @Override
    public void onClick(View v) {
        // Both animations are loaded again on every click, and only the panel toggles use them.
        fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.arabicTextLayout:
                // isShown is true only when the panel and all its ancestors are visible, so each
                // click flips the panel between shown and gone.
                if (arabicOptionsLayout.isShown()) {
                    arabicOptionsLayout.setAnimation(fadeOutAnim);
                    arabicOptionsLayout.setVisibility(View.GONE);
                } else {
                    arabicOptionsLayout.setAnimation(fadeInAnim);
                    arabicOptionsLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.translationLayout:
                if (languageLayout.isShown()) {
                    languageLayout.setAnimation(fadeOutAnim);
                    languageLayout.setVisibility(View.GONE);
                } else {
                    languageLayout.setAnimation(fadeInAnim);
                    languageLayout.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qurafn_settings);
        arabicOptionsLayout = (LinearLayout) findViewById(R.id.layoutArabicTextOptions);
        arabicTextLayout = (LinearLayout) findViewById(R.id.arabicTextLayout);
        translationLayout = (LinearLayout) findViewById(R.id.translationLayout);
        languageLayout = (LinearLayout) findViewById(R.id.languageRadioButtonLayout);
        prefs = AppPreferences.getInstance(this);
        arabicTextLayout.setOnClickListener(this);
        translationLayout.setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        arabicTextView = (TextView) findViewById(R.id.arabicText);
        translationView = (TextView) findViewById(R.id.translation);
        arabicTextGroup = (RadioGroup) findViewById(R.id.arabicTextRadioGroup);
        languageGroup = (RadioGroup) findViewById(R.id.languageRadioGroup);
        // The default true means Indo-Pak text is selected until the user picks the other script.
        if (prefs.getBoolean("isIndoPak", true)) {
            arabicTextGroup.check(R.id.indoPakRadio);
            arabicTextView.setText("Indo-Pak Arabic");
        } else {
            arabicTextGroup.check(R.id.arabicRadio);
            arabicTextView.setText("Arabic/Usmani");
        }
        // A missing key yields 2, so radioTwo is checked.
        languageGroup.check(selectTranslation(prefs.getInt("translationLanguage", 2)));

    }

    public void onRadioButtonClicked(View view) {
        // For a translation button the label is copied from its text, which carries the same name
        // that selectTranslation shows when the screen opens. The script buttons leave it as is.
        if (view.getParent() == languageGroup) translationView.setText(((RadioButton) view).getText());
        // Each translation button stores its number from 1 to 10, matching the cases of
        // getTranslation in BookMarkActivity. An id not listed here stores nothing.
        switch (view.getId()) {
            case R.id.radioOne: {
                prefs.putInt("translationLanguage", 1);
            }
            break;
            case R.id.radioTwo: {
                prefs.putInt("translationLanguage", 2);
            }
            break;
            case R.id.radioThree: {
                prefs.putInt("translationLanguage", 3);

            }
            break;
            case R.id.radioFour:
                prefs.putInt("translationLanguage", 4);
                break;
            case R.id.radioFive:
                prefs.putInt("translationLanguage", 5);
                break;
            case R.id.radioSix:
                prefs.putInt("translationLanguage", 6);
                break;
            case R.id.radioSeven:
                prefs.putInt("translationLanguage", 7);
                break;
            case R.id.radioEight:
                prefs.putInt("translationLanguage", 8);
                break;
            case R.id.radioNine:
                prefs.putInt("translationLanguage", 9);
                break;
            case R.id.radioTen:
                prefs.putInt("translationLanguage", 10);
                break;
            // The script choice is saved at once, and the bookmark adapter reads it on every row
            // bind.
            case R.id.indoPakRadio:
                prefs.putBoolean("isIndoPak", true);
                arabicTextView.setText("Indo-Pak Arabic");
                break;
            case R.id.arabicRadio:
                prefs.putBoolean("isIndoPak", false);
                arabicTextView.setText("Arabic/Usmani");
                break;
        }


    }

}
