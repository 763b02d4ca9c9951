/*
 * Shows a detail dialog for one book, movie, music or game entry and lets the current user like it
 * or take the like back. create checks the target, onCreate inflates and sizes the views, and each
 * onStart loads the remote detail and reads the local like state; remote results are posted back
 * to the UI thread through a view. likeState is shared by the click handlers, the request
 * callbacks and getResult. A successful add or delete also updates the user's Realm record and
 * in-memory profile lists, then refreshes profile completeness.
 */
package com.eldavik.im.function.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.douban.DoubanClient;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.core.network.douban.model.DoubanType;
import com.eldavik.im.core.network.douban.model.DoubanWorkDetail;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmUserExtra;
import com.eldavik.im.function.compat.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影/书籍/音乐/游戏 详情页
 */
public class DoubanDetailDialog extends Dialog {

    /**
     * Drives updateLikeView; only notLike lets the like button send a request, and only clickLiked
     * shows the cancel option and yields a DialogResult.
     */
    public static enum LikeState {

        // 未点赞
        notLike,

        // 已点赞
        liked,

        // 在本弹窗中刚点赞
        clickLiked,

        // 已点满
        full

    }

    @BindView(R.id.img_icon_like)
    ImageView mImgLikeIcon;

    @BindView(R.id.txt_i_liked)
    TextView mTxtLikeBtn;

    @BindView(R.id.rl_btn_like)
    RelativeLayout mRlLikeBtn;

    @BindView(R.id.txt_cancel_op)
    TextView mTxtOperationCancel;

    @BindView(R.id.pb_loading)
    ProgressBar mLoadingView;

    @BindView(R.id.txt_douban_title)
    TextView mTxtTitle;

    @BindView(R.id.txt_intro)
    TextView mTxtCategory;

    @BindView(R.id.txt_introduction)
    TextView mTxtIntroduction;

    @BindView(R.id.img_douban_cover)
    ImageView mImgCover;

    /**
     * Stays notLike until refreshLikeState reads the local list in onStart; after that it changes
     * only through a successful like request.
     */
    private LikeState likeState = LikeState.notLike;

    /**
     * Derived once from target.type in the constructor; it selects the loader, the Realm list, the
     * cover height and the page path.
     */
    private DoubanType searchType;

    /**
     * Null until a detail load succeeds while the dialog is showing; once set, its page url is
     * used instead of the built one in openDetailPage.
     */
    private DoubanWorkDetail doubanSubject;

    private DoubanDetailTarget target;

