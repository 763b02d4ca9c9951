/*
 * Shows a tip dialog at most once per source group, offering to open system settings or to put it
 * off. showIfNeeded maps the source to a preference key, stores the flag before showing, and
 * builds the dialog with outside touches disabled. Its appearance and each button choice are
 * reported as "lifestyle" events tagged with the source passed in.
 */
package com.eldavik.im.function.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;

public class PushServiceTipsDialog extends Dialog {

    public static void showIfNeeded(Context context, String source) {
        // Example: "cp_apply" gives key "push_dialog_shown_cp"; any other source, null included,
        // gives "push_dialog_shown_after_work", so all non-cp sources share one flag.
        String pre = "push_dialog_shown_" + ("cp_apply".equals(source) ? "cp" : "after_work");
        boolean hasShown = PreferenceHelper.getDefault().getBoolean(pre, false);
        if (!hasShown) {
            PreferenceHelper.getDefault().putBoolean(pre, true);
            PushServiceTipsDialog dialog = new PushServiceTipsDialog(context, source);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Keeps the raw source, not the mapped key, so reports carry the caller's original name.
     */
    private String source;

    public PushServiceTipsDialog(@NonNull Context context, String from) {
        super(context, R.style.CompatDialog);
        source = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_service_tip);
        ButterKnife.bind(this);

        ReportManager.getInstance().newBuilder().setCategory("lifestyle").setEvent("push_tip_dialog_show").addParam("from", source).report();
    }

    @OnClick(R.id.img_close)
    public void onImgCloseClicked() {
        // The close icon reports the same "push_tip_dialog_next_time" event as the next-time
        // button, so both count as postponing.
        ReportManager.getInstance().newBuilder().setCategory("lifestyle").setEvent("push_tip_dialog_next_time").addParam("from", source).report();
        this.dismiss();
    }

    @OnClick(R.id.txt_next_time)
    public void onTxtNextTimeClicked() {
        ReportManager.getInstance().newBuilder().setCategory("lifestyle").setEvent("push_tip_dialog_next_time").addParam("from", source).report();
        this.dismiss();
    }

    @OnClick(R.id.txt_open_notice)
    public void onTxtOpenNoticeClicked() {
        // ACTION_SETTINGS opens the general system settings screen, from which the user navigates
        // on their own.
        Intent settingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        getContext().startActivity(settingIntent);
        ReportManager.getInstance().newBuilder().setCategory("lifestyle").setEvent("push_tip_dialog_open").addParam("from", source).report();
        this.dismiss();
    }
}
