/*
 * Butter Knife view binding for ClassifyAlbumGuideActivity. The constructor finds every required
 * view in the source hierarchy and writes it into the matching field of the target. It also
 * attaches debounced click listeners to the confirm text and the close image, and those listeners
 * forward to the target's handler methods. The two clickable views are also kept here, so that
 * unbind() can clear every target field, detach both listeners and drop the target. After that, a
 * second unbind() fails.
 */
package com.eldavik.im.function.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.publics.widget.drag.DragLayer;

/**
 * Each instance serves one target. Calling unbind() is the only way it releases the activity and
 * the listener references it holds.
 */
public class ClassifyAlbumGuideActivity_ViewBinding<T extends ClassifyAlbumGuideActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(). A null value is what marks the
   * binding as already released.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener installed on the confirm view.
   */
  private View confirmView;

  /**
   * Kept only so unbind() can remove the click listener installed on the close image.
   */
  private View closeView;

  /**
   * The source must contain every id used below with a view of the expected type. Otherwise the
   * Utils lookups throw, and the quoted description names the field that failed.
   */
  @UiThread
  public ClassifyAlbumGuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the two clickable views, which need the raw View for listener setup as well as
    // the cast field.
    View view;
    target.imgCoverPersonal = Utils.findRequiredViewAsType(source, R.id.img_cover_personal, "field 'imgCoverPersonal'", AsyncImageViewV2.class);
    target.txtTitlePersonal = Utils.findRequiredViewAsType(source, R.id.txt_title_personal, "field 'txtTitlePersonal'", TextView.class);
    target.llPersonalArea = Utils.findRequiredViewAsType(source, R.id.ll_personal_area, "field 'llPersonalArea'", LinearLayout.class);
    target.llObjectArea = Utils.findRequiredViewAsType(source, R.id.ll_object_area, "field 'llObjectArea'", LinearLayout.class);
    target.llRoomArea = Utils.findRequiredViewAsType(source, R.id.ll_room_area, "field 'llRoomArea'", LinearLayout.class);
    // The favorite cover field is bound to the img_cover_object id, so renaming either side must
    // keep this pairing.
    target.imgCoverFavorite = Utils.findRequiredViewAsType(source, R.id.img_cover_object, "field 'imgCoverFavorite'", AsyncImageViewV2.class);
    target.txtTitleFavorite = Utils.findRequiredViewAsType(source, R.id.txt_title_favorite, "field 'txtTitleFavorite'", TextView.class);
    target.imgCoverRoom = Utils.findRequiredViewAsType(source, R.id.img_cover_room, "field 'imgCoverRoom'", AsyncImageViewV2.class);
    target.txtTitleRoom = Utils.findRequiredViewAsType(source, R.id.txt_title_room, "field 'txtTitleRoom'", TextView.class);
    // Looked up as a plain View first, because the same view is both cast into txtConfirm and
    // given the click handler.
    view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onTxtConfirmClicked'");
    target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so onTxtConfirmClicked is not fired
    // several times by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View source) {
        target.onTxtConfirmClicked();
      }
    });
    target.dragLayer = Utils.findRequiredViewAsType(source, R.id.drag_layer, "field 'dragLayer'", DragLayer.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_original_avatars, "field 'recyclerView'", RecyclerView.class);
    // Bound as a plain View with no cast, so any view type under that id is accepted.
    target.contentArea = Utils.findRequiredView(source, R.id.ll_content_area, "field 'contentArea'");
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onImgCloseClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    closeView = view;
    // Same pattern as the confirm view: a debounced click here calls the target's
    // onImgCloseClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View source) {
        target.onImgCloseClicked();
      }
    });
    target.imgCoverPersonalBg = Utils.findRequiredViewAsType(source, R.id.img_cover_personal_bg, "field 'imgCoverPersonalBg'", ImageView.class);
    target.txtPlusCountPersonal = Utils.findRequiredViewAsType(source, R.id.txt_plus_count_personal, "field 'txtPlusCountPersonal'", TextView.class);
    target.txtHintPersonal = Utils.findRequiredViewAsType(source, R.id.txt_hint_personal, "field 'txtHintPersonal'", TextView.class);
    target.txtLockablePersonal = Utils.findRequiredViewAsType(source, R.id.txt_lockable_personal, "field 'txtLockablePersonal'", TextView.class);
    target.imgCoverObjectBg = Utils.findRequiredViewAsType(source, R.id.img_cover_object_bg, "field 'imgCoverObjectBg'", ImageView.class);
    target.txtPlusCountObject = Utils.findRequiredViewAsType(source, R.id.txt_plus_count_object, "field 'txtPlusCountObject'", TextView.class);
    target.txtHintFavorite = Utils.findRequiredViewAsType(source, R.id.txt_hint_favorite, "field 'txtHintFavorite'", TextView.class);
    target.txtLockableFavorite = Utils.findRequiredViewAsType(source, R.id.txt_lockable_favorite, "field 'txtLockableFavorite'", TextView.class);
    target.imgCoverRoomBg = Utils.findRequiredViewAsType(source, R.id.img_cover_room_bg, "field 'imgCoverRoomBg'", ImageView.class);
    target.txtPlusCountRoom = Utils.findRequiredViewAsType(source, R.id.txt_plus_count_room, "field 'txtPlusCountRoom'", TextView.class);
    target.txtHintRoom = Utils.findRequiredViewAsType(source, R.id.txt_hint_room, "field 'txtHintRoom'", TextView.class);
    target.txtLockableRoom = Utils.findRequiredViewAsType(source, R.id.txt_lockable_room, "field 'txtLockableRoom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding, because every clearing step below assumes the fields were
    // set by the constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCoverPersonal = null;
    target.txtTitlePersonal = null;
    target.llPersonalArea = null;
    target.llObjectArea = null;
    target.llRoomArea = null;
    target.imgCoverFavorite = null;
    target.txtTitleFavorite = null;
    target.imgCoverRoom = null;
    target.txtTitleRoom = null;
    target.txtConfirm = null;
    target.dragLayer = null;
    target.recyclerView = null;
    target.contentArea = null;
    target.imgClose = null;
    target.imgCoverPersonalBg = null;
    target.txtPlusCountPersonal = null;
    target.txtHintPersonal = null;
    target.txtLockablePersonal = null;
    target.imgCoverObjectBg = null;
    target.txtPlusCountObject = null;
    target.txtHintFavorite = null;
    target.txtLockableFavorite = null;
    target.imgCoverRoomBg = null;
    target.txtPlusCountRoom = null;
    target.txtHintRoom = null;
    target.txtLockableRoom = null;

    // Detaching the listeners stops the views from keeping the anonymous listeners, and through
    // them the target, reachable after unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    // Cleared last, so a later unbind() call hits the null check above.
    this.target = null;
  }
}
