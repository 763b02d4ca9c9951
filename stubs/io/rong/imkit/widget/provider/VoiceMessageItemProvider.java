// Stand-in for the chat UI kit's VoiceMessageItemProvider (the kit is not served): a voice bubble with the clip length; a tap plays the clip and marks it listened.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.media.MediaPlayer;

import io.rong.message.VoiceMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {

    private final Context context;
    private MediaPlayer player;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
        boolean unheard = message.getMessageDirection() == UIMessage.MessageDirection.RECEIVE
                && !message.getReceivedStatus().isListened();
        KitViews.holder(view).show(null, content.getDuration() + "\u2033" + (unheard ? " \u25CF" : ""));
    }

    @Override
    public Spannable getContentSummary(VoiceMessage content) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // A second tap on a playing clip restarts it here, where the real kit stops it, and no
        // playing animation is shown.
        if (player != null) {
            player.release();
            player = null;
        }
        if (content.getUri() == null) {
            return;
        }
        try {
            player = MediaPlayer.create(context, content.getUri());
            if (player != null) {
                player.start();
            }
        } catch (RuntimeException e) {
            player = null;
        }
        message.getReceivedStatus().setListened();
        bindView(view, position, content, message);
    }
}
