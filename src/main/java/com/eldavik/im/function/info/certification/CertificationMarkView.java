package com.eldavik.im.function.info.certification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The mark beside a profile field that shows its certification level (an icon) or, for friend
 * impressions, how many friends endorsed it (a count).
 */
public class CertificationMarkView {

    private final View view;
    private final CertificationItem item;

    public CertificationMarkView(View view, CertificationItem item) {
        this.view = view;
        this.item = item;
    }

    public CertificationItem getItem() {
        return item;
    }

    public void setCount(int count) {
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(count));
        }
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
