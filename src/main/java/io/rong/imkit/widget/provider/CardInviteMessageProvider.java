/*
 * Renders a card-invite row and drives the invite through its states: waiting, accepted, refused,
 * no response and timed out, held as statuses 0, 1, 2, 3 and 4. Each row's ViewHolder resolves the
 * message uid and asks the card callbacks for the stored status. It then draws either the sender's
 * status text or the receiver's accept and refuse buttons. Tapping accept sends a selecting
 * operation and opens the card dialog; once a card is picked, it sends a CardAcceptContent and
 * stores status 1. Tapping refuse sends a refusal operation, stores status 2 and inserts a local
 * auto-reply. A per-holder in-flight id stops refuse and accept from being sent twice at once.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.chat.card.CardInviteInfo;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.AutoSendContent;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.CardOperationContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 闲聊邀请消息
 */
@ProviderTag(messageContent = CardInviteContent.class)
public class CardInviteMessageProvider extends IContainerItemProvider.MessageProvider<CardInviteContent>
        implements View.OnClickListener{

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindView(View view, int position, CardInviteContent content, UIMessage message) {
        // A view from newView always carries its holder as tag, so a view without one, or null
        // content, is left as it is.
        if (content== null || view.getTag()==null){
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.show(position, content, message);
    }

    @Override
    public Spannable getContentSummary(CardInviteContent data) {
        //消息摘要内容
        if (RongIM.getContext() == null) {
            return new SpannableString("我邀请你一起玩话题小卡片");
        } else if(data.getUserInfo()!=null){
            String name = data.getUserInfo().getName();
            String text = String.format(RongIM.getContext().getString(R.string.rg_card_push_content_invite), name);
            return new SpannableString(text);
        } else {
            String text = RongIM.getContext().getString(R.string.rg_card_invite_summary);
            return new SpannableString(text);
        }
    }

    @Override
    public void onItemClick(View view, int position, CardInviteContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CardInviteContent content, UIMessage message) {

    }



    @Override
    public View newView(Context context, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rg_card_message_view, null);
        // The ViewHolder constructor stores itself as the view's tag, which is how bindView finds
        // it later.
        ViewHolder holder = new ViewHolder(v);
        return v;
    }



    //-------------------------------------------------------------------------------------------------

    private String getSubjectByRongId(String rongId) {
        // Gender defaults to 1 when no user info is available.
        int gender = 1;
        ConversationInfo info = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(rongId);
        if (info != null) {
            gender = info.getGender();
        }

        // The current user is checked first, so their own id always yields the "me" subject
        // regardless of gender; after that, 2 gives the female subject and anything else,
        // including the default 1, the male one.
        if (ChatManager.getInstance().getCurrentUserId().equals(rongId)) {
            return RongIM.getContext().getString(R.string.rg_card_subject_me);
        } else if (gender == 2) {
            return RongIM.getContext().getString(R.string.rg_card_subject_female);
        } else {
            return RongIM.getContext().getString(R.string.rg_card_subject_male);
        }
    }

    private boolean isMyInvite(UIMessage uiMessage) {
        // True when the current user sent the invite; this decides between the sender view and the
        // receiver view.
        return RongIM.getInstance().getMyRongUserId().equals(uiMessage.getSenderUserId());
    }


    class ViewHolder {

        /**
         * Sentinel meaning no refusal or acceptance is being sent for this holder.
         */
        private static final int NO_RESPONSING_MSG = -1;

        private View itemView;
        private LinearLayout reponseArea;
        private LinearLayout llStateArea;
        private ImageView reponseDivider;

        private TextView txtOk;
        private TextView txtRefuse;
        private TextView txtInviteStatus;
        private TextView txtBagName;

        private UIMessage uiMessage;

        /**
         * Starts at 3 until changeViewByStatus stores a real status; searchMessageUid reads it to
         * decide whether to post a timeout event.
         */
        private int inviteStatus = 3;
        private int responsingInviteMsgId = NO_RESPONSING_MSG; //正在响应的邀请的编号，以此阻止重复点击


        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setTag(this);

            reponseDivider = (ImageView) itemView.findViewById(R.id.img_response_divider);
            reponseArea = (LinearLayout) itemView.findViewById(R.id.ll_response_area);
            txtOk = (TextView) itemView.findViewById(R.id.txt_ok);
            txtRefuse = (TextView) itemView.findViewById(R.id.txt_refuse);
            llStateArea = (LinearLayout) itemView.findViewById(R.id.ll_status_text);
            txtInviteStatus = (TextView) itemView.findViewById(R.id.txt_invite_status);
            txtBagName = (TextView) itemView.findViewById(R.id.txt_bag_names);

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once to stop repeat taps; it is enabled again on a send error,
                    // when the dialog reports a refusal, or on the next show.
                    v.setEnabled(false);
                    sendSelecting(uiMessage);
                }
            });

            txtRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRefuse(uiMessage);
                    // The refusal is reported to the callbacks on every tap, even when sendRefuse
                    // returns early because a response is already in flight.
                    ChatServiceLocator.getChatCardCallbacks().reportCardRefused();
                }
            });
        }

        public void show(int position, CardInviteContent content, UIMessage uiMessage) {
            if (uiMessage == null || uiMessage.getContent() == null) {
                return;
            }

            // Views are recycled, so the accept button is re-enabled for each binding.
            txtOk.setEnabled(true);

            this.uiMessage = uiMessage;

            // Null or empty bag names hide the line instead of showing a blank one.
            if (content.getBagNames() == null || content.getBagNames().isEmpty()) {
                txtBagName.setVisibility(View.GONE);
            } else {
                txtBagName.setVisibility(View.VISIBLE);
                txtBagName.setText(content.getBagNames());
            }

            // The status lookup is keyed by uid, so a message without one first has its uid loaded
            // and then continues the same way.
            if (uiMessage.getUId()==null || uiMessage.getUId().isEmpty())
            {
                searchMessageUid();
            }
            else
            {
                checkMessageHaveResponse();
            }

        }

        private void checkMessageHaveResponse() {
            ChatServiceLocator.getChatCardCallbacks().queryCardStatus(uiMessage.getUId(), new ChatCardCallbacks.CardSearchCallback() {
                @Override
                public void onSearchResult(int status, String uid) {
                    // The callback can arrive after the holder was rebound, so the result is used
                    // only when the uid it was queried for still matches the holder's message.
                    if (uiMessage!=null) {
                        String currentUid =  uiMessage.getUId();
                        if (currentUid!=null && currentUid.equals(uid)){
                            // A waiting invite older than 120000 ms, two minutes, is treated as
                            // unanswered; for example status 0 sent 150000 ms ago becomes 3, which
                            // is saved and drawn, while at 90000 ms it stays 0.
                            if (status == 0 && System.currentTimeMillis() - uiMessage.getSentTime() > 120000L) {
                                status = 3;
                                ChatServiceLocator.getChatCardCallbacks().updateStatus(uid, 3);
                            }
                            changeViewByStatus(status);
                        }

                    }
                }
            });
        }

        private void changeViewByStatus(int status) {
            // Recorded so searchMessageUid can read the last drawn status.
            this.inviteStatus = status;
            if (isMyInvite(uiMessage)) {
                showMyInviteCardView(uiMessage, status);
            } else {
                showOthersInviteCardView(uiMessage, status);
            }
        }

        private void searchMessageUid() {
            RongIMClient.getInstance().getMessage(uiMessage.getMessageId(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    // Applied only when the holder still shows the message that was fetched.
                    if (uiMessage.getMessageId() == message.getMessageId()) {
                        String uid = message.getUId();
                        uiMessage.setUId(uid);
                        checkMessageHaveResponse();
                        // inviteStatus here is the last value stored by changeViewByStatus, 3 if
                        // none yet; only a waiting status of 0 posts a CardTimeOutEvent on the
                        // event bus carrying the receiver, the status and the invite uid.
                        if (inviteStatus == 0) {
                            ChatCardCallbacks.CardTimeOutEvent event = new ChatCardCallbacks.CardTimeOutEvent();
                            event.receiverUserId = uiMessage.getTargetId();
                            event.status = inviteStatus;
                            event.inviteMessageId = uid;
                            RongContext.getInstance().getEventBus().post(event);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // On failure the row shows the status area with a network-error text in place
                    // of the buttons.
                    reponseDivider.setVisibility(View.GONE);
                    reponseArea.setVisibility(View.GONE);
                    llStateArea.setVisibility(View.VISIBLE);
                    txtInviteStatus.setText(R.string.rg_card_net_err);
                }
            });
        }

        //-----------------谢绝邀请-----------------------------------------------------------------
        private void sendRefuse(UIMessage uiMessage) {
            // The guard is shared with sendAccept, so while either send is in flight further
            // refuse and accept attempts return at once.
            if (responsingInviteMsgId != NO_RESPONSING_MSG) return;     //正在响应,阻止重复点击
            responsingInviteMsgId = uiMessage.getMessageId();
            CardOperationContent content = new CardOperationContent();
            content.setMessageId(uiMessage.getUId());
            // Type 1 marks a refusal and carries the invite's uid so it can be matched to the
            // invite; sendSelecting uses type 2.
            content.setType(1);
            Message message = Message.obtain(uiMessage.getSenderUserId(), uiMessage.getConversationType(), content);
            ChatServiceLocator.getChatMessageRepository().sendMessage(message, new Callback2<Message>() {
                @Override
                public void onCompleted(Message userdata) {
                    // The refused uid is taken from the sent content rather than from the holder,
                    // which may have been rebound meanwhile; the view is redrawn only when that
                    // uid matches the holder's current message.
                    String msgUid = ((CardOperationContent)userdata.getContent()).getMsgUid(); //被谢绝的邀请的uid
                    if (msgUid != null) {
                        ChatServiceLocator.getChatCardCallbacks().updateStatus(msgUid, 2);
                        if (msgUid.equals(ViewHolder.this.uiMessage.getUId())) {
                            changeViewByStatus(2);
                        }
                    }
                    // Cleared before the auto-reply is built, so later taps are no longer blocked.
                    responsingInviteMsgId = NO_RESPONSING_MSG;
                    String autoSendTxt = RongIM.getContext().getString(R.string.rg_card_auto_refuse);
                    AutoSendContent autoSendContent = new AutoSendContent(autoSendTxt);
                    Message sendMsg = MessageFactory.createMessageWithSender(uiMessage.getConversationType(), uiMessage.getSenderUserId(), RongIM.getInstance().getMyRongUserId(), autoSendContent);
                    // The auto-refuse text is stored locally through insertMessage rather than
                    // sent with sendMessage.
                    ChatServiceLocator.getChatMessageRepository().insertMessage(sendMsg, null);
                }

                @Override
                public void onError(Throwable arg0) {
                    // Clearing the guard on error lets the user try again; the toast is posted to
                    // run on the view's thread.
                    responsingInviteMsgId = NO_RESPONSING_MSG;
                    if (itemView != null) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (itemView != null) {
                                    Toast.makeText(itemView.getContext(), R.string.rg_card_net_err, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }

        //-----正在选择-------------------------------------------------------------------------------
        private void sendSelecting(final UIMessage uiMessage) {
            CardOperationContent content = new CardOperationContent();
            content.setMessageId(uiMessage.getUId());
            content.setType(2);
            // Goes to the conversation's target id; the in-flight guard is not checked here, so
            // only txtOk's disabled state stops repeat taps.
            Message message = Message.obtain(uiMessage.getTargetId(), uiMessage.getConversationType(), content);
            ChatServiceLocator.getChatMessageRepository().sendMessage(message, new Callback2<Message>() {
                @Override
                public void onCompleted(Message userdata) {
                    if(uiMessage!=null){
                        // Status 0 marks the invite as being chosen before the dialog opens.
                        ChatServiceLocator.getChatCardCallbacks().updateStatus(uiMessage.getUId(), 0);
                        ChatServiceLocator.getChatCardCallbacks().showCardDialog(itemView.getContext(), new ChatCardCallbacks.CardDialogListener() {
                            @Override
                            public void onCardSelected(CardInviteInfo card, String extra) {
                                // The row is refreshed through the holder's current message; the
                                // acceptance goes for the invite the dialog was opened for.
                                if (ViewHolder.this.uiMessage.getUId()==null || ViewHolder.this.uiMessage.getUId().isEmpty())
                                {
                                    searchMessageUid();
                                }
                                else
                                {
                                    checkMessageHaveResponse();
                                }
                                // The accept still passes through the in-flight guard, so a second
                                // selection made while one is being sent is dropped.
                                sendAccept(uiMessage, card);
                            }

                            public void onCardRefused(CardInviteInfo card, String extra) {
                                // Closing the dialog without a card only re-enables the accept
                                // button; the saved status 0 stays.
                                txtOk.setEnabled(true);
                            }
                        }, uiMessage);
                    }
                }

                @Override
                public void onError(Throwable arg0) {
                    txtOk.setEnabled(true);
                    if (itemView != null) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (itemView != null) {
                                    Toast.makeText(itemView.getContext(), R.string.rg_card_net_err, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }


        //---------接受邀请--------------------------------------------------------------------------

        private void sendAccept(final UIMessage uiMessage, CardInviteInfo card) {
            // Status 1 is saved only once the send completes. A failed send clears the in-flight
            // guard and leaves the status as it was.
            if (responsingInviteMsgId != NO_RESPONSING_MSG) {//正在响应,阻止重复点击
                return;
            }
            responsingInviteMsgId = uiMessage.getMessageId();
            CardAcceptContent acceptContent = new CardAcceptContent();

            acceptContent.setCardInfo(card);
            acceptContent.setInviteMsgUid(uiMessage.getUId());

            // The acceptance goes as a private message to the invite's sender.
            Message message = MessageFactory.createMessage(Conversation.ConversationType.PRIVATE, uiMessage.getSenderUserId(), acceptContent);

            ChatServiceLocator.getChatMessageRepository().sendMessage(message, new Callback2<Message>() {
                @Override
                public void onCompleted(Message messageU) {
                    ChatServiceLocator.getChatCardCallbacks().updateStatus(uiMessage.getUId(), 1);
                    // The view changes only if the holder still shows the accepted invite.
                    if (uiMessage.getMessageId() == ViewHolder.this.uiMessage.getMessageId()) {
                        changeViewByStatus(1);
                    }
                    // Links the invite uid to the acceptance message id through the card
                    // callbacks.
                    saveAcceptId(uiMessage.getUId(), messageU.getMessageId());
                    responsingInviteMsgId = NO_RESPONSING_MSG;
                }

                @Override
                public void onError(Throwable arg0) {
                    responsingInviteMsgId = NO_RESPONSING_MSG;
                }
            });
        }

        private void saveAcceptId(String inviteUid, int acceptId) {
            ChatServiceLocator.getChatCardCallbacks().updateAcceptId(inviteUid, acceptId);
        }

        //---------我邀请对方---------------------------------------------------------------------------------

        private void showMyInviteCardView(UIMessage uiMessage, int inviteState) {
            // The sender never sees the buttons; every status is drawn into the status text area.
            reponseDivider.setVisibility(View.GONE);
            reponseArea.setVisibility(View.GONE);
            llStateArea.setVisibility(View.VISIBLE);
            String subject = "";
            String btnContent = "";
            // A status outside 0 to 4 leaves whatever text the status view already held.
            switch (inviteState) {
                case 1:
                    //你/性别对方接受了邀请
                    subject = getSubjectByRongId(uiMessage.getTargetId());
                    btnContent = String.format(txtInviteStatus.getContext().getString(R.string.rg_card_status_accept_other), subject);
                    txtInviteStatus.setText(btnContent);
                    break;
                case 0:
                    //等待对方选择
                    btnContent = txtInviteStatus.getContext().getString(R.string.rg_card_status_waiting_select);
                    txtInviteStatus.setText(btnContent);
                    break;
                case 2:
                    //你/性别对方谢绝了邀请
                    subject = getSubjectByRongId(uiMessage.getTargetId());
                    btnContent = String.format(txtInviteStatus.getContext().getString(R.string.rg_card_status_refused_sender), subject);
                    txtInviteStatus.setText(btnContent);
                    break;
                case 4:
                    txtInviteStatus.setText(R.string.rg_card_status_time_out);
                    break;
                case 3:
                    txtInviteStatus.setText(R.string.rg_card_status_no_response);
                    break;
                default:
                    break;
            }
        }


        //---------对方邀请我----------------------------------------------------------------------------------
        private void showOthersInviteCardView(UIMessage uiMessage, int inviteState) {
            reponseDivider.setVisibility(View.GONE);
            reponseArea.setVisibility(View.GONE);
            llStateArea.setVisibility(View.VISIBLE);
            String subject = "";
            String btnContent = "";
            switch (inviteState) {
                // A receiver sees the accept and refuse buttons while the invite is waiting (0) or
                // unanswered (3); other statuses hide them and show text instead.
                case 0:
                case 3:
                    reponseDivider.setVisibility(View.VISIBLE);
                    reponseArea.setVisibility(View.VISIBLE);
                    llStateArea.setVisibility(View.GONE);
                    break;
                case 1:
                    txtInviteStatus.setText(R.string.rg_card_status_accept_me);
                    break;
                case 2:
                    // The subject names the conversation target, and it is the "me" string when
                    // that target is the current user.
                    subject = CardInviteMessageProvider.this.getSubjectByRongId(uiMessage.getTargetId());
                    btnContent = String.format(txtInviteStatus.getContext().getString(R.string.rg_card_status_refused_receiver), subject);
                    txtInviteStatus.setText(btnContent);
                    break;
                case 4:
                    txtInviteStatus.setText(R.string.rg_card_status_time_out);
                    break;
            }
        }

        private boolean getIsRefuesed() {
            return false;
        }
    }

}
