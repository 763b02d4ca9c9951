/*
 * Shows a state bar with a looping animation while at least one named state is active. Callers add
 * and remove state strings; the list acts as a set, and the bar is hidden and its animation
 * stopped only when the last state is removed. setLabel sets the bar's text independently of the
 * states.
 */
package com.eldavik.im.core.chat.card;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.List;

public class CardStateView {
    private Context context;
    private View rootView;

    private TextView stateText;
    private ImageView animView;

    private List<String> states;
    private String stateLabel = "";

    public CardStateView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.rg_view_card_state, null);
        initViews();
    }

    private void initViews() {
        states = new ArrayList<>();
        stateText = (TextView) rootView.findViewById(R.id.txt_state);
        animView = (ImageView) rootView.findViewById(R.id.img_state_anim);
        // Starting is deferred with post, so it runs later from the view's message queue instead
        // of inside the constructor.
        animView.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) animView.getDrawable()).start();
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void addState(String targetState) {
        // Null, empty and already present states are ignored, so adding "sending" twice still
        // needs only one removeState to clear it.
        if (targetState != null && !targetState.isEmpty() && !states.contains(targetState)) {
            states.add(targetState);
            rootView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    public void setLabel(String label) {
        stateLabel = label;
        stateText.setText(String.format(rootView.getContext().getString(R.string.rg_card_state_bar), stateLabel));
    }

    public void removeState(String targetState) {
        if (targetState != null) {
            states.remove(targetState);
            if (states.size() == 0) {
                rootView.setVisibility(View.GONE);
                ((AnimationDrawable) animView.getDrawable()).stop();
            }
        }
    }
}
