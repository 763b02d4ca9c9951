// Part of the chat UI kit stand-in: the plain views the kit's own providers render with.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the kit providers' item views in code: a bubble (optional picture, title and body) for a
 * message, and a grey centred line for a notice. The views are found again through {@link Holder}.
 */
final class KitViews {

    private KitViews() {
    }

    static final class Holder {
        final ImageView image;
        final TextView title;
        final TextView body;

        Holder(ImageView image, TextView title, TextView body) {
            this.image = image;
            this.title = title;
            this.body = body;
        }

        void show(CharSequence titleText, CharSequence bodyText) {
            title.setText(titleText);
            title.setVisibility(titleText == null || titleText.length() == 0 ? View.GONE : View.VISIBLE);
            body.setText(bodyText);
            body.setVisibility(bodyText == null || bodyText.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    static View bubble(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 10);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(dp(context, 160));
        image.setMaxHeight(dp(context, 160));
        image.setVisibility(View.GONE);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView body = new TextView(context);
        body.setTextColor(Color.DKGRAY);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(title);
        layout.addView(body);
        layout.setTag(new Holder(image, title, body));
        return layout;
    }

    static View notice(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView body = new TextView(context);
        body.setTextColor(Color.WHITE);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = dp(context, 6);
        body.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.GRAY);
        background.setCornerRadius(dp(context, 4));
        body.setBackground(background);
        TextView title = new TextView(context);
        title.setVisibility(View.GONE);
        layout.addView(body);
        layout.setTag(new Holder(new ImageView(context), title, body));
        return layout;
    }

    static Holder holder(View view) {
        return (Holder) view.getTag();
    }

    static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
