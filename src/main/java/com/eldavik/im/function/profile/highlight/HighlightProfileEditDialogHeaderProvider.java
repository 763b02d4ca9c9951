/*
 * Builds the header of a highlight edit dialog. createView inflates and binds the header layout
 * and keeps it, getView returns that cached view, and bindView fills the icon and title for one
 * highlight key. createView has to run before bindView, because the bound fields are null until
 * then.
 */
package com.eldavik.im.function.profile.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.function.profile.ProfileSceneConfiguration;
import com.eldavik.im.publics.widget.ViewFactory;

public class HighlightProfileEditDialogHeaderProvider implements ViewFactory<String> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon)
    ImageView icon;
    View headerView;
    private final ProfileSceneConfiguration profileStyle;

    public HighlightProfileEditDialogHeaderProvider(ProfileSceneConfiguration style) {
        this.profileStyle = style;
    }

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params are not applied here.
        headerView = inflater.inflate(R.layout.layout_highlight_profile_edit_dialog_header, null, false);
        ButterKnife.bind(this, headerView);
        return headerView;
    }

    @Override
    public View getView() {
        return headerView;
    }

    /**
     * If the scene style returns an icon resource id of 0, the icon is hidden. The title comes
     * from the field looked up for the key.
     */
    @Override
    public void bindView(String data, final Runnable callback) {
        HighlightField field = HighlightField.fromKey(data);
        int resId = profileStyle.getHighlightItemDlgIconResId(data);
        if (resId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
        } else {
            icon.setVisibility(View.GONE);
        }
        String titleStr = HighlightField.getTitle(field);
        title.setText(titleStr);
    }
}
