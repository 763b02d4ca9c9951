/*
 * Onboarding screen that plays a looping video behind a four-page ViewPager, with one indicator
 * dot per page and login and register buttons. onCreate wires the views, stores a preference flag
 * and, when showGuide is set, hands the SurfaceHolder to a callback object. That callback drives
 * startPlayback and stopPlayback, while the MediaPlayer listeners loop the video or recover from
 * errors. Page changes update the dots, and a drag on the last page can jump straight to
 * MainActivity. A static instance reference lets other screens close this activity.
 */
package com.eldavik.im.function.splash.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.c.EventReporter;
import com.eldavik.im.core.c.EventTracker;
import com.eldavik.im.core.c.Logger;
import com.eldavik.im.core.c.PreferenceStore;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.d.DisplayUtil;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;

import java.util.HashMap;

public class UserGuideActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    SurfaceView surfaceView;
    private ImageView bgImage;
    private ViewPager viewPager;
    private View bottomLayout;
    private View loginButton;
    private View registerButton;

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private View dotContainer;

    private View rootView;

    /**
     * Set in onCreate and cleared in onDestroy, so finishInstance does nothing once the activity
     * is gone.
     */
    private static UserGuideActivity instance = null;

    public static void finishInstance() {
        if (null != instance) {
            instance.finish();
        }
    }

    /**
     * Initial capacity of 4 matches the four guide pages.
     */
    SparseArray<View> pageViews = new SparseArray<>(4);
    /**
     * The adapter is given a reference to this activity.
     */
    private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

    boolean showGuide = true;

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    /**
     * Inflates a new page each call with no parent. Index 0 hides both titles and shows only the
     * first image; indices 1 to 3 set title text and an image size. Any other index returns the
     * layout unchanged. Any Throwable is printed and the page is still returned.
     */
    private View getPageView(int index) {
        View pageView = LayoutInflater.from(this).inflate(R.layout.user_guide_item, null);
        TextView title = (TextView) pageView.findViewById(R.id.title);
        TextView smallTitle = (TextView) pageView.findViewById(R.id.small_title);
        ImageView imageView = (ImageView) pageView.findViewById(R.id.img_view);
        try {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (index == 0) {
                title.setVisibility(View.INVISIBLE);
                smallTitle.setVisibility(View.INVISIBLE);
                // The same LayoutParams object is changed in place and then reapplied so the new
                // width and height take effect.
                params.width = DisplayUtil.a(this, 48.5f);
                params.height = DisplayUtil.a(this, 176.5f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.user_guide_img_1);
            } else if (index == 1) {
                title.setText(R.string.user_guide_title_2);
                smallTitle.setText(R.string.user_guide_small_title_2);
                params.width = DisplayUtil.a(this, 353f);
                params.height = DisplayUtil.a(this, 293.5f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.user_guide_img_2);
            } else if (index == 2) {
                title.setText(R.string.user_guide_title_3);
                smallTitle.setText(R.string.user_guide_small_title_3);
                params.width = DisplayUtil.a(this, 294f);
                params.height = DisplayUtil.a(this, 309.5f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.user_guide_img_3);
            } else if (index == 3) {
                title.setText(R.string.user_guide_title_4);
                smallTitle.setText(R.string.user_guide_small_title_4);
                params.width = DisplayUtil.a(this, 294.5f);
                params.height = DisplayUtil.a(this, 341f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.user_guide_img_4);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return pageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.activity_user_guide);
        showGuide = getIntent().getBooleanExtra("show_guide", true);
        showGuide = true;

        // 初始化View和背景图
        rootView = (View) findViewById(R.id.root);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        bgImage = (ImageView) findViewById(R.id.img_bg);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        bottomLayout = findViewById(R.id.bottom_layout);
        loginButton = findViewById(R.id.login_btn);
        registerButton = findViewById(R.id.register_btn);
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);
        dotContainer = (View) findViewById(R.id.dot_container);

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The preference key is "has_show_guide_" plus the value of DisplayUtil.b, and it is
        // written as soon as the screen is created, before any page is viewed.
        String guideName = "has_show_guide_" + DisplayUtil.b(this);
        PreferenceStore.a().a(guideName, true);

        // The same UserManager.a().e() check is used in onPageScrollStateChanged to send the user
        // on to MainActivity.
        if (UserManager.a().e()) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }

        // Video does not start here; playback waits for the surface callback, which needs
        // surfaceHolder set first. The transparent format and keep-screen-on flag apply to the
        // video surface, and dot1 is marked because the pager opens on page 0.
        if (showGuide) {
            surfaceView.setZOrderOnTop(false);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.addCallback(surfaceCallback);
            dot1.setImageResource(R.drawable.dot_selected);
        } else {
            bgImage.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.a().b("UserGuideActivity", "onPageScrolled."
                        + "position=" + position + "," +
                        "positionOffset=" + positionOffset + "," +
                        "positionOffsetPixels=" + positionOffsetPixels
        );
    }

    /**
     * Marks exactly one of the four dots as selected; positions outside 0 to 3 leave the dots
     * unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            dot1.setImageResource(R.drawable.dot_selected);
            dot2.setImageResource(R.drawable.dot);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot);
        } else if (position == 1) {
            dot1.setImageResource(R.drawable.dot);
            dot2.setImageResource(R.drawable.dot_selected);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot);
        } else if (position == 2) {
            dot1.setImageResource(R.drawable.dot);
            dot2.setImageResource(R.drawable.dot);
            dot3.setImageResource(R.drawable.dot_selected);
            dot4.setImageResource(R.drawable.dot);
        } else if (position == 3) {
            dot1.setImageResource(R.drawable.dot);
            dot2.setImageResource(R.drawable.dot);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot_selected);
        }
    }

    /**
     * Example: on the fourth page (index 3), starting another swipe fires SCROLL_STATE_DRAGGING
     * with current 3. If UserManager.a().e() is true, MainActivity opens and this screen finishes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        int current = viewPager.getCurrentItem();
        Logger.a().b("UserGuideActivity", "onPageScrollStateChanged."
                        + "state=" + state + "," +
                        "currentItem=" + current
        );

        if (android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING == state
                && current == 3
                && UserManager.a().e()) {
            Logger.a().b("LoginState", "Splash is logined");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Both buttons open WelcomeActivity, and only login adds the "login" extra. Each click also
     * records a tracker event and reports a "count" map with count 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("login", true); // true 表示登录
            startActivity(intent);

            EventTracker.a().c("roogoo_welcome_sign_with_phone");

            {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("event", "login_clk");
                eventMap.put("count", 1);
                EventReporter.a().report("count", eventMap);
            }

        } else if (id == R.id.register_btn) {
            startActivity(new Intent(this, WelcomeActivity.class));

            EventTracker.a().c("roogoo_welcome_regdit");

            {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("event", "reg_clk");
                eventMap.put("count", 1);
                EventReporter.a().report("count", eventMap);
            }
        }
    }

    /**
     * Restarts the player stored in the field rather than the argument, which loops the video.
     * After stopPlayback the field is null, so a released player is not restarted.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.start();
        }
    }

    /**
     * For what == -38 the player is released and a new one is created; for MEDIA_ERROR_UNKNOWN it
     * is only stopped. Returning true marks the error as handled, so MediaPlayer does not go on to
     * call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.a().b("UserGuideActivity", "onError error: what:" + what + " extra:" + extra);
        if (-38 == what) {
            stopPlayback();
            startPlayback();
        };

        if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
            stopPlayback();
        }
        return true;
    }

    /**
     * MediaPlayer.create returns an already prepared player, so start can be called directly. If
     * create returns null, the resulting NullPointerException is caught by the same block. onError
     * calls stopPlayback first so the previous player is released before the field is replaced.
     */
    final void startPlayback() {
        mediaPlayer = MediaPlayer.create(this, R.raw.user_guide);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Needs the surface to exist, so this runs from the surface callback after
            // surfaceHolder has been set in onCreate.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Can be called repeatedly: with no player it only clears the field. It turns off the
     * keep-screen-on flag set in onCreate, and nulling the field stops onCompletion from
     * restarting a released player.
     */
    final void stopPlayback() {
        if (mediaPlayer != null) {
            surfaceHolder.setKeepScreenOn(false);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Field initialisers run before onCreate, so this is non-null when onCreate registers it even
     * though it is declared last.
     */
    private SurfaceHolder.Callback surfaceCallback = new GuideSurfaceCallback(this);
}
