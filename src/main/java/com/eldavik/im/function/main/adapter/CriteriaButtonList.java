/*
 * Keeps a list of search criteria and rebuilds one button view per criterion inside a container,
 * giving each button the same listener. Only setData redraws, using whatever container and
 * listener are set at that moment, so setContainer and setListener must come first; a null
 * container makes the redraw do nothing.
 */
package com.eldavik.im.function.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaButtonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组条件显示成容器里的条件按钮，每个条件一个 CriteriaButtonViewHolder；点按和删除交给 listener。
 */
public class CriteriaButtonList<T extends SearchCriteria> {
    private ViewGroup container;
    private CriteriaButtonViewHolder.CriteriaButtonListener listener;
    private List<T> data = new ArrayList<>();

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setListener(CriteriaButtonViewHolder.CriteriaButtonListener listener) {
        this.listener = listener;
    }

    public void setData(List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the buttons, and
        // a null list becomes empty, so getCount returns 0.
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<T>();
        refresh();
    }

    public int getCount() {
        return data.size();
    }

    private void refresh() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (T criteria : data) {
            CriteriaButtonViewHolder holder = CriteriaButtonViewHolder.create(container.getContext());
            holder.bindCriteria(criteria);
            holder.setListener(listener);
            container.addView(((RecyclerView.ViewHolder) holder).itemView);
        }
    }
}
