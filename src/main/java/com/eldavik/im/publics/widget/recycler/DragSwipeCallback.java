/*
 * Connects ItemTouchHelper gestures to an ObjectListAdapter: long-press drags move items through
 * the adapter's moveItem, and horizontal swipes remove the swiped item. Each gesture can be turned
 * on or off. getMovementFlags reads both settings through the overridable getters on every
 * gesture, so setLongPressDragEnabled takes effect on the next drag. While a drag is active the
 * item view shrinks to 60% of its size, and it grows back when ItemTouchHelper clears it.
 */
package com.eldavik.im.publics.widget.recycler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final ObjectListAdapter adapter;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;

    public DragSwipeCallback(ObjectListAdapter adapter, boolean canDrag, boolean canSwipe) {
        this.adapter = adapter;
        this.longPressDragEnabled = canDrag;
        this.swipeEnabled = canSwipe;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    /**
     * Both axes scale together over 50 ms; each call animates from full size, so the view should
     * be at scale 1 when a drag starts.
     */
    private void scaleDown(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.6f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.6f);

        animatorSet.setDuration(50);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    private void scaleUp(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1f);

        animatorSet.setDuration(50);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging allows all four directions, so items can be reordered sideways as well as
        // vertically. Swiping uses START and END, which follow the layout direction.
        final int dragFlags = isLongPressDragEnabled() ? ItemTouchHelper.UP |
                ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        final int swipeFlags = isItemViewSwipeEnabled() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // moveItem always returns true, so every step of a drag is reported as done and the helper
        // keeps sending moves as the item passes others.
        return adapter.moveItem(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag selections shrink, so swipes keep full size, and holders of other types are
        // left alone.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (viewHolder instanceof ItemViewHolder) {
                scaleDown(((ItemViewHolder) viewHolder).itemView);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemViewHolder) {
            // clearView runs when the interaction ends and returns the view from 0.6 to full
            // scale.
            scaleUp(((ItemViewHolder) viewHolder).itemView);
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The swipe direction is ignored, so either side removes the item at its current adapter
        // position.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }
}
