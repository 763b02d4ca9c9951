/*
 * Renders rating messages in the conversation as ScoreView cards. newView builds a card, fills it
 * with the tag texts from RongIM's comment tags and caches its child views in a ViewHolder.
 * bindView then asks the registered comment listener for an existing rate and a name for the
 * title. When a rate comes back, the card is shown in its locked, already-rated state; otherwise
 * it stays interactive. newView must run before bindView, since bindView reads the context stored
 * there.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.CommentContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.TagModel;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.LinearLineWrapLayout;
import io.rong.imkit.widget.ScoreView;

import java.util.ArrayList;

@ProviderTag(messageContent = CommentContent.class)
public class CommentMessageProvider extends IContainerItemProvider.MessageProvider<CommentContent> {

    /**
     * Stored by newView and used by bindView to look up string resources.
     */
    private Context mContext;

    class ViewHolder {
        public TextView mTitle;
        public LinearLineWrapLayout mCommentLayout;
        public ImageView mBtn;
        public View mIconBad;
        public View mIconNor;
        public View mIconHappy;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ScoreView view = new ScoreView(context);
        mContext = context;
        if (null != RongIM.getInstance().getCommenTags()) {
            ArrayList<String> data = new ArrayList<String>();
            for (int i = 0; i < RongIM.getInstance().getCommenTags().size(); i++) {
                data.add(((TagModel) RongIM.getInstance().getCommenTags().get(i)).value);
            }
            view.addTags(data);
        }


        ViewHolder holder = new ViewHolder();
        holder.mTitle = view.getTitleView();
        holder.mCommentLayout = view.getSubLine();
        holder.mBtn = view.getCertainBtn();
        holder.mIconBad = view.getBadIcon();
        holder.mIconNor = view.getNorIcon();
        holder.mIconHappy = view.getHappyIcon();
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CommentContent content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Stays -1 when there is no listener or the listener returns -1, which leaves the card
        // interactive; any other value, including 0, locks it.
        int rate = -1;
        if (RongIM.getInstance().getCommentListener() != null) {
            rate = RongIM.getInstance().getCommentListener().onGetRate();
        }
        if (RongIM.getInstance().getCommentListener() != null) {
            // The listener's name fills the placeholder of the first title string; once a rate
            // exists, the second title below replaces it.
            holder.mTitle.setText(mContext.getResources().getString(R.string.rc_tag_title_a, RongIM.getInstance().getCommentListener().onGetRateName()));
            ((ScoreView) v).setUserName(RongIM.getInstance().getCommentListener().onGetRateName());
        }


        if (rate != -1) {
            // Example: rate 2 fails rate < 2 but passes rate < 3, so only the nor icon shows. Rate
            // 0 or 1 shows the bad icon, and 3 or more the happy icon.
            if (rate < 2) {
                holder.mIconBad.setSelected(false);
                holder.mIconBad.setVisibility(View.VISIBLE);
                holder.mIconNor.setVisibility(View.GONE);
                holder.mIconHappy.setVisibility(View.GONE);
            } else if (rate < 3) {
                holder.mIconNor.setSelected(false);
                holder.mIconBad.setVisibility(View.GONE);
                holder.mIconNor.setVisibility(View.VISIBLE);
                holder.mIconHappy.setVisibility(View.GONE);
            } else {
                holder.mIconHappy.setSelected(false);
                holder.mIconBad.setVisibility(View.GONE);
                holder.mIconNor.setVisibility(View.GONE);
                holder.mIconHappy.setVisibility(View.VISIBLE);
            }
            // Making the icons unclickable and hiding the button and tag area matches the state
            // ScoreView.onClick leaves after a submit.
            holder.mIconBad.setClickable(false);
            holder.mIconNor.setClickable(false);
            holder.mIconHappy.setClickable(false);
            holder.mBtn.setVisibility(View.GONE);
            holder.mCommentLayout.setVisibility(View.GONE);
            holder.mTitle.setText(mContext.getResources().getString(R.string.rc_tag_title_b));
        }


    }


    /**
     * Gives no summary text for these messages.
     */
    @Override
    public Spannable getContentSummary(CommentContent data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CommentContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CommentContent content, UIMessage message) {

    }


}
