package com.eldavik.im.function.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.main.fragment.BaseMainFragment;
import com.eldavik.im.function.main.model.DiscoverEntryItem;
import com.eldavik.im.publics.widget.MainDiscoverEntranceView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Discover tab's page: one entrance tile for each entry that the server configures (json
 * config "discover_entries"). A tile opens its dating activity, the CP hub or its deep link; the
 * people search opened from here is pushed into the same tab.
 */
public class DiscoverFragment extends BaseMainFragment {
    private ViewGroup entranceContainer;
    private String shownEntries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        entranceContainer = (ViewGroup) view.findViewById(R.id.ll_discover_entrances);
        shownEntries = null;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showEntrances();
    }

    /**
     * The tiles are built again only when the configured entries changed since they were shown.
     */
    private void showEntrances() {
        String entries = ResourceManager.getInstance(getActivity()).getJsonString("discover_entries");
        if (TextUtils.isEmpty(entries) || entries.equals(shownEntries)) {
            return;
        }
        List<DiscoverEntryItem> items = new Gson().fromJson(entries, new TypeToken<List<DiscoverEntryItem>>() {
        }.getType());
        entranceContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (DiscoverEntryItem item : items) {
            int layoutId;
            if ("group_cp".equals(item.getIdentify())) {
                layoutId = R.layout.item_discover_entrance_cp;
            } else if ("after_work".equals(item.getIdentify())) {
                layoutId = R.layout.item_discover_entrance_after_work;
            } else {
                layoutId = R.layout.item_discover_entrance;
            }
            MainDiscoverEntranceView tile = (MainDiscoverEntranceView) inflater.inflate(layoutId, entranceContainer, false);
            tile.setEntryItem(item);
            entranceContainer.addView(tile);
        }
        shownEntries = entries;
    }
}
