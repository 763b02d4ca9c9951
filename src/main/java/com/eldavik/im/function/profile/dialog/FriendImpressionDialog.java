/*
 * Displays friend impressions in a grid inside a dialog, each cell a label with a count. The
 * caller's list is kept by reference and read by an adapter that the constructor builds once. Each
 * cell is an inflated item view whose holder is stored in the view's tag for reuse. A layout
 * listener caps the grid at 262dp tall, so a long list scrolls inside the dialog instead of
 * growing it, and the close icon dismisses the dialog.
 */
package com.eldavik.im.function.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.util.DisplayUtils;

import java.util.List;

public class FriendImpressionDialog extends Dialog {
    @BindView(R.id.gd_impression)
    GridView mGridView;

    private BaseAdapter adapter;
    /**
     * Read directly by the adapter on every count and item call, so it must be non-null; a null
     * list throws once the grid asks for its count.
     */
    private List<ImpressionInfo> impressions;

    public FriendImpressionDialog(@NonNull Context context, List<ImpressionInfo> impressions) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_friend_impress);
        ButterKnife.bind(this);

        this.impressions = impressions;
        // The listener is attached before the adapter, so the first layout that contains data
        // already passes through the height check.
        setupLayoutListener();
        ensureAdapter();
    }

    public static FriendImpressionDialog create(Context context, List<ImpressionInfo> list) {
        if (context == null) return null;
        FriendImpressionDialog dialog = new FriendImpressionDialog(context, list);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @OnClick(R.id.img_close)
    public void clickClose(View view) {
        dismiss();
    }

    private void setupLayoutListener() {
        mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Acts only when the height changed and exceeds 262dp. For a grid laid out 400dp
                // tall, the height is set to 262dp; the next layout, at exactly 262dp, fails the
                // second test, so the cap does not loop.
                if (bottom - top != oldBottom - oldTop && bottom - top > DisplayUtils.dpToPx(v.getContext(), 262.0F)) {
                    // Posting moves the height change out of the layout callback; the isShown
                    // check skips it if the grid is no longer on screen by the time it runs.
                    mGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGridView.isShown() && mGridView.getContext() != null) {
                                mGridView.getLayoutParams().height = DisplayUtils.dpToPx(mGridView.getContext(), 262.0F);
                                mGridView.requestLayout();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The adapter is created once per dialog; later calls keep the existing one.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            createAdapter();
        }
    }

    private void createAdapter() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return impressions.size();
            }

            @Override
            public Object getItem(int position) {
                return getImpression(position);
            }

            public ImpressionInfo getImpression(int position) {
                return impressions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup root) {
                ItemHolder holder = null;
                // A recycled view carries its holder in its tag, set in the ItemHolder
                // constructor, so the findViewById lookups are not repeated.
                if (view != null) {
                    holder = (ItemHolder) view.getTag();
                } else {
                    holder = createItemHolder();
                }
                if (holder != null) {
                    holder.bind(getImpression(position), position);
                    view = holder.itemView;
                }
                return view;
            }
        };
        mGridView.setAdapter(adapter);
    }

    private ItemHolder createItemHolder() {
        // Inflating with a null parent drops the item root's layout params, so the grid sizes each
        // cell with its own defaults.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.view_friend_impression_item, null);
        return new ItemHolder(item);
    }

    private static class ItemHolder {

        private TextView labelView;
        private TextView countView;
        private LinearLayout btnArea;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setTag(this);
            labelView = (TextView) itemView.findViewById(R.id.txt_label);
            countView = (TextView) itemView.findViewById(R.id.txt_up_count);
            btnArea = (LinearLayout) itemView.findViewById(R.id.ll_btn_area);
        }

        public View itemView;

        public void bind(ImpressionInfo info, int position) {
            // Positions 0 to 4, the first five cells, get the solid blue background; from position
            // 5 on, cells get the light one.
            if (position < 5) {
                btnArea.setBackgroundResource(R.drawable.btn_solid_blue_rectangle);
            } else {
                btnArea.setBackgroundResource(R.drawable.friend_impression_bg_light);
            }
            // A null entry keeps whatever texts a recycled view already showed, since only the
            // background is reset for it.
            if (info != null) {
                labelView.setText(info.tag);
                countView.setText(String.valueOf(info.count));
            }
        }
    }

    /**
     * Holds a list of ImpressionInfo entries in its public list field.
     */
    public static class ImpressionListModel implements NoProguardObject {
        public List<ImpressionInfo> list;
    }

    /**
     * Data for one grid cell: tag is shown as the label, and count is converted to text and shown
     * as the number.
     */
    public static class ImpressionInfo implements NoProguardObject {

        public String tag;
        public int count;

    }
}
