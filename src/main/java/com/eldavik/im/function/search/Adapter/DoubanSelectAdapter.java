/*
 * Backs a grid of Douban entries whose shown list is the base items followed by the added items
 * not already in the base, with a set tracking which entries are selected. addItems rebuilds the
 * shown list this way and marks every entry passed to it as selected; setBaseItems reruns that
 * merge against a new base and keeps the earlier selection. When selectable, each row shows a
 * circle reflecting the set. addItem and removeItem wrap a DoubanSubject in a DoubanResponseModel
 * and match by that model's equals. No mutator calls notifyDataSetChanged.
 */
package com.eldavik.im.function.search.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.publics.widget.RatioImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Douban selection adapter
 * User can select Douban entry from that adapter.
 */
public class DoubanSelectAdapter extends BaseAdapter {
    /**
     * Controls only whether bindView shows the selection circle.
     */
    private boolean selectable;
    private Context context;
    /**
     * Aspect ratio applied to every row's image; the constructor sets it to 1:1.
     */
    private float ratioWidth;
    private float ratioHeight;
    private String keyword;
    private List<UserInfoResponseModel.DoubanResponseModel> baseItems = new ArrayList<>();
    private List<UserInfoResponseModel.DoubanResponseModel> items;
    /**
     * Created lazily by the first addItems or setBaseItems call, so setItemSelected,
     * isItemSelected, getSelectedItems and addItem need one of those calls first.
     */
    private Set<UserInfoResponseModel.DoubanResponseModel> selectedItems;

    public DoubanSelectAdapter(Context context, String keyword) {
        super();
        this.context = context;
        ratioHeight = 1.0f;
        ratioWidth = 1.0f;
        selectable = false;
        this.keyword = keyword;
        this.baseItems = new ArrayList<>();
    }

    /**
     * Replaces the base list. Items shown so far are merged again against the new base, keeping
     * their selection.
     * @param baseItems base data list
     */
    public void setBaseItems(List<UserInfoResponseModel.DoubanResponseModel> baseItems) {
        if (baseItems == null) return;
        this.baseItems = baseItems;
        if (this.items != null && this.items.size() > 0) {
            // The copy is needed because addItems marks every entry passed to it as selected. For
            // example, with base [A], items [A, B] and selection {B}, setBaseItems([C]) gives
            // items [C, A, B], and restoring the copy keeps the selection {B}, not {A, B}.
            Set<UserInfoResponseModel.DoubanResponseModel> selected = new HashSet<>(this.selectedItems);
            this.addItems(this.items);
            this.selectedItems = selected;
        }
    }

    public void addItems(List<UserInfoResponseModel.DoubanResponseModel> baseItems) {
        if (baseItems == null) return;
        if (this.selectedItems == null) {
            this.selectedItems = new HashSet<>();
        }
        // Added before the duplicate filter, so entries already in the base are marked selected
        // too.
        this.selectedItems.addAll(baseItems);
        UserInfoResponseModel.DoubanResponseModel item;
        items = new ArrayList<>();
        items.addAll(this.baseItems);
        // Changes the caller's list in place: entries already shown are removed, and i advances
        // only when nothing was removed, so the next entry is not skipped.
        for (int i = 0; i < baseItems.size(); ) {
            item = baseItems.get(i);
            if (items.contains(item)) {
                baseItems.remove(i);
            } else {
                i++;
            }
        }
        items.addAll(baseItems);
    }


    public void setItemSelected(int index, boolean selected) {
        // Needs items to be non-null; out-of-range indexes are ignored.
        if (index < 0 || index >= items.size()) {
            return;
        }
        UserInfoResponseModel.DoubanResponseModel entry = items.get(index);
        if (selected) {
            if (!this.selectedItems.contains(entry)) {
                this.selectedItems.add(entry);
            }
        } else {
            this.selectedItems.remove(entry);
        }
    }

    public boolean isItemSelected(int index) {
        return selectedItems.contains(items.get(index));
    }

    public void setSelectable(boolean isSelectable) {
        this.selectable = isSelectable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setRatio(float ratioX, float ratioY) {
        ratioWidth = ratioX;
        ratioHeight = ratioY;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_edit_douban, null);
            holder = new ViewHolder();
            holder.image = (RatioImageView) view.findViewById(R.id.image);
            holder.selectCircle = view.findViewById(R.id.select_circle);
            holder.title = (TextView) view.findViewById(R.id.title);
        }
        bindView(holder, position);
        return view;
    }

    private void bindView(ViewHolder holder, int position) {
        holder.image.setRatio(ratioWidth, ratioHeight, 0);
        // Clears the recycled image before the asynchronous load replaces it.
        holder.image.setImageResource(0);

        // 写入数据
        holder.title.setText(getItemAt(position).getTitle());
        ImageLoader.getInstance().displayImage(getItemAt(position).getImage(), holder.image);
        if (selectable) {
            holder.selectCircle.setVisibility(View.VISIBLE);
            if (this.selectedItems.contains(getItemAt(position))) {
                holder.selectCircle.setSelected(true);
            } else {
                holder.selectCircle.setSelected(false);
            }
        } else {
            holder.selectCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public UserInfoResponseModel.DoubanResponseModel getItemAt(int index) {
        // Returns null for a null list or an index past the end.
        if (items == null || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Returns a new list, so the caller may change it freely; its order follows HashSet iteration.
     */
    public ArrayList<UserInfoResponseModel.DoubanResponseModel> getSelectedItems() {
        ArrayList<UserInfoResponseModel.DoubanResponseModel> list = new ArrayList<>(selectedItems.size());
        list.addAll(this.selectedItems);
        return list;
    }

    /**
     * The added entry is always marked selected, even when it was already in the list.
     */
    public void addItem(DoubanSubject doubanSubject) {
        UserInfoResponseModel.DoubanResponseModel responseModel = new UserInfoResponseModel.DoubanResponseModel(doubanSubject);
        // Matched by the wrapping model, whose equals compares Douban ids. When items is null, the
        // entry is only added to the selection.
        if (items != null && !items.contains(responseModel)) {
            items.add(responseModel);
        }
        this.selectedItems.add(responseModel);
    }

    public void removeItem(DoubanSubject doubanSubject) {
        // Null subjects and subjects without an id are ignored.
        if (items == null || doubanSubject == null || doubanSubject.getId() == null) return;
        // Removes by the wrapping model in both collections, as addItem matches.
        UserInfoResponseModel.DoubanResponseModel responseModel = new UserInfoResponseModel.DoubanResponseModel(doubanSubject);
        this.items.remove(responseModel);
        this.selectedItems.remove(responseModel);
    }

    public List<UserInfoResponseModel.DoubanResponseModel> getItems() {
        // Returns the live list, so changes made through it alter what the adapter shows.
        return this.items;
    }

    public static class ViewHolder {
        RatioImageView image;
        View selectCircle;
        TextView title;
    }
}
