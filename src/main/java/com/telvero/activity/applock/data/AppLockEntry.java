package com.telvero.activity.applock.data;

/**
 * The cached icon of an app in the app-lock list.
 */
public class AppLockEntry {
    /**
     * id, name and iconPath match the _id, NAME and ICONPATH columns of the APPS row that
     * packageName keys.
     */
    private int id;
    private String name;
    private String packageName;
    private String iconPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
