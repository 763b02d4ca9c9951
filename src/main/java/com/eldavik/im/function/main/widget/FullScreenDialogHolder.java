/*
 * Puts a full-screen panel on top of a given parent ViewGroup, with a title, a close image and one
 * swappable content view. The constructor attaches the inflated root to the parent at once but
 * keeps it hidden until show is called. setContentView and setTitle fill the panel, and show and
 * hide toggle it. Every hide, whether from the close image, a tap on the root or a direct call,
 * notifies the close listener. onActivityResult lets the host pass results to a content view whose
 * tag is an ActivityResultHandler.
 */
package com.eldavik.im.function.main.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.function.search.view.viewholder.ActivityResultHandler;

public class FullScreenDialogHolder {


    private View rootView;
    private View contentView;
    private ViewGroup parentView;

    @BindView(R.id.fl_content_container)
    FrameLayout mFlContentContainer;

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    private OnCloseListener closeListener;

    public static FullScreenDialogHolder create(ViewGroup parentView) {
        // The view is inflated with no parent, so the layout's own root params are not applied;
        // the constructor supplies MATCH_PARENT params when it adds the view.
        View root = LayoutInflater.from(parentView.getContext()).inflate(R.layout.view_full_screen_dialog, null);
        return new FullScreenDialogHolder(root, parentView);
    }

    public FullScreenDialogHolder(View rootView, ViewGroup parentView) {
        parentView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = rootView;
        // Must come after rootView is set, because binding fills mFlContentContainer and mTxtTitle
        // from this root and wires the close image to clickClose.
        ButterKnife.bind(this, this.rootView);
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The panel already takes up the parent's area but stays invisible until show is called.
        rootView.setVisibility(View.GONE);
        this.parentView = parentView;
    }

    @OnClick({R.id.img_close})
    public void clickClose(View view) {
        hide();
    }

    /**
     * Any earlier content is removed first, so the container holds at most one child added here.
     */
    public void setContentView(View view) {
        mFlContentContainer.removeAllViews();
        mFlContentContainer.addView(view);
        contentView = view;
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }


    public View getContentView() {
        return contentView;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        // Runs on every call, even when the panel was already gone, so a listener can receive
        // several onClose calls.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (contentView == null) {
            return false;
        }
        // Only a content view tagged with an ActivityResultHandler handles the result; a null or
        // other tag returns false so the caller can handle it instead.
        if (contentView.getTag() instanceof ActivityResultHandler) {
            ActivityResultHandler handler = (ActivityResultHandler) contentView.getTag();
            return handler.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void removeFromParent() {
        parentView.removeView(rootView);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
