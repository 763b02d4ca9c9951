/*
 * Shows one viewpoint's detail page inside ArticleViewPointActivity. createView inflates the
 * layout and finds the widgets. bindView takes a viewpoint id, shows any detail
 * DailyContentManager already holds, then reloads it and rebinds on success. bindModel copies the
 * model into the shared detail field and into every widget, and reattaches the vote, switch and
 * like listeners, so later clicks read the newest detail. Each vote, anonymity switch or like
 * action updates the widgets first, then sends a request through DailyContentManager or
 * UserManager, and the callbacks refresh or roll back the widgets.
 */
package com.eldavik.im.function.today.viewpoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.ItemSource;
import com.eldavik.im.base.widget.StringListAdapter;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.LikeUserResponseModel;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.db.RealmFriend;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.conversation.event.LikeAction;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.ImageBrowserFactory;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.detail.TodayVoteView;
import com.eldavik.im.function.today.detail.VoteFeedbackDialog;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The String item is the viewpoint id passed to bindView. createView must run before bindView,
 * because bindView uses viewPointManager, the realm and the widgets that createView sets.
 */
public class ViewPointDetailView implements ItemView<String> {


    /**
     * Returns the model last passed to bindModel, or null until a detail has been bound.
     */
    public DailyContentViewPointDetailModel getDetail() {
        return detail;
    }

    /**
     * ImageView 头像
     */
    AsyncImageViewV2 avatarView;

    /**
     * TextView 昵称
     */
    TextView userNameText;

    /**
     * ImageView 性别
     */
    ImageView genderIcon;

    /**
     * View 性别背景
     */
    View genderBackground;

    /**
     * TextView 契合率
     */
    TextView fitnessText;

    /**
     * View 关注按钮
     */
    View followButton;

    /**
     * TextView 关注文本
     */
    TextView followButtonText;

    /**
     * TextView 观点
     */
    TextView contentText;

    /**
     * FrameLayout 接纳否容器
     */
    FrameLayout opinionLayout;

    /**
     * TextView 赞同数量
     */
    TextView approveCountText;

    /**
     * TextView 反对数量
     */
    TextView disapproveCountText;

    /**
     * Switch 隐私
     */
    Switch hideNameSwitch;

    /**
     * View self tip
     */
    View selfViewTip;

    /**
     * bindModel sets this title to the viewpoint wording for the user's own viewpoint and to the
     * vote wording otherwise, and shows hideNameTip only for the own viewpoint.
     */
    TextView hideNameSwitchTitle;
    View hideNameTip;

    /**
     * 接纳否
     */
    TodayVoteView voteBar;

    /**
     * 图片浏览框
     */
    private RecyclerView imagesRecycler;

    /**
     * 当前页面的上下文
     */
    Context context;

    /**
     * 当前页面的实体
     */
    View rootView;

    /**
     * 观点管理
     */
    DailyContentManager viewPointManager;

    /**
     * Holds the id from the last bindView call; the switch listener, vote and every manager lookup
     * use it to reach the same viewpoint.
     */
    String viewPointId;

    /**
     * The realm comes from the host activity in createView; bindView's load callback drops its
     * result once this realm is closed.
     */
    Realm realm;
    /**
     * The author's stored user row, set after a successful load and reset to null in createView.
     * The like callbacks write to it only when it is set, and postLikeEvent posts only when it is
     * non-null.
     */
    RealmUser realmUser;

