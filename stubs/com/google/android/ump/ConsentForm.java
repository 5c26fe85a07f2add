// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentForm. Consent is never
// required in the stand-in, so no form is ever loaded.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
