/*
 * Keeps one inflated row per question inside a LinearLayout rather than using a RecyclerView.
 * setQuestions replaces the list, with null becoming empty. syncHolderViews then adds or removes
 * rows at the end to match the count, bindHolders fills each row with its 1-based number and text,
 * and the change listener is told last. animateHolders hides every row and reveals them one after
 * another by position. Clicks on a row's content reach the click listener with that row's question
 * and position.
 */
package com.eldavik.im.function.conversation.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择打招呼问题的Adapter
 */

public class SayhiQuestionSelectAdapter {
	private List<SayhiQuestionModel> questions;
	private ViewGroup container;
	private List<MyQuesViewHolder> holders;
	private Handler handler;
	private OnQuestionsChangedListener questionsChangedListener;
	private OnQuestionClickListener clickListener;

	public SayhiQuestionSelectAdapter(LinearLayout container) {
		this.container = container;
		questions = new ArrayList<>();
		holders = new ArrayList<>();
		handler = new Handler();
	}

	//设置数据
	public void setQuestions(List<SayhiQuestionModel> qs) {
		if (qs == null) {
			this.questions = new ArrayList<>();
		} else {
			this.questions = qs;
		}
		syncHolderViews();
		bindHolders();
		if (questionsChangedListener != null) {
			questionsChangedListener.onQuestionsChanged(this);
		}
	}

	public void animateHolders() {
		for (MyQuesViewHolder holder : holders) {
			holder.hideForReveal();
		}
	}


	//绑定数据
	private void bindHolders() {
		for (int i = 0; i < questions.size(); i++) {
			SayhiQuestionModel q = getQuestion(i);
			// Relies on syncHolderViews having run first, so that there are exactly as many
			// holders as questions.
			holders.get(i).bind(q, i);
		}
	}

	private SayhiQuestionModel getQuestion(int position) {
		return questions.get(position);
	}

	//同步变化的view
	private void syncHolderViews() {
		// With 2 holders and 5 questions, 3 new rows are appended. With 5 holders and 2 questions,
		// the last 3 are removed. Rows that remain are reused and rebound.
		int diff = questions.size() - holders.size();
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				MyQuesViewHolder holder = createHolder();
				container.addView(holder.itemView);
				holders.add(holder);
			}
		} else if (diff < 0) {
			int abs = -diff;
			for (int i = 0; i < abs; i++) {
				MyQuesViewHolder holder = holders.remove(holders.size() - 1);
				container.removeView(holder.itemView);

			}
		}
	}

	//创建ViewHolder
	public MyQuesViewHolder createHolder() {
		// Inflating with a null parent ignores the item layout's own root layout parameters, and
		// addView then applies the container's defaults.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_select_sayhi_item, null);
		return new MyQuesViewHolder(view);
	}

	public class MyQuesViewHolder {
		public View itemView;
		/**
		 * Set by bind, and used both for the click callback and for the reveal delay.
		 */
		public int position;

		@BindView(R.id.txt_number)
		public TextView mTxtNumber;
		@BindView(R.id.txt_question_content)
		public TextView mTxtQuestionContent;
		private SayhiQuestionModel question;

		public MyQuesViewHolder(View view) {
			this.itemView = view;
			ButterKnife.bind(this, view);
		}

		public void bind(SayhiQuestionModel question, int position) {
			mTxtNumber.setText(String.valueOf(position + 1));
			mTxtQuestionContent.setText(question.content);
			this.question = question;
			this.position = position;
		}

		@OnClick(R.id.txt_question_content)
		public void clickContent(View view) {
			// With no click listener set, a tap does nothing.
			if (clickListener != null) {
				clickListener.onQuestionClick(question,position);
			}
		}

		/**
		 * The row is hidden and then revealed after 150 ms times its position, so the row at
		 * position 2 waits 300 ms.
		 */
		public void hideForReveal() {
			itemView.setVisibility(View.GONE);
			itemView.postDelayed(new Runnable() {
				@Override
				public void run() {
					revealAnimation();
				}
			}, 150 * position);
		}

		/**
		 * The number scales from 0 to 1, and the whole row becomes visible when that animation
		 * starts.
		 */
		private void revealAnimation() {
			ObjectAnimator animNX = ObjectAnimator.ofFloat(mTxtNumber, "scaleX", 0, 1);
			ObjectAnimator animNY = ObjectAnimator.ofFloat(mTxtNumber, "scaleY", 0, 1);
			AnimatorSet nAS = new AnimatorSet();
			nAS.play(animNX).with(animNY);
			nAS.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					itemView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			nAS.start();

			// 100 ms later the content rotates from -40 degrees, overshoots to 5 and settles at 0,
			// while its scale goes from 0.15 to 1.1 and back to 1.
			ObjectAnimator animRot = ObjectAnimator.ofFloat(mTxtQuestionContent, "rotation", -40f, 5f, 0f);
			ObjectAnimator animQX = ObjectAnimator.ofFloat(mTxtQuestionContent, "scaleX", 0.15f, 1.1f, 1f);
			ObjectAnimator animQY = ObjectAnimator.ofFloat(mTxtQuestionContent, "scaleY", 0.15f, 1.1f, 1f);
			// The content stays hidden until its delayed animation starts, so the number appears
			// first.
			mTxtQuestionContent.setVisibility(View.GONE);
			final AnimatorSet qAS = new AnimatorSet();
			qAS.play(animRot).with(animQX).with(animQY);
			qAS.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					mTxtQuestionContent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			itemView.postDelayed(new Runnable() {
				@Override
				public void run() {
					qAS.start();
				}
			}, 100);
		}
	}

	public interface OnQuestionsChangedListener {
		void onQuestionsChanged(SayhiQuestionSelectAdapter sayhiQuestionSelectAdapter);
	}


	public interface OnQuestionClickListener {
		void onQuestionClick(SayhiQuestionModel question, int position);
	}

	public void setOnQuestionClickListener(OnQuestionClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
