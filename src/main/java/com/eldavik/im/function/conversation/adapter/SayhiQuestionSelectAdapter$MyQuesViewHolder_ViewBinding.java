/*
 * Binds a question holder's number and content TextViews by id and sends debounced clicks on the
 * content view to the holder's clickContent. unbind clears those fields and the listener, and
 * throws IllegalStateException if it is called a second time.
 */
package com.eldavik.im.function.conversation.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SayhiQuestionSelectAdapter$MyQuesViewHolder_ViewBinding<T extends com.eldavik.im.function.conversation.adapter.SayhiQuestionSelectAdapter.MyQuesViewHolder> implements Unbinder {
	protected T target;

	private View contentView;

	@UiThread
	public SayhiQuestionSelectAdapter$MyQuesViewHolder_ViewBinding(final T target, View source) {
		this.target = target;

		target.mTxtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'mTxtNumber'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.txt_question_content, "field 'mTxtQuestionContent' and method 'clickContent'");
		target.mTxtQuestionContent = Utils.castView(view, R.id.txt_question_content, "field 'mTxtQuestionContent'", TextView.class);
		// The content view is kept so that unbind can detach its click listener.
		contentView = view;
		// The debouncing listener filters out rapid repeat clicks before clickContent is called.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.clickContent(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTxtNumber = null;
		target.mTxtQuestionContent = null;

		contentView.setOnClickListener(null);
		contentView = null;

		this.target = null;
	}
}
