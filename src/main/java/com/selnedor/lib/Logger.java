/*
 * Static wrapper around android.util.Log in which every print is gated by the enabled flag. init
 * turns logging off and sets the default tag to the app's package name. The report methods always
 * forward to Crashlytics whatever the flag says; the flag only decides whether the throwable is
 * wrapped first and whether the stack is printed.
 */
package com.selnedor.lib;

import android.content.Context;
import android.util.Log;

public class Logger {
	/**
	 * The flag starts true and init clears it. Logs written before init use the tag "TK".
	 */
	public static boolean enabled = true;

	public static String TAG = "TK";

	public static void init(Context context) {
		// After init every log method is silent until enabled is set back to true.
		enabled = false;
		TAG = context.getApplicationInfo().packageName;
	}

	public static void logDebugWithTag(String tag, String message) {
		if (enabled)
			Log.d(tag, message);
	}

	public static void logDebug(String message) {
		if (enabled) {
			// Null or empty messages are dropped. The tagged debug, error and info variants do not
			// check this and pass the message straight to Log.
			if (message == null || message.length() == 0) {
				return;
			}
			Log.d(TAG, message);
		}
	}

	public static void logThrowable(Throwable e, String message) {
		if (enabled) {
			e.printStackTrace();
			Log.e(TAG, message);
		}
	}

	public static void logException(Exception e, String message) {
		if (enabled) {
			e.printStackTrace();
			Log.e(TAG, message);
		}
	}

	public static void logErrorWithTag(String tag, String message) {
		if (enabled)
			Log.e(tag, message);
	}

	public static void logError(String message) {
		if (enabled) {
			if (message == null || message.length() == 0) {
				return;
			}

			Log.e(TAG, message);
		}
	}

	public static void logInfoWithTag(String tag, String message) {
		if (enabled)
			Log.i(tag, message);
	}

	public static void logInfoFormat(String format, Object... args) {
		if (enabled) {
			// String.format throws if the arguments do not match the format. Nothing here catches
			// that.
			String message = String.format(format, args);
			Log.i(TAG, message);
		}
	}

	public static void logErrorFormat(String format, Object... args) {
		if (enabled) {
			String message = String.format(format, args);
			Log.e(TAG, message);
		}
	}

	public static void logInfo(String message) {
		if (enabled) {
			if (message == null || message.length() == 0) {
				return;
			}

			Log.i(TAG, message);
		}
	}

	public static void logWarning(String message) {
		if (enabled) {
			if (message == null || message.length() == 0) {
				return;
			}

			Log.w(TAG, message);
		}
	}

	public static void logWarningWithTag(String tag, String message) {
		if (enabled) {
			if (message == null || message.length() == 0) {
				return;
			}

			Log.w(tag, message);
		}
	}

	public static void printExceptionStack(Exception e) {
		if (enabled) {
			if (e == null) {
				return;
			}

			// The hashCode in the start and end banners pairs the two lines for the same exception
			// in the log.
			logDebug("========================== printStackTrace "
					+ e.hashCode() + " =========================");

			if (e != null) {
				if (e.getStackTrace() != null) {
					e.printStackTrace();
				}
			}

			logDebug("========================== end printStackTrace "
					+ e.hashCode() + " =========================");
		}
	}

	public static void printThrowableStack(Throwable e) {
		if (enabled) {
			if (e == null) {
				return;
			}

			if (e != null) {
				if (e.getStackTrace() != null) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reporting does not depend on enabled. When logging is on, the throwable is sent wrapped in a
	 * RuntimeException so development crashes stand apart; when off, it is sent as is.
	 */
	public static void reportException(Throwable ex) {
		if (ex != null) {
			try {
				printThrowableStack(ex);

				if (enabled) { // while logging is enabled, report it wrapped as a development crash
					com.crashlytics.android.Crashlytics.logException(new RuntimeException("Crash on Dev: ", ex));
				} else {
					com.crashlytics.android.Crashlytics.logException(ex);
				}
			} catch (Exception reportEx) {
			}
		}
	}

	/**
	 * This behaves exactly like reportException.
	 */
	public static void reportThrowable(Throwable ex) {
		if (ex != null) {
			try {
				printThrowableStack(ex);

				if (enabled) { // while logging is enabled, report it wrapped as a development crash
					com.crashlytics.android.Crashlytics.logException(new RuntimeException("Crash on Dev: ", ex));
				} else {
					com.crashlytics.android.Crashlytics.logException(ex);
				}
			} catch (Exception reportEx) {
			}
		}
	}
}
