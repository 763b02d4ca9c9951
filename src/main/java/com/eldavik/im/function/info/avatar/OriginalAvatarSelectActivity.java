/*
 * Lets the user pick one of the current user's uploaded avatars from a three-column grid and
 * returns its index. The list comes from UserManager when the screen is created; if there are
 * none, the screen shows a toast and closes. Tapping a cell moves selectedPosition and rebinds the
 * old and new cells. The complete button returns selectedPosition in the extra "selected" with
 * RESULT_OK, while back returns RESULT_CANCELED.
 */
package com.eldavik.im.function.info.avatar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.publics.widget.recycler.SpacingItemDecoration;

import java.util.List;

/**
 * 选择已上传头像列表
 */
public class OriginalAvatarSelectActivity extends BaseActivity {

    @BindView(R.id.rv_avatars)
    RecyclerView rvAvatars;

    private List<AvatarModel> avatars;
    /**
     * Starts at 0, so the first avatar is preselected and completing without a tap returns 0.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orginal_avatar_select);
        ButterKnife.bind(this);
        setupRecycler();
        loadAvatars();
    }

    private void setupRecycler() {
        rvAvatars.setLayoutManager(new GridLayoutManager(this, 3));
        // 3 dp, converted to pixels, is used on all four sides of each cell's spacing.
        int spaceInPx = DisplayUtils.dpToPx(this, 3.0F);
        rvAvatars.addItemDecoration(new SpacingItemDecoration(spaceInPx, spaceInPx, spaceInPx, spaceInPx));
        // adapter is set by a field initializer, so it already exists when onCreate calls this
        // method.
        rvAvatars.setAdapter(adapter);
    }

    private void loadAvatars() {
        // The index returned later is a position in this same list.
        avatars = UserManager.getInstance().getCurrentUser().getAvatarList();
        if (avatars == null || avatars.isEmpty()) {
            Toast.makeText(this, "没有原有头像,无法选择", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The adapter was attached while avatars was still null and counted 0 rows, so it must
            // be told that the data has arrived.
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.img_back)
    public void onImgBackClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.txt_complete)
    public void onTxtCompleteClicked() {
        Intent data = new Intent();
        data.putExtra("selected", selectedPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads avatars and selectedPosition straight from the activity and keeps no copy of them.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_guide_old_select, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return avatars == null ? 0 : avatars.size();
        }
    };

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_content)
        AsyncImageViewV2 imageView;

        @BindView(R.id.icon_select)
        ImageView imgSelect;

        int position = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            this.position = position;
            // The range check means a position outside the list loads no image, but the tick is
            // still set.
            if (position >= 0 && position < avatars.size()) {
                imageView.loadImage(ImageUtils.buildResizedImageUrl(avatars.get(position).url));
            }

            if (position == selectedPosition) {
                imgSelect.setVisibility(View.VISIBLE);
            } else {
                imgSelect.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.img_content)
        public void clickImage(View v) {
            // Example: with the old selection at 0, tapping cell 2 sets selectedPosition to 2 and
            // rebinds rows 0 and 2, which moves the tick.
            int old = selectedPosition;
            selectedPosition = position;
            adapter.notifyItemChanged(old);
            adapter.notifyItemChanged(selectedPosition);
        }
    }
}
