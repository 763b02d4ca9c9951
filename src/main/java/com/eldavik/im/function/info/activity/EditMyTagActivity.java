/*
 * Lets the user choose up to five profile impression tags, either from a paged list of recommended
 * tags or by typing custom ones, and returns the chosen names on back. onInitViews loads the
 * recommended tags from the "impression_tag_v2" JSON resource, drops those meant for the other
 * gender, and maps each name to its position. onLoadData then puts every tag view into myTagLayout
 * if it is chosen, or into recommendTagLayout otherwise. A holder's order, its index among
 * recommended tags, drives both paging and where an unchosen tag is reinserted. Toggling a holder
 * moves its view between the layouts and refreshes the empty view and the count.
 */
package com.eldavik.im.function.info.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.R;
import com.eldavik.im.base.dialog.CompatSheetDialog;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.info.model.UserDescTagModel;

import io.rong.imkit.widget.TagLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditMyTagActivity extends RestrictedActivity {

    @BindView(R.id.tag_layout) TagLayout myTagLayout;
    @BindView(R.id.tag_layout_recommend) TagLayout recommendTagLayout;
    @BindView(R.id.add_custom_tag) View addCustomTag;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.tag_count_text) TextView tagCountText;
    @BindView(R.id.turn_next_page) TextView nextPageButton;

    /**
     * Recommended tags after the gender filter; a holder's order indexes into this list.
     */
    List<UserDescTagModel> tagModels;
    /**
     * Maps a tag name to its index in tagModels; with duplicate names the later index wins, since
     * put overwrites.
     */
    Map<String, Integer> tagIndexMap;
    /**
     * Names the user already has, from the "content_tag" extra; empty when the extra is absent.
     */
    List<String> contentTags;

    int currentPage;
    int tagTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_tag);
        getSupportActionBar().setTitle("");
        // Binding must come before onLoadData, which uses the bound layouts.
        ButterKnife.bind(this);

        onInitViews();
        onLoadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        currentPage = 0;
        contentTags = getIntent().getStringArrayListExtra("content_tag");
        if (contentTags == null) {
            contentTags = new ArrayList<>();
        }
        String jsonString = ResourceManager.getInstance(this).getJsonString("impression_tag_v2");
        if (jsonString != null) {
            Type listType = new TypeToken<List<UserDescTagModel>>() {
            }.getType();
            tagModels = new Gson().fromJson(jsonString, listType);
        }
        if (tagModels == null) {
            tagModels = new ArrayList<>();
        }
        // Walks backwards so a removal doesn't shift items still to be checked. A tag survives
        // when its gender is Non or equals the current user's gender.
        for (int i = tagModels.size() - 1; i >= 0; i--) {
            if (tagModels.get(i).getGender() != Gender.Non && UserManager.getInstance().getCurrentUser().getGender() !=
                    tagModels.get(i).getGender()) {
                tagModels.remove(i);
            }
        }
        tagTotal = tagModels.size();

        tagIndexMap = new HashMap<>();
        for (int index = 0; index < tagModels.size(); index++) {
            UserDescTagModel item = tagModels.get(index);
            tagIndexMap.put(item.tag, index);
        }
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        if (contentTags == null || contentTags.size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        // First pass: each recommended tag not already owned goes to the recommended layout via
        // setSelected(false). A holder for an owned tag is created but never attached, because the
        // second pass makes its own.
        int index = 0;
        for (UserDescTagModel item : tagModels) {
            TagViewHolder viewHolder = createTagViewHolder(this, item.tag, index);

            boolean found = false;
            for (String my : contentTags) {
                if (my != null && my.equals(tagModels.get(index).tag)) {
                    found = true;
                }
            }
            if (!found) {
                viewHolder.setSelected(false);
            }
            index++;
        }

        // Second pass: each owned name becomes a chosen holder. It keeps its recommendation index
        // as order when it has one, so deselecting returns it to its spot; other names get -1.
        // Once five are attached, further names are left out and the limit toast shows.
        for (String myTag : contentTags) {
            if (tagIndexMap.containsKey(myTag)) {
                int recommendIndex = tagIndexMap.get(myTag);
                createTagViewHolder(this, myTag, recommendIndex).setSelected(true);
            } else {
                createTagViewHolder(this, myTag, -1).setSelected(true);
            }
        }
    }

    @OnClick(R.id.add_custom_tag)
    public void onAddNewTag() {
        if (isTagLimitReached()) {
            return;
        }
        CompatSheetDialog sheetDialog = new CompatSheetDialog(this, getString(R.string.edit_info_my_tag_add_custom_tag_hint),
                10);
        sheetDialog.setOnConfirmListener(new CompatSheetDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                // Blank input adds nothing. A typed tag gets order -1, so deselecting it drops it
                // instead of moving it to the recommended list. The dialog closes either way.
                if (!TextUtils.isEmpty(text)) {
                    createTagViewHolder(EditMyTagActivity.this, text, -1).setSelected(true);
                    Toast.makeText(EditMyTagActivity.this, R.string.edit_my_tag_custom_tag_add_success, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        sheetDialog.show();
    }

    @OnClick(R.id.turn_next_page)
    public void onNextPageClick(View view) {
        // Guard against a modulo by zero. Example: tagTotal 23 gives 1 + 1 = 2 pages, and
        // currentPage cycles 0 → 1 → 0.
        if (tagTotal != 0) {
            int pageCount = tagTotal / 12 + (tagTotal % 12 == 0 ? 0 : 1);
            currentPage = (currentPage + 1) % pageCount;
        }
        refreshPageVisibility();
    }

    public void refreshPageVisibility() {
        // Only children that carry a TagViewHolder as their view tag are paged; other children are
        // left alone.
        for (int i = 0; i < recommendTagLayout.getChildCount(); i++) {
            if (recommendTagLayout.getChildAt(i).getTag() instanceof TagViewHolder) {
                TagViewHolder item = (TagViewHolder) recommendTagLayout.getChildAt(i).getTag();
                if (isOnCurrentPage(item)) {
                    item.getRootView().setVisibility(View.VISIBLE);
                } else {
                    item.getRootView().setVisibility(View.GONE);
                }
            }
        }
    }

    TagViewHolder createTagViewHolder(Context context, String tag, int order) {
        // Inflated without a parent; the view is attached only when setSelected is called on the
        // new holder.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_item_edit_user_desc_tag, null);
        return new TagViewHolder(root, tag, order);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // While nothing is chosen, tapping the empty view opens the same custom-tag dialog as the
        // add button.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddNewTag();
            }
        });
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void placeRecommendTag(TagViewHolder holder) {
        if (isOnCurrentPage(holder)) {
            holder.getRootView().setVisibility(View.VISIBLE);
        } else {
            holder.getRootView().setVisibility(View.GONE);
        }
        // Keeps recommendTagLayout sorted by order: the view goes before the first child with a
        // larger order, otherwise at the end. Example: child orders 0, 2, 5 and holder order 3 put
        // it at index 2, before 5.
        for (int i = 0; i < recommendTagLayout.getChildCount(); i++) {
            if (recommendTagLayout.getChildAt(i).getTag() instanceof TagViewHolder) {
                TagViewHolder viewHolder = (TagViewHolder) recommendTagLayout.getChildAt(i).getTag();
                if (viewHolder.order > holder.order) {
                    recommendTagLayout.addView(holder.getRootView(), i);
                    return;
                }
            }
        }
        recommendTagLayout.addView(holder.getRootView());
    }

    /**
     * Example: order 13 gives 13 / 12 = 1, so it shows on page 1; order -1 gives 0 under Java's
     * truncating division.
     */
    private boolean isOnCurrentPage(TagViewHolder holder) {
        // 按推荐顺序分页，每页 12 个
        return holder != null && holder.order / 12 == currentPage;
    }

    private void updateTagCount() {

        // Shows the chosen count against the cap, for example "3/5"; the text is hidden when
        // nothing is chosen.
        if (myTagLayout.getChildCount() > 0) {
            tagCountText.setVisibility(View.VISIBLE);
            tagCountText.setText(String.format(Locale.getDefault(), "%d/%d", myTagLayout.getChildCount(),
                    5));
        } else {
            tagCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Names are read in display order, and the result is RESULT_OK even when nothing changed.
        ArrayList<String> myTags = new ArrayList<>();
        for (int i = 0; i < myTagLayout.getChildCount(); i++) {
            if (myTagLayout.getChildAt(i).getTag() instanceof TagViewHolder) {
                myTags.add(((TagViewHolder) myTagLayout.getChildAt(i).getTag()).tagName);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("result_tag", myTags);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private boolean isTagLimitReached() {
        // Five chosen tags is the cap; reaching it shows a toast and returns true.
        if (myTagLayout.getChildCount() >= 5) {
            Toast.makeText(this, R.string.tips_tag_count_limit, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Wraps one tag view. order is its recommendation index, or -1 for a custom or unrecommended
     * name. The view's tag points back to the holder, so walking a layout recovers it.
     */
    class TagViewHolder {
        @BindView(R.id.text) TextView tagText;
        @BindView(R.id.cross) View crossView;

        String tagName;
        boolean selected;
        View rootView;
        int order;

        TagViewHolder(View itemView, String tag, int order) {
            rootView = itemView;
            this.order = order;
            tagName = tag;
            ButterKnife.bind(this, itemView);
            tagText.setText(tag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(!selected);
                }
            });
            itemView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }

        public void setSelected(boolean selected) {
            // If choosing this tag would go past five, the method returns here and the view stays
            // where it was.
            this.selected = selected;
            if (selected && isTagLimitReached()) {
                return;
            }

            // A view may have only one parent, so it is detached before being added to either
            // layout.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            rootView.setSelected(selected);
            crossView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (selected) {
                // Forced visible, because in the recommended layout it may have been GONE for
                // being on another page.
                myTagLayout.addView(rootView);
                rootView.setVisibility(View.VISIBLE);
            } else {
                // Holders with order -1 are only detached, so a custom tag disappears once
                // deselected.
                if (order >= 0) {
                    placeRecommendTag(this);
                }
            }
            if (myTagLayout.getChildCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            updateTagCount();
        }
    }
}
