/*
 * Shows a paged grid of emoticon packages and opens a package's detail screen when its cover is
 * tapped. onCreate wires the grid, gets the manager and requests the first page. onScroll requests
 * the next page once the last item is visible and fewer packages have been loaded than the
 * server's total. loadNextPage uses the loading flag so one request runs at a time, and each
 * successful response appends to the shared packages list before the adapter is told to redraw.
 */
package com.eldavik.im.function.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.EmoticonPackageModel;
import com.eldavik.im.core.api.model.EmoticonPackageModel.EmoticonPackage;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.FaceManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;

import io.rong.imkit.widget.FaceView;

import java.util.ArrayList;
import java.util.List;

public class FacePackageListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private View cancelButton;

    private GridView gridView;

    private FaceManager emoticonManager;

    /**
     * loadedPages counts only successful responses and drives both the next page number and the
     * stop check; totalCount is the server's total from the latest success, 0 before the first.
     */
    private int loadedPages;
    private int totalCount;

    /**
     * Set while a request is in flight so repeated scroll events do not fetch the same page twice.
     */
    private boolean loading = false;

    /**
     * Grows by appending each page in arrival order; the adapter reads it by position.
     */
    private List<EmoticonPackage> packages = new ArrayList<EmoticonPackage>();
    /**
     * The click arrives on the cover view, whose tag is the holder set in getView, so the package
     * opened is whatever that row last bound.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            EmoticonPackage pack = holder.emoticonPackage;
            Intent intent = new Intent(FacePackageListActivity.this, FacePackageDetailActivity.class);
            intent.putExtra("package_id", pack.id);
            startActivity(intent);
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return packages.size();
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
            ViewHolder holder;
            // A new row inflates the layout once and stores the holder on both the row and the
            // cover, so the click listener can reach the package from the cover alone.
            if (convertView == null) {
                convertView = LayoutInflater.from(FacePackageListActivity.this).inflate(
                        R.layout.face_package_item, null);
                holder = new ViewHolder();
                holder.faceView = (FaceView) convertView.findViewById(R.id.face_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
                holder.faceView.setTag(holder);
                holder.faceView.setOnClickListener(itemClickListener);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rebinding runs on every call, including recycled rows, so the holder's package, name
            // and image follow the current position.
            EmoticonPackage pkg = packages.get(position);
            holder.emoticonPackage = pkg;
            holder.nameView.setText(pkg.name);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.face_loading_bg)
                    .cacheInMemory(true).cacheOnDisk(true).build();
            // Memory and disk caching let recycled rows redisplay a cover without downloading it
            // again; the loading drawable shows until the image arrives.
            ImageLoader.getInstance().displayImage(pkg.cover_url, holder.faceView, options, null);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_package_list);

        cancelButton = findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(this);

        emoticonManager = (FaceManager) startupComponent.getManager(0);
        onStatusBarChanged(true);
        // Requests page 1, since loadedPages starts at 0.
        loadNextPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        TaggedLogger.getInstance().debug("FacePackageListActivity",
                "onScroll.firstVisibleItem" + firstVisibleItem + ",visibleItemCount="
                        + visibleItemCount + ",totalItemCount=" + totalItemCount);
        // pages hold 50 packages; load more while the server reports further ones
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && loadedPages * 50 < totalCount) {
            // Example: with 50 packages loaded (loadedPages 1) and totalCount 120, showing items
            // 40 to 49 gives 40 + 10 >= 50 and 50 < 120, so page 2 is requested; after page 3, 150
            // is no longer below 120 and paging stops.
            onStatusBarChanged(true);
            loadNextPage();
        }
    }

    private void loadNextPage() {
        if (!loading) {
            loading = true;
            // The page number is one past the count already loaded, with 50 items per page,
            // matching the 50 used in onScroll.
            emoticonManager.fetchEmoticonPackages(loadedPages + 1, 50,
                    new ResultCallback<EmoticonPackageModel>() {
                        @Override
                        public void onSuccess(EmoticonPackageModel pkgModle) {
                            onStatusBarChanged(false);
                            // A null or unsuccessful response leaves the page count unchanged, so
                            // the same page is asked for again on a later scroll.
                            if (pkgModle != null && pkgModle.isSuccess()) {
                                loadedPages++;
                                totalCount = pkgModle.total_count;
                                // A successful page with no types still counts as loaded and
                                // advances the page number.
                                if (pkgModle.types != null) {
                                    packages.addAll(pkgModle.types);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(FacePackageListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                            // Clearing the flag last lets the next scroll event start another
                            // request.
                            loading = false;
                        }

                        @Override
                        public void onFailure(EmoticonPackageModel result, Throwable error) {
                            // Here the status bar and toast are updated through runOnUiThread,
                            // while onSuccess updates them directly.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStatusBarChanged(false);
                                    Toast.makeText(FacePackageListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                            loading = false;
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_cancel) {
            finish();
        }
    }

    /**
     * Per-row view cache; emoticonPackage is rebound in getView each time the row is reused.
     */
    class ViewHolder {
        public FaceView faceView;
        public TextView nameView;
        public EmoticonPackage emoticonPackage;
    }
}
