package com.selnedor.lib.model.a;

import com.selnedor.lib.model.AppItem;

import org.json.JSONObject;

/** An app of the store's must-have list. */
public class MustHaveItem extends AppItem {
    /**
     * This is fromJson without the return value. NewTrendItem and VideoItem inherit it.
     */
    public void readJson(JSONObject json) {
        fromJson(json);
    }
}
