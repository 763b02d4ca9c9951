/*
 * Lists the labels friends gave the user as inflated tag views, and hides the whole section when
 * there are none. showData rebuilds the labels, marks each one through showCertification, and sets
 * the show toggle from the model. Tapping the toggle flips the show flag stored on the shared
 * UserModifyInfo and saves the edit.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;

import java.util.List;

public class FriendImpressionView extends InfoBasePresenter {


    View rootView;
    TextView toggleButton;
    LinearLayout tagContainer;


    public FriendImpressionView(Activity context) {
        super(context);
        rootView = findView(R.id.root_view);
        toggleButton = (TextView)findView(R.id.show_friend_tag_button);
        tagContainer = (LinearLayout)findView(R.id.friend_tag_layout);
    }

    public void showData(UserModifyInfo modifyInfo) {
        List<String> list = modifyInfo.getUserFriendImpression();
        if (list == null || list.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Old labels are removed first, so calling showData again does not add duplicates.
        tagContainer.removeAllViews();
        // Clears the indicator for this key before the loop, where each label calls
        // showCertification under the same key.
        clearIndicator("user_friend_impression");
        for(String label : list) {
            tagContainer.addView(createImpressionView(label));
        }
        setShowFriendImpression(modifyInfo.isShowFriendImpression());
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserModifyInfo() != null) {
                    // Reads the stored flag, not the button state, and saveEdit runs even when
                    // there is no model.
                    setShowFriendImpression(!getUserModifyInfo().isShowFriendImpression());
                }
                saveEdit();
            }
        });
    }

    /**
     * Keeps the button's selected state and the model flag in step.
     */
    public void setShowFriendImpression(boolean b) {
        toggleButton.setSelected(b);
        getUserModifyInfo().setShowFriendImpression(b);
    }

    private View createImpressionView(String label) {
        // With no parent passed, the XML root's layout params are not applied, so the container's
        // defaults are used when it is added.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_friend_tag, null);
        ((TextView)root.findViewById(R.id.text)).setText(label);
        showCertification("user_friend_impression", label, root);
        return root;
    }
}
