/*
 * Builds its window and views in the constructor, so the dialog is ready before show(). The remove
 * button sends the group id, user id and typed reason to the removeMember API for the hosting
 * BaseActivity, which shows a loading state during the call. A successful response closes the
 * dialog and posts a RemoveMemberEvent on the event bus. A failed response or an error shows a
 * toast and leaves the dialog open to try again.
 */
package com.eldavik.im.function.afterwork;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.ActivityStack;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;

/**
 * Dialog for removing a member, with an optional reason.
 */
public class RemoveMemberDialog extends Dialog {

    private EditText reasonInput;

    private String groupId;
    private String userId;


    public RemoveMemberDialog(@NonNull Context context, String groupId, String userId) {
        // Translucent theme with no title bar; initViews then sizes and dims the window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.groupId = groupId;
        this.userId = userId;
        // Runs from the constructor, so the layout is set before the dialog is first shown.
        initViews();
    }

    /**
     * View setting and initializing
     */

    public void initViews() {
        // Dims what lies behind to half strength and centers a full-width, content-height window
        // on a transparent background. It also asks for the soft keyboard to be visible so the
        // reason can be typed at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().dimAmount = .5f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setContentView(R.layout.layout_afterwork_remove_member);

        reasonInput = (EditText) findViewById(R.id.reason);

        findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's context must resolve through ActivityStack to a BaseActivity,
                // because the cast and the loading calls depend on it.
                final BaseActivity activity = (BaseActivity) ActivityStack.getActivity(getContext());
                activity.setLoading(true);
                // The reason is sent exactly as typed, so an empty field sends an empty string.
                ApiServiceLocator.getService().removeMember(groupId, userId, reasonInput.getText().toString())
                        .subscribe(activity.wrapObserver(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                            @Override
                            public void onNext(ApiResponse apiResponse) {
                                // Loading is cleared on both the success and failure paths, and
                                // again in onError.
                                activity.setLoading(false);
                                if (apiResponse.isSuccess()) {
                                    dismiss();
                                    // The event carries the removed user's id and is posted only
                                    // after a successful response.
                                    EventBusUtils.post(new RemoveMemberEvent(userId));
                                } else {
                                    // On an unsuccessful response the server's message is shown
                                    // and the dialog stays open.
                                    Toast.makeText(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
                                activity.setLoading(false);
                                // Any error from the call is reported as a generic network error.
                                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }



    public static class RemoveMemberEvent {
        /**
         * Package-private, so only classes in this package can read it directly.
         */
        String userId;

        public RemoveMemberEvent(String userId) {
            this.userId = userId;
        }
    }
}
