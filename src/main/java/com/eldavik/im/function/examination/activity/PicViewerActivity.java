/*
 * Each picture is shown only when two things have happened: the mesh animation has ended and the
 * full image has downloaded. Each of the two callbacks sets its own flag, and whichever finishes
 * last leads to showPic. The animation's size is taken from the cached preview bitmap scaled to
 * the screen width and centred vertically. A timer shows the loading indicator if the download is
 * still running after 500 ms.
 */
package com.eldavik.im.function.examination.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.BitmapCache;
import com.eldavik.im.function.examination.model.PicInfo;
import com.eldavik.im.publics.widget.mesh.MeshAnimation;
import com.eldavik.im.publics.widget.mesh.MeshAnimationView;
import com.eldavik.im.publics.widget.touchimageview.TouchImageView;

/**
 * Plays a mesh animation from the cached preview bitmap, then shows the full picture from
 * "pic_url" in a zoomable view. Tapping the picture goes back; a picture that fails to download
 * is told and the screen closes.
 */
public class PicViewerActivity extends BaseActivity {

    private String picUrl;
    private String cacheName;
    /**
     * loaded is set by the download callback and animEnded by the animation callback. The download
     * callback calls showPic only if animEnded is already true, while the animation callback
     * always calls it.
     */
    boolean loaded = false;
    boolean animEnded = false;
    Bitmap picBitmap;
    private MeshAnimation meshAnimation;
    private PicInfo picInfo;
    private PicInfo layoutInfo;

    private TouchImageView touchImage;
    private RelativeLayout container;
    MeshAnimationView animView;
    private ImageLoader imageLoader;

    private final String logTag = "PicViewerActivity";
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_ly);

        animView = (MeshAnimationView) findViewById(R.id.anim_pic);
        container = (RelativeLayout) findViewById(R.id.pic_container);
        touchImage = (TouchImageView) findViewById(R.id.touch_img_view);


        // The full display size, used only in computeLayout.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        loadPicData();
    }

    private void loadPicData() {
        picInfo = (PicInfo) getIntent().getSerializableExtra("pic_info");
        picUrl = getIntent().getStringExtra("pic_url");
        cacheName = getIntent().getStringExtra("pic_cache_name");

        imageLoader = ImageLoader.getInstance();

        // The preview bitmap is stored under the "pic_cache_name" extra. It provides both the
        // animation's image and its aspect ratio.
        Bitmap maskPicBitmap = BitmapCache.getInstance(this).get(cacheName);

        computeLayout(maskPicBitmap);

        meshAnimation = new MeshAnimation(picInfo, maskPicBitmap, layoutInfo);
        if (picUrl != null) {
            imageLoader.loadImage(picUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Toast.makeText(PicViewerActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Only a non-null image with a non-null picInfo marks the picture as loaded.
                    if (loadedImage != null && picInfo != null) {
                        picBitmap = loadedImage;
                        loaded = true;
                        // If the animation is still running, showPic is left to onAnimationEnd.
                        if (animEnded) {
                            showPic();
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        animView.setAnimationTutorial(meshAnimation);
        animView.setMeshAnimationListener(new MeshAnimationView.MeshAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // When the download has not finished yet, picBitmap is still null, so showPic
                // shows the loading indicator. The download callback later shows the picture.
                animEnded = true;
                showPic();
            }
        });

        // Gives the download 500 ms before the loading indicator appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loaded) { // 如果到时间了还没加载完图片，就显示loading动画
                    showLoading(true);
                }
            }
        }, 500);

        animView.setShowMesh(true);
        animView.invalidate();
    }

    final void showPic() {
        // Hides the loading indicator and the animation view together, leaving only the zoomable
        // image.
        if (picBitmap != null) {
            showLoading(false);
            touchImage.setImageBitmap(picBitmap);
            animView.setVisibility(View.GONE);
            touchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            showLoading(true);
        }

    }

    private void computeLayout(Bitmap picBitmap) {
        // 屏幕适配
        layoutInfo = new PicInfo();
        layoutInfo.width = screenWidth;
        // Scales the preview to the screen width while keeping its aspect ratio, using integer
        // division. Example: on a 1080 x 1920 screen, a 300 x 200 preview becomes 1080 * 200 / 300
        // = 720 px tall.
        layoutInfo.height = screenWidth * picBitmap.getHeight() / picBitmap.getWidth();

        // Centres the image vertically; in the same example the top is 1920 / 2 - 720 / 2 = 600.
        layoutInfo.location = new int[]{0, screenHeight / 2 - layoutInfo.height / 2};

    }

    @Override
    public void onBackPressed() {
        // The fade transition is set after finish, so the viewer closes with a cross-fade.
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
