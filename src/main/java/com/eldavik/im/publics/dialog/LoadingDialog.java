/*
 * A full-screen, dimmed loading dialog with an optional message that also records whether its
 * window is attached. setMessage may be called before or after onCreate. Before, it only stores
 * the text, which onCreate applies; after, it updates the view at once. isAttached follows the
 * attach and detach callbacks.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldavik.im.R;

public class LoadingDialog extends Dialog {

	private TextView messageView;

	private String message;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean attached = false;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.dialog_loading);

		messageView = (TextView) findViewById(R.id.message);
		// Applies any message stored before the view existed.
		setMessage(message);
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			// A null or empty message blanks and hides the text view, leaving only the rest of the
			// layout visible.
			boolean isEmpty = TextUtils.isEmpty(message);
			messageView.setText(isEmpty ? "" : message);
			messageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		}
	}

	private void setupWindow() {
		Window w = getWindow();
		w.getAttributes().dimAmount = 0.5f; // 背景黑暗度
		// Unlike the other dialogs here, the window fills the screen both ways, not just in width.
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		w.setGravity(Gravity.CENTER);
		w.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isAttached(){
        return attached;
    }
}
