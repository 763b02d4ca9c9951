/*
 * Shows a full-screen translucent match dialog with both users' avatars over a rotating
 * background. Its two buttons either cancel the dialog or open a private chat with the matched
 * user and dismiss it. The static showRecommend factory stores the item and the content text on a
 * new dialog before show(), because onCreate reads them while binding views. Showing the dialog
 * and pressing either button each send a count event through ReportManager.
 */
package com.eldavik.im.function.recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.base.util.LoadingUtils;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.ImageUtils;

import java.util.HashMap;

import io.rong.imlib.model.Conversation;

/**
 * Description: 互相喜欢后的匹配成功弹窗
 * <p>
 */
public class LikeEachOtherDialog extends AlertDialog implements View.OnClickListener {

    private TextView goOnButton;
    private TextView startChatButton;
    private TextView contentText;
    private ImageView meIcon;
    private ImageView targetIcon;
    private ImageView rotateBackground;
    private RecommendItemData recommendItem;
    /**
     * String resource id for the content text; 0 or less keeps the layout's own text.
     */
    private int contentValue;
    private DisplayImageOptions imageOptions;
    private boolean mutual;

    protected LikeEachOtherDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public static void showRecommend(RecommendItemData item, Context context, DialogInterface.OnCancelListener cancelListener, int value, boolean mutual) {
        LikeEachOtherDialog dialog = new LikeEachOtherDialog(context);
        dialog.contentValue = value;
        dialog.recommendItem = item;
        dialog.mutual = mutual;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both dimensions match the parent, and they are applied before show() so that the window
        // opens full size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // The continue button calls cancel(), so this listener runs for it. Start chat only calls
        // dismiss(), which does not run a cancel listener.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // The 0.7 dim level is written into the live window attributes after show(), just before
        // the flags below are set.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        // A value of -1 has every bit set, so each flag in the mask is switched on. Flags outside
        // the mask keep their current state.
        dialog.getWindow().setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Records one display of the dialog.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "tantan_like_me_show");
        params.put("count", 1);
        ReportManager.getInstance().report("count", params);
    }

    /**
     * Passes 0, which keeps the layout's default content text, and false for mutual.
     */
    public static void showRecommend(RecommendItemData item, Context context, DialogInterface.OnCancelListener cancelListener) {
        showRecommend(item, context, cancelListener, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_each_other);
        // Converts 5 dp of corner radius and 1 dp of margin to whole pixels; at density 2 they
        // become 10 and 2 px.
        int cornerRadiusPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f,
                getContext().getResources().getDisplayMetrics());
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1f,
                getContext().getResources().getDisplayMetrics());
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels, marginPixels))
                .build();
        bindViews();
    }

    private void bindViews() {
        goOnButton = (TextView) findViewById(R.id.txt_go_on);
        startChatButton = (TextView) findViewById(R.id.txt_start_chat);
        meIcon = (ImageView) findViewById(R.id.img_icon_me);
        targetIcon = (ImageView) findViewById(R.id.img_icon_target);
        rotateBackground = (ImageView) findViewById(R.id.img_rotate_bg);

        contentText = (TextView) findViewById(R.id.txt_dialog_content2);
        if (contentValue > 0) {
            // Uses the int overload, so the value is resolved as a string resource.
            contentText.setText(contentValue);
        }

        goOnButton.setOnClickListener(this);
        startChatButton.setOnClickListener(this);

        // recommendItem must be set before the dialog is created, since its photo is read here
        // without a null check.
        ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(recommendItem.getPhoto()), targetIcon, imageOptions);
        ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(UserManager.getInstance().getCurrentUser().getAvatarUrlValue()), meIcon, imageOptions);
        startRotateAnimation();
    }

    private void startRotateAnimation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateBackground.getLayoutParams();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The square side is 1.3 times the display height. On a 1080x1920 display that gives 2496,
        // a left margin of -708 and a top margin of -288 minus 85 dp. The square is centred
        // horizontally and raised by 85 dp from the vertical centre.
        int rotateSide = (int) (display.getHeight() * 1.3);
        params.width = rotateSide;
        params.height = rotateSide;
        params.leftMargin = -(rotateSide - display.getWidth()) / 2;
        params.topMargin = -(rotateSide - display.getHeight()) / 2 - DisplayUtils.dpToPx(getContext(), 85f);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_recommend);
        rotateBackground.startAnimation(rotateAnimation);
    }

    /**
     * Reports the continue press and then cancels, which runs the cancel listener.
     */
    private void onGoOn() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "tantan_like_me_continue");
        params.put("count", 1);
        ReportManager.getInstance().report("count", params);
        cancel();
    }

    /**
     * Opens a private conversation keyed by the item's rongyun_id, with the customized match mode
     * as its source. The chat event is reported and the dialog closed even when there is no item.
     */
    public void startChat() {
        if (recommendItem != null) {
            ChatNavigator.startChatWithSource(resolveContext(), ConversationKey.of(Conversation.ConversationType.PRIVATE, recommendItem.rongyun_id), MatchMode.customized.name());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "tantan_like_me_chat");
        params.put("count", 1);
        ReportManager.getInstance().report("count", params);
        dismiss();
    }

    private Context resolveContext() {
        // Prefers the activity behind the dialog and falls back to the dialog's own context.
        Context context = LoadingUtils.getActivityFromDialog(this);
        return (context == null) ? getContext() : context;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.txt_start_chat:
                startChat();
                break;
            case R.id.txt_go_on:
                onGoOn();
                break;
            default:
                break;
        }
    }
}
