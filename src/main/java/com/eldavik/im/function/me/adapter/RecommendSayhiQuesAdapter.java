/*
 * Shows recommended sayhi questions as rows inside a LinearLayout. Each row has the question text
 * and an add button that passes the row's question to an optional listener. adjustHolderViews
 * keeps the questions and holders lists the same length by adding or trimming rows at the end, and
 * updateHolders then rebinds each row to the question at its index. Rows are reused across updates
 * rather than rebuilt.
 */
package com.eldavik.im.function.me.adapter;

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
 * 推荐sayhi问题列表适配器
 */

public class RecommendSayhiQuesAdapter {

    private List<SayhiQuestionModel> questions;

    private ViewGroup container;

    private List<RecommendQeusViewHolder> holders;

    private OnQuestionAddListener listener;

    public RecommendSayhiQuesAdapter(LinearLayout container) {
        this.container = container;
        questions = new ArrayList<>();
        holders = new ArrayList<>();
    }

    /**
     * A null list becomes empty; otherwise the list is kept as given, so removeQuestion later
     * edits the caller's list.
     */
    public void setQuestions(List<SayhiQuestionModel> questions) {
        if (questions == null) {
            this.questions = new ArrayList<>();
        } else {
            this.questions = questions;
        }
        adjustHolderViews();
        updateHolders();
    }

    private void updateHolders() {
        // Needs at least one holder per question, which adjustHolderViews ensures just before.
        for (int i = 0; i < questions.size(); ++i) {
            RecommendQeusViewHolder holder = holders.get(i);
            holder.bind(getQuestion(i), i);
        }
    }

    /**
     * Matches by reference, not equals, and removes only the first match. The rows are resynced
     * even when nothing matched.
     */
    public void removeQuestion(SayhiQuestionModel question) {
        if (questions != null) {
            for (int i = 0; i < questions.size(); ++i) {
                if (questions.get(i) == question) {
                    questions.remove(i);
                    break;
                }
            }
            refreshQuestions();
        }
    }

    public void refreshQuestions() {
        setQuestions(questions);
    }

    private SayhiQuestionModel getQuestion(int i) {
        return questions.get(i);
    }

    /**
     * 设置所有问题的添加按钮可用性
     */
    public void setAddEnabled(boolean enabled) {
        // Applies to the rows that exist now; rows created by a later setQuestions keep the
        // layout's default state.
        if (holders != null) {
            for (RecommendQeusViewHolder holder : holders) {
                holder.mBtnAdd.setEnabled(enabled);
            }
        }
    }

    private void adjustHolderViews() {
        int diff = questions.size() - holders.size();
        if (diff > 0) {
            for (int i = 0; i < diff; ++i) {
                RecommendQeusViewHolder itemHolder = createHolder();
                container.addView(itemHolder.root);
                holders.add(itemHolder);
            }
        } else if (diff < 0) {
            for (int i = 0; i < -diff; ++i) {
                RecommendQeusViewHolder itemHolder = holders.remove(holders.size() - 1);
                container.removeView(itemHolder.root);
            }
        }
    }

    public RecommendQeusViewHolder createHolder() {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View item = inflater.inflate(R.layout.item_sayhi_recommend_question, null);
        return new RecommendQeusViewHolder(item);
    }

    public final class RecommendQeusViewHolder {

        public View root;

        @BindView(R.id.txt_question_content)
        public TextView mTxtQuestionContent;

        @BindView(R.id.txt_add_question)
        public View mBtnAdd;

        public SayhiQuestionModel question;

        public RecommendQeusViewHolder(View view) {
            root = view;
            ButterKnife.bind(this, view);
        }

        /**
         * position is unused; only the text and the question that clickAdd reports are stored.
         */
        public void bind(SayhiQuestionModel question, int position) {
            mTxtQuestionContent.setText(question.content);
            this.question = question;
        }

        @OnClick({R.id.txt_add_question})
        public void clickAdd(View v) {
            // Reports the question bound last, so a reused row adds the question it currently
            // shows.
            if (listener != null) {
                listener.onAdd(question);
            }
        }
    }

    public void setOnQuestionAddListener(OnQuestionAddListener listener) {
        this.listener = listener;
    }

    public interface OnQuestionAddListener {
        void onAdd(SayhiQuestionModel question);
    }
}
