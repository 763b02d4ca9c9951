/*
 * Shows a full-screen dialog where the user types a personal id and looks up that user. A match
 * opens ProfileActivity and closes the dialog; anything else shows a toast and leaves the dialog
 * open for another try. open is the entry point: it builds the dialog, sizes its window and shows
 * it, which runs onCreate and then initViews. The searching flag is set before the request and
 * cleared in both callbacks, so only one lookup runs at a time, and a LoadingDialog covers the
 * wait.
 */
package com.eldavik.im.function.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * 查找人
 */

public class SearchPersonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LoadingDialog loadingDialog;
    private EditText searchInput;

    private boolean searching;

    protected SearchPersonDialog(Context context) {
        super(context);
        this.context = context;
        loadingDialog = new LoadingDialog(this.context);
        // Must happen before onCreate calls setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);          // 隐藏标题
    }

    public static void open(Context context) {
        SearchPersonDialog searchDialog = new SearchPersonDialog(context);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // New params with MATCH_PARENT width and height make the dialog window fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        searchDialog.getWindow().setAttributes(layoutParams);
        searchDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_search_person);

        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.edt_id);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.img_exit).setOnClickListener(this);
        //强制弹出键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard as soon as the views exist, so the user can type the id at once.
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View v) {
        // Only the exit image and the OK button register this listener; clicks from any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.img_exit:
                dismiss();
                break;
            case R.id.btn_ok:
                search();
                break;
        }
    }

    private void setLoading(boolean show) {
        if (show) {
            loadingDialog.show();
        }
        else {
            loadingDialog.hide();
        }
    }

    private void search() {
        String personalId = searchInput.getText().toString();
        // Empty input does nothing: no request and no toast.
        if (!StringUtils.isEmpty(personalId)) {
            // A second tap while a lookup is pending only shows a wait message and does not start
            // another request.
            if (searching) {
                Toast.makeText(getContext(), R.string.search_person_network_wait, Toast.LENGTH_SHORT).show();
            }
            else {
                searching = true;
                setLoading(true);

                UserManager.getInstance().fetchUserByPersonalId(personalId, MatchMode.personal_id,
                        new ResultCallback<UserInfoResponseModel>() {
                            @Override
                            public void onSuccess(UserInfoResponseModel response) {
                                searching = false;
                                // Only a non-null response with status 0 counts as found; any
                                // other status goes to onFailure with the response, so the
                                // server's message is shown.
                                if (response != null && response.status == 0) {
                                    setLoading(false);
                                    // 跳转到用户详情页
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), ProfileActivity.class);
                                    // The profile screen receives the user id, the entry scene,
                                    // the rongyun id and the source page as extras.
                                    intent.putExtra("user_id", response.id);
                                    intent.putExtra("scene", ChatEntryType.ID_SEARCH.getValue());
                                    intent.putExtra("user_rong_cloud_id", response.rongyun_id);
                                    intent.putExtra("from_page",
                                            ProfileActivity.ProfileSource.PersonalId);
                                    getContext().startActivity(intent);
                                    // 隐藏键盘
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromInputMethod(searchInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    //统计
                                    HashMap<String, Object> value = new HashMap<>();
                                    value.put("event", "search_ruguid_enter_profile");
                                    value.put("count", 1);
                                    ReportManager.getInstance().report("count", value);
                                    //关闭对话框
                                    dismiss();
                                }
                                else {
                                    // A null response is passed on to onFailure, which shows the
                                    // network error.
                                    onFailure(response, new Throwable(response == null ? null : response.msg));
                                }
                            }

                            @Override
                            public void onFailure(UserInfoResponseModel response, Throwable t) {
                                // Cleared first, so the user can search again as soon as the toast
                                // appears.
                                searching = false;
                                setLoading(false);
                                String networkError;
                                // A null response gets the generic network error text; otherwise
                                // the toast shows the msg from the response.
                                if (response == null) {
                                    networkError = getContext().getString(R.string.network_error);
                                    Toast.makeText(getContext(), networkError, Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    networkError = "" + response.msg;
                                    Toast.makeText(getContext(), networkError, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }
}
