/*
 * Robolectric checks of the menu and ad wiring. They test the main screen's menu button and its
 * privacy and apps items, and that Main, Content and History each hold exactly one AdView in their
 * ad container. Activities are driven through their whole lifecycle, so pause, resume and destroy
 * run with the banner in place.
 */
package com.calretix.Goals;

import static com.calretix.Goals.GoalsTest.goal;
import static com.calretix.Goals.GoalsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The menu, consent and the banners. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Requires exactly one child, and it must be an AdView, so a banner load that stacked a second
	 * view fails here.
	 */
	static void assertOneBanner(android.app.Activity activity) {
		ViewGroup container = activity.findViewById(R.id.ad_container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);
	}

	@After
	public void forgetScreens() {
		GoalsTest.forget();
	}

	@Test
	public void consentShowsMenuAndOneBanner() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work posted to the main looper, so whatever start-up posts has shown the menu
		// and banner before they are checked.
		idle();
		MainActivity main = controller.get();
		View menuButton = main.findViewById(R.id.b_menu);
		assertEquals(View.VISIBLE, menuButton.getVisibility());
		assertOneBanner(main);
		// Calling the banner callback again must still leave one banner, not add a second.
		main.afterLoadBanner();
		assertOneBanner(main);

		menuButton.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		assertTrue(menu.findItem(R.id.menu_app_privacy).isVisible());
		assertTrue(menu.findItem(R.id.menu_app_apps).isVisible());

		// Clearing the log first means the next check sees only what the privacy item writes.
		ShadowLog.clear();
		// The popup's listener is called directly, just as a tap on the item would call it.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_app_privacy));
		assertFalse(ShadowLog.getLogsForTag("UserMessagingPlatform").isEmpty());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_app_apps));
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());

		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void contentAndHistoryShowBanners() {
		// A stored goal gives both screens a real pID to load.
		Intent intent = new Intent().putExtra("pID", goal("Ads", "x", "0", "1", "0"));
		ActivityController<Content> content = Robolectric.buildActivity(Content.class, intent).setup();
		assertOneBanner(content.get());
		ActivityController<History> history = Robolectric.buildActivity(History.class, intent).setup();
		assertOneBanner(history.get());
		history.pause().resume().pause().stop().destroy();
		content.pause().resume().pause().stop().destroy();
	}
}
