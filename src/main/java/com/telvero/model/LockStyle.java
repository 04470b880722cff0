/*
 * Holds the settings of one lock style: a style id, integer values named mask, bmcenter and
 * border, a pattern flag and a demo image path. It also has fields for an ad entry: an index, a
 * native-ad flag, an icon bitmap and a title. Every value is a plain field read and written
 * through its getter and setter, with no checks.
 */
package com.telvero.model;

import android.graphics.Bitmap;

public class LockStyle {
	int adsIndex;
	
	public int getAdsIndex() {
		return adsIndex;
	}

	public void setAdsIndex(int adsIndex) {
		this.adsIndex = adsIndex;
	}

	private int bmcenter_tmp;

	private int border_tmp;

	private String imageDemoPath;

	private boolean isPattern;

	private int mask_tmp;

	private int styleId;
	/**
	 * A new style is not a native-ad entry until setNativeAds(true) is called.
	 */
	private boolean isNativeAds=false;
	Bitmap adIcon;
	String adTitle;

	public LockStyle() {

	}

	/**
	 * Arguments come in the order styleId, mask, bmcenter, border, which differs from the
	 * assignment order below; fields not set here keep their defaults of adsIndex 0 and no ad icon
	 * or title.
	 */
	public LockStyle(int styleId, int mask_tmp, int bmcenter_tmp,
			int border_temp, boolean isPattern, String imageDemoPath) {
		this.bmcenter_tmp = bmcenter_tmp;
		this.border_tmp = border_temp;
		this.imageDemoPath = imageDemoPath;
		this.isPattern = isPattern;
		this.mask_tmp = mask_tmp;
		this.styleId = styleId;
	}

	public int getBmcenter_tmp() {
		return bmcenter_tmp;
	}

	public void setBmcenter_tmp(int bmcenter_tmp) {
		this.bmcenter_tmp = bmcenter_tmp;
	}

	public int getBorder_tmp() {
		return border_tmp;
	}

	public void setBorder_tmp(int border_temp) {
		this.border_tmp = border_temp;
	}

	public String getImageDemoPath() {
		return imageDemoPath;
	}

	public void setImageDemoPath(String imageDemoPath) {
		this.imageDemoPath = imageDemoPath;
	}

	public boolean isPattern() {
		return isPattern;
	}

	public void setPattern(boolean isPattern) {
		this.isPattern = isPattern;
	}

	public int getMask_tmp() {
		return mask_tmp;
	}

	public void setMask_tmp(int mask_tmp) {
		this.mask_tmp = mask_tmp;
	}

	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public boolean isNativeAds() {
		return isNativeAds;
	}

	public void setNativeAds(boolean isNativeAds) {
		this.isNativeAds = isNativeAds;
	}

	public Bitmap getAdIcon() {
		return adIcon;
	}

	public void setAdIcon(Bitmap adIcon) {
		this.adIcon = adIcon;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
}