    /**
     * Shared callback for all four loaders. Both branches move to the main thread with View.post
     * on the title, since the views may only be touched there, and both end the loading state
     * started in loadSubject.
     */
    private ResultCallback listener = new ResultCallback<DoubanWorkDetail>() {

        @Override
        public void onSuccess(final DoubanWorkDetail work) {
            mTxtTitle.post(new Runnable() {
                @Override
                public void run() {

                    setLoading(false);

                    showSubject(work);

                }
            });

        }

        @Override
        public void onFailure(DoubanWorkDetail content, Throwable error) {
            mTxtTitle.post(new Runnable() {
                @Override
                public void run() {

                    setLoading(false);

                    // Game lookups fail without a toast; the other types tell the user which title
                    // could not be loaded.
                    if (searchType != DoubanType.Game) {
                        String message = String.format(getContext().getString(R.string.douban_search_single_failed),
                                target.getTitle());
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    };

    // --------------------------------------------
    //          构造函数
    // --------------------------------------------
    private DoubanDetailDialog(@NonNull Context context, DoubanDetailTarget doubanDetailTarget) {
        super(context, R.style.Dialog);
        // No null check here, because create has already rejected a null target.
        this.target = doubanDetailTarget;
        this.searchType = this.target.getSearchType();
    }

    // --------------------------------------------
    //          静态初始化
    // --------------------------------------------

    public static DoubanDetailDialog create(Context context, DoubanDetailTarget doubanDetailTarget) {

        // Rejects a target without an id or type; a non-null type that matches no constant still
        // passes and is treated as a game. The context is not checked.
        if (doubanDetailTarget == null || doubanDetailTarget.getId() == null || doubanDetailTarget.type == null) {
            return null;
        }

        DoubanDetailDialog result = new DoubanDetailDialog(context, doubanDetailTarget);

        return result;

    }

    // --------------------------------------------
    //          初次创建
    // --------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.dialog_douban_detail);
        // Stretches the window to the full screen width while keeping its height to the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);

        // Runs once per dialog; data loading is left to onStart, so it repeats each time the
        // dialog is shown again.
        setupViews();

    }

    @Override
    public void show() {
        super.show();
    }

    // --------------------------------------------
    //          事件响应
    // --------------------------------------------

    @OnClick(R.id.img_close)
    public void clickClose() {
        dismiss();
    }

    private void setupViews() {
        View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report is sent only when there is a douban_id to attach; the page opens
                // either way.
                if (target != null && !TextUtils.isEmpty(target.douban_id)) {
                    ReportManager.getInstance().newBuilder()
                            .setEventName("user_profile")
                            .put("event", "click_douban_detail_from_profile")
                            .put("douban_id", target.douban_id)
                            .put("douban_type", target.type)
                            .report();
                }

                openDetailPage();
            }
        };

        findViewById(R.id.txt_check_detail).setOnClickListener(detailClickListener);

        findViewById(R.id.txt_introduction).setOnClickListener(detailClickListener);

        ViewGroup.LayoutParams lp = mImgCover.getLayoutParams();

        // Music covers get a height of 90dp and every other type 125dp; the width is left as the
        // layout sets it.
        if (DoubanType.Music.equals(searchType)) {
            // 音乐的封面比较短
            lp.height = DisplayUtils.dpToPx(getContext(), 90f);
        } else {
            lp.height = DisplayUtils.dpToPx(getContext(), 125f);
        }

        // Needed so the changed height takes effect on the already inflated view.
        mImgCover.requestLayout();
    }

    @OnClick(R.id.txt_cancel_op)
    public void clickCancelLike(View cancel) {
        // Sends the delete without changing the button first; the state changes only in the
        // request callback.
        requestLike("delete");
    }

    @OnClick(R.id.rl_btn_like)
    public void clickLike(View cancel) {

        // Only the notLike state sends an "add"; taps in liked, clickLiked or full do nothing
        // beyond redrawing.
        switch (likeState) {

            case notLike:

                if (target != null && !TextUtils.isEmpty(target.douban_id)) {

                    ReportManager.getInstance()
                            .newBuilder()
                            .setEventName("user_profile")
                            .put("event", "click_like_douban_from_profile")
                            .put("douban_id", target.douban_id)
                            .put("douban_type", target.type)
                            .report();
                }

                requestLike("add");
                break;

            default:
                break;
        }

        // Redraws with the state as it is now, because requestLike is asynchronous; the new state
        // arrives in its onSuccess.
        updateLikeView(likeState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart: starts the remote load and reads the local like state. bindHeader
        // then shows the title and cover from the target until the loaded detail replaces the
        // title.
        loadSubject();

        bindHeader();
    }

    // --------------------------------------------
    //          私有方法
    // --------------------------------------------

    private void requestLike(final String action) {
        // Makes the like button unclickable and shows the spinner, so a second request cannot be
        // sent while one is pending.
        setLoading(true);

        DoubanClient client = new DoubanClient(getContext());

        // The same endpoint serves both directions; action, either "add" or "delete", is passed as
        // the last argument.
        client.postDoubanAction(searchType, this.target.getId(), new ResultCallback<CommonResponseModel>() {

            @Override
            public void onSuccess(CommonResponseModel content) {

                // A reply that arrives after the dialog was dismissed is dropped, so in that case
                // neither likeState nor the local collection changes.
                if (!isShowing()) {
                    return;
                }

                // Any action other than "add" counts as a delete and returns the state to notLike.
                if ("add".equals(action)) {
                    likeState = LikeState.clickLiked;
                    addToCollection();
                } else {
                    likeState = LikeState.notLike;
                    removeFromCollection();
                }

                setLoading(false);

                updateLikeView(likeState);
            }

            @Override
            public void onFailure(CommonResponseModel content, Throwable error) {

                if (!isShowing()) {
                    return;
                }

                // The server message is shown only if one came back; the like state stays as it
                // was, and the view is not redrawn.
                if (content != null && !TextUtils.isEmpty(content.msg)) {
                    Toast.makeText(getContext(), content.msg, Toast.LENGTH_LONG).show();
                }
                setLoading(false);
            }
        }, action);
    }

    private void bindHeader() {
        mTxtTitle.setText(target.getTitle());
        // Loading, empty and failed images all fall back to the same default drawable, and images
        // are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                .showImageOnFail(R.drawable.pic_default_homeavatar)
                .build();
        ImageLoader.getInstance().displayImage(target.getImage(), mImgCover, options);
    }

    /**
     * Maps each LikeState to text, selection, enabled flags and the cancel option's visibility.
     * The cancel option is visible only in clickLiked, so a like can be undone only in the dialog
     * where it was made.
     */
    private void updateLikeView(LikeState likeState) {
        switch (likeState) {

            case liked:
                mRlLikeBtn.setSelected(true);
                mRlLikeBtn.setEnabled(true);
                mImgLikeIcon.setEnabled(true);
                mTxtLikeBtn.setText(R.string.profile_i_liked);
                mTxtOperationCancel.setVisibility(View.GONE);
                break;

            case notLike:
                mTxtLikeBtn.setText(R.string.profile_i_like_too);
                mRlLikeBtn.setSelected(false);
                mRlLikeBtn.setEnabled(true);
                mImgLikeIcon.setEnabled(true);
                mTxtOperationCancel.setVisibility(View.GONE);
                break;

            case clickLiked:
                mTxtLikeBtn.setText(R.string.profile_i_liked);
                mRlLikeBtn.setSelected(true);
                mRlLikeBtn.setEnabled(true);
                mImgLikeIcon.setEnabled(true);
                mTxtOperationCancel.setVisibility(View.VISIBLE);
                break;

            case full:
                // Full disables the button and names the category, for example the book string for
                // a "book" target; the selection is left as it was.
                mTxtLikeBtn.setText(getContext().getString(R.string.profile_i_douban_full, target.getCategoryString(getContext())));
                mRlLikeBtn.setEnabled(false);
                mImgLikeIcon.setEnabled(false);
                mTxtOperationCancel.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Swaps the like text and icon for the progress bar and back; every call with true must be
     * paired with one with false, or the button stays unclickable.
     */
    private void setLoading(boolean isLoading) {
        mRlLikeBtn.setClickable(!isLoading);
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTxtLikeBtn.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mImgLikeIcon.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void loadSubject() {
        // Nothing loads without a target or a type; searchType is never null after the
        // constructor, since getSearchType returns a value on every path.
        if (target == null || searchType == null) {
            return;
        }

        DoubanClient client = new DoubanClient(getContext());

        setLoading(true);

        if (searchType.equals(DoubanType.Book)) {
            client.loadBook(target, listener);
        } else if (searchType.equals(DoubanType.Movie)) {
            client.loadMovie(target, listener);
        } else if (searchType.equals(DoubanType.Music)) {
            client.loadMusic(target, listener);
        } else if (searchType.equals(DoubanType.Game)) {
            client.loadGame(target, listener);
        } else {
            setLoading(true);
        }

        // Reads the local state right away, without waiting for the remote detail; the two do not
        // depend on each other.
        refreshLikeState();
    }

    private void showSubject(DoubanWorkDetail subject) {
        // Ignores results that arrive after dismissal and null details; when a result is applied,
        // the loaded title replaces the one bindHeader set from the target.
        if (!isShowing() || subject == null) {
            return;
        }

        this.doubanSubject = subject;

        mTxtTitle.setText(subject.getTitle());

        // The genre line is hidden when the genres are null or empty and shown otherwise.
        if (TextUtils.isEmpty(subject.getGenres())) {
            mTxtCategory.setVisibility(View.GONE);
        } else {
            mTxtCategory.setText(subject.getGenres());
            mTxtCategory.setVisibility(View.VISIBLE);
        }

        mTxtIntroduction.setText(subject.getSummary());
    }

    /**
     * 检查状态，根据本地数据库判断是否已经喜欢了这条数据
     */
    private void refreshLikeState() {

        if (target == null || target.getId() == null) {
            return;
        }

        // count is the size of the list for this type, whether or not the target is in it.
        boolean isFound = false;
        int count = 0;

        MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();

        // The database is opened per user id and closed after the read, before the state is
        // decided.
        Realm realm = DatabaseUtils.getDatabase(myInfo.getId());

        RealmUserExtra realmUserExtra = realm.where(RealmUserExtra.class).equalTo("id", myInfo.getId()).findFirst();

        if (realmUserExtra != null) {

            RealmList<RealmDoubanInfo> list = null;

            if (searchType == DoubanType.Book) {
                list = realmUserExtra.getBooks();
            } else if (searchType == DoubanType.Movie) {
                list = realmUserExtra.getMovies();
            } else if (searchType == DoubanType.Music) {
                list = realmUserExtra.getMusics();
            } else if (searchType == DoubanType.Game) {
                list = realmUserExtra.getGames();
            }

            if (list != null && list.size() > 0) {
                count = list.size();
                for (int i = 0; i < list.size(); i++) {
                    RealmDoubanInfo item = list.get(i);
                    if (target.getId().equals(item.getId())) {
                        isFound = true;
                        break;
                    }
                }
            }
        }

        realm.close();

        // A found entry wins over the limit: with 50 entries including this id the state is liked;
        // with 50 entries without it, full; with 49 entries without it, notLike. No list, or no
        // user record, gives notLike.
        if (isFound) {
            likeState = LikeState.liked;
        } else {
            if (count >= 50) {
                likeState = LikeState.full;
            } else {
                likeState = LikeState.notLike;
            }
        }

        updateLikeView(likeState);
    }


    /**
     * 加入自己的收藏列表
     */
    private void addToCollection() {

        MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();

        Realm realm = DatabaseUtils.getDatabase(myInfo.getId());
        // The writes below run inside a transaction opened here on the user's database.
        realm.beginTransaction();

        RealmUserExtra userExtra = realm.where(RealmUserExtra.class).equalTo("id", myInfo.getId()).findFirst();

        // A user with no stored record gets a new one with their id, which copyToRealmOrUpdate
        // below then writes.
        if (userExtra == null) {
            userExtra = new RealmUserExtra();
            userExtra.setId(myInfo.getId());
        }

        RealmDoubanInfo item = new RealmDoubanInfo();
        item.setId(target.getId());
        item.setImage(target.getImage());
        item.setTitle(target.getTitle());

        UserInfoResponseModel.DoubanResponseModel model = new UserInfoResponseModel.DoubanResponseModel();

        model.douban_id = target.getId();
        model.image_url = target.getImage();
        model.title = target.getTitle();

        // Each case builds a new list with the new entry first, followed by the existing ones, so
        // [A, B] becomes [new, A, B]; the Realm list gets the item at index 0 to keep the same
        // order.
        List<UserInfoResponseModel.DoubanResponseModel> result = new ArrayList<>();

        switch (searchType) {
            case Book:
                result.add(model);

                if (myInfo.getDoubanBooks() != null) {
                    result.addAll(myInfo.getDoubanBooks());
                }
                myInfo.setDoubanBooks(result);
                userExtra.getBooks().add(0, item);
                break;

            case Movie:
                result.add(model);

                if (myInfo.getDoubanMovies() != null) {
                    result.addAll(myInfo.getDoubanMovies());
                }
                myInfo.setDoubanMovies(result);
                userExtra.getMovies().add(0, item);
                break;

            case Music:
                result.add(model);
                if (myInfo.getDoubanSongs() != null) {
                    result.addAll(myInfo.getDoubanSongs());
                }
                myInfo.setDoubanSongs(result);
                userExtra.getMusics().add(0, item);
                break;

            case Game:
                result.add(model);

                if (myInfo.getDoubanGames() != null) {
                    result.addAll(myInfo.getDoubanGames());
                }
                myInfo.setDoubanGames(result);
                userExtra.getGames().add(0, item);
                break;
            // An unknown type adds nothing to either list, though the item itself is still written
            // below.
            default:
                break;
        }

        // Saves the in-memory profile before the Realm writes.
        myInfo.save();

        realm.copyToRealmOrUpdate(item);
        realm.copyToRealmOrUpdate(userExtra);

        DatabaseUtils.closeRealm(realm);

        realm.close();

        // Called last, once the profile lists already hold the new entry.
        notifyUserUpdated();
    }

    /**
     * 更新个人信息完整度
     */
    private void notifyUserUpdated() {
        MyInfoModel myInfoModel = UserManager.getInstance().getCurrentUser();

        // The value before the refresh is kept so a change can be detected afterwards.
        float oldCompleteness = myInfoModel.getCompleteness();

        UserManager.getInstance().refreshCompleteness(myInfoModel);

        myInfoModel.save();

        // The event is posted on every call, even when completeness is unchanged.
        EventBus.getDefault().post(UserEvent.userInfoUpdated);
        
        // 完整度有变化时更新
        if (oldCompleteness != myInfoModel.getCompleteness()) {
            Logger.debug("DoubanDetailDialog", "oldCompleteness = " + oldCompleteness + ","
                    + "myInfoModel.getCompleteness() = " + myInfoModel.getCompleteness());
            UserManager.getInstance().updateCompleteness(myInfoModel.getCompleteness());
        }
    }

    private void removeFromCollection() {

        MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();

        Realm realm = DatabaseUtils.getDatabase(myInfo.getId());
        realm.beginTransaction();

        RealmUserExtra userExtra = realm.where(RealmUserExtra.class).equalTo("id", myInfo.getId()).findFirst();

        if (userExtra == null) {
            userExtra = new RealmUserExtra();
            userExtra.setId(myInfo.getId());
        }

        // Both lists stay null for an unknown type, and the removal below then does nothing.
        RealmList<RealmDoubanInfo> dataList = null;
        List<UserInfoResponseModel.DoubanResponseModel> userInfoList = null;
        switch (searchType) {
            case Book:
                dataList = userExtra.getBooks();
                userInfoList = myInfo.getDoubanBooks();
                break;
            case Movie:
                dataList = userExtra.getMovies();
                userInfoList = myInfo.getDoubanMovies();
                break;
            case Music:
                dataList = userExtra.getMusics();
                userInfoList = myInfo.getDoubanSongs();
                break;
            case Game:
                dataList = userExtra.getGames();
                userInfoList = myInfo.getDoubanGames();
                break;
            default:
                break;
        }

        if (dataList != null) {

            // Only the first entry with the target id is removed from the Realm list, and the
            // removed object is also deleted from the database.
            for (int i = 0; i < dataList.size(); i ++) {
                RealmDoubanInfo info = dataList.get(i);
                if (target.getId().equals(info.getId())) {
                    dataList.remove(i).removeFromRealm();
                    break;
                }
            }

            realm.copyToRealmOrUpdate(userExtra);
        }

        // Removes only the first profile entry with the target id from the list the getter
        // returned.
        if (userInfoList != null) {

            for (int i = 0; i < userInfoList.size(); i ++) {
                UserInfoResponseModel.DoubanResponseModel info = userInfoList.get(i);
                if (target.getId().equals(info.getId())) {
                    userInfoList.remove(i);
                    break;
                }
            }
        }

        myInfo.save();

        DatabaseUtils.closeRealm(realm);
        realm.close();

        notifyUserUpdated();
    }

    private void openDetailPage() {
        if (target == null) {
            return;
        }

        String url;

        // The loaded detail's page url is preferred; without a loaded detail the url is built from
        // the type and id. An empty url opens nothing.
        if (doubanSubject != null) {
            url = doubanSubject.getPageUrl();
        } else {
            url = buildDetailUrl();
        }

        if (StringUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(getContext(), WebViewActivity.class);

        // The address is passed to the web view activity under the "content_url" extra.
        intent.putExtra("content_url", url);

        getContext().startActivity(intent);
    }

    private String buildDetailUrl() {

        // An unknown type leaves the path segment empty. Music maps to "music" here, while the
        // target's own type string for music is "song".
        String type = "";

        switch (this.searchType) {
            case Book:
                type = "book";
                break;
            case Movie:
                type = "movie";
                break;
            case Music:
                type = "music";
                break;
            case Game:
                type = "game";
                break;
            default:
                break;
        }

        return String.format("https://m.douban.com/%s/subject/%s/", type, target.getId());
    }

    /**
     * Identifies a work by douban_id plus a type string; the type string, not a DoubanType, is
     * what create checks and what the reports and results carry.
     */
    public static class DoubanDetailTarget implements NoProguardObject, DoubanSubject {

        public static final String TYPE_BOOK = "book";

        public static final String TYPE_MOVIE = "movie";

        /**
         * Music is stored as "song", not "music"; getSearchType and getCategoryString map it back.
         */
        public static final String TYPE_MUSIC = "song";

        public static final String TYPE_GAME = "game";

        public String douban_id;

        public String image_url;

        public String title;

        public String type;

        @Override
        public String getId() {
            return douban_id;
        }

        @Override
        public String getImage() {
            return image_url;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * Any type other than "book", "movie" or "song", null included, becomes Game; for example,
         * "song" gives Music and "tv" gives Game.
         */
        public DoubanType getSearchType() {

            return TYPE_BOOK.equals(type) ? DoubanType.Book
                                          : TYPE_MOVIE.equals(type) ? DoubanType.Movie
                                                                    : TYPE_MUSIC.equals(type) ? DoubanType.Music
                                                                                              : DoubanType.Game;
        }

        /**
         * Uses the same fallback as getSearchType, so an unknown type is labelled as a game.
         */
        public String getCategoryString(Context context) {
            return TYPE_BOOK.equals(type) ? context.getString(R.string.douban_type_book)
                    : TYPE_MOVIE.equals(type) ? context.getString(R.string.douban_type_movie)
                                                                     : TYPE_MUSIC.equals(type) ? context.getString(R.string.douban_type_music)
                                                                                               : context.getString(R.string.douban_type_game);
        }
    }

    /**
     * Result handed back to the caller after a like made in this dialog; toJson serialises the
     * three public fields with Gson.
     */
    public static class DialogResult implements NoProguardObject {

        public String douban_id;

        public boolean liked;

        public String type;

        public String toJson() {
            return new Gson().toJson(this).toString();
        }
    }

    /**
     * Returns null unless the user liked the entry in this dialog and the server confirmed it; an
     * undo returns the state to notLike, so it also gives null.
     */
    public DialogResult getResult() {

        if (likeState != LikeState.clickLiked) {
            return null;
        }

        DialogResult result = new DialogResult();

        result.douban_id = target.getId();

        result.type = target.type;

        // 用户点赞了
        result.liked = true;

        return result;
    }
}
