package com.selnedor.lib.ads.appstore;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mikhaellopez.circularimageview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    @Test
    public void theStoreShowsEachListOfTheAssetInARowOfCards() {
        AppStoreActivity activity = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.store_rows);
        // must-have, new trend, video, one group, quick links
        assertEquals(5, rows.getChildCount());
        assertEquals(2, ((RecyclerView) rows.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) rows.getChildAt(3)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }
}
