// Stand-in for the User Messaging Platform (consent) SDK's ConsentRequestParameters, which no
// registry here serves.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
