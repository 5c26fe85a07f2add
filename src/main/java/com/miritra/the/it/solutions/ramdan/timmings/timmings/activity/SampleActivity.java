/*
 * Shows the activity_sample layout on creation and adds no behavior beyond what BaseActivity
 * provides.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.os.Bundle;

import com.muslimramadantech.ramadancalendar.R;

import base.BaseActivity;

public final class SampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
    }
}