    /**
     * 头像/用户名 的点击响应
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The profile opens only for a non-anonymous viewpoint with an author, so official
            // content and hidden viewpoints ignore the click. bindModel attaches this listener
            // only after assigning detail, so detail is set when a click arrives.
            if (!detail.hidden && null != context && null != detail && null != detail.user) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user_id", detail.user.id);
                intent.putExtra("user_rong_cloud_id", detail.user.rongyun_id);
                intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
                intent.putExtra("scene", ChatEntryType.VIEW_SQUARE.getValue());
                context.startActivity(intent);
            }
        }
    };

    /**
     * 隐私开关的响应
     */
    CompoundButton.OnCheckedChangeListener hideNameCheckListener = new CompoundButton.OnCheckedChangeListener() {
        // The branch is chosen from the stored detail flags, not from the new checked value b: the
        // user's own viewpoint toggles its anonymity, while someone else's toggles the anonymity
        // of the user's vote. When a request fails or is rejected, the switch goes back to its old
        // state with the listener detached for that moment, so the revert does not call this
        // method again.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // 请求期间禁用开关,防止重复响应
            hideNameSwitch.setEnabled(false);
            // 自己的观点
            if (detail.isMyView()) {
                if (!detail.hidden) {
                    // 公开, 隐私化
                    host.onStatusBarChanged(true);
                    // The host status bar indicator is switched on for the request and switched
                    // off in both callbacks. On success, bindModel(detail) and the adapter refresh
                    // redraw the page from the current model.
                    viewPointManager.getViewPoint(viewPointId).setHidden(true, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel response) {
                            // The switch is re-enabled before the result is checked, so it is
                            // usable again whatever the answer.
                            hideNameSwitch.setEnabled(true);
                            host.onStatusBarChanged(false);
                            if (null != response && response.isSuccess()) {
                                bindModel(detail);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                Toast.makeText(context, R.string.today_setting_success, Toast.LENGTH_SHORT).show();
                            } else {
                                if (null != response) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                                }
                                // The viewpoint is still public, so the switch is put back to
                                // unchecked.
                                hideNameSwitch.setOnCheckedChangeListener(null);
                                hideNameSwitch.setChecked(false);
                                hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                            }
                        }

                        @Override
                        public void onFailure(final CommonResponseModel response, Throwable error) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNameSwitch.setEnabled(true);
                                    host.onStatusBarChanged(false);
                                    if (null != response) {
                                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                    hideNameSwitch.setOnCheckedChangeListener(null);
                                    hideNameSwitch.setChecked(false);
                                    hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                                }
                            });

                        }
                    });
                } else {
                    // 隐私, 公开化
                    host.onStatusBarChanged(true);
                    // This makes a hidden viewpoint public again; a failed or rejected request
                    // puts the switch back to checked.
                    viewPointManager.getViewPoint(viewPointId).setHidden(false, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel response) {
                            hideNameSwitch.setEnabled(true);
                            host.onStatusBarChanged(false);
                            if (null != response && response.isSuccess()) {
                                bindModel(detail);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                Toast.makeText(context, R.string.today_setting_success, Toast.LENGTH_SHORT).show();
                            } else {
                                if (null != response) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                                }
                                hideNameSwitch.setOnCheckedChangeListener(null);
                                hideNameSwitch.setChecked(true);
                                hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                            }
                        }

                        @Override
                        public void onFailure(final CommonResponseModel response, Throwable error) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNameSwitch.setEnabled(true);
                                    host.onStatusBarChanged(false);
                                    if (null != response) {
                                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                    hideNameSwitch.setOnCheckedChangeListener(null);
                                    hideNameSwitch.setChecked(true);
                                    hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                                }
                            });
                        }
                    });
                }
            } else {
                // 别人的观点
                // 如果当前未隐私, 则隐私投票
                if (!detail.my_vote_is_hidden) {
                    // This hides the user's own vote on another author's viewpoint. Unlike the
                    // own-viewpoint branch, it neither rebinds nor touches the status bar, because
                    // on success the switch already shows the new state.
                    viewPointManager.getViewPoint(viewPointId).setVisibility(true, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel response) {
                            hideNameSwitch.setEnabled(true);
                            if (null != response && response.isSuccess()) {
                                Toast.makeText(context, R.string.today_setting_success, Toast.LENGTH_SHORT).show();
                            } else {
                                if (null != response) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                                }
                                hideNameSwitch.setOnCheckedChangeListener(null);
                                // The vote is still public, so the switch is put back to
                                // unchecked.
                                hideNameSwitch.setChecked(false);
                                hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                            }
                        }

                        @Override
                        public void onFailure(final CommonResponseModel response, Throwable error) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNameSwitch.setEnabled(true);
                                    if (null != response) {
                                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                    hideNameSwitch.setOnCheckedChangeListener(null);
                                    hideNameSwitch.setChecked(false);
                                    hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                                }
                            });
                        }
                    });
                } else {
                    // 如果当前已隐私, 则公开投票
                    viewPointManager.getViewPoint(viewPointId).setVisibility(false, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel response) {
                            hideNameSwitch.setEnabled(true);
                            if (null != response && response.isSuccess()) {
                                Toast.makeText(context, R.string.today_setting_success, Toast.LENGTH_SHORT).show();
                            } else {
                                if (null != response) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                                }
                                hideNameSwitch.setOnCheckedChangeListener(null);
                                // The vote is still hidden, so the switch is put back to checked.
                                hideNameSwitch.setChecked(true);
                                hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                            }
                        }

                        @Override
                        public void onFailure(final CommonResponseModel response, Throwable error) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNameSwitch.setEnabled(true);
                                    if (null != response) {
                                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                    hideNameSwitch.setOnCheckedChangeListener(null);
                                    hideNameSwitch.setChecked(true);
                                    hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);
                                }
                            });
                        }
                    });
                }
            }
        }
    };

    /**
     * The value is -1 until the first load answers, 0 after a successful load and 1 after a
     * rejected or failed one. A 2207 status or a closed realm leaves it unchanged.
     */
    int loadState = -1;

    /**
     * These options cache in memory and on disk and round the corners; bindModel uses them only to
     * show the official avatar.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(5, 5))
            .build();

    /**
     * The current viewpoint model, read by every listener at click time and replaced on each
     * bindModel call.
     */
    DailyContentViewPointDetailModel detail = null;

    /**
     * The adapter is refreshed after an anonymity change and is null-checked first. host drives
     * the status bar indicator and is checked before the popup is shown after a vote.
     */
    BaseAdapter adapter;
    BaseActivity host;

    /**
     * Only the adapter and host are stored here; the widgets, realm and manager are set later by
     * createView.
     */
    public ViewPointDetailView(BaseActivity host, BaseAdapter adapter) {
        this.adapter = adapter;
        this.host = host;
    }


    @Override
    public View createView(Context context) {
        // Any other context is rejected, because the realm is taken from ArticleViewPointActivity.
        if (!(context instanceof ArticleViewPointActivity)) {
            throw new IllegalArgumentException("Context is not ReadingViewPointActivity");
        } else {
            this.context = context;
            realm = ((ArticleViewPointActivity) context).getRealm();
            realmUser = null;
            // The manager comes from the activity's startup component; vote looks up the same
            // index on the application's startup instead.
            viewPointManager = (DailyContentManager) ((BaseActivity) context).getStartupComponent().getManager(2);
            // The layout is inflated without a parent, so the caller must attach the returned
            // rootView itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_reading_view_point_detail, null);
            bindViews(rootView);
            return rootView;
        }
    }

    private void bindViews(View root) {
        this.imagesRecycler = (RecyclerView) root.findViewById(R.id.recycler_view_images_display);
        avatarView = (AsyncImageViewV2) root.findViewById(R.id.imv_user_avatar);
        userNameText = (TextView) root.findViewById(R.id.user_name);
        genderIcon = (ImageView) root.findViewById(R.id.user_gender);
        genderBackground = root.findViewById(R.id.gender_background);
        fitnessText = (TextView) root.findViewById(R.id.user_fitness);
        followButton = root.findViewById(R.id.button_follow);
        followButtonText = (TextView) root.findViewById(R.id.button_follow_text);
        contentText = (TextView) root.findViewById(R.id.view_point_content);
        opinionLayout = (FrameLayout) root.findViewById(R.id.opinion_layout);
        approveCountText = (TextView) root.findViewById(R.id.approve_count_text);
        disapproveCountText = (TextView) root.findViewById(R.id.disapprove_count_text);
        hideNameSwitch = (Switch) root.findViewById(R.id.hide_name_switch);
        selfViewTip = root.findViewById(R.id.self_view_tip);
        hideNameSwitchTitle = (TextView) root.findViewById(R.id.hide_name_switch_title);
        this.hideNameTip = root.findViewById(R.id.hide_name_tip);
        // The vote bar is built in code and added to opinionLayout; it is not found in the
        // inflated layout.
        voteBar = new TodayVoteView(context);
        opinionLayout.addView(voteBar.getView());
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Returns -1, 0 or 1 as described at loadState; callers read it after onComplete runs.
     */
    public int getLoadState() {
        return loadState;
    }

    @Override
    public void bindView(String param, final Runnable onComplete) {
        viewPointId = param;

        // A detail the manager already holds is shown at once, so the page is filled while the
        // reload runs.
        if(viewPointManager.getViewPoint(param).getDetail() != null){
            bindModel(viewPointManager.getViewPoint(param).getDetail());
        }

        // The reload always runs. onComplete runs once after a success, a rejected answer or a
        // network failure, but not after a 2207 status or once the realm is closed.
        viewPointManager.getViewPoint(param).loadDetail(new ResultCallback<DailyContentViewPointDetailModel>() {
            @Override
            public void onSuccess(DailyContentViewPointDetailModel response) {
                // 当页面已经关闭时，不做处理
                if (realm != null && realm.isClosed()) {
                    return;
                }
                // 状态码为 2207 时，给提示然后关闭当前页面
                if (response.getStatus() == 2207) {
                    // The server message is shown, and the host activity is closed if the context
                    // is one.
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    return;
                }

                // 请求成功，初始化UI，并加载数据
                if (null != response && response.isSuccess()) {
                    // bindModel runs before loadState is set and onComplete runs, so the caller
                    // finds filled widgets.
                    bindModel(response);
                    loadState = 0;
                    if (null != onComplete) {
                        onComplete.run();
                    }
                    // After a successful load the author's RealmUser row is looked up: at once for
                    // the current user, or after fetchUserById for anyone else. Official content
                    // or a missing author leaves realmUser null.
                    if (!"official".equals(response.producer) && response.user != null) {
                        if (UserManager.getInstance().getCurrentUserId().equals(response.user.id)) {
                            realmUser = realm.where(RealmUser.class).equalTo("id", response.user.id).findFirst();
                        } else {
                            // A failed fetch is ignored and leaves realmUser null, so later like
                            // actions neither write the row nor post an event.
                            UserManager.getInstance().fetchUserById(response.user.id, MatchMode.point, new ResultCallback<UserInfoResponseModel>() {
                                @Override
                                public void onSuccess(final UserInfoResponseModel response) {
                                    if (response.isSuccess()) {
                                        // The realm may have closed before the fetch answered, so
                                        // the lookup is skipped in that case.
                                        if (!realm.isClosed()) {
                                            realmUser = realm.where(RealmUser.class).equalTo("id", response.id).findFirst();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(UserInfoResponseModel errorResponse, Throwable error) {}
                            });
                        }
                    }
                } else {
                    // 请求失败则提示失败
                    loadState = 1;
                    // A rejected answer gets the same state and callback as a network failure.
                    if (null != onComplete) {
                        onComplete.run();
                    }
                }

            }

            @Override
            public void onFailure(DailyContentViewPointDetailModel errorResponse, Throwable error) {
                loadState = 1;
                if (null != onComplete) {
                    onComplete.run();
                }
            }
        });
    }

    /**
     * 数据绑定
     *
     * @param model 观点详情信息
     */
    private void bindModel(DailyContentViewPointDetailModel model) {
        // detail is assigned first, because every listener attached below reads this field at
        // click time rather than the model parameter.
        detail = model;
        // 不是官方账号
        if (!"official".equals(model.producer) && null != model.user) {
            // 如果隐私, 则显示 "匿名用户"
            if (model.hidden) {
                // The current user's own anonymous viewpoint adds a marker for themselves to the
                // anonymous name; other readers see only the anonymous name.
                if(model.isMyView()){
                    userNameText.setText("匿名用户（我）");
                }else {
                    userNameText.setText("匿名用户");
                }
                // INVISIBLE keeps the gender capsule's space, so the name row keeps its position.
                genderBackground.setVisibility(View.INVISIBLE);
            } else {
                userNameText.setText(model.user.nick_name);
                genderBackground.setVisibility(View.VISIBLE);
            }

            // 如果隐私, 则匿名头像
            if (model.hidden) {
                avatarView.loadDrawable(R.drawable.hide_name_icon);
                avatarView.setCornerDrawable(null);
            } else {
                avatarView.loadImage(ProfileFormatter.getEncodedModelAvatarUrl(model.user));
                avatarView.setCornerDrawable(ProfileFormatter.getSubscriptBadge(model.user));
            }

            // Any gender value other than Female falls through to the male icon and capsule.
            Gender gender = Gender.fromValue(model.user.gender);
            switch (gender) {
                case Female:
                    genderIcon.setImageResource(R.drawable.square_gender_icon_female);
                    genderBackground.setBackgroundResource(R.drawable.background_gender_female_rounded_capsule);
                    break;
                default:
                    genderIcon.setImageResource(R.drawable.square_gender_icon_male);
                    genderBackground.setBackgroundResource(R.drawable.background_gender_male_rounded_capsule);
                    break;
            }

            // 设置契合度数值
            String fitness = context.getString(R.string.today_match_rate, (int) model.match_rate);
            fitnessText.setText(fitness);
            // 如果当前用户是自己的话将性别背景隐藏掉
            if(UserManager.getInstance().getCurrentUserId() != null &&
                    model.user != null &&
                    UserManager.getInstance().getCurrentUserId().equals(model.user.id)){
                // The capsule is hidden for the current user's own viewpoint, after the current
                // user id has been checked for null.
                genderBackground.setVisibility(View.INVISIBLE);
            }
        } else {
            // 官方账号
            userNameText.setText(R.string.app_name);
            // Official content uses a bundled drawable as its avatar, and GONE removes the gender
            // capsule's space.
            ImageLoader.getInstance().displayImage("drawable://2130837611", avatarView, imageOptions);
            genderBackground.setVisibility(View.GONE);
        }

        // 绑定事件
        userNameText.setOnClickListener(profileClickListener);
        avatarView.setOnClickListener(profileClickListener);

        contentText.setText(model.content);

        // The bar total is the sum of both counts; 12 up and 3 down gives 15.
        voteBar.setTotalCount(model.down_votes_count + model.up_votes_count);
        // 如果是自己的观点
        if (model.isMyView()){
            // Own viewpoints show the results directly, with the second flag true as for an up
            // vote; the listeners below make the same call with the first flag true after a click.
            voteBar.showVoteResult(false, true, model.up_votes_count, model.down_votes_count);
        }
        // 如果已投票
        else if (model.my_vote_type != 0) {
            // my_vote_type 1 is shown as an approving vote; any other non-zero value is shown as
            // opposing.
            voteBar.showVoteResult(false, model.my_vote_type == 1,
                    model.up_votes_count, model.down_votes_count);
        }
        // 如果未投票
        else {
            voteBar.resetVoteState();
        }
        // 设置接纳按钮
        updateVoteCounts(model.up_votes_count, model.down_votes_count);
        // The count labels are visible only when the user has no vote on another author's
        // viewpoint, that is when my_vote_type equals Cancel's value; otherwise they are made
        // INVISIBLE.
        if (detail.my_vote_type == VoteType.Cancel.getValue() && !model.isMyView()) {
            updateVoteButtons(true);
        } else {
            updateVoteButtons(false);
        }
        // 设置自己
        if (model.isMyView()) {
            selfViewTip.setVisibility(View.VISIBLE);
            hideNameSwitchTitle.setText("匿名观点");
            hideNameTip.setVisibility(View.VISIBLE);
        } else {
            selfViewTip.setVisibility(View.GONE);
            hideNameSwitchTitle.setText("匿名投票");
            hideNameTip.setVisibility(View.GONE);
        }
        // 接纳按钮的响应
        // 点击接纳
        voteBar.setVoteListener(new TodayVoteView.VoteActionListener() {
            @Override
            public void onApprove() {
                // If the stored vote is not Up, the bar shows the result at once with one more up
                // vote (12 up becomes 13) and Up is sent. If Up is already stored, the bar is
                // reset to the stored total and Cancel is sent.
                if (VoteType.fromValue(detail.my_vote_type) != VoteType.Up) {
                    voteBar.showVoteResult(true, true, detail.up_votes_count + 1, detail.down_votes_count);
                    vote(VoteType.Up);
                    updateVoteButtons(false);
                } else {
                    voteBar.setTotalCount(detail.down_votes_count + detail.up_votes_count);
                    voteBar.resetVoteState();
                    vote(VoteType.Cancel);
                    updateVoteButtons(true);
                }

            }

            @Override
            public void onOppose() {
                // This mirrors onApprove for Down: 3 down is shown as 4 before the request, and a
                // second press on a stored Down resets the bar and sends Cancel.
                if (VoteType.fromValue(detail.my_vote_type) != VoteType.Down) {
                    voteBar.showVoteResult(true, false, detail.up_votes_count, detail.down_votes_count + 1);
                    vote(VoteType.Down);
                    updateVoteButtons(false);
                } else {
                    voteBar.setTotalCount(detail.down_votes_count + detail.up_votes_count);
                    voteBar.resetVoteState();
                    vote(VoteType.Cancel);
                    updateVoteButtons(true);
                }
            }
        });

        //设置默认值
        hideNameSwitch.setOnCheckedChangeListener(null);
        // With the listener detached just above, the own viewpoint takes its checked state from
        // detail.hidden and others from detail.my_vote_is_hidden, so binding sends no request.
        if (model.isMyView()) {
            hideNameSwitch.setChecked(detail.hidden);
        } else {
            hideNameSwitch.setChecked(detail.my_vote_is_hidden);
        }
        hideNameSwitch.setOnCheckedChangeListener(hideNameCheckListener);

        // 关注用户
        bindLikeButton(detail.is_liked_user);
        // 图片
        ItemSource dataSource = ImageBrowserFactory.createImageBrowser(context, model);
        // The image source sets the grid's column count, and the grid is hidden when the source
        // reports zero view types.
        GridLayoutManager layoutManager = new GridLayoutManager(context, dataSource.getColumnCount());
        imagesRecycler.setLayoutManager(layoutManager);
        imagesRecycler.setAdapter(new StringListAdapter(dataSource));
        imagesRecycler.setVisibility(dataSource.getViewTypeCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE, so hiding the count labels keeps their space and the layout does
     * not shift.
     */
    private void updateVoteButtons(boolean isSelected) {
        approveCountText.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        disapproveCountText.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The counts are formatted into string resources exactly as given; vote passes adjusted
     * counts, because detail still holds the old ones at that point.
     */
    private void updateVoteCounts(int upVotesCount, int downVotesCount){
        approveCountText.setText(context.getString(R.string.today_view_point_approve_count, upVotesCount));
        disapproveCountText.setText(context.getString(R.string.today_view_point_disapprove_count, downVotesCount));
    }

    /**
     * 设置关注按钮的状态及点击事件
     *
     * @param liked 是否已被点赞
     */
    private void bindLikeButton(final boolean liked) {
        // The button is hidden when there is no author, when the author is the current user, or
        // when the viewpoint is anonymous. The liked state is still applied so the selected look
        // and text match.
        if (detail.user== null ||
                UserManager.getInstance().getCurrentUser().getUserId().equals(detail.user.id) ||
                detail.hidden) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        if (liked) {
            followButton.setSelected(true);
            followButtonText.setText(R.string.today_view_point_liked);
        } else {
            followButton.setSelected(false);
            followButtonText.setText(R.string.today_view_point_like);
        }
        // The listener is replaced on every call and captures liked, so a click flips the button
        // to the opposite state before the request is sent, and the request callbacks call this
        // method again to roll back on failure.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liked) {
                    bindLikeButton(false);
                    unlikeUser(detail.user.id);
                } else {
                    bindLikeButton(true);
                    likeUser(detail.user.id);
                }
            }
        });
    }

    /**
     * 发送点赞请求
     *
     * @param userId 用户ID
     */
    private void likeUser(final String userId) {
        // The like is sent with MatchMode.point; the button already shows the liked state before
        // this call.
        UserManager.getInstance().likeUser(userId, MatchMode.point, new ResultCallback<LikeUserResponseModel>() {
            @Override
            public void onSuccess(LikeUserResponseModel response) {
                if (null != response && response.isSuccess()) {
                    RealmFriend friend = DatabaseUtils.getDatabase(UserManager.getInstance().getCurrentUserId()).where(RealmFriend.class).equalTo("id", userId).findFirst();
                    if (friend != null) {
                    }
                    // The stored author row is marked as liked only when the load found that row;
                    // the write uses this view's realm.
                    if (realmUser != null && realmUser.getUserBase() != null) {
                        realm.beginTransaction();
                        realmUser.getUserBase().setLike_it(true);
                        DatabaseUtils.closeRealm(realm);
                    }
                    // 如果对方也喜欢自己，并且是第一次喜欢对方，则发送互相喜欢消息
                    if (response.other_like_me) {
                        if (response.first_time_like_it) {
                            LikeEachContent content = new LikeEachContent();
                            // The message goes to the author's rongyun_id as a private
                            // conversation, carries the current user's info and is sent with no
                            // callback.
                            Message msg = Message.obtain(detail.user.rongyun_id, Conversation.ConversationType.PRIVATE, content);
                            msg.getContent().setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());
                            ChatServiceLocator.getChatMessageRepository().sendMessage(msg, null);
                        }
                    }

                    // The event carries the like type and the first-time flag; postLikeEvent posts
                    // nothing while realmUser is null.
                    postLikeEvent(LikeAction.LikeType.Like, response.other_like_me, response.first_time_like_it);

                } else {
                    if (null != response && null != response.getMessage()) {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // 请求失败时退回到未点赞状态
                    bindLikeButton(false);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel errorResponse, Throwable error) {
                if (null != errorResponse && null != errorResponse.getMessage()) {
                    Toast.makeText(context, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // 请求失败时退回到未点赞状态
                bindLikeButton(false);
            }
        });
    }

    /**
     * 发送取消赞请求
     *
     * @param userId 用户ID
     */
    private void unlikeUser(final String userId) {
        // Same flow as likeUser in reverse: the button already shows not liked, the stored row is
        // cleared on success, and any failure restores the liked state.
        UserManager.getInstance().unlikeUser(userId, new ResultCallback<LikeUserResponseModel>() {
            @Override
            public void onSuccess(LikeUserResponseModel response) {
                if (null != response && response.isSuccess()) {
                    if (realmUser != null && realmUser.getUserBase() != null) {
                        realm.beginTransaction();
                        realmUser.getUserBase().setLike_it(false);
                        DatabaseUtils.closeRealm(realm);
                    }

                    postLikeEvent(LikeAction.LikeType.Unlike, response.other_like_me, response.first_time_like_it);
                } else {
                    if (null != response && null != response.getMessage()) {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // 请求失败时退回到点赞状态
                    bindLikeButton(true);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel errorResponse, Throwable error) {
                if (null != errorResponse && null != errorResponse.getMessage()) {
                    Toast.makeText(context, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // 请求失败时退回到点赞状态
                bindLikeButton(true);
            }
        });
    }

    /**
     * otherLikeMe is accepted but not passed on; LikeAction is built from the type and the
     * first-time flag only.
     */
    private void postLikeEvent(LikeAction.LikeType type, boolean otherLikeMe, boolean firstTimeLikeIt) {
        if (realmUser != null) {
            LikeAction action = new LikeAction(type, firstTimeLikeIt);
            EventBus.getDefault().post(action);
        }
    }

    /**
     * Returns detail.my_vote_is_hidden, or false when no detail has been bound.
     */
    public boolean hasMyVote() {
        return detail != null ? detail.my_vote_is_hidden : false;
    }

    /**
     * Returns false until a detail is bound, then defers to the model.
     */
    public boolean isMyView() {
        return detail != null ? detail.isMyView() : false;
    }

    /**
     * Returns true when a detail is bound and my_vote_type is non-zero.
     */
    public boolean isMyVoteHidden(){
        return detail != null && detail.my_vote_type != 0;
    }

    /**
     * The vote bar listeners call this after updating the bar. On success, the count labels are
     * worked out from the counts still held in detail, and a VoteView event carries the viewpoint
     * id and the new vote value. On failure, bindModel(detail) redraws the page from the stored
     * state, which undoes the bar change.
     */
    public void vote(final VoteType voteType){
        // A vote equal to the stored type is not sent. detail.my_vote_type and the counts are
        // updated by DailyContentManager when the VoteView event posted below reaches it.
        if (voteType.getValue() != detail.my_vote_type) {
            // The manager is taken here from the application's startup rather than from the
            // activity, as createView does; both use the same index.
            DailyContentManager manager = (DailyContentManager) ((MainProcessInit) RooGooApplication.getInstance2().getStartup()).getManager(2);
            manager.getViewPoint(viewPointId).vote(voteType, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel response) {
                    if (response != null && response.isSuccess()) {
                        // update UI
                        switch (voteType) {
                            case Up:
                                // With 12 up and 3 down stored, an Up vote shows 13 and 3.
                                updateVoteCounts(detail.up_votes_count + 1, detail.down_votes_count);
                                break;
                            case Down:
                                updateVoteCounts(detail.up_votes_count, detail.down_votes_count + 1);
                                break;
                            case Cancel:
                                voteBar.resetVoteState();
                                updateVoteButtons(true);

                                // addition is 1 when a vote was stored, so the total drops by one:
                                // 13 up and 3 down with a stored Up gives 15.
                                int addition = detail.my_vote_type != 0 ? 1 : 0;
                                voteBar.setTotalCount(detail.up_votes_count + detail.down_votes_count - addition);

                                // A stored Up takes one off the up count; any other stored type
                                // takes one off the down count.
                                if (detail.my_vote_type == VoteType.Up.getValue()) {
                                    updateVoteCounts(detail.up_votes_count - 1, detail.down_votes_count);
                                } else {
                                    updateVoteCounts(detail.up_votes_count, detail.down_votes_count - 1);
                                }
                                break;
                            default:
                                break;
                        }
                        if (voteType != null) {
                            // The status flag, viewpoint id and vote value are put under the keys
                            // shown and posted on the default EventBus.
                            TodayEvent todayVoteEvent = new TodayEvent(TodayEvent.TodayEventType.VoteView);
                            todayVoteEvent.put("boolean_event_status", true);
                            todayVoteEvent.put("string_event_view_id", viewPointId);
                            todayVoteEvent.put("int_vote_state", voteType.getValue());
                            EventBus.getDefault().post(todayVoteEvent);
                        }


                        // 投票成功且不是取消投票时，弹出互动提示
                        if (voteType != VoteType.Cancel && null != host && host.isTopActivity()) {
                            // This runs only for Up or Down votes and only while the host is the
                            // top activity. The popup helper is shown when the vote reaction
                            // dialog setting is off, and the feedback dialog when it is on.
                            if (!UserManager.getInstance().isVoteReactDialogEnabled()) {
                                PopupHelper.show(host, (ViewGroup) getView().getRootView());
                            } else {
                                VoteFeedbackDialog reactionDialog = new VoteFeedbackDialog(host);
                                reactionDialog.show();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(CommonResponseModel response, Throwable error) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinding from detail puts the bar, labels and listeners back to the
                            // stored vote, because the click changed only the widgets.
                            bindModel(detail);
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

    }

}
