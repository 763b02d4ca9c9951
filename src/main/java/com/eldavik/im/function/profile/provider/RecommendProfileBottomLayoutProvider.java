/*
 * Supplies the like and dislike buttons and the quick-talk view shown at the bottom of a
 * recommended user's profile. createView inflates the panel, binds the views through ButterKnife,
 * sets itself as the quick-talk view's user-info source and registers on the EventBus. A button
 * press sends a like (1) or dislike (0) for the shown user; on a successful reply the hosting
 * activity finishes with a slide-out animation, otherwise a toast shows the message or a network
 * error. A QuickTalkEvent naming the shown user hides the quick-talk view.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.quicktalk.QuickTalkSource;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.CustomizedRecommendLikeResponse;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.profile.widget.ProfileView;
import com.eldavik.im.function.quicktalk.QuickTalkEvent;
import com.eldavik.im.function.quicktalk.QuickTalkView;
import com.eldavik.im.function.quicktalk.UserInfoProvider;
import com.eldavik.im.function.recommend.RecommendProfileEvent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料页面内容与聊天按钮
 */
public class RecommendProfileBottomLayoutProvider extends ProfileProvider implements View.OnClickListener, ProfileProviderFactory.ProfileViewBinder,UserInfoProvider {

    View layoutView;

    @BindView(R.id.btn_dislike)
    View buttonDislike;

    @BindView(R.id.btn_like)
    View buttonLike;

    @BindView(R.id.view_quick_talk)
    QuickTalkView quickTalkView;

    ProfileView profileView;
    Context context;
    Realm realm;

    /**
     * The Realm is stored but not used by any shown method.
     */
    public RecommendProfileBottomLayoutProvider(Realm realm) {
        this.realm = realm;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_layout_panel, null);
        // Fills the @BindView fields, so it must run before the quick-talk view and buttons are
        // touched.
        ButterKnife.bind(this,layoutView);
        quickTalkView.setInfoHolder(this);
        quickTalkView.setQuickTalkSource(QuickTalkSource.profile);
        quickTalkView.setRootViewVisible(true);

        // Registration lets onEventMainThread receive QuickTalkEvent posts.
        EventBus.getDefault().register(this);

        buttonDislike.setOnClickListener(this);
        buttonLike.setOnClickListener(this);

        return layoutView;
    }

    @Override
    public View getView() {
        return layoutView;
    }

    /**
     * Nothing is sent when there is no user or its id is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_dislike:
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    //推荐不喜欢
                    UserManager.getInstance().likeRecommendation(user.getId(), 0, new ResultCallback<CustomizedRecommendLikeResponse>(){
                        @Override
                        public void onSuccess(CustomizedRecommendLikeResponse data) {
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).onStatusBarChanged(false);
                                if(data != null && data.isSuccess()){
                                    // For a dislike the result event is posted only on success,
                                    // just before the activity closes.
                                    RecommendProfileEvent.post(user.getId(),"recommend_event_dislike");
                                    ((BaseActivity) context).finish();
                                    ((BaseActivity) context).overridePendingTransition(R.anim.activity_no_anim, R.anim.anim_activity_bottom_slide_out);
                                }else if(data != null){
                                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(CustomizedRecommendLikeResponse data, Throwable throwable) {
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).onStatusBarChanged(false);
                                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.btn_like:
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    //推荐喜欢
                    UserManager.getInstance().likeRecommendation(user.getId(), 1, new ResultCallback<CustomizedRecommendLikeResponse>() {
                        @Override
                        public void onSuccess(CustomizedRecommendLikeResponse data) {
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).onStatusBarChanged(false);
                                // Unlike the dislike path, the like event is posted for any reply
                                // that reaches onSuccess, before the result is checked.
                                RecommendProfileEvent.post(user.getId(), "recommend_event_like");
                                if(data != null && data.isSuccess()) {
                                    ((BaseActivity) context).finish();
                                    ((BaseActivity) context).overridePendingTransition(R.anim.activity_no_anim, R.anim.anim_activity_bottom_slide_out);
                                }else if(data != null){
                                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(CustomizedRecommendLikeResponse data, Throwable throwable) {
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).onStatusBarChanged(false);
                                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
        }
        // Runs right after the request is dispatched; each callback switches the status bar state
        // back off, and that only happens when the context is a BaseActivity.
        if(context instanceof BaseActivity){
            ((BaseActivity)context).onStatusBarChanged(true);
        }
    }

    @Override
    public void bindProfileView(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public String getCurrentUserId() {
        // Empty string when no user is set, so event checks against it match nothing real.
        return user != null ? user.getId() : "";
    }

    @Override
    public String getCurrentRongId() {
        return user != null && user.getUserBase() != null ? user.getUserBase().getRongCloudId() : "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickTalkEvent event) {
        // INVISIBLE hides the quick-talk view but keeps its space in the layout, and the destroyed
        // check skips hiding once the context has ended.
        if (event.getMessage().equals(getCurrentUserId()) && !isContextDestroyed()) {
            quickTalkView.setVisibility(View.INVISIBLE);
        }
    }

    public QuickTalkView getQuickTalkView(){
        return quickTalkView;
    }
}
