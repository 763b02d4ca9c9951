/*
 * Manages a hand-built list of the user's own sayhi questions inside a LinearLayout, with one row
 * holder per question whose view is a child of the container. The questions and holders lists are
 * kept in the same order. Rows can be reordered by a long-press drag while touch interception is
 * on, tapped to edit, or long-pressed for a delete menu. Changes to the list rebind rows so their
 * numbers follow their order, and setQuestions and addQuestion notify the data-changed listener.
 */
package com.eldavik.im.function.me.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.me.dialog.EditMySayhiDialog;
import com.eldavik.im.publics.dialog.BottomMenuDialog;
import com.eldavik.im.publics.widget.InterceptTouchRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 sayhi 问题列表
 */

public class MySayhiQuesAdapter implements View.OnTouchListener {

    /**
     * When true, row touches are routed to onTouch for dragging; see setTouchInterceptEnabled.
     */
    private boolean touchInterceptEnabled;

    /**
     * Read when a holder is built, so rows created later show the same indicator state as the
     * rest.
     */
    private boolean sortMode = false;

    private ViewGroup container;

    private List<SayhiQuestionModel> questions;

    /**
     * One holder per question, in the same order. A row being dragged is taken out of this list
     * and put back on drop.
     */
    private List<MyQuesViewHolder> holders;

    private OnDataChangedListener dataChangedListener;

    /**
     * Non-null only between a touch down on a row and the end of that drag.
     */
    private DragState dragState;

    private Handler handler;

    private EditMySayhiDialog editDialog;

    private OnQuestionClickListener clickListener;

