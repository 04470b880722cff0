package com.selnedor.lib.ads.appstore;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.ads.AppCardAdapter;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.a.GroupAppItem;

import java.util.ArrayList;
import java.util.List;

/** The store page: AppStoreManager's lists (must-have, new trend, video, each group, quick links), a row of cards each. */
public class AppStoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are added in a fixed order: must-have, new trend, video, each group, then quick
        // links.
        View view = inflater.inflate(R.layout.fragment_app_store, container, false);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.store_rows);
        Context context = getActivity();
        AppStoreManager store = AppStoreManager.getInstance();
        addRow(rows, store.getMustHaveList(context));
        addRow(rows, store.getNewTrendList(context));
        addRow(rows, store.getVideoList(context));
        List<GroupAppItem> groups = store.getGroupList(context);
        // A null group list adds nothing, and each group gets a row of its own.
        if (groups != null)
            for (GroupAppItem group : groups)
                addRow(rows, group.getApps());
        addRow(rows, store.getQuickLinkList(context));
        return view;
    }

    private void addRow(LinearLayout rows, List<? extends AppItem> items) {
        // A null or empty list adds no row at all, not an empty one.
        if (items == null || items.isEmpty())
            return;
        RecyclerView row = new RecyclerView(rows.getContext());
        // Each list is its own horizontal RecyclerView inside the vertical rows layout.
        row.setLayoutManager(new LinearLayoutManager(rows.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The copy widens the element type to AppItem and keeps the adapter off the store's own
        // list.
        row.setAdapter(new AppCardAdapter(new ArrayList<AppItem>(items)));
        rows.addView(row);
    }
}
