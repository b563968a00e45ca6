// Stand-in for the User Messaging Platform (consent) SDK's ConsentForm, which no registry here
// serves: only its dismissed callback.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
