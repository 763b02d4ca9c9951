/*
 * A rating card: the user picks one of three face icons, may toggle comment tags, then presses the
 * confirm button. An icon click sets a score of 1, 2 or 3 and enables the confirm button. A tag
 * click adds or removes its text in a shared selection list. Submitting passes the score and
 * joined tags to the comment listener held by RongIM, then locks the card so that only the chosen
 * face shows. The tag area is visible only while the lowest score is chosen.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.TagModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScoreView extends LinearLayout implements View.OnClickListener {
    private int dp5;
    private int dp10;
    private View mBadIcon;
    private TextView mScoreTitle;
    private View mNorIcon;
    private View mHappyIcon;
    private LinearLineWrapLayout mCommentLayout;
    private ImageView mBtnCertain;
    Context mContext;

    /**
     * Id of the most recently selected tag, looked up in RongIM's tag list; it is 0 when no tag
     * matched.
     */
    int mTag_id = 0;
    /**
     * Texts of the currently selected tags in click order; the submit step joins these.
     */
    ArrayList<String> mResult = new ArrayList<>();
    /**
     * Score from the last icon click: 1, 2 or 3, and 0 before any click.
     */
    private int mScore;
    private String mUserName;

    public View getBadIcon() {
        return mBadIcon;
    }

    public View getHappyIcon() {
        return mHappyIcon;
    }

    public View getNorIcon() {
        return mNorIcon;
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the three icons to onClick. The confirm button
     * starts disabled and has no listener, so nothing can be submitted before a face is picked.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_store_ly, this);
        mCommentLayout = (LinearLineWrapLayout) view.findViewById(R.id.store_comment);
        mScoreTitle = (TextView) view.findViewById(R.id.store_title);
        mBtnCertain = (ImageView) view.findViewById(R.id.store_btn);
        mBadIcon = view.findViewById(R.id.score_bad);
        mNorIcon = view.findViewById(R.id.score_nor);
        mHappyIcon = view.findViewById(R.id.score_happy);
        mBtnCertain.setEnabled(false);
        mBtnCertain.setClickable(false);
        mBadIcon.setOnClickListener(this);
        mNorIcon.setOnClickListener(this);
        mHappyIcon.setOnClickListener(this);

        // Tag padding in pixels, converted from 5 and 10 dp with the screen density.
        dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics());
    }

    public void addTags(List<String> datas) {
        if (datas != null) {
            for (final String data : datas) {
                TextView textView = generateTagView(data);
                mCommentLayout.addView(textView);
            }
        }
    }

    /**
     * Builds one toggleable tag chip. Its text is also stored as the view tag, which the click
     * handler uses to add it to or remove it from mResult.
     */
    public TextView generateTagView(final String data) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp10, dp5, dp10, dp5);
        tv.setTextSize(13);
        tv.setTextColor(mContext.getResources().getColor(R.color.rc_tag_text_color));
        tv.setText(data);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        tv.setLayoutParams(lp);
        tv.setBackgroundResource(R.drawable.rc_tag_selector);
        tv.setTag(data);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second click deselects the chip: the text color reverts and the first matching
                // entry is removed from mResult.
                if (v.isSelected()) {
                    v.setSelected(false);
                    TextView tv = (TextView) v;
                    tv.setTextColor(mContext.getResources().getColor(R.color.rc_tag_text_color));
                    if (!mResult.isEmpty())
                        mResult.remove(v.getTag());
                } else {
                    v.setSelected(true);
                    TextView tv = (TextView) v;
                    tv.setTextColor(mContext.getResources().getColor(R.color.rc_msg_face));
                    mTag_id = getTagId((String) v.getTag());
                    mResult.add((String) v.getTag());
                }
            }
        });
        return tv;
    }


    /**
     * Scans RongIM's comment tags in order and returns the id of the first one whose value equals
     * tag, cast to int; it returns 0 when none match.
     */
    final int getTagId(String tag) {
        int tagId = 0;
        for (int i = 0; i < RongIM.getInstance().getCommenTags().size(); i++) {
            if (((TagModel) RongIM.getInstance().getCommenTags().get(i)).value.equals(tag)) {
                return tagId = (int) ((TagModel) RongIM.getInstance().getCommenTags().get(i)).id;
            }
        }
        return tagId;
    }


    public TextView getTitleView() {
        return mScoreTitle;
    }

    public void setUserName(String name) {
        this.mUserName = name;
    }

    public ImageView getCertainBtn() {
        return mBtnCertain;
    }

    public LinearLineWrapLayout getSubLine() {
        return mCommentLayout;
    }

    @Override
    public void onClick(View v) {
        // Reachable only while a face is selected, since only then is this view the button's
        // listener.
        if (v.getId() == R.id.store_btn) {
            if (RongIM.getInstance().getCommentListener() != null) {
                StringBuilder builder = new StringBuilder();
                // Each selected tag is followed by a newline, so late and rude are sent as
                // "late\nrude\n"; with none selected an empty string is sent.
                if (mResult.size() > 0) {
                    Iterator iter = mResult.iterator();
                    while (iter.hasNext()) {
                        String item = (String) iter.next();
                        builder.append(item).append("\n");
                    }
                } else {
                    builder.append("");
                }
                RongIM.getInstance().getCommentListener().onCommentClick(mScore, builder.toString());
            }

            mBtnCertain.setVisibility(GONE);
            mCommentLayout.setVisibility(GONE);
            mScoreTitle.setText(mContext.getResources().getString(R.string.rc_tag_title_b));

            // Uses the same thresholds as the provider's bindView: below 2 shows the bad icon,
            // below 3 the nor icon, otherwise the happy icon. The shown icon is deselected, so the
            // check at the end of this method then disables the confirm button.
            if (mScore < 2) {
                mBadIcon.setSelected(false);
                mBadIcon.setVisibility(VISIBLE);
                mNorIcon.setVisibility(GONE);
                mHappyIcon.setVisibility(GONE);
            } else if (mScore < 3) {
                mNorIcon.setSelected(false);
                mBadIcon.setVisibility(GONE);
                mNorIcon.setVisibility(VISIBLE);
                mHappyIcon.setVisibility(GONE);
            } else {
                mHappyIcon.setSelected(false);
                mBadIcon.setVisibility(GONE);
                mNorIcon.setVisibility(GONE);
                mHappyIcon.setVisibility(VISIBLE);
            }
            mBadIcon.setClickable(false);
            mNorIcon.setClickable(false);
            mHappyIcon.setClickable(false);
        }
        // The bad rating is the only one that reveals the tag area. Picking another face hides the
        // area again but keeps earlier tag selections in mResult.
        if (v.getId() == R.id.score_bad) {
            mCommentLayout.setVisibility(VISIBLE);
            mScore = 1;
            mBadIcon.setSelected(true);
            mNorIcon.setSelected(false);
            mHappyIcon.setSelected(false);
        }
        if (v.getId() == R.id.score_nor) {
            mCommentLayout.setVisibility(GONE);
            mScore = 2;
            mBadIcon.setSelected(false);
            mNorIcon.setSelected(true);
            mHappyIcon.setSelected(false);
        }
        if (v.getId() == R.id.score_happy) {
            mCommentLayout.setVisibility(GONE);
            mScore = 3;
            mBadIcon.setSelected(false);
            mNorIcon.setSelected(false);
            mHappyIcon.setSelected(true);
        }

        // Ties the confirm button to the selection: while any face is selected it is enabled with
        // this view as its listener; otherwise it is disabled and detached, which after a submit
        // leaves it inert.
        if (mBadIcon.isSelected() || mNorIcon.isSelected() || mHappyIcon.isSelected()) {
            mBtnCertain.setOnClickListener(this);
            mBtnCertain.setEnabled(true);
        } else {
            mBtnCertain.setOnClickListener(null);
            mBtnCertain.setEnabled(false);
        }
    }


}
