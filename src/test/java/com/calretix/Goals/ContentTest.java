/*
 * Robolectric checks of the goal screen: the chart calls it sends into its WebView page, entering
 * a new amount, and editing or deleting past entries from History. A WebView shadow records every
 * loaded URL, so the javascript calls Content makes can be checked together. showPage then plays
 * the page-loaded and initJs steps that a real WebView would run. Goals and entries are written
 * straight into the database, and results are read back from it.
 */
package com.calretix.Goals;

import static com.calretix.Goals.GoalsTest.confirm;
import static com.calretix.Goals.GoalsTest.db;
import static com.calretix.Goals.GoalsTest.goal;
import static com.calretix.Goals.GoalsTest.idle;
import static com.calretix.Goals.GoalsTest.next;
import static com.calretix.Goals.GoalsTest.row;
import static com.calretix.Goals.GoalsTest.showPage;
import static com.calretix.Goals.GoalsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A goal's chart, adding an entry, and its history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentTest.LoadedUrls.class)
public class ContentTest {

	/** Keeps every URL a WebView is asked to load, where Robolectric keeps only the last. */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		static final List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			// The parent still runs, so Robolectric's own record of the last URL stays current.
			super.loadUrl(url);
		}
	}

	static Content open(int id) throws Exception {
		// setup runs create, start and resume, but the page chain still needs showPage.
		Content content = Robolectric.buildActivity(Content.class, new Intent().putExtra("pID", id)).setup().get();
		showPage();
		return content;
	}

	static String text(android.app.Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// Then runs pending main-looper work, so any posted updates land before the next check.
		idle();
	}

	@After
	public void forgetScreens() {
		GoalsTest.forget();
		// Clearing here keeps one test's URLs out of the next test's checks at index 0 and 1.
		LoadedUrls.urls.clear();
	}

	@Test
	public void chartGetsLabelsAndClampedHeights() throws Exception {
		// With start 10, goal 50 and now 30, the expected 50 in tdNowinnerHTML matches (30 - 10) /
		// (50 - 10) as a percent, and both bar styles get 50.
		int id = goal("Read", "p", "10", "50", "30");
		Content content = open(id);
		assertEquals("Read", Content.textViewTitle.getText().toString());
		// The asset page loads first, then a document.write call whose script hands control back
		// through initJs.
		assertEquals("file:///android_asset/a.html", LoadedUrls.urls.get(0));
		assertTrue(LoadedUrls.urls.get(1).startsWith("javascript:document.write(\""));
		assertTrue(LoadedUrls.urls.get(1).contains("window.android.initJs()"));
		assertTrue(LoadedUrls.urls.containsAll(List.of("javascript:tdNowinnerHTML('50','30','p');",
				"javascript:td100innerHTML('50', 'p');", "javascript:td0innerHTML('10', 'p');",
				"javascript:td100top();", "javascript:tr2style('50');", "javascript:tr1style('50');")));

		// Raising now to 70 gives (70 - 10) / 40 = 150 percent. The label keeps 150, but the bar
		// styles are clamped to 100 and 0 and the marker moves from td100top to td100bottom.
		db().execSQL("update eonGoals set now = '70' where _id = ?", new Object[] { id });
		LoadedUrls.urls.clear();
		showPage();
		assertTrue(LoadedUrls.urls.containsAll(List.of("javascript:tdNowinnerHTML('150','70','p');",
				"javascript:td100bottom();", "javascript:tr2style('100');", "javascript:tr1style('0');")));

		// Start '-', goal '.' and now '-.' are partial numbers, and the start label is expected to
		// read 0.
		open(goal("Part", "kg", "-", ".", "-."));
		assertTrue(LoadedUrls.urls.contains("javascript:td0innerHTML('0', 'kg');"));
	}

	@Test
	public void addEntryFillsValuesAndAddsToNow() throws Exception {
		int id = goal("Save", "$", "10", "50", "10");
		Content content = open(id);
		content.findViewById(R.id.bAdd).performClick();
		AddItems add = next(content, AddItems.class);
		// Opened from the add button with no entry id, AddItems is in new-entry mode and hides
		// delete.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.bDel).getVisibility());
		assertEquals("10", text(add, R.id.eNowValue1));
		// With a current value of 10, typing a new value of 12.5 fills in an added amount of 12.5
		// - 10 = 2.5.
		type(add, R.id.eNowValue2, "12.5");
		assertEquals("2.5", text(add, R.id.eAddValue));
		add.findViewById(R.id.bDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker counts January as month 0, yet the stored mm is expected to be 1; the time
		// 13:05 is stored as hh 13 and mi 5, with no padding.
		date.updateDate(2025, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.bTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(13, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.bSave).performClick();
		assertTrue(add.isFinishing());
		assertEquals("12.5", value("select now from eonGoals where _id = " + id));
		assertEquals("2.5|2025-1-2 13:5", value("select addv || '|' || yy || '-' || mm || '-' || dd || ' ' || hh || ':' || mi from eonGoalsD where pid = " + id));

		content.findViewById(R.id.bAdd).performClick();
		AddItems again = next(content, AddItems.class);
		// The second entry starts from the updated now, 12.5, so typing an amount of 3 fills in a
		// new value of 15.5.
		assertEquals("12.5", text(again, R.id.eNowValue1));
		type(again, R.id.eAddValue, "3");
		assertEquals("15.5", text(again, R.id.eNowValue2));
	}

	@Test
	public void historyEditsAndDeletesEntries() throws Exception {
		int id = goal("Walk", "km", "0", "100", "8");
		// Two entries, 3 and then 5, account for now 8 from start 0.
		db().execSQL("insert into eonGoalsD (pid, addv, f1, f2, dt, del_yn) values (?, '3', '0', '3', 'first', 'N')", new Object[] { id });
		db().execSQL("insert into eonGoalsD (pid, addv, f1, f2, dt, del_yn) values (?, '5', '3', '8', 'second', 'N')", new Object[] { id });
		Content content = open(id);
		content.findViewById(R.id.bHistory).performClick();
		History history = next(content, History.class);
		ListView list = history.findViewById(R.id.listView1);
		// The newer entry, 'second', is listed first.
		assertEquals("5", row(list, 0, android.R.id.text1));
		assertEquals("second", row(list, 0, android.R.id.text2));
		assertEquals("3", row(list, 1, android.R.id.text1));

		list.performItemClick(null, 0, 0);
		AddItems edit = next(history, AddItems.class);
		assertEquals("5", text(edit, R.id.eAddValue));
		// Changing the amount from 5 to 7 moves now by the difference, 8 + 2 = 10, and History
		// redraws the row.
		type(edit, R.id.eAddValue, "7");
		edit.findViewById(R.id.bSave).performClick();
		assertEquals("10", value("select now from eonGoals where _id = " + id));
		list = history.findViewById(R.id.listView1);
		assertEquals("7", row(list, 0, android.R.id.text1));

		list.performItemClick(null, 0, 0);
		AddItems delete = next(history, AddItems.class);
		delete.findViewById(R.id.bDel).performClick();
		// Deleting the 7 entry takes it off now, 10 - 7 = 3, and leaves one row in History.
		confirm();
		assertTrue(delete.isFinishing());
		assertEquals("3", value("select now from eonGoals where _id = " + id));
		assertEquals(1, ((ListView) history.findViewById(R.id.listView1)).getCount());
	}
}
