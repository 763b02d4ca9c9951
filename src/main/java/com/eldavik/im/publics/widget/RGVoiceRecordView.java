/*
 * A hold-to-record button. Pressing reports a start, releasing reports an end, and sliding up past
 * a cancel distance before release reports a cancel. onTouch only records positions and posts
 * message codes to a Handler on the main looper. handleMessage then makes the listener calls and
 * resets the button images, so start, end and cancel run on the main thread in the order they were
 * posted. While the finger moves, the cancel image follows it upward, the cancel background
 * shrinks, and setBaseLayout tells the listener whether the slide has passed the cancel distance.
 * finishRecording lets a caller end the gesture from outside.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;

public class RGVoiceRecordView extends RelativeLayout implements Handler.Callback, View.OnTouchListener {

    private ImageView normalBtn;
    private ImageView pressedBtn;
    private ImageView cancelBg;
    private ImageView cancelBtn;
    /**
     * The container whose height starts at 80dp and shrinks by the slide distance while the finger
     * moves up.
     */
    private View cancelBgLayout;

    private RecordListener listener;

    /**
     * The Handler is bound to the main looper with this view as its callback. Messages posted from
     * onTouch or finishRecording are therefore handled in handleMessage on the UI thread, first
     * in, first out.
     */
    private Handler handler;

    public RGVoiceRecordView(Context context) {
        this(context, null);
    }

    public RGVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGVoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.voice_record_view, this, true);

        normalBtn = (ImageView) findViewById(R.id.normal_btn);
        pressedBtn = (ImageView) findViewById(R.id.pressed_btn);
        cancelBg = (ImageView) findViewById(R.id.cancel_bg);
        cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        cancelBgLayout = findViewById(R.id.cancel_bg_ly);

        handler = new Handler(Looper.getMainLooper(), this);
        // A 3dp threshold, computed straight from the display density. A slide shorter than this
        // counts as no slide.
        minSlideDistance = getResources().getDisplayMetrics().density * 3;
        // A slide past 50dp selects cancel. The cancel image and background stop moving at this
        // distance.
        maxSlideDistance = DisplayUtils.dipToPx(getContext(), 50);

        setOnTouchListener(this);
    }

    /**
     * downY is the press position in this view's coordinates. slideDistance is downY minus the
     * current Y, so it is positive when the finger moves up and negative when it moves down.
     */
    float downY;
    /**
     * The cancel image's resting Y, captured at each press. Slides offset the image from it, and
     * the reset in handleMessage restores it.
     */
    float cancelBtnY;
    float slideDistance;
    float minSlideDistance;
    float maxSlideDistance;
    /**
     * finishRecording sets this flag so that the up or cancel event of the same gesture does not
     * report a second end or cancel. The next press clears it.
     */
    boolean recordingFinished;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (listener != null) {
                // setBaseLayout gets -1 whenever the slide is not past the cancel distance, and 1
                // only when it is.
                listener.setBaseLayout(-1);
            }
            //初始化各种参数
            slideDistance = 0;
            recordingFinished = false;
            downY = event.getY();
            cancelBtnY = cancelBtn.getY();

            // Start is posted instead of called directly. finishRecording can then drop it with
            // removeMessages(4) if the handler has not run it yet. handleMessage does not read the
            // root view passed as obj.
            handler.obtainMessage(4, v.getRootView()).sendToTarget();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (recordingFinished) {
                return true;
            }
            // A release inside the 3dp..50dp band posts 5 (end), and so does one shorter than 3dp.
            // Only a release past 50dp posts 2 (cancel). At density 3, where 50dp is 150 px, a
            // release 200 px above the press cancels and a release 100 px above it ends.
            slideDistance = downY - event.getY();
            if (slideDistance >= minSlideDistance && slideDistance <= maxSlideDistance) {
                handler.obtainMessage(5).sendToTarget();
            } else if (slideDistance > maxSlideDistance) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            slideDistance = downY - event.getY();

            if (slideDistance >= minSlideDistance && slideDistance <= maxSlideDistance) {
                //更改动画
                pressedBtn.setVisibility(View.INVISIBLE);
                normalBtn.setVisibility(View.INVISIBLE);
                cancelBg.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(VISIBLE);
                // The cancel image moves up by exactly the slide, and the background loses the
                // same height. At density 3, a 30 px slide leaves the 240 px background at 210 px.
                cancelBtn.setY(cancelBtnY - slideDistance);
                RelativeLayout.LayoutParams l = (LayoutParams) cancelBgLayout.getLayoutParams();
                l.height = (int) (DisplayUtils.dipToPx(getContext(), 80) - slideDistance);
                cancelBgLayout.setLayoutParams(l);
                cancelBgLayout.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.setBaseLayout(-1);
                }
            } else if (slideDistance > maxSlideDistance) {
                //更改动画
                pressedBtn.setVisibility(View.INVISIBLE);
                normalBtn.setVisibility(View.INVISIBLE);
                cancelBg.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(VISIBLE);
                // Past the cancel distance, both the image and the background are held at the 50dp
                // position, however far the finger goes.
                cancelBtn.setY(cancelBtnY - maxSlideDistance);
                RelativeLayout.LayoutParams l = (LayoutParams) cancelBgLayout.getLayoutParams();
                l.height = (int) (DisplayUtils.dipToPx(getContext(), 80) - maxSlideDistance);
                cancelBgLayout.setLayoutParams(l);
                cancelBgLayout.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.setBaseLayout(1);
                }
            } else {
                //初始化动画
                pressedBtn.setVisibility(View.VISIBLE);
                normalBtn.setVisibility(View.INVISIBLE);
                cancelBg.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);
                // A downward move gives a negative slideDistance and also lands in this branch. It
                // shows the pressed image and restores the full 80dp background.
                RelativeLayout.LayoutParams l = (LayoutParams) cancelBgLayout.getLayoutParams();
                l.height = DisplayUtils.dipToPx(getContext(), 80);
                cancelBgLayout.setLayoutParams(l);
                cancelBgLayout.setVisibility(View.INVISIBLE);

                if (listener != null) {
                    listener.setBaseLayout(-1);
                }
            }

        }
        // Every event is consumed, so this view receives the whole gesture from down to up.
        return true;
    }

    /**
     * Ends the current gesture from outside. It drops any pending start, cancel or end message and
     * shows the idle image. It then posts end or cancel from the last slide distance, using the
     * same thresholds as a release.
     */
    public void finishRecording() {
        recordingFinished = true;
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(2);

        normalBtn.setVisibility(VISIBLE);
        pressedBtn.setVisibility(INVISIBLE);
        cancelBg.setVisibility(INVISIBLE);
        cancelBtn.setVisibility(INVISIBLE);

        if (slideDistance >= minSlideDistance && slideDistance <= maxSlideDistance) {
            handler.obtainMessage(5).sendToTarget();
        } else if (slideDistance > maxSlideDistance) {
            handler.obtainMessage(2).sendToTarget();
        } else {
            handler.obtainMessage(5).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                normalBtn.setVisibility(View.VISIBLE);
                pressedBtn.setVisibility(View.INVISIBLE);
                cancelBg.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);

                handler.removeMessages(4);
                handler.removeMessages(2);
                handler.removeMessages(8);

                if (listener != null) {
                    listener.onRecordCancel();
                }
                cancelBtn.setY(cancelBtnY);
                RelativeLayout.LayoutParams l = (LayoutParams) cancelBgLayout.getLayoutParams();
                l.height = DisplayUtils.dipToPx(getContext(), 80);
                cancelBgLayout.setLayoutParams(l);
                cancelBgLayout.setVisibility(View.INVISIBLE);
                break;
            case 4:
                if (listener != null) {
                    listener.onRecordStart();
                }

                normalBtn.setVisibility(View.INVISIBLE);
                pressedBtn.setVisibility(View.VISIBLE);
                cancelBg.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);

                break;
            case 5:
                normalBtn.setVisibility(View.VISIBLE);
                pressedBtn.setVisibility(View.INVISIBLE);
                cancelBg.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);

                handler.removeMessages(4);
                handler.removeMessages(2);
                handler.removeMessages(8);

                if (listener != null) {
                    listener.onRecordEnd();
                }
                cancelBtn.setY(cancelBtnY);
                l = (LayoutParams) cancelBgLayout.getLayoutParams();
                l.height = DisplayUtils.dipToPx(getContext(), 80);
                cancelBgLayout.setLayoutParams(l);
                cancelBgLayout.setVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }



    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * onRecordStart, onRecordEnd and onRecordCancel arrive through the handler. setBaseLayout is
     * called synchronously from onTouch with -1 or 1.
     */
    public interface RecordListener{
        void onRecordEnd();
        void onRecordCancel();
        void setBaseLayout(int offset);
        void onRecordStart();
    }


}
