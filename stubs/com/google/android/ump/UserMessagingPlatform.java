// Stand-in for the User Messaging Platform's com.google.android.ump.UserMessagingPlatform: one
// ConsentInformation for the process; loading a form fails at once because consent is not
// required and so no form is available.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    /**
     * Error code of a call made when it cannot succeed (here: loading a form that does not exist).
     */
    private static final int INVALID_OPERATION = 3;

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        // Fails before returning on every call, while the real call loads asynchronously and
        // succeeds when a form exists.
        failureListener.onConsentFormLoadFailure(new FormError(INVALID_OPERATION,
                "No consent form is available: consent is not required."));
    }

    public interface OnConsentFormLoadSuccessListener {

        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {

        void onConsentFormLoadFailure(FormError formError);
    }
}
