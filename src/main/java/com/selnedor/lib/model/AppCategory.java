package com.selnedor.lib.model;

/** One category of the app-exchange list (app_exchange_category.json). */
public class AppCategory {
    public String name;
    public String nameVi;
    public String image;
    public String value;
    public int index;

    /**
     * A plain holder with public fields. Nothing here checks or copies the values.
     */
    public AppCategory(String name, String nameVi, String image, String value, int index) {
        this.name = name;
        this.nameVi = nameVi;
        this.image = image;
        this.value = value;
        this.index = index;
    }
}
