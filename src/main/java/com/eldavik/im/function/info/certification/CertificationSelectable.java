/*
 * Holds one field's selection flag and mirrors it onto the check box with View.setSelected. Taps
 * toggle the flag through onClick, which asks the checker before selecting; setSelected and
 * updateSelection set it directly, without the checker. The views are held weakly, so the flag
 * outlives a discarded view and is then simply not shown.
 */
package com.eldavik.im.function.info.certification;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A check box beside a profile field: selects the field for certification (or as a highlight).
 * Only a field the user has filled can be selected, and the checker may refuse more selections.
 */
public class CertificationSelectable implements View.OnClickListener {

    /** The check box. */
    protected final WeakReference<View> weakView;
    /** The row the check box sits in, which takes the taps. */
    protected final WeakReference<View> titleRef;
    public final CertificationItem desc;
    private final CertificationChecker checker;
    private boolean selected;

    public CertificationSelectable(View view, CertificationItem item, CertificationChecker checker, boolean selected) {
        this.weakView = new WeakReference<>(view);
        // The row is the check box's parent at construction time; it is null when there is no view
        // or when the parent is not a View.
        this.titleRef = new WeakReference<>(view != null && view.getParent() instanceof View ? (View) view.getParent() : null);
        this.desc = item;
        this.checker = checker;
        updateSelection(selected, false);
    }

    public CertificationItem getItem() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return checker.isFilled(desc);
    }

    public void setSelected(boolean selected) {
        updateSelection(selected, false);
    }

    public View getView() {
        return weakView.get();
    }

    @Override
    public void onClick(View v) {
        // Clearing is always allowed; selecting happens only when checker.isEnabled returns true
        // for this item, and a refused tap changes nothing.
        if (selected) {
            updateSelection(false, true);
        } else if (checker.isEnabled(desc)) {
            updateSelection(true, true);
        }
    }

    /**
     * Sets the selection and shows it on the check box; notify tells that the user changed it.
     */
    public void updateSelection(boolean selected, boolean notify) {
        this.selected = selected;
        View view = weakView.get();
        if (view != null) {
            view.setSelected(selected);
        }
    }
}
