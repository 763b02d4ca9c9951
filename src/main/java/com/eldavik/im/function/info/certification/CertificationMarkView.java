/*
 * Finds the mark view once, in the constructor, and then shows a count or a level icon on it, or
 * hides it. The field must contain a view with view_markable_id or view_markable_count_id;
 * otherwise the kept view is null and every setter throws.
 */
package com.eldavik.im.function.info.certification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * The mark beside a profile field that shows its certification level (an icon) or, for friend
 * impressions, how many friends endorsed it (a count). The field's view is handed in; the mark is
 * the view inside it that is kept for it (view_markable_id, or view_markable_count_id for a count).
 */
public class CertificationMarkView {

    private final View view;
    private final CertificationItem item;

    public CertificationMarkView(View field, CertificationItem item) {
        View mark = field.findViewById(R.id.view_markable_id);
        // view_markable_id wins when both ids are present.
        this.view = mark != null ? mark : field.findViewById(R.id.view_markable_count_id);
        this.item = item;
    }

    public CertificationItem getItem() {
        return item;
    }

    public void setCount(int count) {
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(count));
        }
        // A count of zero or less hides the mark; a mark that is not a TextView only changes its
        // visibility.
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
