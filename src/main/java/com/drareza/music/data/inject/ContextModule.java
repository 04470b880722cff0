/*
 * Stores the Context given at construction and returns it on request, and builds a
 * SharedPreferencesStore as the PreferencesStore.
 */
package com.drareza.music.data.inject;

import android.content.Context;

import com.drareza.music.data.store.PreferencesStore;
import com.drareza.music.data.store.SharedPreferencesStore;

public class ContextModule {

    private Context mContext;

    public ContextModule(Context context) {
        mContext = context;
    }

    public Context provideContext() {
        return mContext;
    }

    /**
     * Uses the argument, not the stored context, and makes a new store on each call.
     */
    public PreferencesStore providePreferencesStore(Context context) {
        return new SharedPreferencesStore(context);
    }
}
