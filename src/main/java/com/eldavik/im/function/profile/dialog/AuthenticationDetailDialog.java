/*
 * Shows a small dialog for one authentication item: a title, a line of up and down counts, and a
 * level icon. Callers go through create, which refuses a null context or null info. The private
 * constructor then inflates the layout, binds the views and fills them straight away, so the
 * dialog is ready before show is called.
 */
package com.eldavik.im.function.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.NoProguardObject;

public class AuthenticationDetailDialog extends Dialog {

    /**
     * Plain data holder for the dialog; level is matched against five fixed strings when the views
     * are filled.
     */
    public static class AuthenticationDetailInfo implements NoProguardObject {

        public String label;
        public String level;
        /**
         * up and down are the two format arguments of the content string, up first.
         */
        public int up;
        public int down;

        public AuthenticationDetailInfo(String label, String level, int up, int down) {

            this.label = label;
            this.level = level;
            this.up = up;
            this.down = down;
        }
    }

    @BindView(R.id.img_status)
    ImageView mImgLevel;

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.txt_count)
    TextView mTxtCount;

    private AuthenticationDetailInfo info;

    /**
     * Returns null instead of throwing when context or info is missing, so callers must check the
     * result before calling show. Touching outside the dialog cancels it.
     */
    public static AuthenticationDetailDialog create(Context context,
                                                    AuthenticationDetailInfo info) {
        if (context != null && info != null) {
            AuthenticationDetailDialog dialog = new AuthenticationDetailDialog(context, info);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        } else {
            return null;
        }
    }

    private AuthenticationDetailDialog(Context context, AuthenticationDetailInfo info) {
        super(context, R.style.Dialog);

        setContentView(R.layout.dialog_item_authentication_detail);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; bindInfo below relies on these fields being set.
        ButterKnife.bind(this);
        this.info = info;
        bindInfo(this.info);
    }

    private void bindInfo(AuthenticationDetailInfo info){
        mTxtTitle.setText(info.label);
        mTxtCount.setText(getContext().getString(R.string.profile_authentication_detail_content, info.up, info.down));
        // Only "lowest", "low", "progressing", "high" and "highest" pick an icon, ranked 1 to 5; a
        // null or any other level leaves the image as the layout defines it.
        if (info.level != null) {
            switch (info.level) {
                case "lowest":
                    mImgLevel.setImageResource(R.drawable.authentication_detail_level1);
                    break;
                case "low":
                    mImgLevel.setImageResource(R.drawable.authentication_detail_level2);
                    break;
                case "progressing":
                    mImgLevel.setImageResource(R.drawable.authentication_detail_level3);
                    break;
                case "high":
                    mImgLevel.setImageResource(R.drawable.authentication_detail_level4);
                    break;
                case "highest":
                    mImgLevel.setImageResource(R.drawable.authentication_detail_level5);
                    break;
            }
        }
    }

}
