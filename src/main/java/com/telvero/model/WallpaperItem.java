/*
 * Holds one wallpaper entry (id, url, thumbnail, saved path, tags, a checked flag and a native-ad
 * flag) and can be sent through a Parcel. The checked state is exposed as an int of 1 or 0,
 * alongside the public boolean field.
 */
package com.telvero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperItem implements Parcelable{
 /**
  * Boxed so an item can have no id; the default constructor leaves it null.
  */
 private Long id;
 public String url;
 public String thumbnail;
 public String savedPath;
 public String tags;
 public boolean isChecked=false;
 private boolean isNativeAds=false;
public WallpaperItem() {
	
}

public boolean isNativeAds() {
	return isNativeAds;
}

public void setNativeAds(boolean isNativeAds) {
	this.isNativeAds = isNativeAds;
}
/**
 * Any non-zero isChecked, such as 2, sets the flag; isNativeAds stays false.
 */
public WallpaperItem(long id, String url,String thumbnail,String savedPath, String tags, int isChecked) {
	super();
	this.id = id;
	this.url = url;
	this.thumbnail=thumbnail;
	this.savedPath=savedPath;
	this.tags = tags;
	if(isChecked==0){
		this.isChecked=false;
	}else{
		this.isChecked=true;
	}

}
/**
 * Reads the fields in exactly the order writeToParcel writes them; changing one side without the
 * other misreads every later field.
 */
public WallpaperItem(Parcel in) {
	url=in.readString();
	thumbnail=in.readString();
	savedPath=in.readString();
	id=(Long) in.readValue(Long.class.getClassLoader());
	tags=in.readString();
	isChecked=in.readInt()!=0;
	isNativeAds=in.readInt()!=0;
}
public Long getId() {
	return id;
}
public void setId(Long id) {
	this.id = id;
}
public String getUrl() {
	return url;
}
public void setUrl(String url) {
	this.url = url;
}

public String getThumbnail() {
	return thumbnail;
}

public void setThumbnail(String thumbnail) {
	this.thumbnail = thumbnail;
}

public String getSavedPath() {
	return savedPath;
}

public void setSavedPath(String savedPath) {
	this.savedPath = savedPath;
}

public String getTags() {
	return tags;
}
public void setTags(String tags) {
	this.tags = tags;
}
/**
 * Returns 1 or 0 so the flag round-trips through the int constructor and setChecked.
 */
public int isChecked() {
	if(isChecked)
		return 1;
	else
		return 0;
}
public void setChecked(int isChecked) {
	if(isChecked==0){
		this.isChecked=false;
	}else{
		this.isChecked=true;
	}
}

@Override
public int describeContents() {
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(url);
	dest.writeString(thumbnail);
	dest.writeString(savedPath);
	// writeValue is used because id is a boxed Long that may be null, and readValue in the Parcel
	// constructor reads it back the same way.
	dest.writeValue(id);
	dest.writeString(tags);
	dest.writeInt(isChecked ? 1 : 0);
	dest.writeInt(isNativeAds ? 1 : 0);
}
public static final Creator<WallpaperItem> CREATOR = new Creator<WallpaperItem>() {
	@Override
	public WallpaperItem createFromParcel(Parcel in) {
		return new WallpaperItem(in);
	}
	@Override
	public WallpaperItem[] newArray(int size) {
		return new WallpaperItem[size];
	}
};
}
