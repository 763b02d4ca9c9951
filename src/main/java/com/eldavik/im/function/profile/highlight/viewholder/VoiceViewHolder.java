/*
 * Row for a voice introduction: bindContent reads url, local path and duration from the JSON
 * value, and a tap on the voice container toggles playback through a new VoicePlayer. The playing
 * flag, player and audio focus change together. startPlayback requests focus and shows a loading
 * bar, onStarted swaps back to the play button, and stopPlayback undoes all of it. stopPlayback
 * runs on finish, on a second tap and when the hosting BaseActivity is destroyed, which the
 * constructor registers for.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.util.ActivityStack;
import com.eldavik.im.base.util.AudioUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.VoicePlayer;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceViewHolder extends BaseHighlightViewHolder implements BaseActivity.DestroyListener, VoicePlayer.PlaybackListener {

    @BindView(R.id.voice_container) ViewGroup voiceContainer;
    @BindView(R.id.play_button) ImageView playButton;
    @BindView(R.id.loading_bar) ProgressBar loadingBar;

    /**
     * Non-null only between startPlayback and stopPlayback.
     */
    VoicePlayer player;
    long lastPosition = 0L;
    String url = null;
    String localPath = null;
    float duration = 0.0f;
    boolean playing = false;

    public VoiceViewHolder(View view, HighlightAdapter adapter) {
        super(view, adapter);

        Activity activity = ActivityStack.getActivity(view.getContext());
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addDestroyListener(this);
        }
    }

    @Override
    void bindContent(String itemKey, boolean fixed, boolean isPrivate, String jsonStr) {
        try {
            // A null value becomes an empty string, which JSONObject rejects; the catch then
            // blanks url and path, so the row shows as disabled.
            if (jsonStr == null) jsonStr = "";
            JSONObject obj = new JSONObject(jsonStr);
            url = obj.isNull("url") ? "" : obj.optString("url");
            localPath = obj.isNull("path") ? "" : obj.optString("path");
            // A missing or JSON-null duration reads as 0.
            duration = (float) (obj.isNull("duration") ? 0D : obj.optDouble("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
            url = localPath = "";
        }

        // With no source, the disabled background is used and descView keeps whatever bind set.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(localPath)) {
            voiceContainer.setBackgroundResource(R.drawable.bg_voice_introduce_highlight_disable);
        } else {
            voiceContainer.setBackgroundResource(R.drawable.bg_voice_introduce_highlight_enable);
            // Rounded up to whole seconds, e.g. 12.3 becomes 13 and shows as 13''.
            int len = (int) Math.ceil(duration);

            descView.setText(String.format(Locale.getDefault(), "%d''", len));
        }

    }

    @OnClick(R.id.voice_container)
    void onVoiceClicked(View view) {
        // Taps are ignored when there is nothing to play.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(localPath)) return;

        if (!playing) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    private void startPlayback() {
        if (playing) return;

        Context context = itemView.getContext();

        playButton.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);

        AudioUtils.setAudioFocus(context, true);

        // A new player is created for each playback and destroyed in stopPlayback.
        player = new VoicePlayer(context);
        player.setListener(this);

        // A local file is preferred over the url; local playback is passed 0.0 while remote
        // playback gets the parsed duration.
        if (!TextUtils.isEmpty(localPath)) {
            player.playLocal(localPath, 0.0);
        } else {
            player.playRemote(url, duration);
        }
        // Set once the play call is issued, not when audio starts; onStarted checks it.
        playing = true;
    }

    /**
     * Runs even when nothing is playing, as on activity destroy, resetting the buttons and
     * releasing audio focus each time.
     */
    private void stopPlayback() {
        Context context = itemView.getContext();
        playing = false;
        playButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        if (player != null) {
            player.destroy();
        }
        player = null;
        AudioUtils.setAudioFocus(context, false);
    }

    @Override
    public void onDestroyed() {
        stopPlayback();
    }

    @Override
    public void onStarted() {
        // Swaps the loading bar back only if playback was not stopped in the meantime.
        if (playing) {
            playButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgress(int position, int length, int percent) {
        //do nothing
    }

    @Override
    public void onFinished() {
        stopPlayback();
    }
}
