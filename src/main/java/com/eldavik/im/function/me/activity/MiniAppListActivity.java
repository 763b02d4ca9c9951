/*
 * Builds a test screen in code that lists the mini apps held by MiniAppManager and launches one
 * when its row is tapped. onCreate gets the manager from the startup component, adds a
 * fixed-height title above a ListView, and attaches the inner adapter. The adapter keeps no list
 * of its own: every call reads the manager's current list, and each row shows id, name, package
 * version and engine API. A tap passes the row's app id to setBaseLayout, which hands it to the
 * manager's launch call with the two remaining arguments null.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;

import java.util.Locale;

public class MiniAppListActivity extends BaseActivity{

    MiniAppManager miniAppManager;

    LinearLayout rootLayout;
    ListView listView;
    MiniAppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is looked up by index on the startup component; the cast assumes that index
        // holds a MiniAppManager.
        miniAppManager = (MiniAppManager) getStartupComponent().getManager(3);
        rootLayout = new LinearLayout(this);
        setContentView(rootLayout);

        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(this);
        textView.setText("Miniapp 测试列表");
        textView.setGravity(Gravity.CENTER);
        // The title spans the full width, with its height taken from a dimension resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dp_100_in_xhdpi)
        );
        rootLayout.addView(textView, layoutParams);

        listView = new ListView(this);
        rootLayout.addView(listView);
        adapter = new MiniAppListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's app id, not its position, is what gets launched.
                setBaseLayout(adapter.getItemModel(position).id);
            }
        });

        Log.i("MiniAppListActivity", "current System.currentTimeMillis()" + System.currentTimeMillis());


    }

    void setBaseLayout(int appId){
        miniAppManager.launchMiniApp(this, appId, null, null);
    }


    class MiniAppListAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getItemModel(position);
        }

        @Override
        public int getCount() {
            // Returns 0 when either the list or its items are null, so the ListView shows no rows
            // until the manager has data.
            return (miniAppManager.getMiniAppList() == null || miniAppManager.getMiniAppList().items == null) ? 0 : miniAppManager.getMiniAppList().items.size();
        }

        /**
         * No null checks here; it is only safe for positions below getCount.
         */
        public MiniAppListModel.MiniAppInfoModel getItemModel(int position){
            return miniAppManager.getMiniAppList().items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return miniAppManager.getMiniAppList().items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row; convertView is not reused.
            TextView textView = new TextView(MiniAppListActivity.this);
            MiniAppListModel.MiniAppInfoModel itemModel = getItemModel(position);
            // For id 7, name "demo", version "1.2" and engine API "3" this reads "7: demo(1.2,
            // 3)"; %d requires an integral id.
            textView.setText(
                    String.format(
                            Locale.getDefault(),
                            "%d: %s(%s, %s)",
                            itemModel.id,
                            itemModel.name,
                            itemModel.miniapp_package.version,
                            itemModel.miniapp_package.engine_api
                    )
            );


            return textView;
        }
    }

}
