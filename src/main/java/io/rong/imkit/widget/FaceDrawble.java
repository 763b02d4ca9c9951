/*
 * A GIF drawable loaded from a file path that can be scaled by screen density. caculateScale works
 * out the factor and installs a transform that draws each frame through a scale matrix. The
 * intrinsic size getters report the scaled size, so layouts reserve matching space. Until
 * caculateScale succeeds, mScale stays 0 and the drawable acts as an unscaled GifDrawable.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.transforms.Transform;

public class FaceDrawble extends GifDrawable {

    protected float mScale = 0.0F;
    protected Matrix mScaleMatrix;
    private int id;

    /**
     * Each frame bitmap is drawn through mScaleMatrix, and bounds changes are ignored.
     */
    private Transform mDeviceAdaptTransform = new Transform() {

        @Override
        public void onBoundsChange(Rect bounds) {

        }

        @Override
        public void onDraw(Canvas c, Paint p, Bitmap b) {
            c.drawBitmap(b, mScaleMatrix, p);
        }
    };

    /**
     * The GifDrawable constructor throws IOException when the file cannot be read.
     */
    public FaceDrawble(int id, final String filePath) throws IOException {
        super(filePath);

        this.id = id;
    }

    public void caculateScale(final Context c) {
        if (c == null) {
            return;
        }
        // Example: densityDpi 480 gives a scale of 480/360 ≈ 1.333.
        mScale = c.getResources().getDisplayMetrics().densityDpi/360f;
        // A factor of zero or less leaves the matrix and transform unset.
        if (mScale <= 0) return;

        mScaleMatrix = new Matrix();
        mScaleMatrix.setScale(mScale, mScale);

        setTransform(mDeviceAdaptTransform);
    }

    @Override
    public int getIntrinsicHeight() {
        // The result is truncated by the int cast: a height of 90 at scale 1.333 gives 119.
        return mScale > 0 ? (int) (super.getIntrinsicHeight()*mScale) : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mScale > 0 ? (int) (super.getIntrinsicWidth()*mScale) : super.getIntrinsicWidth();
    }

}
