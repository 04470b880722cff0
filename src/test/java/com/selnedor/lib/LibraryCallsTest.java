package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnedor.lib.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSavedAppListParsesAndAMissingAssetGivesNone() throws Exception {
        try (FileOutputStream out = context.openFileOutput(FileNames.APP_LISTS_FILE, Context.MODE_PRIVATE)) {
            out.write(("<apps><app><id>7</id><name>Notes</name><playPackage>com.pro.notes</playPackage>"
                    + "<type>1</type><web>http://apps.example/notes</web></app></apps>").getBytes("UTF-8"));
        }
        List<AppItem> apps = AppListParser.parseAppsFromFile(context);
        assertEquals(1, apps.size());
        assertEquals("Notes", apps.get(0).getName());
        assertEquals("com.pro.notes", apps.get(0).getPlayPackage());
        assertEquals("http://apps.example/notes", apps.get(0).getIconUrl());
        assertTrue(AppListParser.parseAppsFromAssets(context).isEmpty()); // no mdata.xml ships
    }

    @Test
    public void prefsOpenWithTheirSecureStorage() {
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putString("album", "Boruto");
        assertEquals("Boruto", prefs.getString("album", null));
        SecureStorage.getInstance(context, "TkSecure", "another password", true);
    }
}
