package com.drareza.music.data.store;

import android.content.Context;

/**
 * The PreferencesStore that ContextModule provides; the player keeps no preferences yet.
 */
public class SharedPreferencesStore implements PreferencesStore {

    /**
     * The context is not kept. There is nothing to read or write yet.
     */
    public SharedPreferencesStore(Context context) {
    }
}
