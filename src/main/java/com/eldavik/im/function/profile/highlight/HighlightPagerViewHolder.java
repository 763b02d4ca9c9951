/*
 * Runs one profile highlight page: it binds the header views and a two-column grid, loads the
 * user's highlights for a scene from the API, and shows them through HighlightAdapter. Loads start
 * from emitSignal, which pushes into a debounced stream that calls loadHighlights. The response
 * fills the avatar, name and age, then hands the models to the adapter. The edit button toggles
 * the adapter's edit mode and shows or hides the adjust and pull-up views, and the click handlers
 * send report events tagged with the scene key.
 */
package com.eldavik.im.function.profile.highlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ProfileHighlightListResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.profile.ProfileSceneConfiguration;
import com.eldavik.im.function.profile.SceneConfigs;
import com.eldavik.im.function.profile.SceneType;
import com.eldavik.im.function.profile.action.EditorManager;
import com.eldavik.im.function.profile.highlight.edit.ProfileHighlightActivity;
import com.eldavik.im.function.profile.widget.PageContainer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 个性化资料页
 */

public class HighlightPagerViewHolder {
    /**
     * Created in setupRecyclerView, which the constructor runs before anything else reads it.
     */
    HighlightAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Editor handed to the adapter by setCurrentItem; null until then.
     */
    EditorManager currentItem = null;
    View rootView;
    SceneType profileContext;
    ProfileSceneConfiguration profileStyle;
    String userId;

