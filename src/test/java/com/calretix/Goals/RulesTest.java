/*
 * Robolectric checks of rules the screens depend on. They cover when the in-app review is
 * requested, when Common.isCallOption is true, how a version 2 database is upgraded, and how
 * AddItems treats partial numbers such as '-' or '.'. Review requests are counted from PlayCore
 * log lines that mention requestInAppReview, and each start builds a new MainActivity.
 */
package com.calretix.Goals;

import static com.calretix.Goals.GoalsTest.confirm;
import static com.calretix.Goals.GoalsTest.db;
import static com.calretix.Goals.GoalsTest.goal;
import static com.calretix.Goals.GoalsTest.idle;
import static com.calretix.Goals.GoalsTest.row;
import static com.calretix.Goals.GoalsTest.value;
import static com.calretix.Goals.ContentTest.text;
import static com.calretix.Goals.ContentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The review prompt, the call option, and the rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	static long reviewRequests() {
		// The log is not cleared between starts, so this count is a running total for the test.
		return ShadowLog.getLogsForTag("PlayCore").stream().filter(l -> l.msg.contains("requestInAppReview")).count();
	}

	static long startAndCountReviewRequests() {
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return reviewRequests();
	}

	@Test
	public void reviewIsAskedOnThirdAndEveryTwentiethStart() {
		// The first and second starts ask for no review; the third asks once, and the fourth adds
		// none.
		assertEquals(0, startAndCountReviewRequests());
		assertEquals(0, startAndCountReviewRequests());
		assertEquals(1, startAndCountReviewRequests());
		assertEquals(1, startAndCountReviewRequests());

		Application app = RuntimeEnvironment.getApplication();
		// The test sets the stored start counter, activityCount, to 18. After that, the next start
		// adds no request and the one after it adds the second.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("activityCount", 18).commit();
		assertEquals(1, startAndCountReviewRequests());
		assertEquals(2, startAndCountReviewRequests());
	}

	@Test
	public void callOptionOnlyOnKoreanSamsungPhones() {
		Application app = RuntimeEnvironment.getApplication();
		// The default Robolectric device does not qualify.
		assertFalse(Common.isCallOption(app));

		ShadowBuild.setManufacturer("samsung");
		shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// A samsung maker, a GSM phone and the Korea locale together turn the option on.
		Locale.setDefault(Locale.KOREA);
		assertTrue(Common.isCallOption(app));

		// Locale.KOREAN has the language but no country, which turns the option off again, and so
		// does a phone type of none.
		Locale.setDefault(Locale.KOREAN);
		assertFalse(Common.isCallOption(app));
		Locale.setDefault(Locale.KOREA);
		shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertFalse(Common.isCallOption(app));
	}

	@Test
	public void upgradeFromVersion2AddsSeqOnceAndKeepsGoals() {
		// The file is created before any helper opens it, so the helper finds a version 2 database
		// and runs its upgrade.
		File file = RuntimeEnvironment.getApplication().getDatabasePath(MyDBHelper.dbNm);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This table has no seq column.
		old.execSQL("CREATE TABLE eonGoals (_id INTEGER PRIMARY KEY AUTOINCREMENT, cont varchar(255), memo varchar(255), "
				+ "unit varchar(255), goals varchar(255), start varchar(255), now varchar(255), del_yn nchar(1))");
		old.execSQL("insert into eonGoals (cont, unit, start, goals, now, del_yn) values ('Old', 'kg', '0', '10', '5', 'N')");
		old.setVersion(2);
		old.close();

		// Starting MainActivity opens the database through the helper, which triggers the upgrade.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView1);
		// The old row survives with its values: (5 - 0) / (10 - 0) = 50 percent.
		assertEquals("5kg  50%", row(list, 0, android.R.id.text2));
		assertEquals("1", value("select count(*) from pragma_table_info('eonGoals') where name = 'seq'"));
		assertEquals("0", value("select seq from eonGoals"));
	}

	@Test
	public void partialNumbersCountAsZeroAndEmptyAmountIsSavedAsZero() {
		int id = goal("Calc", "x", "10", "20", "10");
		AddItems add = Robolectric.buildActivity(AddItems.class, new Intent().putExtra("pID", id)).setup().get();
		// Each pass types a partial number into the new-value and amount fields, then into the
		// current-value field.
		for (String partial : new String[] { "-", ".", "-.", "" }) {
			type(add, R.id.eNowValue2, partial);
			type(add, R.id.eAddValue, partial);
			// The asserts expect a partial entry to leave the other field holding the partial
			// text, not a computed number.
			assertEquals(partial, text(add, R.id.eNowValue2));
			type(add, R.id.eNowValue1, partial);
			assertEquals(partial, text(add, R.id.eAddValue));
		}
		add.findViewById(R.id.bSave).performClick();
		// The last pass leaves the amount empty, which is saved as '0', and now stays at 10.
		assertEquals("0", value("select addv from eonGoalsD where pid = " + id));
		assertEquals("10", value("select now from eonGoals where _id = " + id));
	}

	@Test
	public void entryWithPartialAmountCanBeEditedAndDeleted() {
		int id = goal("Calc", "x", "10", "20", "10");
		// This entry has amount '-' and empty before and after values.
		db().execSQL("insert into eonGoalsD (pid, addv, f1, f2, dt, del_yn) values (?, '-', '', '', 'd', 'N')", new Object[] { id });
		Intent entry = new Intent().putExtra("pID", id).putExtra("sID", Integer.parseInt(value("select _id from eonGoalsD")));
		AddItems edit = Robolectric.buildActivity(AddItems.class, entry).setup().get();
		type(edit, R.id.eAddValue, "2");
		edit.findViewById(R.id.bSave).performClick();
		// '-' counts as 0, so an amount of 2 moves now from 10 to 12.
		assertEquals("12", value("select now from eonGoals where _id = " + id));

		Robolectric.buildActivity(AddItems.class, entry).setup().get().findViewById(R.id.bDel).performClick();
		confirm();
		// Deleting the entry takes its 2 back off now.
		assertEquals("10", value("select now from eonGoals where _id = " + id));
	}
}
