/*
 * Hosts the map on an OpenGL surface. The constructor fixes the EGL config and builds a
 * MapViewImpl delegate, and touch events go to that delegate. The GLMapRender passed to
 * setRenderer is kept so that window callbacks can pause, resume, attach and detach it. On detach,
 * destroyRender queues surface teardown onto the GL thread and waits up to about a second for it
 * before the base class tears rendering down.
 */
package com.amap.api.mapview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.amap.api.core.GLConfigHelper;
import com.amap.api.core.MapListener;
import com.amap.api.core.GestureListener;
import com.autonavi.ae.gmap.GLMapRender;

public class GLMapView extends BaseMapView implements MapViewInterface {

    private MapDelegate delegate = null;
    private GLMapRender renderer = null;
    protected boolean initialized = false;

    public GLMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        GLConfigHelper.setEGLConfig(this, 5, 6, 5, 0, 16, 8);
        delegate = new MapViewImpl(this, context, attributeSet);
    }

    public GLMapView(Context context) {
        this(context, null);
    }

    public MapDelegate getDelegate() {
        return delegate;
    }

    /******************************* 生命周期  **************************************/
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window pauses rendering and clears initialized; only VISIBLE resumes it, and
        // nothing happens before a renderer is set.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (renderer != null) {
                renderer.renderPause();
                initialized = false;
            }
        } else if (visibility == View.VISIBLE) {
            if (renderer != null)
                renderer.renderResume();
        }

    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        if (renderer != null)
            renderer.onAttachedToWindow();
        // initRender runs after the renderer has been told of the attach, whether or not a
        // renderer was set.
        initRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Surface teardown comes before the renderer hears of the detach and before the base class
        // detaches, so it runs while the view is still attached.
        destroyRender();
        if (renderer != null)
            renderer.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view sees the event first, but its result is discarded; the delegate's return
        // value decides whether the event is consumed.
        super.onTouchEvent(event);
        return delegate.onTouchEvent(event);
    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }


    @Override
    public void setMapListener(MapListener l) {
        super.setMapListener(l);
    }

    @Override
    public void setGestureListener(GestureListener l) {
        super.setGestureListener(l);
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // The cast needs a GLMapRender; any other Renderer raises ClassCastException before the
        // base class receives it.
        this.renderer = (GLMapRender) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void destroyRender() {
        // Teardown is skipped when the renderer already reports its surface destroyed.
        if (!this.renderer.mSurfacedestoryed) {
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null)
                        renderer.onSurfaceDestory();
                }
            });
            // Polls the flag every 50 ms for at most 20 sleeps, so the caller waits about 1000 ms
            // at most. An interrupt only cuts one sleep short, and on timeout the loop breaks and
            // base teardown proceeds anyway.
            int waitCount = 0;
            while (!this.renderer.mSurfacedestoryed) {
                if (waitCount++ < 20) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                } else
                    break;
            }
        }
        super.destroyRender();
    }

    @Override
    public void initRender() {
        super.initRender();

    }

}
