/*
 * Guides the user to sort their current avatars into three albums (personal, favorite and room) by
 * dragging them from a horizontal strip onto three drop areas. On start it reads the current
 * user's avatars, closing at once if there are none. It connects three DropTargets and one shared
 * DragSource to a DragController, and fetches the favorite and room counts and covers already on
 * the server. A long press removes an avatar from the strip and starts a drag; the target it lands
 * on appends it to its album list, or the source puts it back at its old index. Confirm uploads
 * every avatar id with a category, stores the album counts and closes.
 */
package com.eldavik.im.function.info.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.AvatarMigrateInfoResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.drag.DragController;
import com.eldavik.im.publics.widget.drag.DragLayer;
import com.eldavik.im.publics.widget.drag.DragListener;
import com.eldavik.im.publics.widget.drag.DragObject;
import com.eldavik.im.publics.widget.drag.DragSource;
import com.eldavik.im.publics.widget.drag.DropTarget;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAlbumGuideActivity extends BaseActivity {
    private static final String TAG = "ClassifyAlbumGuideActivity";

    @BindView(R.id.drag_layer) DragLayer dragLayer;

    @BindView(R.id.ll_content_area) View contentArea;

    @BindView(R.id.rv_original_avatars) RecyclerView recyclerView;

    @BindView(R.id.ll_personal_area) LinearLayout llPersonalArea;
    @BindView(R.id.ll_object_area) LinearLayout llObjectArea;
    @BindView(R.id.ll_room_area) LinearLayout llRoomArea;

    @BindView(R.id.txt_title_personal) TextView txtTitlePersonal;
    @BindView(R.id.txt_title_favorite) TextView txtTitleFavorite;
    @BindView(R.id.txt_title_room) TextView txtTitleRoom;

    @BindView(R.id.txt_hint_personal) TextView txtHintPersonal;
    @BindView(R.id.txt_hint_favorite) TextView txtHintFavorite;
    @BindView(R.id.txt_hint_room) TextView txtHintRoom;

    @BindView(R.id.txt_lockable_personal) TextView txtLockablePersonal;
    @BindView(R.id.txt_lockable_favorite) TextView txtLockableFavorite;
    @BindView(R.id.txt_lockable_room) TextView txtLockableRoom;

    @BindView(R.id.img_cover_personal) AsyncImageViewV2 imgCoverPersonal;
    @BindView(R.id.img_cover_object) AsyncImageViewV2 imgCoverFavorite;
    @BindView(R.id.img_cover_room) AsyncImageViewV2 imgCoverRoom;

    @BindView(R.id.img_cover_personal_bg) ImageView imgCoverPersonalBg;
    @BindView(R.id.img_cover_object_bg) ImageView imgCoverObjectBg;
    @BindView(R.id.img_cover_room_bg) ImageView imgCoverRoomBg;

    @BindView(R.id.txt_plus_count_personal) TextView txtPlusCountPersonal;
    @BindView(R.id.txt_plus_count_object) TextView txtPlusCountObject;
    @BindView(R.id.txt_plus_count_room) TextView txtPlusCountRoom;

    @BindView(R.id.img_close) ImageView imgClose;
    @BindView(R.id.txt_confirm) TextView txtConfirm;

    /**
     * Avatars still in the strip; an entry is removed when its drag starts and put back at its old
     * index if the drag is cancelled, refused or ends outside every area.
     */
    private List<AvatarModel> userAvatars;
    private List<AvatarModel> personalAvatars;
    private List<AvatarModel> favoriteAvatars;
    private List<AvatarModel> roomAvatars;

    /**
     * Counts already stored on the server for the favorite and room albums, taken from the migrate
     * response; they stay zero until it arrives and are added to the local list sizes for the
     * nine-image limit and the titles.
     */
    private int favoriteCount;
    private int roomCount;

    private DragController dragController;

    /**
     * One DragSource shared by every drag; its holder and avatar fields describe only the drag in
     * progress, so a second drag started before the first ends would overwrite them.
     */
    private AvatarDropHandler dropHandler = new AvatarDropHandler();

    /**
     * Personal area target; unlike the other two it has no size check and always accepts the
     * dropped avatar.
     */
    private DropTarget personalTarget = new DropTarget() {
        @Override
        public void onDrop(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDrop");
            llPersonalArea.setBackgroundColor(Color.TRANSPARENT);

            addDroppedAvatar(dragObject, personalAvatars, imgCoverPersonal);
        }

        @Override
        public void onDragEnter(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragEnter");
            // Highlights the area while a dragged avatar hovers over it; exit and drop reset it to
            // transparent.
            llPersonalArea.setBackgroundColor(0xffececec);
        }

        @Override
        public void onDragOver(DragObject dragObject) {
        }

        @Override
        public void onDragExit(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragExit");
            llPersonalArea.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void getHitRect(Rect outRect) {
            llPersonalArea.getHitRect(outRect);
            outRect.top += contentArea.getTop();
            outRect.bottom += contentArea.getTop();
        }
    };

    private DropTarget favoriteTarget = new DropTarget() {
        @Override
        public void onDrop(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDrop");
            llObjectArea.setBackgroundColor(Color.TRANSPARENT);

            // Server count plus local drops must stay under nine, e.g. favoriteCount 7 with 2
            // dropped gives 9, so a third drop is refused: restoreAvatar returns the avatar to the
            // strip and a long toast built from the limit 9 is shown.
            if (favoriteAvatars.size() + favoriteCount >= 9) {
                dropHandler.restoreAvatar();
                Toast.makeText(ClassifyAlbumGuideActivity.this,
                        String.format("已满%d张图，不可继续添加哦", 9), Toast.LENGTH_LONG).show();
            } else {
                addDroppedAvatar(dragObject, favoriteAvatars, imgCoverFavorite);
            }
        }

        @Override
        public void onDragEnter(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragEnter");
            llObjectArea.setBackgroundColor(0xffececec);
        }

        @Override
        public void onDragOver(DragObject dragObject) {
        }

        @Override
        public void onDragExit(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragExit");
            llObjectArea.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void getHitRect(Rect outRect) {
            llObjectArea.getHitRect(outRect);
            outRect.top += contentArea.getTop();
            outRect.bottom += contentArea.getTop();
        }
    };

    private DropTarget roomTarget = new DropTarget() {
        @Override
        public void onDrop(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDrop");
            llRoomArea.setBackgroundColor(Color.TRANSPARENT);

            // Same nine-image rule as the favorite area, using roomCount and the room list.
            if (roomAvatars.size() + roomCount >= 9) {
                dropHandler.restoreAvatar();
                Toast.makeText(ClassifyAlbumGuideActivity.this,
                        String.format("已满%d张图，不可继续添加哦", 9), Toast.LENGTH_LONG).show();
            } else {
                addDroppedAvatar(dragObject, roomAvatars, imgCoverRoom);
            }
        }

        @Override
        public void onDragEnter(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragEnter");
            llRoomArea.setBackgroundColor(0xffececec);
        }

        @Override
        public void onDragOver(DragObject dragObject) {
        }

        @Override
        public void onDragExit(DragObject dragObject) {
            Logger.debug(TAG, "mPersonalTarget onDragExit");
            llRoomArea.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void getHitRect(Rect outRect) {
            llRoomArea.getHitRect(outRect);
            outRect.top += contentArea.getTop();
            outRect.bottom += contentArea.getTop();
        }
    };

    /**
     * Remembers the dragged avatar and the view holder it came from, so the avatar can be
     * reinserted at holder.position when it does not land in an album.
     */
    private class AvatarDropHandler implements DragSource {
        private AvatarViewHolder holder;
        private AvatarModel avatar;

        @Override
        public void onDropCompleted(DragObject dragObject) {
            Logger.debug(TAG, "onDropCompleted");
            // A successful drop leaves the avatar in the target's list, so only the tracking
            // fields are cleared.
            holder = null;
            avatar = null;
        }

        @Override
        public void onDragCancelled(DragObject dragObject) {
            Logger.debug(TAG, "onDropCompleted");
            // Reinserts at the index saved when the drag started, returning the avatar to its old
            // slot in the strip.
            userAvatars.add(holder.position, avatar);
            adapter.notifyDataSetChanged();
            avatar = null;
            holder = null;
        }

        /**
         * Called from a full target's onDrop to undo the removal made at drag start.
         */
        public void restoreAvatar() {
            userAvatars.add(holder.position, avatar);
            adapter.notifyDataSetChanged();
            avatar = null;
            holder = null;
        }

        @Override
        public void onDragEnd(DragObject dragObject) {
            Logger.debug(TAG, "onCompletedWithoutTarget");
            // A null drop target means the avatar was released outside every area, so it goes back
            // to the strip; when a target exists, its onDrop has already either kept it or
            // restored it.
            if (dragObject.getDropTarget() == null) {
                userAvatars.add(holder.position, avatar);
                adapter.notifyDataSetChanged();
            }
            avatar = null;
            holder = null;
        }
    }

    /**
     * Strip item whose position is set on each bind; the long-press handler uses it to know which
     * avatar to pull out of userAvatars.
     */
    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        AsyncImageViewV2 image;
        int position;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            image = (AsyncImageViewV2) itemView;

            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The bound position can be past the end if the list shrank after binding; the
                    // strip is then just refreshed instead of removing an entry.
                    if (position >= userAvatars.size()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        dropHandler.holder = AvatarViewHolder.this;
                        dropHandler.avatar = userAvatars.remove(position);
                        adapter.notifyDataSetChanged();
                        // Lays the view out at 1.2 times its layout size, e.g. 50 by 50 becomes 60
                        // by 60, before handing it to startDrag.
                        view.layout(0, 0, (int) (view.getLayoutParams().width * 1.2f), (int) (view.getLayoutParams().height * 1.2f));
                        dragController.startDrag(view, dropHandler);
                    }

                    return true;
                }
            });
        }

        public void bindAvatar(int pos) {
            image.loadImage(userAvatars.get(pos).url);
            position = pos;
        }
    }


    /**
     * Strip adapter backed directly by userAvatars; each drag step calls notifyDataSetChanged so
     * the strip matches the list.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_avatar, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AvatarViewHolder) holder).bindAvatar(position);
        }

        @Override
        public int getItemCount() {
            return userAvatars.size();
        }
    };

    /**
     * Views must be bound before setup. If setupRecyclerView finishes for lack of avatars,
     * loadMigrateInfo still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_album_guide);
        ButterKnife.bind(this);

        initHeader();
        setupDragLayer();
        setupRecyclerView();
        loadMigrateInfo();
    }

    private void initHeader() {

    }

    /**
     * Registers the three areas as drop targets and makes each dragged view slightly transparent
     * while it moves.
     */
    private void setupDragLayer() {
        dragController = new DragController(dragLayer);
        dragLayer.setup(dragController);

        dragController.addDropTarget(personalTarget);
        dragController.addDropTarget(favoriteTarget);
        dragController.addDropTarget(roomTarget);

        dragController.addDragListener(new DragListener() {
            @Override
            public void onDragStart(DragObject dragObject) {
                if (dragObject != null && dragObject.getDragView() != null) {
                    dragObject.getDragView().setAlpha(0.8f);
                }
            }

            @Override
            public void onDragEnd(DragObject dragObject) {
            }
        });
    }

    /**
     * The three album lists start empty here; they must exist before any drop, since the targets
     * and updateTitles read them.
     */
    private void loadMigrateInfo() {
        personalAvatars = new ArrayList<>();
        favoriteAvatars = new ArrayList<>();
        roomAvatars = new ArrayList<>();

        // Shows the busy state while the request runs; onError and onComplete both clear it.
        onStatusBarChanged(true);
        ApiServiceLocator.getService().getAvatarMigrateInfo()
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<AvatarMigrateInfoResponse>() {
                    @Override
                    public void onNext(AvatarMigrateInfoResponse res) {
                        handleMigrateResponse(res);
                    }

                    @Override
                    public void onError(Throwable t) {
                        onStatusBarChanged(false);
                        showNetworkError(t);
                        // Without the server's counts the nine image limit cannot be checked;
                        // the guide closes without being marked done, so it shows again.
                        ClassifyAlbumGuideActivity.super.finish();
                    }

                    @Override
                    public void onComplete() {
                        onStatusBarChanged(false);
                    }

                    // On a null or failed response only an error is shown; the counts stay zero
                    // and the page stays open.
                    public void handleMigrateResponse(AvatarMigrateInfoResponse response) {
                        if (response == null || !response.isSuccess()) {
                            showResponseError(response);
                            return;
                        }

                        favoriteCount = response.object_count;
                        roomCount = response.habitation_count;

                        imgCoverFavorite.loadImage(response.object_url);
                        imgCoverRoom.loadImage(response.habitation_url);

                        updateTitles();
                    }
                }));
    }

    /**
     * The personal title counts only dropped avatars, while the favorite and room titles add the
     * server count; every plus badge shows only local drops, e.g. favoriteCount 5 with 2 drops
     * gives title 7 and badge +2.
     */
    private void updateTitles() {
        txtTitlePersonal.setText(getString(R.string.album_classify_personal_title, personalAvatars.size()));

        txtTitleFavorite.setText(getString(R.string.album_classify_favorite_title, favoriteAvatars.size() + favoriteCount));
        txtTitleRoom.setText(getString(R.string.album_classify_room_title, roomAvatars.size() + roomCount));

        setPlusCount(txtPlusCountPersonal, personalAvatars.size());
        setPlusCount(txtPlusCountObject, favoriteAvatars.size());
        setPlusCount(txtPlusCountRoom, roomAvatars.size());
    }

    /**
     * A badge is shown only for a positive count; zero hides it without reserving space.
     */
    private void setPlusCount(TextView view, int count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText("+" + count);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * With no avatars to sort there is nothing to show, so the page closes and is still marked as
     * done by finish.
     */
    private void setupRecyclerView() {
        userAvatars = UserManager.getInstance().getCurrentUser().getAvatars();
        if (userAvatars != null && !userAvatars.isEmpty()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * Records in both the user dictionary and the per-user preferences that the guide was handled,
     * returns RESULT_OK and closes without a transition animation.
     */
    @Override
    public void finish() {
        UserManager.getInstance().putDictionaryEntry("have_classify_avatars", true);
        PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean("have_classify_avatars", true);
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(0, 0);
    }

    // 退出页面
    @Override
    public void onBackPressed() {
        onImgCloseClicked();
    }

    /**
     * Only the dialog's confirm button closes the page, through finish, so leaving also marks the
     * guide as done.
     */
    @OnClick(R.id.img_close)
    public void onImgCloseClicked() {
        new CommonDialog.CommonDialogBuilder(this)
                .setTitleRes(R.string.album_classify_cancel_content)
                .setConfirmButtonRes(R.string.album_classify_cancel_ok, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                })
                .setCancelButtonRes(R.string.album_classify_cancel_cancel, null)
                .create().show();
    }

    /**
     * Builds two index-aligned lists, one id and one category per avatar; avatars still in the
     * strip count as personal, e.g. 1 personal drop, 2 left in the strip and 1 favorite drop give
     * four ids with categories personal, personal, personal, object.
     */
    @OnClick(R.id.txt_confirm)
    public void onTxtConfirmClicked() {
        List<Integer> avatarIds = new ArrayList<>();
        List<String> categories = new ArrayList<>();

        for (AvatarModel item : personalAvatars) {
            avatarIds.add((int) item.avatar_id);
            categories.add("personal");
        }
        for (AvatarModel item : userAvatars) {
            avatarIds.add((int) item.avatar_id);
            categories.add("personal");
        }
        for (AvatarModel item : favoriteAvatars) {
            avatarIds.add((int) item.avatar_id);
            categories.add("object");
        }
        for (AvatarModel item : roomAvatars) {
            avatarIds.add((int) item.avatar_id);
            categories.add("habitation");
        }

        onStatusBarChanged(true);
        ApiServiceLocator.getService().syncSmallAvatarsToPhotos(avatarIds, categories)
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse t) {
                        handleSaveResponse(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        onStatusBarChanged(false);
                        showNetworkError(t);
                    }

                    @Override
                    public void onComplete() {
                        onStatusBarChanged(false);
                    }

                    public void handleSaveResponse(ApiResponse response) {
                        if (response == null || !response.isSuccess()) {
                            showResponseError(response);
                            return;
                        }

                        Toast.makeText(ClassifyAlbumGuideActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        EventBusUtils.post(new ProfileEvent(ProfileEvent.ProfileEventType.HighlightItemChanged));

                        // The personal count includes avatars never dragged, matching the
                        // categories sent in the request.
                        AlbumDisplayUtils.saveCount(TagType.MY_PERSONAL, personalAvatars.size() + userAvatars.size());
                        AlbumDisplayUtils.saveCount(TagType.MY_FAVOURITE, favoriteAvatars.size() + favoriteCount);
                        AlbumDisplayUtils.saveCount(TagType.MY_ENVIRONMENT, roomAvatars.size() + roomCount);

                        ClassifyAlbumGuideActivity.this.finish();
                    }
                }));
    }

    /**
     * Takes the avatar from the drag source, appends it to the album list, refreshes the strip and
     * titles, shows the newest avatar as the album cover and enables confirm.
     */
    private void addDroppedAvatar(DragObject dragObject, List<AvatarModel> avatars, AsyncImageViewV2 imageView) {
        avatars.add(((AvatarDropHandler) dragObject.getSource()).avatar);
        adapter.notifyDataSetChanged();

        updateTitles();

        imageView.loadImage(avatars.get(avatars.size() - 1).url);
        txtConfirm.setEnabled(true);
    }
}
