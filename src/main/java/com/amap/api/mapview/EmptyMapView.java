/*
 * Gives a map view with no display surface. It still builds a MapViewImpl delegate around itself,
 * but its view queries answer false, null or zero, and its render and listener setters do nothing.
 */
package com.amap.api.mapview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.amap.api.core.GestureListener;
import com.amap.api.core.MapListener;

public class EmptyMapView implements MapViewInterface {
    private MapDelegate delegate = null;
    protected boolean initialized = false;

    public EmptyMapView(Context context, AttributeSet attributeSet) {
        // Only the two-argument constructor creates the delegate; the one-argument form reaches it
        // with a null AttributeSet.
        delegate = new MapViewImpl(this, context, attributeSet);
    }

    public EmptyMapView(Context context) {
        this(context, null);
    }

    public MapDelegate getDelegate() {
        return delegate;
    }

    /**
     * 在调用线程中直接执行事件
     */
    @Override
    public void queueEvent(Runnable r) {
        // No render thread exists here, so the runnable runs synchronously before queueEvent
        // returns; a null runnable is skipped.
        if (r != null)
            r.run();
    }


    /**
     * 返回地图是否可用
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void requestRender() {
    }


    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Returning false tells callers the action was not scheduled, and it is never run, just as
        // with post below.
        return false;
    }

    @Override
    public boolean post(Runnable action) {
        return false;
    }

    @Override
    public void setMapListener(MapListener l) {

    }

    @Override
    public void setGestureListener(GestureListener l) {

    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getRenderMode() {
        return 0;
    }

    @Override
    public void setRenderMode(int renderMode) {

    }
}
