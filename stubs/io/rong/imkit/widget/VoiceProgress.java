// Stand-in for the chat UI kit's io.rong.imkit.widget.VoiceProgress (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** A playback bar: a background drawable, and the progress drawable over the played part. */
public class VoiceProgress extends View {

    private Drawable background;
    private Drawable progressDrawable;
    private boolean showBg = true;
    private int progress;

    public VoiceProgress(Context context) {
        super(context);
    }

    public VoiceProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(int backgroundRes, int progressRes) {
        background = getContext().getResources().getDrawable(backgroundRes, null);
        progressDrawable = getContext().getResources().getDrawable(progressRes, null);
        invalidate();
    }

    public void setShowBg(boolean showBg) {
        this.showBg = showBg;
        invalidate();
    }

    /** Percent played, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBg && background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        if (progressDrawable != null && progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
            progressDrawable.setBounds(0, 0, getWidth(), getHeight());
            progressDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
