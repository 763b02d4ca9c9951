/*
 * Keeps a list of Douban entries whose rows can enter an edit mode, where entries are ticked and
 * then removed together. setData replaces the items, starts a fresh selection set and shows either
 * the optional empty view or the content view. removeSelected deletes every entry whose douban_id
 * is ticked and updates the same two views. Each bound row's select circle follows selectedIds,
 * and a tap on the circle in edit mode flips that id and rebinds the row. setData must run before
 * any selection call, because selectedIds is created only there.
 */
package com.eldavik.im.function.info.adapter;

import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.publics.widget.recycler.ItemViewHolder;
import com.eldavik.im.publics.widget.recycler.ObjectListAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DoubanEditAdapter extends ObjectListAdapter<DoubanEditAdapter.DoubanViewHolder, UserInfoResponseModel.DoubanResponseModel> {
    private Context context;
    private View contentView;
    private View emptyView;
    /**
     * Keyed by douban_id rather than by position, so a ticked entry stays ticked when rows shift.
     */
    private Set<String> selectedIds;
    /**
     * Together with widthRatio this gives the image aspect ratio as width divided by height; both
     * start at 1, which makes a square.
     */
    private float heightRatio;
    private float widthRatio;

    private boolean editMode;

    public DoubanEditAdapter(Context context) {
        this.context = context;
        heightRatio= 1;
        widthRatio= 1;
        editMode = false;
    }

    public void setData(List<UserInfoResponseModel.DoubanResponseModel> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }

        // Each call drops the previous selection, so ids ticked against old data can never match
        // the new rows.
        selectedIds= new HashSet<String>();

        // The empty view shows only with zero items and the content view only with at least one; a
        // view that was never set is skipped.
        if (emptyView != null) {
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (contentView != null) {
            if (getItemCount() > 0) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares each ticked id with the douban_id of every remaining item and removes the matches
     * from items, then recomputes both views as setData does.
     */
    public void removeSelected(){
        Iterator iterator=selectedIds.iterator();
        while(iterator.hasNext()){
            String id=  (String) iterator.next();
            for (int i =0;i<getItemCount();i++){
                if(id.equals(getItem(i).douban_id)){
                    items.remove(i);
                }
            }

        }

        if (emptyView != null) {
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (contentView != null) {
            if (getItemCount() > 0) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setItemSelected(String douban_id, boolean selected) {
        if (selected) {
            selectedIds.add(douban_id);
        } else {
            selectedIds.remove(douban_id);
        }
    }
    /**
     * Looks up the item at position and checks whether its douban_id is ticked, so position must
     * lie inside items.
     */
    public boolean checkPosition(int position){
        return  selectedIds.contains(getItem(position).douban_id);
    }

    public boolean isIdSelected(String douban_id) {
        return selectedIds.contains(douban_id);
    }

    /**
     * Only stores the flag; rows already on screen show or hide their circles after they are bound
     * again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Example: setAspectRatio(3, 4) gives an aspect ratio of 0.75, so each image is 0.75 times as
     * wide as it is tall once its row is next bound.
     */
    public void setAspectRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    private void bindItem(DoubanViewHolder holder, int position) {
        PercentFrameLayout.LayoutParams params = (PercentFrameLayout.LayoutParams) holder.image.getLayoutParams();
        // The ratio is written into the recycled holder's percent layout params and set back with
        // setLayoutParams so the layout picks up the change.
        params.getPercentLayoutInfo().aspectRatio = widthRatio / heightRatio;
        holder.image.setLayoutParams(params);
        // Clears the picture this holder showed for its previous row, so the image stays blank
        // until ImageLoader delivers the new one.
        holder.image.setImageResource(0);
        holder.title.setText(getItem(position).getTitle());
        ImageLoader.getInstance().displayImage(getItem(position).getImage(), holder.image);

        // 编辑模式
        if (editMode) {
            holder.selectCircle.setVisibility(View.VISIBLE);
            if (checkPosition(position)) {
                holder.selectCircle.setSelected(true);
            } else {
                holder.selectCircle.setSelected(false);
            }
        } else {
            holder.selectCircle.setVisibility(View.GONE);
        }
        // The holder keeps the bound item so its click handler knows which douban_id to toggle;
        // the holder itself listens on the circle.
        holder.setItem(getItem(position));
        holder.selectCircle.setOnClickListener(holder);
    }

    @Override
    public DoubanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_edit_douban_new, null);
        return new DoubanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DoubanViewHolder viewHolder, int defPosition) {
        bindItem(viewHolder, defPosition);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when entries are removed.
        return position;
    }

    /**
     * Applies the setData visibility rule at once against the current count, so this view works
     * whether it is set before or after the data.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        if (emptyView != null) {
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setContentView(View view) {
        contentView = view;
        if (contentView != null) {
            if (getItemCount() > 0) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public UserInfoResponseModel.DoubanResponseModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Row holder whose select circle toggles the bound entry's id in the outer adapter's
     * selection.
     */
    public class DoubanViewHolder extends ItemViewHolder implements View.OnClickListener {
        PercentFrameLayout ratioLayout;
        ImageView image;
        View selectCircle;
        TextView title;

        UserInfoResponseModel.DoubanResponseModel item;

        public DoubanViewHolder(View itemView) {
            super(itemView);
            ratioLayout = (PercentFrameLayout) itemView.findViewById(R.id.ratio_layout);
            image = (ImageView) itemView.findViewById(R.id.image);
            selectCircle = itemView.findViewById(R.id.select_circle);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public void setItem(UserInfoResponseModel.DoubanResponseModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
                // Outside edit mode taps do nothing; inside it the id flips between ticked and not
                // ticked, and only this row is rebound so its circle redraws.
                if (isEditMode()) {
                    if (isIdSelected(item.douban_id)) {
                        setItemSelected(item.douban_id, false);
                    } else {
                        setItemSelected(item.douban_id, true);
                    }
                    notifyItemChanged(getAdapterPosition());
                }
            }
    }
}
