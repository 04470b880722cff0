package com.selnedor.lib.model;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * An app of the exchange lists; it is the XML list's item.AppItem plus the fields
 * of the exchange JSON entries. Its package is the XML's playPackage and its status the XML's type.
 */
public class AppItem extends com.selnedor.lib.item.AppItem {
	private String category;
	private String installs;
	private String metaData;

	public AppItem() {
	}

	public AppItem(JSONObject json) {
		// Missing keys become "" through optString, never null. metaData is not read from JSON.
		fromJson(json);
	}

	public AppItem fromJson(JSONObject json) {
		setName(json.optString("name"));
		setNameVi(json.optString("nameVi"));
		setPackageName(json.optString("packageName"));
		setIconUrl(json.optString("iconUrl"));
		setImageUrl(json.optString("imageUrl"));
		setDescription(json.optString("description"));
		setCategory(json.optString("category"));
		setStatus(json.optString("status"));
		setInstalls(json.optString("installs"));
		return this;
	}

	public String getPackageName() {
		// The package is stored as the parent's playPackage, and the status as its type.
		return getPlayPackage();
	}
	public void setPackageName(String packageName) {
		setPlayPackage(packageName);
	}
	public String getStatus() {
		return getType();
	}
	public void setStatus(String status) {
		setType(status);
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setInstalls(String installs) {
		this.installs = installs;
	}
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	/** Most installed first. */
	public static class ExchangeItemComparator implements Comparator<AppItem> {
		@Override
		public int compare(AppItem a, AppItem b) {
			// Most installs sort first. For example, "5000" comes before "100".
			return Long.compare(count(b.installs), count(a.installs));
		}

		private static long count(String installs) {
			try {
				return Long.parseLong(installs);
			} catch (NumberFormatException e) {
				// A null or non-numeric count, such as "1,000+", counts as 0 and sorts after every
				// parsed one.
				return 0;
			}
		}
	}
}
