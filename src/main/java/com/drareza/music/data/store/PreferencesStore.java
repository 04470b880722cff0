package com.drareza.music.data.store;

/**
 * The player's preferences, as ContextModule provides them.
 */
public interface PreferencesStore {
}
