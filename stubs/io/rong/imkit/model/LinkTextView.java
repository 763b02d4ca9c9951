// Stand-in for the chat UI kit's io.rong.imkit.model.LinkTextView (the kit is not served).
package io.rong.imkit.model;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links go to its listener first: a tapped URL is handed to
 * {@link OnLinkClickListener#onLinkClick}, and only when that returns false is it opened as usual.
 */
public class LinkTextView extends TextView {

    private OnLinkClickListener linkClickListener;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    /** The movement method that sends taps on links through the listener. */
    public LinkMovementMethod getLinkTextViewMovementMethod() {
        return new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Layout layout = widget.getLayout();
                    if (layout != null) {
                        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
                        if (spans.length > 0) {
                            if (spans[0] instanceof URLSpan && linkClickListener != null
                                    && linkClickListener.onLinkClick(((URLSpan) spans[0]).getURL())) {
                                return true;
                            }
                            spans[0].onClick(widget);
                            return true;
                        }
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        };
    }

    public interface OnLinkClickListener {
        boolean onLinkClick(String link);
    }
}
