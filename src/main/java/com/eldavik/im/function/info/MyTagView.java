/*
 * Shows the user's own description tags and switches between a tag list and an empty state with an
 * add button and a hint. showTags rebuilds the list from the model and marks each tag through
 * showCertification. A result with request code 15 replaces the tags on the shared UserModifyInfo,
 * redraws them, and saves the edit.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;

import java.util.ArrayList;
import java.util.List;

public class MyTagView extends InfoBasePresenter {

    ViewGroup editContainer;
    ViewGroup tagLayout;
    TextView emptyHint;
    View addButton;

    public MyTagView(Activity context) {
        super(context);
        editContainer = (ViewGroup)findView(R.id.edit_my_tag_layout_container);
        tagLayout = (ViewGroup)findView(R.id.my_tag_layout);
        emptyHint = (TextView) findView(R.id.txt_empty_hint);
        addButton = findView(R.id.txt_add_my_tag);
    }

    public void showTags(UserModifyInfo modifyInfo) {
        // Clears before rebuilding, so repeated calls do not stack tags, and the indicator is
        // reset before the loop marks each tag again.
        tagLayout.removeAllViews();
        clearIndicator("user_desc_tags");
        List<String> tags = modifyInfo.getUserDescTags();
        if (tags != null && tags.size() > 0) {
            editContainer.setVisibility(View.VISIBLE);
            for (String tag : tags) {
                createTagView(tag, tagLayout);
            }
            // The add button and the hint show only in the empty state.
            updateEmptyState(false);
        } else {
            editContainer.setVisibility(View.GONE);
            updateEmptyState(true);
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            addButton.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * Both adds the new view to parent and returns it, so callers must not add it a second time.
     */
    private View createTagView(String tag, ViewGroup parent) {
        // Inflating with the parent but not attaching applies the parent's layout params, and the
        // next line attaches it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_tag_item, parent, false);
        parent.addView(root);
        ((TextView) root.findViewById(R.id.txt_content)).setText(tag);
        showCertification("user_desc_tags", tag, root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            ArrayList<String> results =  data.getStringArrayListExtra("result_tag");
            // A missing extra is treated as an empty list, so the tags are cleared and the empty
            // state shows.
            if (results == null) {
                results = new ArrayList<>();
            }
            getUserModifyInfo().setUserDescTags(results);
            showTags(getUserModifyInfo());
            saveEdit();
        }
    }
}
