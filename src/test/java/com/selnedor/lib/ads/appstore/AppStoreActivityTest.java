package com.selnedor.lib.ads.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.util.AssetLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    /**
     * The manager is static. Clearing it before each test makes every test start as a new process
     * would and reload the store content.
     */
    @Before
    public void newProcess() {
        AppStoreManager.instance = null;
    }

    @Test
    public void theStoreShowsEachListOfTheAssetInARowOfCards() {
        AppStoreActivity activity = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.store_rows);
        // must-have, new trend, video, one group, quick links
        assertEquals(5, rows.getChildCount());
        // Row 0 (must-have) holds two apps; row 3 (the group) holds three.
        assertEquals(2, ((RecyclerView) rows.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) rows.getChildAt(3)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // the first card of a row is the big one
        RecyclerView row = (RecyclerView) rows.getChildAt(0);
        // Positions 0 and 1 are compared by view type, so the adapter must give the first card its
        // own type.
        assertTrue(row.getAdapter().onCreateViewHolder(row, row.getAdapter().getItemViewType(0)).itemView.getLayoutParams().width
                > row.getAdapter().onCreateViewHolder(row, row.getAdapter().getItemViewType(1)).itemView.getLayoutParams().width);
    }

    @Test
    public void theStorePageIsKeptWhenTheScreenIsRecreated() {
        ActivityController<AppStoreActivity> controller = Robolectric.buildActivity(AppStoreActivity.class).setup();
        Bundle state = new Bundle();
        state.putString("page", "kept");
        // Arguments are set on the live fragment. After recreation the restored fragment must
        // still carry them, so the page cannot be built anew.
        controller.get().getFragmentManager().findFragmentById(R.id.fragment_placeholder).setArguments(state);
        controller.recreate();
        Fragment page = controller.get().getFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // Missing arguments read as null, so the assertion reports the failure instead of an
        // exception.
        assertEquals("kept", page.getArguments() == null ? null : page.getArguments().getString("page"));
        assertEquals(controller.get().getString(R.string.app_name), controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void storeContentWithoutASectionShowsTheOtherSections() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject store = new JSONObject(AssetLoader.readAssetText(app, "app_store.json"));
        store.remove("AppExchange_must_have");
        // A file written under the asset's name. Four rows can only show if the activity reads
        // this file before the asset.
        try (FileOutputStream out = app.openFileOutput("app_store.json", Context.MODE_PRIVATE)) {
            out.write(store.toString().getBytes("UTF-8"));
        }
        AppStoreActivity activity = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        // new trend, video, one group, quick links
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.store_rows)).getChildCount());
    }
}
