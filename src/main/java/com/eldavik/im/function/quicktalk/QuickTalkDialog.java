/*
 * Modal dialog built from a snapshot of QuickTalkPresenter state taken at construction. Three
 * presenter values choose which title, subtitle, tip text, icon and upload button appear when
 * onCreate builds the layout. Button clicks go back to the presenter (start, open profile) or
 * cancel the dialog. QuickTalkView drives showLoading and hideLoading, and hideLoading also
 * dismisses the dialog. While the presenter reports isRequesting, canIntercept returns true for a
 * root container that is an InterceptableContainer.
 */
package com.eldavik.im.function.quicktalk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.Interceptable;
import com.eldavik.im.base.widget.InterceptableContainer;

public class QuickTalkDialog extends Dialog implements Interceptable {

    @BindView(R.id.img_icon)
    ImageView mIconView;

    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.tv_subtitle)
    TextView mSubtitleView;

    @BindView(R.id.tv_tips)
    TextView mTipsView;

    @BindView(R.id.btn_upload_now)
    View mUploadNowBtn;

    @BindView(R.id.pb_loading)
    View mLoadingView;

    @BindView(R.id.btn_start_quick_talk)
    Button mQuickTalkButton;

    @BindView(R.id.layout_root)
    View mRootView;

    /**
     * Copied from presenter.isInCooldown(). These three values are read once, so later presenter
     * changes do not reach an open dialog.
     */
    private final boolean hasAvatar;

    private final boolean avatarUploaded;

    private final int remainingCount;

    private final QuickTalkPresenter quickTalkInfo;


    public QuickTalkDialog(@NonNull Context context, QuickTalkPresenter quickTalkInfo) {
        super(context, R.style.Dialog);
        // requestWindowFeature has to come before setContentView, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hasAvatar = quickTalkInfo.isInCooldown();
        avatarUploaded = quickTalkInfo.isQuickTalkReady();
        remainingCount = quickTalkInfo.getAvailableCount();
        this.quickTalkInfo = quickTalkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_quick_talk);
        // Binding needs the content view set first. It fills the @BindView fields and click
        // handlers through the generated binding class.
        ButterKnife.bind(this);
        if (mRootView instanceof InterceptableContainer) {
            ((InterceptableContainer) mRootView).setInterceptableView(this);
        }

        String titleText = getTitleText();
        mTitleView.setText(titleText);
        // An empty text hides its view. With hasAvatar true the title shows and the subtitle is
        // hidden, and the reverse when it is false.
        mTitleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        String subtitleText = getSubtitleText();
        mSubtitleView.setText(subtitleText);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitleText) ? View.GONE : View.VISIBLE);

        String tipsText = getTipsText();
        mTipsView.setText(tipsText);
        mTipsView.setVisibility(TextUtils.isEmpty(tipsText) ? View.GONE : View.VISIBLE);

        mIconView.setImageResource(getIconResId());
        mUploadNowBtn.setVisibility(avatarUploaded ? View.GONE : View.VISIBLE);
    }

    void showLoading() {
        // Does nothing when the dialog isn't on screen or its views aren't bound yet.
        if (!isShowing() || mLoadingView == null) {
            return;
        }
        // The label turns transparent so the spinner shows over the button. Back and outside
        // touches can't cancel the dialog until hideLoading.
        mQuickTalkButton.setTextColor(getContext().getResources().getColor(R.color.transparent));
        setCancelable(false);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        if (!isShowing() || mLoadingView == null) {
            return;
        }
        mQuickTalkButton.setTextColor(getContext().getResources().getColor(R.color.white));
        mLoadingView.setVisibility(View.GONE);
        setCancelable(true);
        dismiss();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.img_cancel)
    public void onClickCancel(View view) {
        // Routing through onBackPressed means the close icon cancels only when the dialog is
        // cancelable, so it does nothing while showLoading is in effect.
        onBackPressed();
    }

    @OnClick(R.id.btn_upload_now)
    public void onClickUpload(View view) {
        quickTalkInfo.openEditProfile();
    }

    @OnClick(R.id.btn_start_quick_talk)
    public void onClickStartQuickTalk(View view) {
        quickTalkInfo.start();
    }

    private String getTitleText() {
        return hasAvatar ? getContext().getString(R.string.title_quick_talk_dlg) : "";
    }

    private String getSubtitleText() {
        return hasAvatar ? "" : getContext().getString(R.string.subtitle_quick_talk_dlg);
    }

    /**
     * Three outcomes: hasAvatar with avatarUploaded gives the remaining-count tip, hasAvatar alone
     * gives the upload tip, and no hasAvatar gives an empty string, which hides the tips view.
     */
    private String getTipsText() {
        return hasAvatar ?
                avatarUploaded ? getContext().getString(R.string.tips_quick_talk_max_use_count, remainingCount) :
                        getContext().getString(R.string.tips_upload_avatar)
                : "";
    }

    private int getIconResId() {
        return hasAvatar ? R.drawable.ic_quick_talk_dlg : R.drawable.ic_quick_talk_dlg_upload_avatar;
    }

    @Override
    public boolean canIntercept() {
        return quickTalkInfo.isRequesting();
    }
}
