/*
 * Builds the three album sections of the profile editor, one AlbumViewHolder per TagType in the
 * fixed order personal, favourite, environment, each registered in albumViewMap by type. The
 * constructor inflates the sections with placeholder albums and requests the user's albums from
 * the server. On a successful load, the response is converted into TagGroups that updateAlbum
 * routes to the holder of the matching type. Tapping a section opens EditAlbumActivity for a
 * result; the returned album takes the same updateAlbum path, and then refreshUserInfo recomputes
 * profile completeness. The personal section also carries a switch that blurs the public avatar.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.ExpandableTextLayout;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.UserAlbumResponseModel;
import com.eldavik.im.core.api.model.UserAlbumsResponseModel;
import com.eldavik.im.core.api.model.UserImageResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.function.info.activity.EditAlbumActivity;
import com.eldavik.im.function.tips.TipKey;
import com.eldavik.im.function.tips.TipManager;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.PendingScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

public class ProfileAlbumsPresenter extends InfoBasePresenter {

    /**
     * Filled by initAlbumViews; updateAlbum drops any album whose type has no entry here.
     */
    protected Map<TagType, AlbumUpdateListener> albumViewMap = new HashMap<>();
    protected final TagType[] albumTypes = {TagType.MY_PERSONAL, TagType.MY_FAVOURITE, TagType.MY_ENVIRONMENT};
    protected final ViewGroup albumContainer;
    private RelativeLayout topRootView;

    public ProfileAlbumsPresenter(Activity activity) {
        super(activity);

        // albumContainer must be found before initAlbumViews adds the sections to it. loadAlbums
        // runs afterwards so the map is already filled when results arrive.
        albumContainer = (ViewGroup) activity.findViewById(R.id.container_albums);
        initAlbumViews();
        loadAlbums();

        showGuideIfNeeded();
    }

    protected void initAlbumViews() {
        topRootView = (RelativeLayout) getActivity().findViewById(R.id.rl_top_root_view);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        Iterable<View> albumViews = new ArrayList<>();
        for (int index = 0; index < albumTypes.length; index++) {
            TagType type = albumTypes[index];
            // Inflated without attaching, so the layout params come from albumContainer, and then
            // added explicitly.
            View view = inflater.inflate(R.layout.layout_profile_edit_album, albumContainer, false);
            albumContainer.addView(view);
            final AlbumViewHolder holder = new AlbumViewHolder(view, type);
            // Draws the placeholder album before any server data arrives.
            holder.refresh();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's album at click time, so the editor opens whichever album
                    // the section shows at that moment.
                    openEditAlbum(holder.getAlbum());
                }
            });
            albumViewMap.put(type,  holder);
            ((ArrayList<View>) albumViews).add(view);
        }

    }

    /**
     * When the edit-profile entrance tip is enabled, dismisses it. After layout, it scrolls so the
     * album sections sit 80dp below the top of the scroll view and lays a guide overlay over the
     * window.
     */
    protected void showGuideIfNeeded() {
        if (TipManager.getInstance().isEnabled (TipKey.ENTRANCE_EDIT_PROFILE)) {
            TipManager.getInstance().dismiss(TipKey.ENTRANCE_EDIT_PROFILE);
            final PendingScrollView scrollView = (PendingScrollView) findView(R.id.scroll);
            // Posted so it runs after layout, when albumContainer.getY() holds the real position.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        scrollView.smoothScrollTo(0, (int) albumContainer.getY()- DisplayUtils.dpToPx(scrollView.getContext(), 80f));
                        // Inflating with a non-null root attaches the guide to the root view and
                        // returns that root, so findViewById then finds the guide inside it.
                        // Tapping the guide removes it from its parent.
                        LayoutInflater.from(albumContainer.getContext()).inflate(R.layout.personal_photo_guide, (ViewGroup) albumContainer.getRootView())
                                .findViewById(R.id.rl_personal_photo_guide).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((ViewGroup)view.getParent()).removeView(view);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception in the scroll or the overlay is printed and ignored.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10501 is the request code that openEditAlbum uses; the edited album comes back as the
        // parcelable extra "album".
        if (requestCode == 10501 && resultCode == Activity.RESULT_OK
                && data != null) {
            updateAlbum((TagGroup) data.getParcelableExtra("album"));
            refreshUserInfo();
        }
    }

    /**
     * Updates the editor's completeness display and recomputes the current user's completeness. An
     * update is sent only when the value moved by more than 0.0001, which absorbs float rounding:
     * 0.5 to 0.5 sends nothing, while 0.5 to 0.6 sends 0.6. userInfoUpdated is posted either way.
     */
    protected void refreshUserInfo() {
        // 更新完成度
        if (getActivity() != null && getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity)getActivity()).updateCompleteness();
        }
        float old = UserManager.getInstance().getCurrentUser().getCompleteness();
        UserManager.getInstance().refreshCompleteness(UserManager.getInstance().getCurrentUser());
        final float newCompleteness = UserManager.getInstance().getCurrentUser().getCompleteness();
        if ( Math.abs(old - newCompleteness) > 0.0001) {
            UserManager.getInstance().updateCompleteness(newCompleteness);
        }
        EventBusUtils.post(UserEvent.userInfoUpdated);
    }

    /**
     * Does nothing without an album, a type or an Activity. Otherwise it reports a click event
     * tagged with the album type's value before starting the editor.
     */
    protected void openEditAlbum(TagGroup album) {
        if (album == null || album.getType() == null || getActivity() == null) {
            return;
        }
        ReportManager.getInstance().newBuilder().setCategory("photos_profile").setAction("click_photos_profile").addParam("photos_type", album.getType().getValue()).report();
        getActivity().startActivityForResult(
                new Intent(getActivity(), EditAlbumActivity.class).putExtra("album", album),
                10501);
    }

    private void loadAlbums() {
        // The Activity must be a BaseActivity, because the observer is registered through its
        // addDisposable. On error the sections keep their placeholders and only a log line is
        // written.
        ApiServiceLocator.getService().getMyAlbums()
                .subscribe(((BaseActivity) getActivity()).addDisposable(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleAlbums((UserAlbumsResponseModel) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("AlbumsProvider", "loadMyAlbums", throwable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleAlbums(UserAlbumsResponseModel response) {
                        Logger.info("AlbumsProvider", "onNext : " + (response.user_images != null ? response.user_images.size() : 0));
                        // A response that is not a success leaves the sections unchanged.
                        if (response.isSuccess()) {
                            showAlbums(buildAlbumModels(response));
                        }
                    }
                }));
    }

    /**
     * Skips null albums, albums whose img_type TagType.fromValue doesn't recognise, and null
     * images. Each image becomes a Tag with label = url, color = description and id = id. Each
     * group gets the fixed title for its type and the album's description. For example, two albums
     * where one has an unknown type yield one TagGroup; a null or empty response yields an empty
     * list.
     */
    private List<TagGroup> buildAlbumModels(UserAlbumsResponseModel response) {
        List<TagGroup> albums = new ArrayList<>();
        if (response != null && response.user_images != null && response.user_images.size() > 0) {
            for (UserAlbumResponseModel album : response.user_images) {
                if (album == null) {
                    continue;
                }
                TagType tagType = TagType.fromValue(album.img_type);
                if (tagType != null) {
                    List<Tag> tags = new ArrayList<>();
                    if (album.images != null) {
                        for (UserImageResponseModel image : album.images) {
                            if (image == null) {
                                continue;
                            }
                            Tag tag = new Tag();
                            tag.setLabel(image.url);
                            tag.setColor(image.description);
                            tag.setId(image.id);
                            tags.add(tag);
                        }
                    }
                    albums.add(new TagGroup(tagType, AlbumDisplayUtils.getTitle(tagType), album.description, tags));
                }
            }
        }
        return albums;
    }

    /**
     * Each group is dispatched on its own, so types missing from the response keep whatever their
     * section already shows.
     */
    protected void showAlbums(List<TagGroup> albums) {
        if (albums != null && albums.size() > 0) {
            for (TagGroup tagGroup : albums) {
                updateAlbum(tagGroup);
            }
        }
    }

    /**
     * Ignores albums without a type; the holder for that type replaces its album and redraws.
     */
    protected void updateAlbum(TagGroup album) {
        if (album == null || album.getType() == null) {
            return;
        }
        AlbumUpdateListener albumUpdateListener = albumViewMap.get(album.getType());
        if (albumUpdateListener != null) {
            albumUpdateListener.onAlbumUpdated(album);
        }
    }

    /**
     * Callback the presenter uses to push a new album to the section shown for its type.
     */
    public interface AlbumUpdateListener {

        void onAlbumUpdated(@NonNull TagGroup album);
    }

    /**
     * Holds one album section's views and the album it currently shows. setAlbum stores the album
     * and saves its count, and refresh redraws the section from it.
     */
    public class AlbumViewHolder implements AlbumUpdateListener {

        final LayoutInflater inflater;
        private final View itemView;
        private TagGroup album;
        private TextView titleView;
        private ExpandableTextLayout descriptionView;
        private ViewGroup imageContainer;
        private TextView blurAvatarSwitch;

        public AlbumViewHolder(View view, TagType tagType) {
            itemView = view;
            // Starts from a placeholder with the type's title, an empty description and null tags.
            // The null tag list makes saveAlbumCount skip it, so the stored count is kept.
            setAlbum(new TagGroup(tagType, AlbumDisplayUtils.getTitle(tagType), "", null));
            titleView = (TextView) view.findViewById(R.id.tv_album_title);
            descriptionView = (ExpandableTextLayout) view.findViewById(R.id.tv_album_desc);
            imageContainer = (ViewGroup) view.findViewById(R.id.container_album_images);
            descriptionView.setHint(AlbumDisplayUtils.getHint(tagType));
            inflater = LayoutInflater.from(view.getContext());

            initBlurSwitch(tagType);
        }

        /**
         * The switch appears only in the personal section. Selected means blurred, so it starts
         * selected when the user's avatar is not on.
         */
        private void initBlurSwitch(TagType tagType) {
            blurAvatarSwitch = (TextView) itemView.findViewById(R.id.blur_avatar_switch);
            if (!TagType.MY_PERSONAL.equals(tagType)) {
                blurAvatarSwitch.setVisibility(View.GONE);
            } else {
                blurAvatarSwitch.setVisibility(View.VISIBLE);
                blurAvatarSwitch.setSelected(!UserManager.getInstance().getCurrentUser().isAvatarOn());
                blurAvatarSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target state is the opposite of the current one. Turning blur on
                        // needs confirmation in a dialog, while turning it off is sent at once.
                        final boolean blur = !blurAvatarSwitch.isSelected();
                        if (blur) {
                            new CommonDialog.CommonDialogBuilder(getActivity())
                                    .setTitleRes(R.string.main_me_blur_avatar_public_confirm)
                                    .setCancelButtonRes(R.string.cancel, null)
                                    .setConfirmButtonRes(R.string.main_me_blur_avatar_public_confirm_yes, new CommonDialog.ConfirmListener() {
                                        @Override
                                        public void onClick() {
                                            setBlurAvatar(blur);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            setBlurAvatar(false);
                        }
                    }
                });
            }
        }

        /**
         * Shows the status-bar busy state before the request and clears it on error or after
         * handling a response. Only a successful response flips the switch and sets the user's
         * avatarOn to the opposite of blur; a failed one shows the server message and leaves both
         * unchanged.
         */
        private void setBlurAvatar(final boolean blur) {
            ((BaseActivity) getActivity()).onStatusBarChanged(true);
            ApiServiceLocator
                    .getService()
                    .setAvatarBlur(blur)
                    .subscribe(((BaseActivity) getActivity()).addDisposable(new DisposableObserver() {
                        @Override
                        public void onNext(Object response) {
                            ApiResponse res = (ApiResponse) response;
                            handleResponse(res);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void handleResponse(ApiResponse response) {
                            if (response.isSuccess()) {
                                blurAvatarSwitch.setSelected(blur);
                                UserManager.getInstance().getCurrentUser().setAvatarOn(!blur);
                            } else {
                                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        }
                    }));
        }

        /**
         * Every album set here, including server results, also updates the saved per-user count
         * for its type.
         */
        public void setAlbum(TagGroup album) {
            this.album = album;
            AlbumDisplayUtils.saveAlbumCount(album);
        }

        @Override
        public void onAlbumUpdated(@NonNull TagGroup album) {
            setAlbum(album);
            refresh();
        }

        /**
         * Rebuilds the whole section from the current album, so it can be called again after each
         * update.
         */
        public void refresh() {
            TagType type = getAlbum().getType();
            int count = getAlbum().getTagCount();
            if (count > 0) {
                // For example, three images show the title followed by "(3)"; with no images the
                // bare title is shown.
                titleView.setText(AlbumDisplayUtils.getTitle(type) + "(" + count + ")");
            } else {
                titleView.setText(AlbumDisplayUtils.getTitle(type));
            }
            String description = "";
            if (getAlbum().getDescription() != null) {
                description = getAlbum().getDescription();
            }
            descriptionView.setText(description);
            // Old image views are removed before the loop adds one item per tag, so a redraw
            // doesn't duplicate images.
            imageContainer.removeAllViews();
            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditAlbum(getAlbum());
                }
            });

            // The description stays visible for an empty album, so its hint shows, and for any
            // album with text. It hides only when there are images but no description, for example
            // a count of 2 with "".
            descriptionView.setVisibility(count <= 0 || !TextUtils.isEmpty(description)
                    ? View.VISIBLE : View.GONE);
            imageContainer.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
            for (int index = 0; index < count; index++) {
                Tag tag = getAlbum().getTag(index);

                View view = inflater.inflate(R.layout.item_profile_edit_album_image, imageContainer, false);

                AsyncImageViewV2 imageView = (AsyncImageViewV2) view.findViewById(R.id.image);
                AlbumDisplayUtils.bindImage(imageView, tag);
                imageContainer.addView(view);
            }

            // The blur switch is usable only in the personal section, and only once that section
            // has at least one image.
            if (TagType.MY_PERSONAL.equals(type) && count >= 1) {
                blurAvatarSwitch.setEnabled(true);
            } else {
                blurAvatarSwitch.setEnabled(false);
            }
        }

        public TagGroup getAlbum() {
            return album;
        }
    }
}
