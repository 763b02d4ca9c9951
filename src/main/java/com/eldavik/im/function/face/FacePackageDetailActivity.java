/*
 * Shows the emoticons of one package, named by the "package_id" intent extra, and lets the user
 * add the ones they do not own yet. onCreate fetches the package through FaceManager and appends
 * the result to emoticons. Owned items show an added label and ignore taps. Selection lives in a
 * SparseArray keyed by emoticon id. The adapter, the item listener, the select-all toggle and the
 * add request all share it, and updateSelectAllState keeps the select-all badge in step. After a
 * successful add the manager reloads the user's own emoticons and the activity closes.
 */
package com.eldavik.im.function.face;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.MyEmoticonsModel;
import com.eldavik.im.core.api.model.PackageEmoticonsModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.FaceManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

import io.rong.imkit.widget.FaceView;
import io.rong.imkit.widget.provider.MyFavFaceProvider;

import java.util.ArrayList;
import java.util.List;

public class FacePackageDetailActivity extends BaseActivity implements View.OnClickListener {
    private View cancelView;
    private View addView;
    private GridView gridView;
    private FaceManager manager;
    /**
     * Blocks a second add request while one is pending; both callbacks reset it.
     */
    private boolean adding = false;
    private View selectAllView;
    /**
     * Starts true and is recomputed by updateSelectAllState. The select_all click reads it to
     * choose between clearing and filling the selection.
     */
    private boolean allSelected = true;
    private View statusView;

    /**
     * Starts empty rather than null, so getCount and updateSelectAllState can read it before the
     * fetch returns.
     */
    private List<MyEmoticonsModel.Emoticon> emoticons = new ArrayList<MyEmoticonsModel.Emoticon>();

