// Stand-in for the chat UI kit's io.rong.imkit.fragment.MessageInputFragment (the kit is not served).
package io.rong.imkit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.MentionItemInfo;
import io.rong.imkit.tools.PunishObInterface;
import io.rong.imkit.widget.ExpressionViewHolder;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The message input of a conversation screen: what is typed is sent as a text message (with whom
 * it mentions) through the app's sending pipeline (RongIM.sendMessage); the emoji button opens the
 * kit's expression panel, the "more" button asks the screen to pick a picture. The text left unsent is kept as
 * the conversation's draft. Nothing is sent while the input is disabled or the account is frozen.
 */
public class MessageInputFragment extends Fragment implements PunishObInterface {

    /** The screen that hosts the input. */
    public interface ConversationInputFragmentOwner {
        boolean isFinishingOrDestroyed();

        void showSelectImage();
    }

    private InputView inputView;
    private ConversationUri conversation;
    private boolean inputEnabled = true;
    private final List<Runnable> afterViewCreated = new ArrayList<>();
    private final List<TextWatcher> textWatchers = new ArrayList<>();
    private List<MentionItemInfo> mentionInfos = new ArrayList<>();
    private ExpressionViewHolder expressionPanel;

    /** The "conversation_descriptor" argument the screen gave this fragment. */
    public Serializable getConversationDescriptor() {
        return getArguments() == null ? null : getArguments().getSerializable("conversation_descriptor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputView = new InputView(getActivity());
        inputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputView.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ConversationInputFragmentOwner
                        && !((ConversationInputFragmentOwner) getActivity()).isFinishingOrDestroyed()) {
                    ((ConversationInputFragmentOwner) getActivity()).showSelectImage();
                }
            }
        });
        inputView.getEmojiButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });
        return inputView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        conversation = ConversationUri.of(getActivity());
        for (TextWatcher watcher : textWatchers) {
            inputView.getEditText().addTextChangedListener(watcher);
        }
        applyEnabled();
        loadDraft();
        List<Runnable> pending = new ArrayList<>(afterViewCreated);
        afterViewCreated.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!RongIM.getInstance().getObserver().contains(this)) {
            RongIM.getInstance().getObserver().add(this);
        }
        applyEnabled();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().getObserver().remove(this);
        saveDraft();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (expressionPanel != null) {
            expressionPanel.onDetached();
            expressionPanel = null;
        }
        inputView = null;
        super.onDestroyView();
    }

    /** Runs the task once the input's view exists (at once when it already does). */
    public void addRunnableAfterViewCreated(Runnable runnable) {
        if (inputView != null && getView() != null) {
            runnable.run();
        } else {
            afterViewCreated.add(runnable);
        }
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        applyEnabled();
    }

    public EditText getEditText() {
        return inputView == null ? null : inputView.getEditText();
    }

    public void addTextWatcher(TextWatcher watcher) {
        textWatchers.add(watcher);
        if (inputView != null) {
            inputView.getEditText().addTextChangedListener(watcher);
        }
    }

    public List<MentionItemInfo> getTextMentionInfo() {
        return mentionInfos;
    }

    public void setTextMentionInfo(List<MentionItemInfo> infos) {
        mentionInfos = infos == null ? new ArrayList<MentionItemInfo>() : infos;
    }

    /** Told when the account's frozen state changes. */
    @Override
    public void notifyFrozen(Activity activity) {
        applyEnabled();
    }

    private void applyEnabled() {
        if (inputView == null) {
            return;
        }
        boolean enabled = inputEnabled && !RongIM.getInstance().isFrozen();
        inputView.getEditText().setEnabled(enabled);
        inputView.getSendButton().setEnabled(enabled);
        inputView.getMoreButton().setEnabled(enabled);
        inputView.getEmojiButton().setEnabled(enabled);
        if (!enabled) {
            inputView.getExtendLayout().setVisibility(View.GONE);
        }
    }

    private void send() {
        if (inputView == null || conversation == null) {
            return;
        }
        String text = inputView.getEditText().getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (!inputEnabled || RongIM.getInstance().isFrozen()) {
            Toast.makeText(getActivity(), "你已被禁言，暂时不能发送消息", Toast.LENGTH_SHORT).show();
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(mentionsIn(text));
        if (!RongIM.getInstance().sendMessage(Message.obtain(conversation.targetId, conversation.type, content))) {
            Toast.makeText(getActivity(), "暂时无法发送消息", Toast.LENGTH_SHORT).show();
            return;
        }
        mentionInfos = new ArrayList<>();
        inputView.getEditText().setText("");
    }

    /** Who the text mentions: everyone when "all" is mentioned, else each member still named in it. */
    private MentionedInfo mentionsIn(String text) {
        if (conversation.type != Conversation.ConversationType.GROUP || mentionInfos.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (MentionItemInfo info : mentionInfos) {
            if (info.content != null && text.contains("@" + info.content)) {
                if (info.mentionedType == MentionedInfo.MentionedType.ALL) {
                    return new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
                }
                ids.add(info.targetId);
            }
        }
        return ids.isEmpty() ? null : new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null);
    }

    /** The kit's expression panel (emoji, sticker sets, favourite stickers), made on first use. */
    private void toggleEmojiPanel() {
        if (expressionPanel == null) {
            expressionPanel = new ExpressionViewHolder();
            expressionPanel.onAttached(this, inputView);
        }
        if (expressionPanel.isShown()) {
            expressionPanel.hide();
        } else {
            expressionPanel.show();
        }
    }

    private void loadDraft() {
        if (conversation == null) {
            return;
        }
        RongIMClient.getInstance().getTextMessageDraft(conversation.type, conversation.targetId,
                new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String draft) {
                        EditText edit = getEditText();
                        if (edit != null && !TextUtils.isEmpty(draft) && edit.getText().length() == 0) {
                            edit.setText(draft);
                            edit.setSelection(draft.length());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void saveDraft() {
        if (conversation == null || inputView == null) {
            return;
        }
        Editable text = inputView.getEditText().getText();
        RongIMClient.getInstance().saveTextMessageDraft(conversation.type, conversation.targetId,
                text == null ? null : text.toString(), null);
    }
}
