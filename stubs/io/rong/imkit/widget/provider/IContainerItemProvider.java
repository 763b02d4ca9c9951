// Stand-in for the chat UI kit's io.rong.imkit.widget.provider.IContainerItemProvider.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Makes the view of one item of a kit list. */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /**
     * Renders the messages of one content type in the message list (the bubble body), and gives
     * the one-line summary the conversation list and notifications show.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T content);

        /**
         * Empty by default here; in the real kit onItemClick is abstract, so every provider writes
         * its own.
         */
        public void onItemClick(View view, int position, T content, UIMessage message) {
        }

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }
}
