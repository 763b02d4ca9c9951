/*
 * Reads a pipe-separated asset of region codes and names off the main thread and builds a Region
 * tree from it. Each line's place is decided only by comparing its code against the most recent
 * branch, so a region must follow its parent or its siblings in the file. On the main thread,
 * top-level regions whose name contains a priority string are moved to the front in their original
 * order. The list is then handed to the activity, which restores its selection and refreshes. The
 * activity is held weakly.
 */
package com.eldavik.im.function.info.hometown;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class RegionLoadTask extends AsyncTask<Void, Void, List<Region>> {

    private final AssetManager assets;
    private final String assetPath;
    /**
     * Weak so the task does not keep the activity alive; applyRegions skips the update once it has
     * been collected.
     */
    private final WeakReference<EditHometownActivity> activityRef;

    RegionLoadTask(EditHometownActivity activity) {
        assets = activity.getAssets();
        assetPath = "regions/region_zh_CN.txt";
        activityRef = new WeakReference<>(activity);
    }

    protected List<Region> loadRegions(Void... lists) {
        List<Region> regions = new ArrayList<>();
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            inputStream = assets.open(assetPath);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line = reader.readLine();
            while (line != null) {
                // Each line is split into code and name at the pipe; any fields after the second
                // are ignored.
                String[] parts = line.split("\\|");
                String code = parts[0];
                String name = parts[1];

                if (regions.size() > 0) {
                    // Only the last top-level region is tried; when the code does not nest under
                    // it, the line starts a new top-level region.
                    if (!insertRegion(regions.get(regions.size() - 1), code, name)) {
                        regions.add(new Region(name, code));
                    }
                } else {
                    regions.add(new Region(name, code));
                }

                line = reader.readLine();
            }
        } catch (IOException e) {
            // After a read failure, the regions parsed so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
        }

        return regions;
    }

    /**
     * Nests the entry under parent when its code contains the parent's code as a substring, then
     * descends through the last child at each level. Example: parent 11 whose last child is 1101;
     * code 110101 contains 11 and then 1101, and 1101 has no children, so it becomes 1101's first
     * child. Returns false when code does not contain parent.code.
     */
    private boolean insertRegion(Region parent, String code, String name) {
        boolean ok;

        if (code.contains(parent.code)) {
            ok = true;
            int size = parent.children.size();
            if (size == 0) {
                parent.children.add(new Region(name, code, parent));
            } else {
                Region lastChild = parent.children.get(size - 1);
                if (!insertRegion(lastChild, code, name)) {
                    parent.children.add(new Region(name, code, parent));
                }
            }
        } else {
            ok = false;
        }

        return ok;
    }

    protected void applyRegions(List<Region> regions) {
        if (regions != null && regions.size() > 0) {

            final String priority = RooGooApplication.getInstance2().getString(R.string.edit_info_priority);
            List<Region> prioList = new ArrayList<>();
            // The index advances only when nothing is removed, because a removal shifts the next
            // element into slot i.
            for (int i = 0; i < regions.size(); ) {
                if (regions.get(i).name.contains(priority)) {
                    prioList.add(regions.remove(i));
                } else {
                    ++i;
                }
            }

            // Inserting at 0 while walking prioList backwards keeps the matched regions in their
            // original relative order.
            for (int i = prioList.size() - 1; i >= 0; i--) {
                regions.add(0, prioList.get(i));
            }

            EditHometownActivity activity = activityRef.get();
            if (activity != null) {
                // Runs from onPostExecute on the main thread, so the activity's views may be
                // touched here.
                activity.setRegions(regions);
                activity.restoreSelection();
                activity.refreshRegionFragment();
            }
        }
    }

    @Override
    protected List<Region> doInBackground(Void... params) {
        return loadRegions(params);
    }

    @Override
    protected void onPostExecute(List<Region> regions) {
        applyRegions(regions);
    }
}
