/*
 * Renders a chat row for a card-acceptance message: the chosen card's picture and text, plus a
 * result bubble placed right or left depending on whether the current user sent it. bindView
 * reuses a ViewHolder kept in the view's tag. The holder draws at once when the content already
 * carries a card id. Otherwise it first loads the message's uid from the client and then draws
 * from the message's own content. Tapping the card area opens the share-card screen at the card's
 * on-screen position, and touches briefly shrink the area as press feedback.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.core.chat.card.CardInviteInfo;
import com.eldavik.im.core.chat.ChatServiceLocator;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 闲聊方接受邀请消息
 */
@ProviderTag(messageContent = CardAcceptContent.class, centerInHorizontal = true)
public class CardAcceptMessageProvider extends IContainerItemProvider.MessageProvider<CardAcceptContent> {

    /**
     * ImageLoader options that cache decoded pictures in memory; built once per provider and used
     * by every holder it creates.
     */
    private DisplayImageOptions mLoadImgOptions;

    public CardAcceptMessageProvider() {
        super();
        mLoadImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();
    }

    @Override
    public void bindView(View v, int position, CardAcceptContent content, UIMessage message) {
        ViewHolder holder;

        // Views from newView already carry a holder, so a new one is made only for a view that
        // arrives without a tag.
        if (v.getTag() == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();
        holder.showData(content, message);
    }


    @Override
    public Spannable getContentSummary(CardAcceptContent data) {
        // Label 1 adds the private-adv type text and any other label leaves that slot empty; the
        // subject is always the "me" string, so the summary reads as the current user's selection.
        String s = (data.getCardInfo().label == 1)?
                RongIM.getContext().getString(R.string.rg_card_type_private_adv)
                :"";
        String my = RongIM.getContext().getString(R.string.rg_card_subject_me);
        String text = String.format(RongIM.getContext().getString(R.string.rg_card_summary_selected), my, s);
        return new SpannableString(text);
    }

    @Override
    public void onItemClick(View view, int position, CardAcceptContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CardAcceptContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rg_card_accept_view, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;

    }

    private class ViewHolder implements View.OnClickListener {
        private View mItemView;
        private TextView mTxtCardContent;
        private ImageView mImgCardIcon;
        private TextView mTxtSelectResult;
        private RelativeLayout mRlAuSendContainer;
        private LinearLayout mLlCardArea;
        private UIMessage uiMessage;

        /**
         * Press feedback shrinks the card area to 95% and restores full size on release or cancel.
         */
        private static final float SCALE_PRESSED = 0.95f;
        private static final float SCALE_NORMAL = 1.0f;

        public ViewHolder(View itemView) {
            this.mItemView = itemView;
            mTxtCardContent = (TextView) mItemView.findViewById(R.id.txt_card_content);
            mImgCardIcon = (ImageView) mItemView.findViewById(R.id.img_card_icon);
            mTxtSelectResult = (TextView) mItemView.findViewById(R.id.txt_select_result);
            mLlCardArea = (LinearLayout) mItemView.findViewById(R.id.ll_card_area);
            mRlAuSendContainer = (RelativeLayout) mItemView.findViewById(R.id.rl_msg_container);
            mLlCardArea.setOnClickListener(this);
            mLlCardArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mLlCardArea.setScaleX(SCALE_PRESSED);
                        mLlCardArea.setScaleY(SCALE_PRESSED);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mLlCardArea.setScaleX(SCALE_NORMAL);
                        mLlCardArea.setScaleY(SCALE_NORMAL);
                    }
                    // Returning false leaves the event unconsumed, so the click listener set above
                    // still fires after the scale change.
                    return false;
                }
            });
        }

        public void showData(CardAcceptContent content, UIMessage uiMessage) {
            if (content == null) {
                return;
            }
            // Stored before any branch so onClick and the async fetch callback see the message
            // this holder currently shows.
            this.uiMessage = uiMessage;
            CardInviteInfo cardInfo = content.getCardInfo();
            // Without a card id the content is treated as incomplete and goes through
            // showDataFromDb; otherwise it is drawn straight away.
            if (cardInfo==null || cardInfo.cardId==null)
            {
                showDataFromDb(content, uiMessage);
            }
            else
            {
                showDataOnView(content, uiMessage);
            }
        }



        private void showDataFromDb(CardAcceptContent content, UIMessage uiMessage) {
            // A missing or empty uid is first loaded from the client by message id; a uid already
            // present skips straight to drawing.
            if (uiMessage.getUId()==null || uiMessage.getUId().isEmpty()){
                RongIMClient.getInstance().getMessage(uiMessage.getMessageId(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // Views are recycled, so the result is applied only if the holder is still
                        // bound to the same message id; a late result for another row is dropped,
                        // and errors leave the row as it was.
                        if (ViewHolder.this.uiMessage!=null && message.getMessageId()==ViewHolder.this.uiMessage.getMessageId()) {
                            ViewHolder.this.uiMessage.setUId(message.getUId());
                            searchCardInfoAndShow(ViewHolder.this.uiMessage);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
            else
            {
                searchCardInfoAndShow(uiMessage);
            }

        }



        private void searchCardInfoAndShow(UIMessage uiMessage)
        {
            // Draws from the message's own content rather than the content object passed to
            // bindView.
            showDataOnView((CardAcceptContent)uiMessage.getContent(), uiMessage);
        }

        private void showDataOnView(CardAcceptContent content, UIMessage uiMessage) {
            CardInviteInfo cardInfo = content.getCardInfo();
            // A null card info leaves the previous row contents untouched.
            if (cardInfo != null)
            {
                ImageLoader.getInstance().displayImage(cardInfo.pictureUrl, mImgCardIcon, mLoadImgOptions);
                mTxtCardContent.setText(cardInfo.content);
                // The row counts as mine only when the sender id is non-null and equals the
                // current user's id; a null sender gets the left-side style.
                boolean isMine = uiMessage.getSenderUserId()!=null && uiMessage.getSenderUserId().equals(RongIM.getInstance().getMyRongUserId());
                if (isMine) {
                    mTxtSelectResult.setBackgroundResource(R.drawable.rc_msg_pp_right);
                    mTxtSelectResult.setTextColor(mTxtSelectResult.getContext().getResources().getColor(R.color.rc_msg_right));
                    mTxtSelectResult.setLinkTextColor(mTxtSelectResult.getContext().getResources().getColor(R.color.rc_msg_right));
                    mRlAuSendContainer.setGravity(Gravity.RIGHT);
                } else {
                    mTxtSelectResult.setBackgroundResource(R.drawable.rc_msg_pp_left);
                    mTxtSelectResult.setTextColor(mTxtSelectResult.getContext().getResources().getColor(R.color.rc_msg_left));
                    mTxtSelectResult.setLinkTextColor(mTxtSelectResult.getContext().getResources().getColor(R.color.rc_msg_left));
                    mRlAuSendContainer.setGravity(Gravity.LEFT);
                }

                String s = "";
                // For example label 1 fills the format slot with the private-adv text, while label
                // 0 formats it with an empty string.
                if(cardInfo.label==1)
                {
                    s = mTxtSelectResult.getContext().getString(R.string.rg_card_type_private_adv);
                }
                mTxtSelectResult.setText(String.format(mTxtSelectResult.getContext().getString(R.string.rg_card_select_auto_send), s));

            }


        }


        @Override
        public void onClick(View v) {
            // Reads the card from the bound message, so showData must have run with non-null
            // content before a click.
            CardInviteInfo cardInfo = ((CardAcceptContent) uiMessage.getContent()).getCardInfo();
            int[] location = new int[2];
            // getLocationInWindow fills location with x then y in window coordinates, which are
            // passed on so the share screen can start from where the card sits.
            mLlCardArea.getLocationInWindow(location);
            ChatServiceLocator.getChatCardCallbacks().startShareCardActivity(cardInfo, mItemView.getContext(), location[0], location[1]);

        }
    }
}
