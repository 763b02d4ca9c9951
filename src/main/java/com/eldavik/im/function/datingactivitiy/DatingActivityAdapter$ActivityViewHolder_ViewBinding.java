/*
 * Connects an activity-row holder's eight view fields to the views found by id inside the row's
 * root view, and clears them again. The constructor must run first to fill the fields. Unbind
 * nulls every field and then drops the target, so it can succeed only once.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class DatingActivityAdapter$ActivityViewHolder_ViewBinding<T extends DatingActivityAdapter.ActivityViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DatingActivityAdapter$ActivityViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the
    // requested class, and the quoted field name is what that error reports. A layout change that
    // drops or retypes one of these views fails here, when the binding is created.
    target.mAvatarImgView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarImgView'", AsyncImageViewV2.class);
    target.mGenderView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_gender, "field 'mGenderView'", ImageView.class);
    target.mNickTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickTextView'", TextView.class);
    target.mUserDescTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'mUserDescTextView'", TextView.class);
    target.mSimilarityDescView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_user_similarity_desc, "field 'mSimilarityDescView'", TextView.class);
    target.mMatchRateView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_match_rate, "field 'mMatchRateView'", TextView.class);
    target.mSimilarityRateView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_preference_similarity_rate, "field 'mSimilarityRateView'", TextView.class);
    target.mSortWayDescView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_sort_way_desc, "field 'mSortWayDescView'", TextView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarImgView = null;
    target.mGenderView = null;
    target.mNickTextView = null;
    target.mUserDescTextView = null;
    target.mSimilarityDescView = null;
    target.mMatchRateView = null;
    target.mSimilarityRateView = null;
    target.mSortWayDescView = null;

    this.target = null;
  }
}