    @BindView(R.id.highlight_recycler_view)
    RecyclerView highlightRecyclerView;
    @BindView(R.id.user_avatar)
    AsyncImageViewV2 userAvatar;
    @BindView(R.id.btn_edit_profile_highlight)
    ImageView editButton;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_age_distance)
    TextView userAgeDistance;
    @BindView(R.id.adjust)
    TextView adjustView;
    @BindView(R.id.padding_bottom_view)
    View bottomView;
    @BindView(R.id.view_pull_up_tips)
    View pullUpTipsView;
    int bottomPadding;
    /**
     * Emitter of the reload stream, set when the stream is subscribed in the constructor and null
     * before that.
     */
    ObservableEmitter<Object> emitter;
    boolean editable;

    /**
     * Order matters: views are bound first because setupRecyclerView and the lines after it use
     * bound fields, and the stream is subscribed before emitSignal so that the first call triggers
     * the initial load.
     */
    HighlightPagerViewHolder(View parent, SceneType profileContext, String userId, int footerPadding, boolean editable) {
        this.rootView = parent;
        this.profileContext = profileContext;
        this.profileStyle = SceneConfigs.getConfig(profileContext);
        this.userId = userId;
        this.bottomPadding = footerPadding;
        ButterKnife.bind(this, parent);
        setupRecyclerView();
        // Footer padding goes to the bottom spacer view only.
        bottomView.setPadding(0, 0, 0, bottomPadding);
        this.editable = editable;
        adjustView.setTextColor(parent.getContext().getResources().getColor(profileStyle.getPrimaryColor()));
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Reload requests are throttled over a 200 ms window
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (emitter == null) {
                    emitter = e;
                }
            }
        }).debounce(200L, TimeUnit.MILLISECONDS).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object value) {
                loadHighlights();
            }
        });
        emitSignal();
    }

    /**
     * Moves the enclosing PageContainer forward by one page. Nothing moves when the context is not
     * an Activity or the container is not found, but the report is sent either way.
     */
    @OnClick(R.id.view_pull_up_tips)
    public void onClickPullUp(View view) {
        if (view.getContext() instanceof Activity) {
            PageContainer container = (PageContainer) ((Activity) view.getContext()).findViewById(R.id.pager_view_generic);
            if (container != null) {
                int i = container.getCurrentPageIndex() + 1;
                container.setCurrentPageIndex(i);
            }
        }
        ReportManager.getInstance().newBuilder().setPage("custom_profile")
                .addParam("event", "event_click_custom_profile_see_more")
                .addParam("scene_type", profileContext.getKey())
                .send();
    }

    @OnClick(R.id.adjust)
    public void onAdjust(View view) {
        // Opens the highlight edit screen for this scene, then reports the click.
        Intent intent = ProfileHighlightActivity.Companion.newIntent(rootView.getContext(), profileContext.getKey());
        rootView.getContext().startActivity(intent);
        ReportManager.getInstance().newBuilder().setPage("custom_profile")
                .addParam("event", "event_click_custom_profile_highlight_edit")
                .addParam("scene_type", profileContext.getKey())
                .send();
    }

    /**
     * Needs the adapter, so it is only valid after construction.
     */
    public void setCurrentItem(EditorManager editor) {
        this.currentItem = editor;
        adapter.setEditor(currentItem);
    }

    /**
     * Does nothing until the emitter is set. Each call restarts the 200 ms wait instead of loading
     * at once.
     */
    public void emitSignal() {
        if (emitter != null) {
            emitter.onNext(new Object());
        }
    }

    /**
     * Loads only when the root view's context is a BaseActivity, which wraps the observer; with
     * any other context the call does nothing.
     */
    private void loadHighlights() {
        if (rootView != null && rootView.getContext() instanceof BaseActivity) {
            BaseActivity basePage = (BaseActivity) rootView.getContext();
            Observable<ProfileHighlightListResponse> apiResult =
                    ApiServiceLocator.getService().getProfileHighlights(profileContext.getKey(), userId);
            apiResult.subscribe(basePage.<ProfileHighlightListResponse>wrapObserver(new DisposableObserver<ProfileHighlightListResponse>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ProfileHighlightListResponse value) {
                    showResponse(value);
                }

                public void showResponse(ProfileHighlightListResponse res) {
                    // Header views change only when head_profiles is present, but the list is
                    // shown either way. The gender corner icon is set only for "male" and
                    // "female"; any other value leaves the icon as it was.
                    if (res.head_profiles != null) {
                        ProfileHighlightListResponse.HighlightHeadModel super_profile = res.head_profiles;
                        userAvatar.loadImage(ImageUtils.buildResizedImageUrl(super_profile.small_avatar));
                        if ("male".equals(res.head_profiles.gender)) {
                            userAvatar.setCornerImageDrawable(R.drawable.ic_highlight_avatar_gender_male);
                        } else if ("female".equals(res.head_profiles.gender)) {
                            userAvatar.setCornerImageDrawable(R.drawable.ic_highlight_avatar_gender_female);
                        }
                        userName.setText(super_profile.nick_name);
                        // Age is computed from the birthday string through DateUtils and shown as
                        // the number followed by 岁.
                        Date date = DateUtils.parseDate(super_profile.birthday);
                        int age = DateUtils.getAge(date);
                        userAgeDistance.setText(String.format(Locale.getDefault(), "%d岁", age));
                    }
                    showHighlights(res.profiles, res.head_profiles);
                }
            }));
        }
    }

    private void setupRecyclerView() {
        // Two spans per row. The lookup reads the adapter only when called, so creating the
        // adapter after it works. View type 0 takes one span, giving two cells side by side, while
        // every other type, SIGNATURE included, takes the full row.
        layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type != 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        adapter = new HighlightAdapter(rootView.getContext(), userId, profileStyle);
        highlightRecyclerView.setLayoutManager(layoutManager);
        highlightRecyclerView.setAdapter(adapter);
        int dividerColor = rootView.getContext().getResources().getColor(profileStyle.getHighlightDividerColor());
        Drawable dividerDrawable = new GradientDrawable();
        ((GradientDrawable) dividerDrawable).setShape(GradientDrawable.RECTANGLE);
        ((GradientDrawable) dividerDrawable).setSize(1, 2);
        ((GradientDrawable) dividerDrawable).setColor(dividerColor);

        // Draws a horizontal rule one pixel below the top of every item that starts at x 0, so
        // once per row. Each half-width item that does not start at 0 gets a vertical rule at its
        // left edge, from one fifth to four fifths of its height. For an item from top 100 to
        // bottom 200, that line runs from 120 to 180.
        RecyclerView.ItemDecoration dividerDecoration = new RecyclerView.ItemDecoration() {
            int paintColor = dividerColor;
            Paint paint = new Paint();

            {
                paint.setColor(paintColor);
                paint.setStrokeWidth(2);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int childCount = parent.getChildCount();
                int width = parent.getWidth();

                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);

                    if (view.getLeft() == 0) {
                        c.drawLine(0, view.getTop() + 1, width, view.getTop() + 1, paint);
                    }
                    if (view.getWidth() != width && view.getLeft() != 0) {
                        c.drawLine(view.getLeft(),
                                view.getTop() + (view.getBottom() - view.getTop()) / 5,
                                view.getLeft(),
                                view.getTop() + (view.getBottom() - view.getTop()) / 5 * 4,
                                paint);
                    }
                }
            }
        };
        highlightRecyclerView.addItemDecoration(dividerDecoration);

        editButton.setImageResource(profileStyle.getHighlightEditorResId());
    }

    /**
     * Order matters: setHighlights sorts the list and clears overrides, then one
     * notifyDataSetChanged redraws everything.
     */
    public void showHighlights(List<ProfileHighlightListResponse.HighlightModel> data,
            ProfileHighlightListResponse.HighlightHeadModel headModel) {
        adapter.setHighlights(data);
        adapter.setHeadProfile(headModel);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_edit_profile_highlight)
    public void onEditButtonClick(View v) {
        // The button's selected state holds the toggle. When it is not selected, the click enters
        // edit mode, hides the pull-up tips and shows the adjust link; when it is selected, the
        // click undoes all three. The state flips only after the branch has run.
        if (!v.isSelected()) {
            ReportManager.getInstance().newBuilder()
                    .setPage("custom_profile")
                    .addParam("event", "event_click_custom_profile_adjust")
                    .addParam("scene_type", profileContext.getKey())
                    .send();
            pullUpTipsView.setVisibility(View.GONE);
            adapter.setEditMode(HighlightAdapter.EDITOR_SHOW_FOR_MYSELF);
            adjustView.setVisibility(View.VISIBLE);
        } else {
            adapter.setEditMode(HighlightAdapter.EDITOR_NONE);
            adjustView.setVisibility(View.GONE);
            pullUpTipsView.setVisibility(View.VISIBLE);
        }
        v.setSelected(!v.isSelected());
    }

    public HighlightAdapter getAdapter() {
        return adapter;
    }
}
