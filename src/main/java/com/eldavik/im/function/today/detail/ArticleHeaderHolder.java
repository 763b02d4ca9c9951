/*
 * Shows the header of a daily article inside a RecyclerView: a WebView page, a title image and
 * title, a lead question, a list of view points, and like, share, back and vote controls.
 * bindContent fills these from a DailyContentDetailResponseModel and keeps that model; the vote
 * listener later edits its counts and my_vote_type in place before submitVote reports the vote.
 * Clicks, votes and page loads go out through ArticleHeaderListener, which the host must set with
 * setListener to get any of them. setViewPoints reads the bound model, so bindContent has to run
 * first.
 */
package com.eldavik.im.function.today.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentDetailResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.today.viewpoint.PopupHelper;
import com.eldavik.im.publics.widget.webview.ViewPointWebView;

import java.util.ArrayList;
import java.util.List;

public class ArticleHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Inflates the header layout with no parent and wraps it; this is the only way to build the
     * holder because the constructor is private.
     */
    public static ArticleHeaderHolder create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_today_detail_header, null);
        return new ArticleHeaderHolder(view);
    }

    private Context context;
    /**
     * Last model passed to bindContent; the vote handlers change its counts directly, so the shown
     * numbers and this model stay in step.
     */
    private DailyContentDetailResponseModel dailyContent;
    private List<DailyContentViewPointDetailModel> viewPoints;

    private LinearLayout opinionContainer;
    private ViewPointWebView webView;
    private TextView questionText;
    private TextView titleText;
    private ImageView likeButton;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView backText;
    private RelativeLayout titleArea;
    private TodayVoteView voteView;
    private RelativeLayout voteArea;
    private TextView emptyRecommendText;

    public ImageView articleImage;

    private String sourceName;
    private ArticleHeaderListener listener;

    /**
     * Callbacks the host supplies; every call is skipped while no listener is set.
     */
    public interface ArticleHeaderListener {
        void onBackClick(View v);

        void onPageLoaded(boolean success);

        void onLikeClick(View v);

        /**
         * The host does the network request and reports back through the callback, which
         * submitVote uses to show feedback or an error toast.
         */
        void onVote(VoteType voteType, ResultCallback<CommonResponseModel> callback);

        void onShareClick(View v);
    }


    private ViewGroup messageTypeContainer;

    /**
     * Views are looked up once here; every later bind reuses them.
     */
    private ArticleHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        initViews();
    }

    /**
     * initialize views with findViewById
     */
    private void initViews() {
        this.webView = (ViewPointWebView) itemView.findViewById(R.id.wv_content);
        webView.setWebViewClient(new ArticleWebViewClient());
        // Appends a token to the WebView's default user agent rather than replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " sampleapp");
        articleImage = (ImageView) itemView.findViewById(R.id.img_article_tile);
        questionText = (TextView) itemView.findViewById(R.id.txt_question);
        opinionContainer = (LinearLayout) itemView.findViewById(R.id.ll_oppinion_container);
        titleText = (TextView) itemView.findViewById(R.id.txt_title_in_img);
        messageTypeContainer = (ViewGroup) itemView.findViewById(R.id.rl_message_type);

        backButton = (ImageView) itemView.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        likeButton = (ImageView) itemView.findViewById(R.id.img_like);
        likeButton.setOnClickListener(this);

        shareButton = (ImageView) itemView.findViewById(R.id.img_share);
        shareButton.setOnClickListener(this);

        viewPoints = new ArrayList<DailyContentViewPointDetailModel>();

        backText = (TextView) itemView.findViewById(R.id.txt_back);
        backText.setOnClickListener(this);

        titleArea = (RelativeLayout) itemView.findViewById(R.id.rl_title_area);
        voteArea = (RelativeLayout) itemView.findViewById(R.id.rl_article_vote_area);
        emptyRecommendText = (TextView) itemView.findViewById(R.id.txt_empty_recommend);
        voteView = new TodayVoteView(itemView.findViewById(R.id.vote_view));
        voteView.setVoteListener(voteListener);
        // Revoting is turned off on the vote widget; changing or cancelling a vote is handled by
        // the listener below.
        voteView.setAllowRevote(false);
    }

    /**
     * Each handler adjusts the local counts at once, before the server answers, then sends the
     * vote. my_vote_type 1 is read as already approved and -1 as already opposed. For example,
     * with up 10, down 4 and my_vote_type -1, approving gives down 3, up 11, total 14 and sends
     * VoteType.Up. Approving again with my_vote_type 1 gives up 10 and sends Cancel.
     */
    private TodayVoteView.VoteActionListener voteListener = new TodayVoteView.VoteActionListener() {
        @Override
        public void onApprove() {
            // Does nothing until bindContent has stored a model with content.
            if (dailyContent == null || dailyContent.daily_content == null) {
                return;
            }
            VoteType voteType = VoteType.Up;
            if (dailyContent.daily_content.my_vote_type == 1) {
                voteType = VoteType.Cancel;
                --dailyContent.daily_content.up_votes_count;
                voteView.resetVoteState();
            } else if (dailyContent.daily_content.my_vote_type == -1) {
                --dailyContent.daily_content.down_votes_count;
                ++dailyContent.daily_content.up_votes_count;
                voteView.showVoteResult(true, true, dailyContent.daily_content.up_votes_count, dailyContent.daily_content.down_votes_count);
            } else {
                ++dailyContent.daily_content.up_votes_count;
                voteView.showVoteResult(true, true, dailyContent.daily_content.up_votes_count, dailyContent.daily_content.down_votes_count);
            }
            voteView.setTotalCount(dailyContent.daily_content.up_votes_count + dailyContent.daily_content.down_votes_count);
            submitVote(voteType);
        }

        @Override
        public void onOppose() {
            if (dailyContent == null || dailyContent.daily_content == null) {
                return;
            }
            VoteType voteType = VoteType.Down;
            if (dailyContent.daily_content.my_vote_type == -1) {
                voteType = VoteType.Cancel;
                --dailyContent.daily_content.down_votes_count;
                voteView.resetVoteState();
            } else if (dailyContent.daily_content.my_vote_type == 1) {
                --dailyContent.daily_content.up_votes_count;
                ++dailyContent.daily_content.down_votes_count;
                voteView.showVoteResult(true, false, dailyContent.daily_content.up_votes_count, dailyContent.daily_content.down_votes_count);
            } else {
                ++dailyContent.daily_content.down_votes_count;
                voteView.showVoteResult(true, false, dailyContent.daily_content.up_votes_count, dailyContent.daily_content.down_votes_count);
            }
            voteView.setTotalCount(dailyContent.daily_content.up_votes_count + dailyContent.daily_content.down_votes_count);
            submitVote(voteType);
        }
    };

    /**
     * bind article content data
     *
     * @param result       content model
     * @param should_reset whether to (re)load the article page
     */
    public void bindContent(DailyContentDetailResponseModel result, boolean should_reset) {
        // A null result or null content is ignored, so the holder keeps showing whatever it showed
        // before.
        if (result != null && result.daily_content != null) {
            dailyContent = result;
            // The page is reloaded only on reset, so a later rebind that only updates counts or
            // the like state does not reload the WebView.
            if (should_reset) {
                String url = dailyContent.daily_content.page_link;
                if (url != null) {
                    // The user id is added as a query parameter, joined with "&" when the link
                    // already has a query string.
                    url += String.format("%suser_id=%s", url.contains("?") ? "&" : "?", UserManager.getInstance().getUserId());
                    if (!url.startsWith("http")){
                        webView.loadUrl("http://" + url);
                    }
                    else {
                        webView.loadUrl(url);
                    }
                }
            }
            if (StringUtils.isEmpty(dailyContent.daily_content.point_leading)) {
                questionText.setVisibility(View.GONE);
            } else {
                questionText.setText(dailyContent.daily_content.point_leading);
                questionText.setVisibility(View.VISIBLE);
            }

            titleText.setText(dailyContent.daily_content.title);
            // The image is shown only when a URL exists and the flag allows it. It is decoded to
            // the size of the two dimension resources; otherwise the whole title area is hidden.
            if (!StringUtils.isEmpty(dailyContent.daily_content.title_image) && dailyContent.daily_content.should_show_title_image) {
                ImageSize imageSize = new ImageSize((int) context.getResources().getDimension(R.dimen.dp_360_in_xhdpi), (int) context.getResources().getDimension(R.dimen.dp_200_in_xhdpi));
                ImageLoader.getInstance().displayImage(dailyContent.daily_content.title_image, articleImage, imageSize);
            } else {
                hideTitleArea();
            }

            if (!dailyContent.daily_content.should_show_title) {
                titleText.setVisibility(View.GONE);
            }

            likeButton.setSelected(result.daily_content.is_favorited);

            // A non-zero vote shows the result with the approve side chosen by sign; with no vote
            // only the total count is shown.
            int vote_type = result.daily_content.my_vote_type;
            if (vote_type != 0) {
                voteView.showVoteResult(false, vote_type > 0, result.daily_content.up_votes_count, result.daily_content.down_votes_count);
            } else {
                voteView.setTotalCount(result.daily_content.down_votes_count + result.daily_content.up_votes_count);
            }
            // The vote area is only ever hidden here, never shown again, so a view bound with
            // voting turned off stays hidden.
            if (!result.daily_content.enable_vote) {
                voteArea.setVisibility(View.GONE);
            }
        }
    }

    private void hideTitleArea() {
        titleArea.setVisibility(View.GONE);
    }

    /**
     * Shortcut that always reloads the page.
     */
    public void bind(DailyContentDetailResponseModel result) {
        bindContent(result, true);
    }

    /**
     * Bind viewPoint data
     */
    public void setViewPoints(List<DailyContentViewPointDetailModel> viewPoints, String sourceName, int viewPointCount) {
        this.sourceName = sourceName;
        if (viewPoints == null) {
            this.viewPoints = new ArrayList<>();
        } else {
            this.viewPoints = viewPoints;
            fillViewPoints();
        }
    }

    public void setListener(ArticleHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * put viewPoints into container
     */
    private void fillViewPoints() {
        if (!dailyContent.daily_content.enable_view) {
            return;
        }
        opinionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < viewPoints.size(); i++) {
            View view = inflater.inflate(R.layout.today_detail_opionion_item, null);
            OpinionViewHolder opinionHolder = new OpinionViewHolder(context, view);
            opinionContainer.addView(opinionHolder.getContainer());
            opinionHolder.bindViewPoint(viewPoints.get(i));
        }
        if (viewPoints.isEmpty()) {
            emptyRecommendText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back image and the back text both report onBackClick.
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.txt_back:
                if (listener != null) {
                    listener.onBackClick(v);
                }
                break;
            case R.id.img_share:
                if (listener != null) {
                    listener.onShareClick(v);
                }
                break;
            case R.id.img_like:
                if (listener != null) {
                    listener.onLikeClick(v);
                }
                break;
        }
    }

    /**
     * Records the new vote on the model before the request, so a second tap sees the pending
     * state. After success on a non-cancel vote, feedback is shown only when the context is a
     * BaseActivity that reports itself as top. A user setting then picks VoteFeedbackDialog or the
     * popup.
     */
    private void submitVote(final VoteType voteType) {
        dailyContent.daily_content.my_vote_type = voteType.getValue();
        if (listener != null) {
            listener.onVote(voteType, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel result) {
                    if (voteType != VoteType.Cancel) {
                        if (context != null && context instanceof BaseActivity && ((BaseActivity) context).isTopActivity()) {
                            if (UserManager.getInstance().isVoteReactDialogEnabled()) {
                                new VoteFeedbackDialog(context).show();
                            } else {
                                PopupHelper.show(context, (ViewGroup) itemView.getRootView());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(CommonResponseModel result, Throwable t) {
                    Toast.makeText(context, R.string.recommend_network_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requires the item's root view to be a LinearLayout, because of the cast that switches on the
     * middle and end dividers.
     */
    public void hideMessageType() {
        this.messageTypeContainer.setVisibility(View.GONE);
        ((LinearLayout) itemView).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
    }

    public void hideEmptyViews() {
        questionText.setVisibility(View.GONE);
        opinionContainer.setVisibility(View.GONE);
    }

    /**
     * Keeps navigation inside the app: each URL is handled here and never by the WebView's default
     * loading.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Links with the app's custom scheme are opened as a DeepLink through RedirectManager;
            // any other link loads in the same view. Returning true tells the WebView the load was
            // handled.
            if (url.startsWith("sampleapp://")) {
                RedirectManager.getInstance().open(view.getContext(), new DeepLink(url));
            }
            else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Always reports success to the listener and then asks for a new layout so the row
            // height can follow the page content. A ViewPointWebView schedules this itself; other
            // views invalidate and request layout after 150 ms.
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageLoaded(true);
            }
            if (view instanceof ViewPointWebView) {
                ((ViewPointWebView) view).scheduleRelayout();
            }
            else {
                if (view != null) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.invalidate();
                            view.requestLayout();
                        }
                    }, 150l);
                }
            }
        }
    }

    /**
     * Lets the host update the like state after its own request without rebinding.
     */
    public void setLikeSelected(boolean select) {
        likeButton.setSelected(select);
    }


}
