/*
 * Replaces the preview's options dialog with two items, save and delete; delete asks for
 * confirmation, removes the current image from album, refreshes the pager, and leaves the screen
 * once no images remain.
 */
package com.eldavik.im.function.compat;

import android.view.View;

import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.dialog.ListSelectDialog;

public class PhotoGalleryFragment extends ImagePreviewFragment {
	@Override
	protected void showOptionsDialog() {
		ListSelectDialog listDialog = new ListSelectDialog(getActivity(),new String[] {"保存照片","刪除照片"});
		listDialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				if (position==0){
					saveCurrentImage();
				} else if (position==1){
					CommonDialog commonDialog = new CommonDialog(getActivity());
					commonDialog.setConfirmText("删除");
					commonDialog.setCancelText("取消");
					commonDialog.setMessage("确定要删除？");
					commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
						@Override
						public void onClick() {
							if (album!=null && adapter!=null){

								// The index is read before removal. With 5 images, deleting index
								// 2 leaves 4 and 2 < 3, so the pager stays at index 2, which now
								// shows the former index 3. Deleting index 4 fails 4 < 3, so the
								// pager keeps its own position.
								int currentIndex = getCurrentIndex();
								album.removeTagAt(getCurrentIndex());
								adapter.notifyDataSetChanged();
								if (currentIndex<adapter.getCount()-1) {
									viewPager.setCurrentItem(currentIndex);
								}
								refreshCurrentItem();
								if (adapter.getCount()<=0) {
									getActivity().onBackPressed();
								}
							}
						}
					});
					commonDialog.show();

				}
			}
		});
		listDialog.show();
	}
}
