package com.telvero.activity.applock.state;

/**
 * Whether the app lock has been switched on and its monitor service started.
 */
public class AppLockState {

    private static boolean active = false;

    /**
     * Static, so it is false again after the process restarts.
     */
    public static void setActive(boolean active) {
        AppLockState.active = active;
    }
}
