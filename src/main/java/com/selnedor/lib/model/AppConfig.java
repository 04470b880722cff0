package com.selnedor.lib.model;

import org.json.JSONObject;

/** One app's entry of telvero.json (tk_app.values.<package>): its name and ad settings. */
public class AppConfig {
	private JSONObject json;

	public static class Ad {
		private String id;

		Ad(JSONObject json) {
			// A missing ad object, or one without an id, gives "", never null.
			id = json != null ? json.optString("id") : "";
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * json must not be null: every getter reads it.
	 */
	public AppConfig(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("name");
	}
	public String getPackageName() {
		return json.optString("packageName");
	}
	public Ad getBannerAd() {
		return new Ad(json.optJSONObject("bannerAd"));
	}
	public Ad getInterstitialAd() {
		return new Ad(json.optJSONObject("interstitialAd"));
	}
	public Number getShowDelay() {
		// These read 0 when the key is missing or not a number, boxed as Number.
		return json.optInt("showDelay");
	}
	public Number getShowInterval() {
		return json.optInt("showInterval");
	}
	public Number getMaxShows() {
		return json.optInt("maxShows");
	}
	public Number getTestMode() {
		return json.optInt("testMode");
	}
	public String getNativeAdId() {
		return json.optString("nativeAdId");
	}
	public String getRewardedAdId() {
		return json.optString("rewardedAdId");
	}
	public String getMoreAppsUrl() {
		return json.optString("moreAppsUrl");
	}
	public String getPolicyUrl() {
		return json.optString("policyUrl");
	}
}
