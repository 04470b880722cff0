package com.selnedor.lib.model;

/** What LoadAppsTask is asked to list. */
public class TaskMessage {
    public int flag;
    public boolean showSystemApps;

    /**
     * A plain holder with public, mutable fields. Nothing here gives flag a meaning.
     */
    public TaskMessage(int flag, boolean showSystemApps) {
        this.flag = flag;
        this.showSystemApps = showSystemApps;
    }
}
