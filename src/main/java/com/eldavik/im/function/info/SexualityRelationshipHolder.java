/*
 * Shows and edits the user's sexuality and relationship status on a profile form. bindUserInfo
 * fills both rows from a UserModifyInfo. Sexuality changes arrive through onActivityResult with
 * request code 13. Relationship is picked from a bottom dialog and cleared by swiping its row.
 * Every change is written into the shared getUserModifyInfo() object and then persisted with
 * saveEdit.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.info.widget.InfoItemView;

import java.util.ArrayList;
import java.util.List;

public class SexualityRelationshipHolder extends InfoBasePresenter {
  protected InfoItemView sexualityItem;
  protected InfoItemView relationshipItem;
  private SwipeLayout relationshipSwipe;

  private List<CommonTagModel> relationshipOptions;

  public SexualityRelationshipHolder(Activity activity) {
    super(activity);
    sexualityItem = (InfoItemView) findView(R.id.info_sexuality);
    relationshipItem = (InfoItemView) findView(R.id.info_relationship);
    relationshipSwipe = (SwipeLayout) findView(R.id.info_relationship_swipe);
    // The relationship options are loaded once, under the "relationship_status" tag key, and are
    // used both to look up the stored id and to fill the picker.
    relationshipOptions = ResourceManager.getInstance(activity).getTags("relationship_status");
  }

  public void bindUserInfo(UserModifyInfo userModifyInfo) {
    sexualityItem.setText(getSexualityText(userModifyInfo.getSexuality()));
    Integer relationshipInt = userModifyInfo.getRelationship();
    // Swipe-to-delete starts disabled and is re-enabled only when the stored id matches one of the
    // options. A null relationship or an unknown id leaves the row without a delete action.
    relationshipSwipe.setSwipeEnabled(false);
    for (int i = 0; i < relationshipOptions.size(); i++) {
      // The null check comes first, so a user with no relationship never matches any option.
      if (relationshipInt != null && relationshipOptions.get(i).id == relationshipInt) {
        relationshipItem.setText(relationshipOptions.get(i).value);
        relationshipSwipe.setSwipeEnabled(true);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // sexuality edited
      case 13:
        if (resultCode != Activity.RESULT_OK) return;
        // A missing extra falls back to 0, which getSexualityText renders as the "none" string.
        int sexuality = data.getIntExtra("sexuality", 0);
        getUserModifyInfo().setSexuality(sexuality);
        ArrayList<Integer> sexSettings = data.getIntegerArrayListExtra("sex_settings");
        getUserModifyInfo().setSexSettings(sexSettings);
        sexualityItem.setText(getSexualityText(sexuality));
        saveEdit();
        break;
    }
  }

  /**
   * Maps codes 1, 2 and 3 to their strings; every other value, including 0, gives the "none"
   * string. For example, 2 yields edit_info_sexuality_2.
   */
  private String getSexualityText(int sexuality) {
    String str;
    switch (sexuality) {
      case 1:
        str = getActivity().getString(R.string.edit_info_sexuality);
        break;
      case 2:
        str = getActivity().getString(R.string.edit_info_sexuality_2);
        break;
      case 3:
        str = getActivity().getString(R.string.edit_info_sexuality_3);
        break;
      default:
        str = getActivity().getString(R.string.edit_info_sexuality_none);
    }
    return str;
  }

  public void onSwipeDeleteClicked(View view) {
    switch (view.getId()) {
      case R.id.info_relationship_delete:
        // Clearing stores null rather than 0, which bindUserInfo and the picker both treat as "no
        // relationship". The row is closed without animation before swiping is turned off.
        getUserModifyInfo().setRelationship(null);
        relationshipSwipe.close(false);
        relationshipSwipe.setSwipeEnabled(false);
        relationshipItem.setText("");
        saveEdit();
        break;
    }
  }

  public void onRelationshipClicked(View view) {
    // The picker preselects the stored id, or 0 when nothing is stored.
    new BottomPickerDialog.Builder(view.getContext())
        .setTitle(R.string.info_relationship)
        .setItems(relationshipOptions)
        .setSelectedId(Integer.valueOf(getUserModifyInfo().getRelationship() == null ? 0 : getUserModifyInfo().getRelationship().intValue()))
        .setListener(new BottomPickerDialog.PickerListener() {
          @Override
          public void onCancel() {

          }

          @Override
          public void onSelected(CommonTagModel commonTagModel) {
            // Saving a choice re-enables swiping so the new value can be deleted again.
            relationshipItem.setText(commonTagModel.value);
            getUserModifyInfo().setRelationship(commonTagModel.id);
            relationshipSwipe.setSwipeEnabled(true);
            saveEdit();
          }
        })
        .show();
  }
}
