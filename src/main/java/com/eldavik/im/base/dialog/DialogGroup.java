/*
 * Keeps one group per activity class name. Each group holds weak references to the dialogs whose
 * context resolves to that activity, so callers can ask whether any of them is still showing.
 * getGroupOf finds a dialog's activity, fetches or creates the group and registers the dialog.
 * track and isAnyShowing both drop references to garbage-collected dialogs as they scan.
 */
package com.eldavik.im.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.eldavik.im.base.util.LoadingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks the dialogs of each activity and tells whether any of them is being shown
 */
public class DialogGroup {

    /**
     * Keyed by class name, so every instance of the same activity class shares one group.
     */
    private static HashMap<String, DialogGroup> groups = new HashMap<String, DialogGroup>();

    private final List<WeakReference<Dialog>> dialogRefs = new ArrayList<WeakReference<Dialog>>();

    private final String activityName;

    private DialogGroup(String activityClz) {
        this.activityName = activityClz;
    }

    /**
     * Returns the stored group or stores a new one, so repeated calls with the same name return
     * the same instance.
     */
    private static DialogGroup getOrCreate(String activityClz) {
        DialogGroup g = groups.get(activityClz);
        if (g == null) {
            g = new DialogGroup(activityClz);
            groups.put(activityClz, g);
        }

        return g;
    }

    public static DialogGroup getGroup(Class<? extends Activity> clz) {
        return getOrCreate(clz.getName());
    }

    public static DialogGroup getGroupOf(Dialog dialog) {
        Activity activity = getActivity(dialog);
        // Dialogs whose context cannot be resolved to an Activity are rejected here instead of
        // being tracked.
        if (activity == null)
            throw new IllegalArgumentException("The context of Dialog must be Activity!");

        DialogGroup groups = getGroup(activity.getClass());
        groups.track(dialog);
        return groups;
    }

    public void track(Dialog dialog) {
        // Dialogs from a different activity class are ignored without error. The scan removes
        // cleared references in place without advancing the index, and returns early if this exact
        // instance is already tracked, so each dialog is listed once.
        if (isSameActivity(dialog)) {
            int index=0, size = dialogRefs.size();
            while (index < size) {
                Dialog existDialog = dialogRefs.get(index).get();
                if (existDialog == null) {
                    // this dialog has been recycled by java vm
                    dialogRefs.remove(index);
                    size--;
                } else {
                    if (existDialog == dialog)
                        return;
                    index++;
                }
            }

            dialogRefs.add(new WeakReference<Dialog>(dialog));
        }
    }

    public boolean isAnyShowing() {
        boolean anyShowing = false;
        int index=0, size = dialogRefs.size();
        while (index < size) {
            Dialog existDialog = dialogRefs.get(index).get();
            if (existDialog == null) {
                // this dialog has been recycled by java vm
                dialogRefs.remove(index);
                size--;
            } else {
                // The loop continues after finding a showing dialog so the whole list is pruned of
                // cleared references.
                if (existDialog.isShowing())
                    anyShowing =  true;
                index++;
            }
        }
        return anyShowing;
    }

    private boolean isSameActivity(Dialog dialog) {
        Activity activity = getActivity(dialog);
        return activity != null && activity.getClass().getName().equals(activityName);
    }

    private static Activity getActivity(Dialog dialog) {
        return LoadingUtils.getActivityFromDialog(dialog);
    }
}
