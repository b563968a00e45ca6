package com.calretix.Goals;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent gathering and banner ads for the screens. Every AdView method does nothing for null,
 * because MainActivity's adView stays null until a banner loads.
 */
public class AdAdmob {

	/** True when the consent asks for a privacy options entry in the menu. */
	static boolean privacy_menu_visiable = false;

	static ConsentInformation consentInformation;

	/**
	 * Gathers consent, then shows the menu button and lets MainActivity load its banner. Consent
	 * from an earlier start that already allows ads loads the banner at once.
	 */
	public static void AdPrivacy(MainActivity activity) {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, params,
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
					privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
							== ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
					activity.visibleMenu();
					activity.afterLoadBanner();
				}),
				requestConsentError -> {});

		if (consentInformation.canRequestAds())
			activity.afterLoadBanner();
	}

	public static boolean canRequestAds() {
		return consentInformation != null && consentInformation.canRequestAds();
	}

	public static void initAdmob(Activity activity) {
		MobileAds.initialize(activity);
	}

	/** Puts a banner into the screen's ad_container and returns it. */
	public static AdView loadBanner(Activity activity, String banner_id) {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(banner_id);
		adView.setAdSize(AdSize.BANNER);
		ViewGroup container = activity.findViewById(R.id.ad_container);
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	public static void presentForm(Activity activity) {
		UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {});
	}

	public static void adPause(AdView adView) {
		if (adView != null) adView.pause();
	}

	public static void adResume(AdView adView) {
		if (adView != null) adView.resume();
	}

	public static void adDestroy(AdView adView) {
		if (adView != null) adView.destroy();
	}
}
