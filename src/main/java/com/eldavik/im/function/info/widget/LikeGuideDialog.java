/*
 * A dialog fragment showing a like prompt. Its title is filled with a pronoun string chosen from
 * the gender set on it, its body text comes from ResourceManager by key with a string resource
 * passed along, and the button dismisses it. setGender must be called before the view is created,
 * since the choice is made once in initViews.
 */
package com.eldavik.im.function.info.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.resource.ResourceManager;

public class LikeGuideDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView okButton;

    private String nickname;
    private int gender;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = inflater.inflate(R.layout.dialog_like_guide, null);
        initViews(inflate);
        return inflate;
    }

    private void initViews(View view) {
        titleText = (TextView) view.findViewById(R.id.title_text);
        contentText = (TextView) view.findViewById(R.id.content_text);
        okButton = (TextView) view.findViewById(R.id.ok_button);

        // Only Gender.Male's value picks the male string; any other value picks the female one.
        titleText.setText(getString(R.string.like_guide_title,
                gender == Gender.Male.getValue() ? getString(R.string.ta_male) : getString(R.string.ta_female)));
        contentText.setText(ResourceManager.getInstance(getActivity())
                .getCopy(R.string.like_guide_content, "profile.likeu.description", new Object[0]));

        okButton.setOnClickListener(this);
        setCancelable(true);
        // This runs while the dialog window has no content yet; requestWindowFeature must be
        // called before content is set on the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
