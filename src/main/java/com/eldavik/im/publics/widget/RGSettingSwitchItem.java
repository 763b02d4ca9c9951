/*
 * A settings row that inflates a layout holding a label and an RGSwitch, then sets the label from
 * the switchText attribute. Checked state, the change listener and the enabled state are passed
 * through to the inner switch. The accessors check the looked-up children for null before using
 * them, so a layout without the switch id gives an unchecked row that ignores changes.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;

public class RGSettingSwitchItem extends RelativeLayout {


    private TextView textView;
    private RGSwitch switchView;

    public RGSettingSwitchItem(Context context) {
        this(context, null);
    }

    public RGSettingSwitchItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGSettingSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this with attachToRoot true makes the inflated views children of this
        // RelativeLayout. That is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.rg_setting_swtich_item, this, true);
        textView = (TextView) findViewById(R.id.rgtext);
        switchView = (RGSwitch) findViewById(R.id.rgswitch);

        // The TypedArray holds the attributes given for this row. It is recycled only after the
        // label text has been set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RGSettingSwitchItem);
        String text = a.getString(R.styleable.RGSettingSwitchItem_switchText);
        a.getBoolean(R.styleable.RGSettingSwitchItem_switchChecked, false);
        textView.setText(text);
        a.recycle();
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    public boolean isChecked() {
        // Reports false when there is no switch to ask.
        return switchView != null && switchView.isChecked();
    }


    /**
     * The listener goes straight to the inner switch, so the CompoundButton it receives is the
     * RGSwitch, not this row.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the row also disables the switch. The state change reaches
        // RGSwitch.drawableStateChanged, which dims it.
        super.setEnabled(enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }
}
