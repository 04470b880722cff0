/*
 * A plain data holder for one promoted app: default and local names and descriptions, store
 * package, image and icon URLs, market and type. appId, market and descriptionVi have setters only
 * and are read back only through toString.
 */
package com.selnedor.lib.item;

public class AppItem {
	private int appId;
	private String name;
	private String nameVi;
	private String playPackage;
	private String imageUrl;
	private String description;
	private String descriptionVi;
	/**
	 * Default market value when none is set.
	 */
	private int market = 1;
	private String iconAdPath;
	/**
	 * Default type is the string "0".
	 */
	private String type = "0";
	
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the value stored by setNameVi.
	 */
	public String getLocalName() {
		return nameVi;
	}
	public void setNameVi(String nameVi) {
		this.nameVi = nameVi;
	}
	public String getPlayPackage() {
		return playPackage;
	}
	public void setPlayPackage(String playPackage) {
		this.playPackage = playPackage;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setMarket(int market) {
		this.market = market;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Stores into descriptionVi despite the "VN" suffix.
	 */
	public void setDescriptionVN(String descriptionVi) {
		this.descriptionVi = descriptionVi;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// Includes every field except iconUrl, and labels the output "ItemApp".
		return "ItemApp [id=" + appId + ", name=" + name + ", nameVi=" + nameVi + ", playPackage="
				+ playPackage + ", imageUrl=" + imageUrl + ", des=" + description + ", desVi="
				+ descriptionVi + ", market=" + market + ", iconAdPath=" + iconAdPath + ", type=" +type +"]";
	}
	private String iconUrl;
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	

}
