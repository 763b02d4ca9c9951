/*
 * Extends the image preview screen with editing of a per-image description, kept in each Tag's
 * color field, and an options menu to edit, save or delete the current image. A tap on the
 * description view and menu entry 0 both run the same click listener, which opens an input dialog
 * and writes accepted text back into the current Tag before refreshing the page. Deletion goes
 * through a confirm dialog, removes the tag from the shared album, notifies the adapter and leaves
 * the screen once no images remain.
 */
package com.eldavik.im.function.info.activity;

import android.text.TextUtils;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.function.compat.ImagePreviewFragment;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.dialog.ListSelectDialog;

public class ImageDescriptionFragment extends ImagePreviewFragment {

    /**
     * Looked up in onViewsReady and null before then, which is why updateDescription checks it
     * before touching visibility.
     */
    private View descriptionView;

    /**
     * The existing description is shown as the input text and the fixed prompt as the hint. A
     * change is applied only for action id 1 with a non-empty string that differs from the current
     * one.
     */
    private View.OnClickListener descriptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is captured once as a final local, so the dialog callback edits the image
            // that was current when the dialog opened. With no current image, no dialog is shown.
            final Tag tag = getCurrentImage();
            if(tag == null)
                return;

            final BaseCompatDialog.DialogBuilder builder = new BaseCompatDialog.DialogBuilder(getActivity());
            builder.setTitle("编辑照片描述");
            if(!TextUtils.isEmpty(tag.getColor())) {
                builder.setInputText(tag.getColor());
            }
            builder.setInputHint("描述一下你的照片吧");
            builder.setInputMaxLength(140);
            builder.setPositiveText("完成");
            builder.setActionListener(new BaseCompatDialog.OnActionListener() {
                @Override
                public boolean onActionPerform(BaseCompatDialog.ActionData action) {
                    if (action.getActionId() == 1) {
                        if (action.getData() instanceof String) {
                            String inputText = (String) action.getData();
                            // An empty input is rejected, so this dialog can set or replace a
                            // description but never clear one. TextUtils.equals also lets a null
                            // current value compare cleanly against the input.
                            if (!TextUtils.isEmpty(inputText) && !TextUtils.equals(tag.getColor(), inputText)) {
                                tag.setColor(inputText);
                                refreshCurrentItem();
                            }
                        }
                    }
                    return true;
                }
            });
            builder.createInputDialog();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_album_image_preview;
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        descriptionView = getView().findViewById(R.id.tv_edit_image_description);
        // The same edit dialog is also reached from menu entry 0 in showOptionsDialog.
        descriptionView.setOnClickListener(descriptionClickListener);
        if(description != null) {

        }
    }

    @Override
    protected void updateDescription(Tag current, int position) {
        super.updateDescription(current, position);
        if(descriptionView != null) {
            // Visible only while the current tag has no description text. It is hidden as soon as
            // one is set.
            descriptionView.setVisibility(TextUtils.isEmpty(current.getColor()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showOptionsDialog() {
        final ListSelectDialog listDialog = new ListSelectDialog(getActivity(),
                new String[]{"编辑照片描述", "保存照片", "\u522a\u9664\u7167\u7247"});
        listDialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which, View v) {
                if(which == 0) {
                    // Reuses the tap listener. The passed view is the list row, which that onClick
                    // does not read.
                    descriptionClickListener.onClick(v);
                }
                else if(which == 1) {
                    saveCurrentImage();
                }
                else if(which == 2) {
                    CommonDialog confirmDialog = new CommonDialog(getActivity());
                    confirmDialog.setConfirmText("删除");
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setMessage("确定要删除？");
                    confirmDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            if(album != null && adapter != null) {
                                // The index is read before removal so the pager can stay on the
                                // same position, which now holds the next image. Example: deleting
                                // index 2 of 5 leaves 4, and 2 < 3 keeps the pager at 2. Deleting
                                // index 3 of 5 gives 3 < 3, so setCurrentItem is skipped.
                                int curIndex = getCurrentIndex();
                                album.removeTagAt(getCurrentIndex());
                                adapter.notifyDataSetChanged();
                                if(curIndex < adapter.getCount() - 1) {
                                    viewPager.setCurrentItem(curIndex);
                                }
                                refreshCurrentItem();
                                // Deleting the last image drops the count to 0, and the screen is
                                // closed through the activity's back handling.
                                if(adapter.getCount() <= 0) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        listDialog.show();
    }
}
