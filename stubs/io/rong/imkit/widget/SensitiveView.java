// Stand-in for the chat UI kit's io.rong.imkit.widget.SensitiveView (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.OnSensitiveReport;

/**
 * The notice on a message that may hold sensitive words. While its tip is open (state 0) it offers
 * to report or to ignore, through the app's reporter; once handled (1 ignored, 2 reported) it says
 * so.
 */
public class SensitiveView extends LinearLayout {

    public static final int STATE_OPEN = 0;
    public static final int STATE_IGNORED = 1;
    public static final int STATE_REPORTED = 2;

    private final TextView text;
    private final TextView report;
    private final TextView ignore;
    private String tipId;

    public SensitiveView(Context context, int orientation) {
        super(context);
        setOrientation(orientation == 0 ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        report = button(context, "举报");
        ignore = button(context, "忽略");
        LinearLayout actions = new LinearLayout(context);
        actions.setGravity(Gravity.CENTER_HORIZONTAL);
        actions.addView(report);
        actions.addView(ignore);
        addView(text);
        addView(actions);
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSensitiveReport reporter = RongIM.getInstance().getReporter();
                if (reporter != null) {
                    reporter.onReport(tipId);
                    inflatByState(STATE_REPORTED, tipId);
                }
            }
        });
        ignore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSensitiveReport reporter = RongIM.getInstance().getReporter();
                if (reporter != null) {
                    reporter.onNothing(tipId);
                    inflatByState(STATE_IGNORED, tipId);
                }
            }
        });
    }

    private static TextView button(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.BLUE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    /** Shows the notice for the tip {@code tipId} in the given state. */
    public void inflatByState(int state, String tipId) {
        this.tipId = tipId;
        if (state == STATE_REPORTED) {
            text.setText("已举报，我们会尽快处理");
        } else if (state == STATE_IGNORED) {
            text.setText("已忽略该提示");
        } else {
            text.setText("对方的消息可能包含不当内容，请注意辨别");
        }
        report.setVisibility(state == STATE_OPEN ? VISIBLE : GONE);
        ignore.setVisibility(state == STATE_OPEN ? VISIBLE : GONE);
    }
}
