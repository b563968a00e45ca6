/*
 * Returns true only when the default locale is Korean in Korea, Build.MANUFACTURER matches one
 * fixed value ignoring case, and the device reports a phone type other than none.
 */
package com.calretix.Goals;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Common {
	
    public static boolean isCallOption(Context context) {
    	
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        // When no telephony service is returned, the device counts as not being a phone.
        boolean isPhone = (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);        
        
        if ("KR".equalsIgnoreCase(Locale.getDefault().getCountry()) &&
                "ko".equalsIgnoreCase(Locale.getDefault().getLanguage()) &&
                Build.MANUFACTURER != null &&
                Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isPhone ) {
            return true;
        }
        
        return false;
    }	  
}
