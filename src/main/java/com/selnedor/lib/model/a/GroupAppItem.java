package com.selnedor.lib.model.a;

import com.selnedor.lib.model.AppItem;

import java.util.List;

/** A group of the store: up to three apps shown together. */
public class GroupAppItem {
    private List<AppItem> apps;

    /**
     * This is null until setApps. AppStoreFragment adds no row for a null or empty group.
     */
    public List<AppItem> getApps() {
        return apps;
    }
    public void setApps(List<AppItem> apps) {
        this.apps = apps;
    }
}
