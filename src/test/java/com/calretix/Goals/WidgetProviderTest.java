/*
 * Robolectric check of the home-screen widget. A widget whose id matches a stored goal's _id shows
 * that goal's title and opens Content for it when tapped, while a widget with no matching goal
 * shows the app name.
 */
package com.calretix.Goals;

import static com.calretix.Goals.GoalsTest.goal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	@Test
	public void widgetShowsItsGoalAndOpensIt() {
		Application app = RuntimeEnvironment.getApplication();
		int id = goal("Swim", "m", "0", "1000", "0");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int withGoal = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		int withoutGoal = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		// The rest of the test relies on the first widget id being equal to the goal's _id.
		assertEquals(id, withGoal);

		View view = widgets.getViewFor(withGoal);
		assertEquals("Swim", ((TextView) view.findViewById(R.id.textView1)).getText().toString());
		// No goal has the second widget's id, so it falls back to the app name.
		assertEquals(app.getString(R.string.app_name),
				((TextView) widgets.getViewFor(withoutGoal).findViewById(R.id.textView1)).getText().toString());

		// Tapping the layout starts Content with the goal's id as the pID extra.
		view.findViewById(R.id.linearLayout1).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Content.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getIntExtra("pID", -1));
	}
}
