package com.selnedor.lib.model;

/**
 * A plain holder of labels and a package name. All fields start null.
 */
public class AppInfo {
    public String activityLabel;
    public String appLabel;
    public String packageName;
}
