/*
 * Counts how often checkRate is called and, at chosen counts, asks the Play in-app review API to
 * show its review flow. The count is kept in SharedPreferences, and getRateCnt increments and
 * saves it on every call. Each checkRate call therefore advances it, even when no review is shown.
 */
package com.calretix.Goals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;


public class CRate {

    // Asks for a review on the third call and on every 20th call after that.
    static void checkRate(Context context) {
        int n = getRateCnt(context);

        // Counts 1 and 2 return. 3 continues. 4 to 19 return because 20 does not divide them. 20,
        // 40 and 60 continue.
        if (n < 3 ) return;

        if ((n > 3) && (n % 20 > 0)) return;

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                // The context is cast to Activity, so checkRate needs an Activity to be passed as
                // its context.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {

                });
            }
        });
    }

    public static int getRateCnt(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

        // Kept in a preferences file named after the package, starting at 0, so the first call
        // returns 1.
        int n = sharedPreferences.getInt("activityCount", 0);

        n++;

        sharedPreferences.edit().putInt("activityCount", n).apply();
        return n;
    }


}