    /**
     * Runs 300 ms after touch down, the same threshold onTouch waits before letting the row follow
     * the finger. It scales the row to 110% as a cue that the row can now be dragged.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragState != null && dragState.getView() != null) {
                ObjectAnimator oaX = ObjectAnimator.ofFloat(dragState.getView(), "ScaleX", 1f, 1.1f);
                ObjectAnimator oaY = ObjectAnimator.ofFloat(dragState.getView(), "ScaleY", 1f, 1.1f);
                AnimatorSet set = new AnimatorSet();
                set.play(oaX).with(oaY);
                set.start();
            }
        }
    };

    public MySayhiQuesAdapter(LinearLayout container) {
        this.container = container;
        this.questions = new ArrayList<>();
        this.holders = new ArrayList<>();
        this.handler = new Handler();
    }

    /**
     * A null list becomes an empty one, and a given list is kept as is. Row views are added or
     * removed first, so that updateHolders finds one holder per question.
     */
    public void setQuestions(List<SayhiQuestionModel> questions) {
        if (questions == null) {
            this.questions = new ArrayList<>();
        } else {
            this.questions = questions;
        }
        adjustHolderViews();
        updateHolders();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged(this);
        }
    }

    /**
     * Affects only the holders present now. Passing true asks the container's parents not to
     * intercept the gesture while reordering is on.
     */
    public void setTouchInterceptEnabled(boolean touchInterceptEnabled) {
        this.touchInterceptEnabled = touchInterceptEnabled;
        if (this.touchInterceptEnabled) {
            container.requestDisallowInterceptTouchEvent(true);
            for (MyQuesViewHolder holder : holders) {
                holder.root.setNeedInterceptTouch(true);
                holder.root.setOnTouchListener(this);
            }
        } else {
            container.requestDisallowInterceptTouchEvent(false);
            for (MyQuesViewHolder holder : holders) {
                holder.root.setNeedInterceptTouch(false);
                holder.root.setOnTouchListener(null);
            }
        }
    }

    public void setSortMode(boolean isSortMode) {
        this.sortMode = isSortMode;
        for (MyQuesViewHolder holder : this.holders) {
            holder.setSortMode(isSortMode);
        }
    }

    /**
     * 添加新的 questions
     */
    public void addQuestion(SayhiQuestionModel question) {
        // A null question is ignored. The new row is bound with the last index, so its shown
        // number equals the new count.
        if (question != null) {
            questions.add(question);
            MyQuesViewHolder holder = createHolder();
            container.addView(holder.root);
            holder.bind(question, questions.size() - 1);
            holders.add(holder);

            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged(this);
            }
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * Assumes holders has at least as many entries as questions. Callers run adjustHolderViews
     * first, or re-insert the dragged holder, before calling this.
     */
    private void updateHolders() {
        for (int i = 0; i < questions.size(); ++i) {
            MyQuesViewHolder holder = holders.get(i);
            holder.bind(getQuestion(i), i);
        }
    }

    public List<SayhiQuestionModel> getQuestions() {
        return this.questions;
    }

    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public boolean isEmpty() {
        return questions == null || questions.isEmpty();
    }

    private SayhiQuestionModel getQuestion(int i) {
        return questions.get(i);
    }

    /**
     * Grows or trims the holder list from the end to match the question count. For example, 5
     * questions and 3 holders adds 2 rows, while 2 questions and 3 holders removes the last row.
     * Rows that remain are left for updateHolders to rebind.
     */
    private void adjustHolderViews() {
        int diff = questions.size() - holders.size();
        if (diff > 0) {
            for (int i = 0; i < diff; ++i) {
                MyQuesViewHolder itemHolder = createHolder();
                container.addView(itemHolder.root);
                holders.add(itemHolder);
            }
        } else if (diff < 0) {
            for (int i = 0; i < -diff; ++i) {
                MyQuesViewHolder itemHolder = holders.remove(holders.size() - 1);
                container.removeView(itemHolder.root);
            }
        }
    }

    /**
     * Rows are inflated without a parent, so the caller must add them to the container.
     */
    public MyQuesViewHolder createHolder() {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View item = inflater.inflate(R.layout.item_sayhi_my_ques, null);
        return new MyQuesViewHolder(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            // A down on a known row starts a drag: the holder leaves holders until finishDrag puts
            // it back, parents are told not to intercept, and the scale-up cue is scheduled. A
            // down on any other view returns false and is left to other handlers.
            case MotionEvent.ACTION_DOWN:
                MyQuesViewHolder item = findHolder(v);
                if (item != null) {
                    dragState = new DragState(item, ev);
                    holders.remove(item);
                    container.requestDisallowInterceptTouchEvent(true);
                    handler.removeCallbacks(longPressRunnable);
                    handler.postDelayed(longPressRunnable, 300);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Up or cancel ends any drag: the pending cue is dropped, the scale is animated back,
            // and the row is placed at the computed index.
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                restoreItemScale();
                if (dragState != null) {
                    finishDrag();
                    container.requestDisallowInterceptTouchEvent(false);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState != null) {
                    // In the first 300 ms the row does not follow the finger. A vertical move
                    // larger than the row height in that window ends the drag with zero
                    // translation, which puts the row back at its old index, and the event is
                    // returned unhandled.
                    if (System.currentTimeMillis() - dragState.startTime < 300) {
                        int move = (int) Math.abs(ev.getRawY() - dragState.rawY);
                        if (move > dragState.getView().getHeight()) {
                            finishDrag();
                            container.requestDisallowInterceptTouchEvent(false);
                            handler.removeCallbacks(longPressRunnable);
                            restoreItemScale();
                        }
                        return false;
                    }
                    // After 300 ms the row follows the finger by the vertical distance from the
                    // down point.
                    dragState.getView().setTranslationY(ev.getRawY() - dragState.rawY);
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    private void restoreItemScale() {
        // Only animates when the row was scaled, so a tap released before the cue ran causes no
        // animation.
        if (dragState != null && dragState.getView() != null && dragState.getView().getScaleX() != 1.0f) {
            ObjectAnimator oaX = ObjectAnimator.ofFloat(dragState.getView(), "ScaleX", 1.1f, 1.0f);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(dragState.getView(), "ScaleY", 1.1f, 1.0f);
            AnimatorSet set = new AnimatorSet();
            set.play(oaX).with(oaY);
            set.start();
        }
    }

    private MyQuesViewHolder findHolder(View container) {
        for (MyQuesViewHolder holder : holders) {
            if (holder.root == container) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Clears the field first and works from a local copy for the rest of the drop.
     */
    private void finishDrag() {
        DragState dragState = this.dragState;
        MyQuesViewHolder holder = this.dragState.holder;
        this.dragState = null;
        // Computed while the dragged row is still a child, then clamped again after it is removed.
        // With 4 rows, dragging the last one (position 3) down by 1.5 rows gives 1 + 3 = 4. That
        // passes the first clamp, but becomes 3 once the container holds 3 children, so the row
        // returns to the end.
        int droppedIndex = computeDropIndex(dragState);
        container.removeView(dragState.getView());
        dragState.getView().setTranslationY(0);
        if (droppedIndex > container.getChildCount()) {
            droppedIndex = container.getChildCount();
        }
        container.addView(holder.root, droppedIndex);
        holders.add(droppedIndex, holder);
        // The model is moved to the same index so questions and holders stay in step, and
        // updateHolders renumbers every row.
        questions.remove(holder.question); // 需要移除
        questions.add(droppedIndex, holder.question);
        updateHolders();
    }

    /**
     * Counts whole rows moved, truncating toward zero. With a row height of 100, a translation of
     * 250 from position 1 gives 2 + 1 = 3, while -50 gives 0 + 1 = 1, so a move shorter than one
     * row keeps the index. The result is clamped to 0..child count.
     */
    private int computeDropIndex(DragState dragState) {
        float movedY = dragState.getView().getTranslationY();
        int targetIndex = (int) (movedY / dragState.getView().getHeight()) + dragState.position;
        if (targetIndex < 0) {
            targetIndex = 0;
        }
        if (targetIndex > container.getChildCount()) {
            targetIndex = container.getChildCount();
        }
        return targetIndex;
    }

    /**
     * Calls onStatusBarChanged(true) on the hosting BaseActivity while a delete request is
     * pending; with any other context it does nothing.
     */
    private void lockParentScroll() {
        Context context = container.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onStatusBarChanged(true);
        }
    }

    private void unlockParentScroll() {
        Context context = container.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onStatusBarChanged(false);
        }
    }

    /**
     * 删除此问题
     */
    public void deleteQuestion(SayhiQuestionModel question) {
        if (question != null) {
            // A question whose id is 0 is removed from the list at once; the server request below
            // is sent either way.
            if (question.id == 0) {
                removeQuestionLocally(question);
            }

            lockParentScroll();
            // On success the row is removed. On failure the list stays as is and a network error
            // toast is shown. Both paths first undo lockParentScroll.
            UserManager.getInstance().deleteSayhiQuestion(question, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel result) {
                    unlockParentScroll();
                    removeQuestionLocally(question);
                }

                @Override
                public void onFailure(CommonResponseModel result, Throwable t) {
                    unlockParentScroll();

                    Toast.makeText(container.getContext(), container.getContext().getString(R.string.network_error),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Passing the same list back to setQuestions resyncs the rows and numbering and notifies the
     * data-changed listener.
     */
    private void removeQuestionLocally(SayhiQuestionModel question) {
        questions.remove(question);
        setQuestions(questions);
    }

    /**
     * Only one edit dialog exists at a time; a call while one is open is ignored. Dismissing
     * rebinds all rows to the question objects as they are then, and clears the reference so the
     * next call can open a new dialog.
     */
    public void showEditDialog(SayhiQuestionModel question) {
        if (editDialog == null) {
            editDialog = new EditMySayhiDialog(container.getContext());
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateHolders();
                    editDialog = null;
                }
            });
            editDialog.setSayhiQuestion(question);
            editDialog.show();
        }
    }

    /**
     * Row holder for one question. Its views are filled by ButterKnife.bind, and position is the
     * index from the last bind.
     */
    public class MyQuesViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public InterceptTouchRelativeLayout root;

        @BindView(R.id.txt_number)
        public TextView mTxtNumber;

        @BindView(R.id.txt_question_content)
        public TextView mTxtQuestionContent;

        @BindView(R.id.rl_content_area)
        public View mRlContentArea;

        @BindView(R.id.img_sort_question_indicator)
        public View mSortImg;

        @BindView(R.id.img_ques_right)
        public View mRightImg;

        private SayhiQuestionModel question;

        public int position;

        public MyQuesViewHolder(View view) {
            root = (InterceptTouchRelativeLayout) view;
            ButterKnife.bind(this, view);

            mRlContentArea.setOnClickListener(this);
            mRlContentArea.setOnLongClickListener(this);

            // Picks up the adapter's current sort mode, so rows made after setSortMode match the
            // others.
            setSortMode(sortMode);
        }

        public void bind(SayhiQuestionModel question, int position) {
            // The shown number is one-based: position 0 shows 1.
            mTxtNumber.setText(String.valueOf(position + 1));
            mTxtQuestionContent.setText(question.content);
            this.question = question;
            this.position = position;
        }

        /**
         * Sort mode swaps the right-hand image for the sort indicator.
         */
        public void setSortMode(boolean isSortMode) {
            mSortImg.setVisibility(isSortMode ? View.VISIBLE : View.GONE);
            mRightImg.setVisibility(isSortMode ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // With a click listener set, the tap is passed on to it; otherwise the edit dialog
            // opens for this row's question.
            if (clickListener != null) {
                clickListener.onQuestionClick(question, position);
            }
            else {
                showEditDialog(this.question);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Logs a count event, then offers a one-item bottom menu whose item deletes this row's
            // question and logs a second event; cancelling logs a third. Returning true consumes
            // the long press.
            ReportManager.getInstance().newBuilder().setChannel("count").setParam("event",
                "edit_sayhi_long_click").send();
            BottomMenuDialog.BottomMenuBuilder builder = new BottomMenuDialog.BottomMenuBuilder();
            BottomMenuDialog.MenuItem menuItem = new BottomMenuDialog.MenuItem(
                v.getContext().getString(R.string.sayhi_delete_my_question), new View
                .OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteQuestion(question);
                    ReportManager.getInstance().newBuilder().setChannel("count").setParam("event",
                        "edit_sayhi_long_click_delete").send();
                }
            });
            builder.addItem(menuItem);

            BottomMenuDialog menuDialog = builder.build(v.getContext());
            menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ReportManager.getInstance().newBuilder().setChannel("count").setParam("event",
                        "edit_sayhi_long_click_cancel").send();
                }
            });
            menuDialog.show();
            return true;
        }

    }

    /**
     * 问题列表变化的监听器
     */
    public interface OnDataChangedListener {

        void onDataChanged(MySayhiQuesAdapter adapter);
    }

    /**
     * Snapshot taken at touch down: the holder, the raw pointer coordinates, the holder's index at
     * that moment, and the start time that onTouch compares against its 300 ms threshold.
     */
    public static class DragState {
        public MyQuesViewHolder holder;
        public int rawX;
        public int rawY;
        public int position = 0;
        public long startTime;

        public DragState(MyQuesViewHolder holder, MotionEvent ev) {
            this.holder = holder;
            this.rawX = (int) ev.getRawX();
            this.rawY = (int) ev.getRawY();
            this.position = holder.position;
            this.startTime = System.currentTimeMillis();
        }

        public View getView() {
            return holder.root;
        }
    }


    public interface OnQuestionClickListener {

        /**
         * 点击事件
         */
        void onQuestionClick(SayhiQuestionModel question, int position);
    }
}
