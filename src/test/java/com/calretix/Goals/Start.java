/*
 * Launches the app under Robolectric the way a launcher would. It reads the package's launch
 * intent, starts that activity and drains the main looper. It then prints the screen title, the
 * goal count and each row's two lines; nothing is asserted.
 */
package com.calretix.Goals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric (mvn -B test -Dtest=Start): launches the activity of
 * the manifest's launcher intent and prints what its goal list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the intent's component, so it follows the manifest, not a fixed
		// activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs posted callbacks, such as the consent answer, before the list is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.findViewById(R.id.listView1);
		System.out.println(activity.getTitle() + ": " + list.getCount() + " goal(s)");
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built straight from the adapter, with no layout pass.
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText());
			System.out.println("    " + ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
	}
}
