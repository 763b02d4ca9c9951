/*
 * Displays a card passed in the intent, flying it in from a given screen position and then fading
 * in the share controls. A tap on the background closes the screen. A tap on a share icon renders
 * a fixed-size picture of the card off screen, hands it to ShareHelper for the chosen channel and
 * reports a share count. onCreate must bind the views in onLoadData before loadCardInfo fills
 * them. The entrance plays on the first window focus only, once layout positions are known.
 * fillShareView copies the on-screen drawables and label text, so the shared picture mirrors what
 * the user currently sees.
 */
package com.eldavik.im.function.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.chat.card.CardInviteInfo;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.ShareHelper;

import java.util.HashMap;

public class ShareCardActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout cardFront;
	private ImageView suitLeft, suitRight;
	private ImageView cardIcon;
	private TextView cardContent;
	private TextView cardLabel;
	private ImageView shareBg;
	/**
	 * Caches the card picture in memory, so the loaded image can be reused.
	 */
	private DisplayImageOptions displayOptions;

	private CardInviteInfo cardInfo;
	private float positionX, positionY;
	/**
	 * Makes the entrance animation play on the first focus gain only, not each time the window
	 * gets focus back.
	 */
	private boolean entrancePending;

	private LinearLayout divider;
    private LinearLayout shareIcons;
	private ImageView shareWechat, shareMoment, shareWeibo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_card);
		entrancePending = true;
		// Order matters: loadCardInfo writes into the views and uses displayOptions, both of which
		// are set here.
		onLoadData();
		loadCardInfo();
	}

	@Override
	protected void onLoadData() {
		shareBg = (ImageView) findViewById(R.id.rl_share_bg);
		shareBg.setOnClickListener(this);

		cardIcon = (ImageView) findViewById(R.id.img_card_icon);
		cardContent = (TextView) findViewById(R.id.txt_card_content);
		cardLabel = (TextView) findViewById(R.id.txt_card_label);

		suitLeft = (ImageView) findViewById(R.id.img_card_suit_left);
		suitRight = (ImageView) findViewById(R.id.img_card_suit_right);

		cardFront = (RelativeLayout) findViewById(R.id.rl_card_front);
		// The card stays invisible until playEntranceAnimation shows it at its start scale; the
		// divider and share icons start fully transparent.
		cardFront.setVisibility(View.INVISIBLE);

        shareIcons = (LinearLayout)findViewById(R.id.ll_share_icons);
        shareIcons.setAlpha(0f);
        divider = (LinearLayout)findViewById(R.id.ll_divider);
        divider.setAlpha(0f);

		shareWechat = (ImageView)findViewById(R.id.share_wechat);
		shareWechat.setOnClickListener(this);

		shareMoment = (ImageView)findViewById(R.id.share_moment);
		shareMoment.setOnClickListener(this);

		shareWeibo = (ImageView)findViewById(R.id.share_weibo);
		shareWeibo.setOnClickListener(this);

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	private void setBaseLayout(int index) {
        // Label 1 shows the private category block with its text; any other value hides the block.
        // fillShareView repeats this rule for the shared picture.
        if (index == 1) {
            cardLabel.setText(getString(R.string.rg_card_type_private));
            findViewById(R.id.ll_card_category_front).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_card_category_front).setVisibility(View.GONE);
        }
	}

	private void loadCardInfo() {
		CardInviteInfo info = getIntent().getParcelableExtra("card_info");
		if (info == null) {
			// With no card in the intent the activity closes and the views are not filled.
			finish();
		} else {
			cardInfo = info;
			// Start position of the fly-in, in screen pixels; both default to 0.
			positionX = getIntent().getFloatExtra("position_x", 0);
			positionY = getIntent().getFloatExtra("position_y", 0);
			ImageLoader.getInstance().displayImage(cardInfo.pictureUrl, cardIcon, displayOptions);
			cardContent.setText(cardInfo.content);

			setBaseLayout(cardInfo.label);
			
			int res;
			// Card types 0 to 3 each map to a suit; any other value falls back to clubs, the same
			// as type 2.
			switch (info.cardType) {
			case 0:
				res = R.drawable.card_suit_heart;
				break;
			case 1:
				res = R.drawable.card_suit_diamond;
				break;
			case 2:
				res = R.drawable.card_suit_clubs;
				break;
			case 3:
				res = R.drawable.card_suit_spade;
				break;
			default:
				res = R.drawable.card_suit_clubs;
				break;
			}

			suitRight.setImageResource(res);
			suitLeft.setImageResource(res);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && entrancePending) {
			// Cleared before posting, so a quick loss and regain of focus cannot queue a second
			// entrance; the 100 ms delay lets the first layout settle.
			entrancePending = false;
			cardFront.postDelayed(new Runnable() {

				@Override
				public void run() {
					playEntranceAnimation();
				}
			}, 100);
		}
	}

	private void playEntranceAnimation() {
		// Pivot at the top-left corner, so growing from 0.6 to 1.0 keeps that corner on the
		// animated x/y path while the card expands right and down.
		cardFront.setPivotX(0);
		cardFront.setPivotY(0);
		cardFront.setVisibility(View.VISIBLE);
		cardFront.setScaleX(0.6f);
		cardFront.setScaleY(0.6f);

		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(cardFront, "scaleX",
				0.6f, 1.0f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(cardFront, "scaleY",
				0.6f, 1.0f);
		
		int[] actualLocation = new int[2];
		cardFront.getLocationOnScreen(actualLocation);
		// Moves from the passed screen start position to where layout put the card, converting the
		// start into the parent's coordinates that the "x" and "y" properties use.
		float parentOffsetX = actualLocation[0] - cardFront.getX();
		float parentOffsetY = actualLocation[1] - cardFront.getY();
		// E.g. a card at screen (40, 300) with x 40 and y 250 has a parent offset of (0, 50), so a
		// start of (100, 600) becomes x 100, y 550.
		ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(cardFront, "x", positionX - parentOffsetX, cardFront.getX());
		ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(cardFront, "y", positionY - parentOffsetY, cardFront.getY());

		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new LinearInterpolator());
		// Each animator is tied to animScaleX, so all four run together for 200 ms with a linear
		// interpolator.
		animSet.play(animScaleX).with(animScaleY);
		animSet.play(animScaleX).with(animTranslationX);
		animSet.play(animScaleX).with(animTranslationY);

		animSet.setDuration(200);
		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Alpha is zeroed before the view becomes visible, so the background cannot flash
				// opaque ahead of its fade.
				shareBg.setAlpha(0);
				shareBg.setVisibility(View.VISIBLE);
				ObjectAnimator animAlpha = ObjectAnimator.ofFloat(divider, "alpha", 0f, 1f);
                ObjectAnimator animAlphaShare = ObjectAnimator.ofFloat(shareIcons, "alpha", 0f, 1f);
                ObjectAnimator animBgAlpha = ObjectAnimator.ofFloat(shareBg, "alpha", 0f, 1f);

                // A second set fades the divider, share icons and background in together over 300
                // ms after the card has landed.
                AnimatorSet animSet = new AnimatorSet();
				animSet.play(animAlpha).with(animAlphaShare).with(animBgAlpha);
				animSet.setDuration(300);
				animSet.start();				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		animSet.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share_bg:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.share_wechat:
			shareCard(0);
			break;
		case R.id.share_moment:
            shareCard(1);
			break;
		case R.id.share_weibo:
            shareCard(2);
			break;
		}
	}

    /**
     * Share card
     * @param channel 0 for WeChat, 1 for moments, 2 for Weibo
     */
    private void shareCard(int channel) {
        // A new picture is rendered on every tap; channels 0, 1 and 2 follow the javadoc.
        Bitmap shareBitmap = renderShareBitmap();
        switch (channel) {
            case 0:
                ShareHelper.getInstance(this).shareImageToWeChat(shareBitmap);
                break;
            case 1:
                ShareHelper.getInstance(this).shareImageToMoments(shareBitmap);
                break;
            case 2:
                ShareHelper.getInstance(this).shareImageToWeibo(this, shareBitmap);
                break;
        }

        // The count event with the card id is reported after whichever share call ran.
        HashMap<String, Object> shareInfo = new HashMap<String, Object>();
        shareInfo.put("event", "card_share");
        shareInfo.put("count", 1);
        shareInfo.put("card_id", cardInfo.cardId);
        ReportManager.getInstance().report("count", shareInfo);
    }

    private Bitmap renderShareBitmap() {
        // Inflated with no parent, so the view is measured and laid out by hand at exactly 1080 by
        // 1920 pixels before drawing. Without that it has no size and draws nothing.
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_picture, null);
        fillShareView(shareView);
        shareView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shareView.layout(0, 0, 1080, 1920);

        // ARGB_8888 uses 4 bytes per pixel: 1080 * 1920 * 4 = 8,294,400 bytes for each shared
        // picture.
        Bitmap shareBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas shareCanvas = new Canvas(shareBitmap);
        shareView.draw(shareCanvas);
        return shareBitmap;
    }

	private void fillShareView(View container) {
        ImageView cardIcon = (ImageView) container.findViewById(R.id.img_card_icon);
        // The picture reuses whatever drawable the on-screen icon holds; if the image load has not
        // finished, the shared picture has no loaded card image.
        cardIcon.setImageDrawable(this.cardIcon.getDrawable());

        TextView cardContent = (TextView) container.findViewById(R.id.txt_card_content);
        cardContent.setText(cardInfo.content);

        TextView cardLabel = (TextView) container.findViewById(R.id.txt_card_label);
        cardLabel.setText(this.cardLabel.getText());

        ImageView suitLeft = (ImageView) container.findViewById(R.id.img_card_suit_left);
        suitLeft.setImageDrawable(this.suitLeft.getDrawable());

        ImageView suitRight = (ImageView) container.findViewById(R.id.img_card_suit_right);
        suitRight.setImageDrawable(this.suitRight.getDrawable());

        // Same label rule as setBaseLayout, so the shared picture matches the on-screen card.
        if (cardInfo.label == 1) {
            container.findViewById(R.id.ll_card_category_front).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.ll_card_category_front).setVisibility(View.GONE);
        }
    }
}
