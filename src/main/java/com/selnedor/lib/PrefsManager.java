/*
 * Shared wrapper around SharedPreferences that reads with a fallback default and writes one key at
 * a time. The first getInstance or getInstanceWithStorage call creates the single instance. Later
 * calls return that instance and ignore their arguments. With a null context every field stays
 * null, so getters return their defaults and puts do nothing.
 */
package com.selnedor.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PrefsManager {

	/**
	 * This returns null when the instance was built with a null context.
	 */
	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	SharedPreferences preferences;

	SharedPreferences.Editor editor;

	SecureStorage secureStorage;
	
	Context context;

	static PrefsManager instance;

	/**
	 * A null context leaves preferences, editor and secureStorage null.
	 */
	public PrefsManager(Context context) {
		if (context != null) {
			this.context = context;
			preferences = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			editor = preferences.edit();
			// This rebuilds the ciphers of the shared SecureStorage instance. It can throw
			// SecureStorage.CryptoException, which is unchecked and escapes the constructor.
			secureStorage = SecureStorage.getInstance(context, "wordsearch",
					"SECURE_PASSWORD_PLACEHOLDER", true);

		}
	}

	/**
	 * The context from the first call is kept. A context passed later is ignored.
	 */
	public static synchronized PrefsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsManager(context);
		}

		return instance;
	}

	/**
	 * This takes effect only if no instance exists yet. If getInstance ran first, storageName and
	 * password are ignored and the default preferences stay in use.
	 */
	public static synchronized PrefsManager getInstanceWithStorage(
			Context context, String storageName, String password) {
		if (instance == null) {
			// The constructor first sets up the default preferences and secure storage, and the
			// next lines then replace both. If the SecureStorage call below throws, the instance
			// has already been assigned and later calls return it.
			instance = new PrefsManager(context);

			instance.context = context;
			instance.preferences = context.getSharedPreferences(storageName,
					Context.MODE_PRIVATE);
			instance.editor = instance.preferences.edit();
			instance.secureStorage = SecureStorage.getInstance(context,
					"TkSecure", password, true);

		}

		return instance;
	}

	public String getString(String key, String defaultValue) {
		String value = defaultValue;

		if (preferences != null) {
			value = preferences.getString(key, defaultValue);
		}

		return value;
	}

	/**
	 * The default is unboxed for the platform call. Passing null throws NullPointerException when
	 * preferences is set.
	 */
	public Boolean getBoolean(String key, Boolean defaultValue) {
		if (preferences != null) {
			return preferences.getBoolean(key, defaultValue);
		}

		return defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		if (preferences != null) {
			return preferences.getInt(key, defaultValue);
		}

		return defaultValue;
	}

	/**
	 * The platform long is boxed on return, so this result is never null.
	 */
	public Long getLong(String key, long defaultValue) {
		if (preferences != null) {
			return preferences.getLong(key, defaultValue);
		}

		return defaultValue;
	}

	public void putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
			// Every put writes at once with its own commitEditor call. Setting five keys means
			// five separate writes.
			commitEditor(editor);
		}
	}

	public void putBoolean(String key, Boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
			commitEditor(editor);
		}
	}

	public void putInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
			commitEditor(editor);
		}
	}

	public void putLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
			commitEditor(editor);
		}
	}

	@SuppressLint("NewApi")
	public static void commitEditor(SharedPreferences.Editor editor) {
		// From API 9 on, apply writes asynchronously and returns immediately. Older devices block
		// on commit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

}
