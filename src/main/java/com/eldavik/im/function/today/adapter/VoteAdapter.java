/*
 * Lists vote entries as rows with approve or disapprove styling and the voter's view text, and
 * opens the article view point for a vote when its row is tapped. getView reuses a row only when
 * its tag is a VoteViewHolder. bind styles each row and swaps its dividers so only the last row
 * shows the end divider.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.MessagePosterVoteListModel;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;

import java.util.List;

public class VoteAdapter extends BaseAdapter {
    Context context;
    List<MessagePosterVoteListModel.MessagePosterVoteModel> votes;

    public VoteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without notifyDataSetChanged. A null list shows no rows, because getCount
     * checks for null.
     */
    public void setVotes(List<MessagePosterVoteListModel.MessagePosterVoteModel> votes) {
        this.votes = votes;
    }

    @Override
    public int getCount() {
        return votes != null ? votes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getVote(i);
    }

    public MessagePosterVoteListModel.MessagePosterVoteModel getVote(int position) {
        // Needs a non-null list and a position below getCount.
        return votes.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null || !(convertView.getTag() instanceof VoteViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_message_vote, null);
            convertView.setTag(new VoteViewHolder(convertView));
        }

        VoteViewHolder holder = (VoteViewHolder) convertView.getTag();
        holder.bind(i);
        return holder.itemView;
    }

    class VoteViewHolder implements View.OnClickListener {
        View itemView;
        ImageView thumbImage;
        TextView approveText;
        TextView viewText;
        View divider;
        View endDivider;
        MessagePosterVoteListModel.MessagePosterVoteModel vote;

        VoteViewHolder(View view) {
            itemView = view;
            thumbImage = (ImageView) view.findViewById(R.id.thumb_image);
            approveText = (TextView) view.findViewById(R.id.approve_text);
            viewText = (TextView) view.findViewById(R.id.view_text);
            divider = view.findViewById(R.id.divider);
            endDivider = view.findViewById(R.id.end_divider);
        }

        void bind(int position) {
            vote = getVote(position);

            // vote_type 1 selects the thumb image and uses the approve text and color. Any other
            // value, including 0, shows disapprove.
            if (vote.vote_type == 1) {
                thumbImage.setSelected(true);
                approveText.setText(context.getString(R.string.today_message_approve));
                approveText.setTextColor(context.getResources().getColor(R.color.today_view_approve_color));
            } else {
                thumbImage.setSelected(false);
                approveText.setText(context.getString(R.string.today_message_disapprove));
                approveText.setTextColor(context.getResources().getColor(R.color.today_view_disapprove_color));
            }

            viewText.setText(vote.content);

            // Only the last row hides the normal divider and shows the end divider. For example,
            // with 3 votes, position 2 is last.
            if (position == getCount() - 1) {
                divider.setVisibility(View.INVISIBLE);
                endDivider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
                endDivider.setVisibility(View.INVISIBLE);
            }

            // The holder is the click listener and reads its current vote, so a recycled row opens
            // the vote it now shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the bound vote's id as view_point_id to ArticleViewPointActivity.
            Intent intent = new Intent(context, ArticleViewPointActivity.class);
            intent.putExtra("view_point_id", vote.id);
            context.startActivity(intent);
        }
    }
}
