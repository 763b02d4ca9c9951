/*
 * Shows one guide screen of the examination flow, picked by a GuideType from the arguments: the
 * screens shown before the exam (Start, Updated), the one after it (Finish), or a static screen
 * (WechatDone). newInstance packs the type, an optional result text and a title-bar flag into the
 * arguments. onCreate reads them back, onCreateView binds an AnimationPlayer to a SurfaceView, and
 * onViewCreated fills in the text through updateContent. The start button either loads questions
 * through the activity's BaseExamination, with this fragment registered so onLoaded can switch to
 * the first question screen, or returns to the main screen. A cover view fades out half a second
 * after the surface is created.
 */
package com.eldavik.im.function.examination.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.AnimationPlayer;
import com.eldavik.im.function.examination.BaseExamination;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.main.model.MainFriendEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class GuideFragment extends RetainedFragment implements View.OnClickListener, BaseExamination.ExaminationListener {
    /**
     * Chooses both the layout variant built by updateContent and the action taken by onClick. It
     * is read from the arguments in onCreate, so it is null before onCreate runs.
     */
    private GuideType type;
    private TextView startButton;
    private TextView contentView;
    private TextView titleView;
    private TextView timeHintView;
    private SurfaceView surfaceView;
    private ImageView coverImage;
    /**
     * Plays animations onto the surface. It is created in onCreate, bound to the surface in
     * onCreateView, and stopped and released when the surface is destroyed.
     */
    private AnimationPlayer presenter;
    private View coverView;
    /**
     * Created in onCreate and used to defer playback and the cover fade out of the surface
     * callback.
     */
    private Handler handler;
    private boolean showTitleBar;

    /**
     * The result text is stored only for Finish and dropped for every other type, so only the
     * Finish screen can show a passed-in result.
     */
    public static GuideFragment newInstance(GuideType type, String result, boolean showTitleBar) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        if (type == GuideType.Finish) {
            bundle.putString("result", result);
        }
        bundle.putBoolean("showTitleBar", showTitleBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist, so the fragment has to be built through newInstance or given
        // the same keys; otherwise getArguments() returns null here and this line throws.
        type = (GuideType) getArguments().getSerializable("type");
        showTitleBar = getArguments().getBoolean("showTitleBar", false);
        presenter = AnimationPlayer.create(getActivity());
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination_guide, container, false);
        View titleBar = view.findViewById(R.id.title_bar);
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title bar's space, so the content below sits at
            // the same position either way.
            titleBar.setVisibility(View.INVISIBLE);
        }

        startButton = (TextView) view.findViewById(R.id.exam_guide_btn_start);
        contentView = (TextView) view.findViewById(R.id.guide_content);
        titleView = (TextView) view.findViewById(R.id.guide_title);
        timeHintView = (TextView) view.findViewById(R.id.guide_time_hint);
        surfaceView = (SurfaceView) view.findViewById(R.id.guide_surface);
        coverImage = (ImageView) view.findViewById(R.id.cover_img);
        coverView = view.findViewById(R.id.cover_view);

        // Playback can only start once the surface exists, so every play call is made from
        // surfaceCreated rather than from onCreateView.
        presenter.setSurface(surfaceView, new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                TaggedLogger.getInstance().debug("ExaminationGuideFragment", "surfaceCreated");
                presenter.setSurfaceHolder(holder);
                if (type == GuideType.Finish) {
                    // Posting moves playback out of the surface callback to a later pass of the
                    // message loop. Finish resets the queue and plays from its start, Start plays
                    // the search animation, and the other types play nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.resetQueue();
                            presenter.playNext();
                        }
                    });
                }
                if (type == GuideType.Start) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.playByType(AnimationPlayer.PlayType.TPYE_SEARCH);
                        }
                    });
                }
                // After a 500 ms delay the cover fades out. The isAdded check skips the fade if
                // the fragment was detached during the delay, when getActivity would return null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.examination_cover_fade);
                            coverView.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Once the fade ends the cover is taken out of the layout, so
                                    // it no longer draws over the surface or receives touches.
                                    coverView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }, 500);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                TaggedLogger.getInstance().debug("ExaminationGuideFragment", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                TaggedLogger.getInstance().debug("ExaminationGuideFragment", "surfaceDestroyed");
                // Playback is stopped before the player is released, because the surface it draws
                // on is being torn down.
                presenter.stopPlayback();
                presenter.releasePlayer();
            }
        });

        startButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound in onCreateView, so the text can safely be set from here.
        updateContent();
    }

    private void updateContent() {
        // Middle has no case here, so it keeps the layout's default texts and images.
        switch (type) {
            case Start: {
                String title = ResourceManager.getInstance(getActivity()).getCopy(R.string.examination_guide_title_start, "test.guide_page.title");
                String content = ResourceManager.getInstance(getActivity()).getCopy(R.string.examination_guide_text_start, "test.guide_page.guide");
                titleView.setText(title);
                contentView.setText(content);
                surfaceView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                break;
            }
            case Finish: {
                String title = ResourceManager.getInstance(getActivity()).getCopy(R.string.examination_guide_title_finish, "test.finish_page.title");
                titleView.setText(title);
                // The content starts fully transparent and fades in over 1000 ms once a saying is
                // known.
                contentView.setAlpha(0);
                surfaceView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                String result = getArguments().getString("result");
                // The text is taken in this order: the passed result, then the cached current
                // user's saying, then a network fetch. Example: newInstance(Finish, "", true)
                // skips the empty result and shows the cached saying if that saying is non-empty.
                if (result == null || result.isEmpty()) {
                    result = UserManager.getInstance().getCurrentUser().getSaying();
                }
                if (result != null && !result.isEmpty()) {
                    contentView.setText(result);
                    contentView.animate().alpha(1).setDuration(1000).start();
                    startButton.setText(R.string.examination_guide_finish);
                } else {
                    // Only a response that is non-null and successful changes the views. Any other
                    // response leaves the content transparent and the button text unchanged.
                    UserManager.getInstance().fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
                        @Override
                        public void onSuccess(MyUserInfoResponseModel myUserInfoResponseModel) {
                            if (myUserInfoResponseModel != null && myUserInfoResponseModel.isSuccess()) {
                                contentView.setText(myUserInfoResponseModel.saying);
                                contentView.animate().alpha(1).setDuration(1000).start();
                                startButton.setText(R.string.examination_guide_finish);
                            }
                        }

                        @Override
                        public void onFailure(MyUserInfoResponseModel myUserInfoResponseModel, Throwable throwable) {
                            // The callback may arrive after the fragment is detached, so the toast
                            // is shown only while an activity is attached.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                break;
            }
            case WechatDone: {
                titleView.setText(R.string.examination_guide_title_wechat_done);
                contentView.setText(R.string.examination_guide_text_wechat_done);
                surfaceView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageResource(R.drawable.img_question_done_in_wechat);
                // These static screens do not show the surface, so the cover that hides the
                // surface while it starts is removed at once.
                coverView.setVisibility(View.GONE);
                // Only WechatDone hides the time hint; Updated keeps it.
                timeHintView.setVisibility(View.GONE);
                break;
            }
            case Updated: {
                titleView.setText(R.string.examination_guide_title_updated);
                contentView.setText(R.string.examination_guide_text_updated);
                surfaceView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageResource(R.drawable.img_question_updated);
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaded(boolean success) {
        // Called by the examination manager after a load started from onClick. The screen changes
        // only while the activity reports loading as showing, and onStatusBarChanged(false)
        // reverses the onStatusBarChanged(true) made in onClick. After a failure this fragment
        // stays registered until onDestroy removes it.
        if (getActivity() != null) {
            if (success) {
                if (((BaseActivity) getActivity()).isLoadingShowing()) {
                    ((BaseActivity) getActivity()).onStatusBarChanged(false);
                    ((ExaminationActivity) getActivity()).showInitialFragment();
                }
                ((ExaminationActivity) getActivity()).getExaminationManager().removeListener(this);
            } else {
                if (((BaseActivity) getActivity()).isLoadingShowing()) {
                    ((BaseActivity) getActivity()).onStatusBarChanged(false);
                    Toast.makeText(getActivity(), "加载测试题失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Submission and progress are handled by the question screen, so this fragment leaves both
     * callbacks empty.
     */
    @Override
    public void onSubmitted(boolean isSuccess) {
    }

    @Override
    public void onProgress(int currentIndex, int count, SceneModel scene, QuestionModel question, long answerId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ExaminationActivity) getActivity()).getExaminationManager().removeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_guide_btn_start: {
                switch (type) {
                    case Start: {
                        // Counts one exam start as a "count" report before loading begins.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("event", "reg_exam_start");
                        map.put("count", 1);
                        ReportManager.getInstance().report("count", map);
                        ((BaseActivity) getActivity()).onStatusBarChanged(true);
                        BaseExamination manager = ((ExaminationActivity) getActivity()).getExaminationManager();
                        // The listener is registered before loadQuestions is called, so an
                        // onLoaded that fires during the call still reaches this fragment.
                        manager.addListener(this);
                        manager.loadQuestions();
                        break;
                    }
                    case Finish: {
                        ((ExaminationActivity) getActivity()).returnToMain();
                        // The refresh event is posted after returnToMain so that the main screen
                        // reloads its friend list.
                        EventBus.getDefault().post(MainFriendEvent.RefreshMainFriend);
                        break;
                    }
                    case WechatDone: {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("event", "exam_wechat_done");
                        map.put("count", 1);
                        ReportManager.getInstance().report("count", map);
                        ((ExaminationActivity) getActivity()).returnToMain();
                        EventBus.getDefault().post(MainFriendEvent.RefreshMainFriend);
                        break;
                    }
                    // Updated starts the same load path as Start, but without the start report.
                    case Updated: {
                        ((BaseActivity) getActivity()).onStatusBarChanged(true);
                        BaseExamination manager = ((ExaminationActivity) getActivity()).getExaminationManager();
                        manager.addListener(this);
                        manager.loadQuestions();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Middle is accepted by newInstance but has no branch in updateContent or in onClick.
     */
    public enum GuideType {
        Start, Middle, Finish, WechatDone, Updated
    }
}
