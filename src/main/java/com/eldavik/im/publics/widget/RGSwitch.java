/*
 * A Switch that lowers its own opacity to 0.3 while it is focused or disabled, and goes back to
 * full opacity otherwise. The same alpha can also be applied to one linked view, set through
 * setRelativeStateView.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class RGSwitch extends Switch {


    /**
     * The alpha used while the switch is focused or disabled.
     */
    private float dimmedAlpha = 0.3f;
    private View relativeStateView;

    public RGSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RGSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {

        }
    }

    /**
     * The linked view's alpha changes only on the next drawable state change, not when the view is
     * set here.
     */
    public void setRelativeStateView(View view) {
        this.relativeStateView = view;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // drawableStateChanged runs whenever focus, enabled or another drawable state changes. So
        // the alpha follows those states without any extra listeners.
        if (isFocused() || !isEnabled()) {
            this.setAlpha(dimmedAlpha);
            if (relativeStateView != null) {
                relativeStateView.setAlpha(dimmedAlpha);
            }
        } else {
            this.setAlpha(1f);
            if (relativeStateView != null) {
                relativeStateView.setAlpha(1f);
            }
        }
    }
}
