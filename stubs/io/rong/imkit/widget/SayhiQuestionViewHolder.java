// Stand-in for the chat UI kit's io.rong.imkit.widget.SayhiQuestionViewHolder (the kit is not served).
package io.rong.imkit.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/** The row of a say-hi question: tells who asked, so the other side knows to answer. */
public class SayhiQuestionViewHolder {

    private final TextView text;

    public SayhiQuestionViewHolder(View itemView) {
        if (itemView instanceof TextView) {
            text = (TextView) itemView;
        } else {
            text = new TextView(itemView.getContext());
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).addView(text);
            }
        }
    }

    public void showMessage(UIMessage message) {
        text.setText(message.getMessageDirection() == Message.MessageDirection.SEND ?
                     "你发出了打招呼问题" : "对方向你发来了打招呼问题，回答后就能开始聊天");
    }
}
