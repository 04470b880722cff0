package com.selnedor.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.banner.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Test
    public void theGridShowsActiveAppsNotInstalledMostInstalledFirstAndATapOpensTheStore() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Installed before the exchange file is read, so com.pro.installed counts as already on
        // the device.
        TestDevice.install(activity, "com.pro.installed");
        TestDevice.exchange(activity, "app_exchange.json", "com.pro.few active 10", "com.pro.installed active 900",
                "com.pro.old inactive 900", "com.pro.many active 500");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();

        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gridViewTools)).getAdapter();
        // Of the four entries, com.pro.old is inactive and com.pro.installed is installed, so 2
        // are left.
        assertEquals(2, adapter.getCount());
        // Ordered by installs, most first: com.pro.many (500) at 0 and com.pro.few (10) at 1.
        assertEquals("com.pro.few", ((TextView) adapter.getView(1, null, null).findViewById(R.id.grid_item_label)).getText());
        adapter.getView(0, null, null).findViewById(R.id.item_free_app_container).performClick();
        assertEquals("market://details?id=com.pro.many", shadowOf(activity).getNextStartedActivity().getDataString());

        // Building the list again must keep the same order, with com.pro.many still first.
        ToolsFragment again = new ToolsFragment(); // a second view of the tab
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        adapter = ((GridView) again.getView().findViewById(R.id.gridViewTools)).getAdapter();
        assertEquals("com.pro.many", ((TextView) adapter.getView(0, null, null).findViewById(R.id.grid_item_label)).getText());
    }
}
