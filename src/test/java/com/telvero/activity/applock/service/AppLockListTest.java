package com.telvero.activity.applock.service;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.telvero.activity.applock.data.AppLockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLockListTest {

    @Test
    public void lockAndUnlockSurviveReload() {
        // init sets up a fresh list; the reloaded instance below reads only what was stored.
        AppLockList service = new AppLockList(RuntimeEnvironment.getApplication());
        service.init();
        service.addApps(Arrays.asList(launcher("com.example.mail"), launcher("com.example.maps")));
        // Taken before locking, to show lockApp also updates items already handed out.
        AppLockItem mail = service.getApps().get(0);
        service.lockApp("com.example.mail");
        assertTrue(mail.isLocked());

        // A new instance has nothing in memory, so what it sees must have been persisted.
        AppLockList reloaded = new AppLockList(RuntimeEnvironment.getApplication());
        reloaded.load();
        List<AppLockItem> apps = reloaded.getApps();
        assertEquals(3, apps.size()); // with this app, which the first start added
        assertTrue(find(apps, "com.example.mail").isLocked());
        assertFalse(find(apps, "com.example.maps").isLocked());

        reloaded.unlockApp("com.example.mail");
        reloaded.load();
        assertFalse(find(reloaded.getApps(), "com.example.mail").isLocked());
    }

    /**
     * Only the package name is filled, which is all addApps is given here.
     */
    private static ResolveInfo launcher(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return info;
    }

    private static AppLockItem find(List<AppLockItem> apps, String packageName) {
        for (AppLockItem item : apps) {
            if (item.getPackageName().equals(packageName))
                return item;
        }
        // Fails with the package that was not found.
        throw new AssertionError(packageName);
    }
}
