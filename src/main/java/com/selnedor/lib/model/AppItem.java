package com.selnedor.lib.model;

import org.json.JSONObject;

/**
 * An app of the exchange lists; it is the XML list's item.AppItem plus the fields
 * of the exchange JSON entries.
 */
public class AppItem extends com.selnedor.lib.item.AppItem {
	private String packageName;
	private String status;
	private String category;
	private String installs;

	public AppItem() {
	}

	public AppItem(JSONObject json) {
		setName(json.optString("name"));
		setPackageName(json.optString("packageName"));
		setIconUrl(json.optString("iconUrl"));
		setDescription(json.optString("description"));
		setCategory(json.optString("category"));
		setStatus(json.optString("status"));
		setInstalls(json.optString("installs"));
	}

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setInstalls(String installs) {
		this.installs = installs;
	}
}
