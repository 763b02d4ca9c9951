/*
 * Shows a what's-new overlay whose HollowView gets a circle centre and a 40 dp radius placed
 * relative to the screen width, with the view's pivot set to that centre. A delayed task is posted
 * after 500 ms, and the next button gets its own click listener; both receive this activity. Back
 * presses are ignored.
 */
package com.eldavik.im.function.whatsnew.activity;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.function.main.widget.HollowView;

public class WhatsNewActiivty extends BaseActivity {

    ImageView arrowView;
    TextView nextButton;
    TextView introView;
    HollowView hollowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsnew_ly);
        hollowView = (HollowView) findViewById(R.id.hollow_view);
        arrowView = (ImageView) findViewById(R.id.img_arrow);
        introView = (TextView) findViewById(R.id.txt_introduction);

        nextButton = (TextView) findViewById(R.id.whatsnew_btn);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int radius = DensityUtils.dpToPx(this, 40f);
        int offsetMargin = DensityUtils.dpToPx(this, 15f);

        // The centre sits half the screen width plus 15 dp plus the radius from the left. If
        // dpToPx gives 45 px and 120 px on a 1080 px screen, cx is 540 + 45 + 120 = 705.
        int cx = size.x / 2 + offsetMargin + radius;
        int cy = DensityUtils.dpToPx(this, 10f) + radius;

        PointF circleCenter = new PointF(cx, cy);

        hollowView.setCircleCenter(circleCenter);
        hollowView.setRadius(radius);
        hollowView.invalidate();

        // With the pivot at the circle centre, any scale or rotation of hollowView happens around
        // that point.
        hollowView.setPivotX(cx);
        hollowView.setPivotY(cy);

        // The Handler is created in onCreate, so the delayed task runs on the main thread's
        // looper.
        final Handler handler = new Handler();
        handler.postDelayed(new WhatsNewDelayedTask(this), 500);
        nextButton.setOnClickListener(new WhatsNewButtonClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // back is disabled on this screen
    }
}
