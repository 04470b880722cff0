package com.telvero.db.wallpaper;

import com.telvero.model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Resaving an item with the same id replaces its row, and the fields from the later save win.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperItemHelperTest {

    @Test
    public void resaveReplacesRatherThanDuplicates() {
        WallpaperItemHelper helper = WallpaperItemHelper.getInstance(RuntimeEnvironment.getApplication());
        String url = "http://example.com/a.jpg";
        helper.saveWallpapers(Arrays.asList(new WallpaperItem(url.hashCode(), url, "thumb-a", "", "anime", 0),
                new WallpaperItem(7, "http://example.com/b.jpg", "thumb-b", "", "", 1)));
        helper.saveWallpapers(Arrays.asList(new WallpaperItem(url.hashCode(), url, "thumb-a2", "/sdcard/a.jpg", "anime", 1)));
        // A null list is accepted and leaves the stored rows as they are, since both items are
        // still there below.
        helper.saveWallpapers(null);

        ArrayList<WallpaperItem> all = WallpaperItemHelper.getInstance(RuntimeEnvironment.getApplication()).getAllWallpaper();
        assertEquals(2, all.size());
        // Row order is not assumed, so the item without id 7 is picked.
        WallpaperItem a = all.get(0).getId() == 7 ? all.get(1) : all.get(0);
        assertEquals(Long.valueOf(url.hashCode()), a.getId());
        assertEquals("thumb-a2", a.getThumbnail());
        assertEquals("/sdcard/a.jpg", a.getSavedPath());
        assertEquals("anime", a.getTags());
        assertEquals(1, a.isChecked());
    }
}