    /**
     * Keys are emoticon ids, so each item is selected at most once, and the add request reads the
     * ids back through keyAt.
     */
    private SparseArray<MyEmoticonsModel.Emoticon> selectedEmoticons = new SparseArray<MyEmoticonsModel.Emoticon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_package_detail);

        cancelView = findViewById(R.id.toolbar_cancel);
        cancelView.setOnClickListener(this);

        addView = findViewById(R.id.toolbar_add);
        addView.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

        selectAllView = findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);

        statusView = findViewById(R.id.status);

        manager = (FaceManager) startupComponent.getManager(0);

        // Passed to the fetch as is; it is null if the extra is missing.
        String id = getIntent().getStringExtra("package_id");

        // The status indicator is shown before the fetch and hidden in both callbacks.
        onStatusBarChanged(true);

        manager.fetchPackageEmoticons(id, new ResultCallback<PackageEmoticonsModel>() {
            @Override
            public void onSuccess(PackageEmoticonsModel result) {
                onStatusBarChanged(false);

                if (result != null && result.isSuccess()) {
                    if (result.emoticons != null) {
                        // Results are appended, not replacing earlier contents.
                        emoticons.addAll(result.emoticons);
                    }

                    adapter.notifyDataSetChanged();

                    // Runs after the data arrives so the select-all row reflects the loaded items.
                    updateSelectAllState();
                } else {
                    Toast.makeText(FacePackageDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(PackageEmoticonsModel responseModel, Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStatusBarChanged(false);

                        Toast.makeText(FacePackageDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateSelectAllState() {
        // An empty list hides the select-all row and leaves allSelected and the badge untouched.
        if (emoticons == null || emoticons.size() == 0) {
            selectAllView.setVisibility(View.GONE);

            return;
        }

        // Assume all are selected, then let any unselected unowned item clear the flag.
        allSelected = true;

        for (int i = 0; i < emoticons.size(); i++) {
            MyEmoticonsModel.Emoticon model = emoticons.get(i);

            // The row is only ever made visible here. If every item is owned, the loop never shows
            // it and allSelected stays true. For three items with one owned and one of the other
            // two selected, the row shows and allSelected becomes false.
            if (!model.own && selectAllView.getVisibility() != View.VISIBLE) {
                selectAllView.setVisibility(View.VISIBLE);
            }

            if (!model.own && selectedEmoticons.get(model.id) == null) {
                allSelected = false;
            }
        }

        if (allSelected) {
            statusView.setSelected(true);
        } else {
            statusView.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_cancel:
                finish();
                break;
            case R.id.toolbar_add:
                // Called before the guard, so a tap during a pending add still reaches
                // onStatusBarChanged.
                onStatusBarChanged(true);

                if (!adding) {
                    adding = true;

                    // Ids come from the SparseArray keys: keys 7 and 15 give ["7", "15"].
                    ArrayList<String> ids = new ArrayList<String>();

                    for (int i = 0; i < selectedEmoticons.size(); i++) {
                        ids.add(String.valueOf(selectedEmoticons.keyAt(i)));
                    }

                    manager.addEmoticons(ids, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(final CommonResponseModel result) {
                            // Asks the manager to reload the user's own emoticons before the
                            // outcome is reported.
                            manager.fetchMyEmoticons(null);

                            adding = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStatusBarChanged(false);

                                    // The callback alone is not enough; the response must report
                                    // success before the page closes. Otherwise the page stays
                                    // open with its selection kept.
                                    if (result != null && result.isSuccess()) {
                                        Toast.makeText(FacePackageDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(FacePackageDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(CommonResponseModel responseModel, Throwable error) {
                            adding = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStatusBarChanged(false);

                                    Toast.makeText(FacePackageDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.select_all:
                // With everything selected the tap clears the selection. Otherwise it adds each
                // unowned item not yet selected and keeps the existing entries.
                if (allSelected) {
                    selectedEmoticons.clear();

                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < emoticons.size(); i++) {
                        MyEmoticonsModel.Emoticon model = emoticons.get(i);

                        if (!model.own && selectedEmoticons.get(model.id) == null) {
                            selectedEmoticons.put(model.id, model);
                        }
                    }
                }

                // Add is enabled exactly when something is selected, the same rule
                // itemClickListener applies.
                if (selectedEmoticons.size() > 0) {
                    addView.setEnabled(true);
                } else {
                    addView.setEnabled(false);
                }

                adapter.notifyDataSetChanged();

                // Recomputes the badge: after clearing, allSelected turns false as long as one
                // unowned item exists.
                updateSelectAllState();

                break;
        }
    }

    /**
     * Per-cell views plus the bound emoticon, so itemClickListener can find the tapped item on a
     * recycled cell.
     */
    class FacePackageDetailHolder {
        public FaceView faceView;
        public View loadingBar;
        public ImageView statusView;
        public View addedView;
        public MyEmoticonsModel.Emoticon emoticon;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FacePackageDetailHolder holder = (FacePackageDetailHolder) view.getTag();

            MyEmoticonsModel.Emoticon model = holder.emoticon;

            // Owned items cannot be selected, so taps on them change nothing.
            if (!model.own) {
                if (selectedEmoticons.get(model.id) == null) {
                    selectedEmoticons.put(model.id, model);

                    holder.statusView.setSelected(true);
                } else {
                    selectedEmoticons.remove(model.id);

                    holder.statusView.setSelected(false);
                }

                if (selectedEmoticons.size() > 0) {
                    addView.setEnabled(true);
                } else {
                    addView.setEnabled(false);
                }

                // Keeps the select-all badge in step with single-item toggles.
                updateSelectAllState();
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FacePackageDetailHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(FacePackageDetailActivity.this).inflate(R.layout.face_detail_item, null);
                holder = new FacePackageDetailHolder();

                holder.faceView = (FaceView) convertView.findViewById(R.id.face_view);
                holder.loadingBar = convertView.findViewById(R.id.loading_bar);
                holder.statusView = (ImageView) convertView.findViewById(R.id.status);
                holder.addedView = convertView.findViewById(R.id.added_tv);

                convertView.setTag(holder);
                // The holder goes on the face view because that is the view itemClickListener
                // receives.
                holder.faceView.setTag(holder);

                holder.faceView.setOnClickListener(itemClickListener);
            } else {
                holder = (FacePackageDetailHolder) convertView.getTag();
            }

            MyEmoticonsModel.Emoticon model = emoticons.get(position);
            // Rebound on every call so a recycled cell points to its new position's emoticon.
            holder.emoticon = model;

            MyFavFaceProvider.FaceModel faceModel = new MyFavFaceProvider.FaceModel();
            faceModel.id = model.id;
            faceModel.type = model.t;
            holder.faceView.setFaceModel(faceModel);

            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.face_loading_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            ImageLoader.getInstance().displayImage(EmoticonUrls.getEmoticonUrl(model), holder.faceView, imageOptions, null);

            // The loading bar is hidden on every bind; the image placeholder covers loading
            // instead.
            holder.loadingBar.setVisibility(View.GONE);

            if (model.own) {
                holder.addedView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so owned cells keep the badge's space and the grid
                // stays aligned.
                holder.statusView.setVisibility(View.INVISIBLE);
            } else {
                holder.addedView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);

                // Badge state comes from selectedEmoticons, because a recycled cell may still show
                // another item's state.
                if (selectedEmoticons.get(model.id) == null) {
                    holder.statusView.setSelected(false);
                } else {
                    holder.statusView.setSelected(true);
                }
            }

            return convertView;
        }
    };
}
