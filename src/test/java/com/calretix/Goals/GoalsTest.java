/*
 * Robolectric checks of the goal list and the AddGoals screen, plus shared helpers that the other
 * test classes import statically. The helpers write goals straight into the app's database, read
 * single values back, start the activity another one launched, and run pending main-looper work.
 * They also confirm the latest dialog and replay the Content page's load chain. Content and
 * History keep themselves in static fields, so the test classes that open those screens clear them
 * after each test.
 */
package com.calretix.Goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The goal list, and new, edit and delete a goal. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

	/** Stores a goal that is not deleted, and returns its _id. */
	static int goal(String cont, String unit, String start, String goals, String now) {
		// All values are strings, just as AddGoals stores them.
		ContentValues v = new ContentValues();
		v.put("cont", cont);
		v.put("unit", unit);
		v.put("start", start);
		v.put("goals", goals);
		v.put("now", now);
		v.put("del_yn", "N");
		// insert returns the new rowid, which is _id for this table; it is cast to int because the
		// screens pass pID as an int extra.
		return (int) db().insert("eonGoals", null, v);
	}

	static SQLiteDatabase db() {
		// A fresh helper on the test application opens the same named database file the screens
		// use, so rows written here are the rows they read.
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
	}

	static String value(String sql) {
		Cursor c = db().rawQuery(sql, null);
		// Only the first column of the first row is read, so the query must return at least one
		// row.
		c.moveToNext();
		String s = c.getString(0);
		c.close();
		return s;
	}

	/** Starts the activity that the given one last started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the last start went to a different screen than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The same intent is reused, so the new screen gets the extras it was started with.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted work and dialog callbacks finish
		// before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button of the newest dialog, which must be an androidx AlertDialog,
	 * then idles.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Runs the page chain as a WebView would: the asset finishes loading, and the written page's
	 * script calls initJs through the "android" interface.
	 */
	static void showPage() throws Exception {
		// Calls the client's onPageFinished with the asset URL, as the WebView would once a.html
		// loads.
		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		Object android = shadowOf(Content.webView).getJavascriptInterface("android");
		// getMethod finds initJs by name, and setAccessible lets the call through even when the
		// interface's class is not public.
		Method initJs = android.getClass().getMethod("initJs");
		initJs.setAccessible(true);
		initJs.invoke(android);
		idle();
	}

	static String row(ListView list, int position, int line) {
		// Builds a fresh row view from the adapter, so the text comes from the adapter's data and
		// not from views already on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(line)).getText().toString();
	}

	/** The screens keep themselves in static fields: a test's screens are not the next test's. */
	static void forget() {
		Content.mThis = null;
		History.mThis = null;
	}

	@After
	public void forgetScreens() {
		forget();
	}

	@Test
	public void listShowsLiveGoalsAndOpensOne() {
		int id = goal("Run", "kg", "10", "60", "35");
		// A second goal is marked del_yn = 'Y' and must not appear in the list.
		db().execSQL("update eonGoals set del_yn = 'Y' where _id = ?", new Object[] { goal("Gone", "kg", "0", "1", "0") });

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		assertEquals("Run", row(list, 0, android.R.id.text1));
		// The second line is now 35 with unit kg, then the percent: (35 - 10) / (60 - 10) = 50.
		assertEquals("35kg  50%", row(list, 0, android.R.id.text2));

		list.performItemClick(null, 0, 0);
		assertEquals(id, shadowOf(main).getNextStartedActivity().getIntExtra("pID", -1));
	}

	@Test
	public void newEditAndDeleteGoal() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.bNew).performClick();
		AddGoals add = next(main, AddGoals.class);
		assertEquals(View.INVISIBLE, add.findViewById(R.id.bDel).getVisibility());
		((EditText) add.findViewById(R.id.eCont)).setText("Weight");
		((EditText) add.findViewById(R.id.eUnit)).setText("kg");
		((EditText) add.findViewById(R.id.eStart)).setText("80");
		((EditText) add.findViewById(R.id.eGoals)).setText("70");
		add.findViewById(R.id.bSave).performClick();
		assertTrue(add.isFinishing());

		// The test relies on the main screen regaining focus to rebuild its list after AddGoals
		// closes.
		controller.windowFocusChanged(true);
		ListView list = main.findViewById(R.id.listView1);
		assertEquals("Weight", row(list, 0, android.R.id.text1));
		// A new goal's now equals its start, 80, so progress toward 70 is 0 percent.
		assertEquals("80kg  0%", row(list, 0, android.R.id.text2));

		list.performItemClick(null, 0, 0);
		Content content = next(main, Content.class);
		showPage();
		content.findViewById(R.id.bEdit).performClick();
		AddGoals edit = next(content, AddGoals.class);
		EditText title = edit.findViewById(R.id.eCont);
		assertEquals("Weight", title.getText().toString());
		assertEquals("70", ((EditText) edit.findViewById(R.id.eGoals)).getText().toString());
		title.setText("Body weight");
		edit.findViewById(R.id.bSave).performClick();
		// Saving an edit redraws Content's title through AddGoals.end.
		assertEquals("Body weight", Content.textViewTitle.getText().toString());
		// The edit leaves now at the start value it was given when the goal was made.
		assertEquals("80", value("select now from eonGoals"));

		content.findViewById(R.id.bEdit).performClick();
		AddGoals delete = next(content, AddGoals.class);
		delete.findViewById(R.id.bDel).performClick();
		confirm();
		assertTrue(delete.isFinishing());
		// Deleting also closes the Content screen that showed the goal.
		assertTrue(content.isFinishing());
		controller.windowFocusChanged(true);
		// The soft-deleted goal drops out of the list.
		assertEquals(0, ((ListView) main.findViewById(R.id.listView1)).getCount());
	}
}
