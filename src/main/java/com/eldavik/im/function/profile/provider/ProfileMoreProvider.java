/*
 * Provides the action view at the top of a profile, with an edit button and a more button. Edit
 * opens EditProfileActivity tagged with my_profile_page as its source. More builds a bottom menu
 * for the bound user with a blacklist item, a report item and, only inside ProfileActivity when
 * the source is not TantanPage, a hide or unhide item. Blacklist and hide call UserManager and, on
 * success, update local state and post events such as recommend_event_dislike for this user.
 * createView must run before any click, and the menu opens only once a user is bound.
 */
package com.eldavik.im.function.profile.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.model.InfoEventType;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.recommend.RecommendProfileEvent;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.publics.dialog.BottomMenuDialog;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * onUserUpdated does nothing here, so the hide or unhide label is decided from the user's flag
 * each time the menu opens.
 */
public class ProfileMoreProvider extends ProfileProvider implements View.OnClickListener {

    private Context context;
    private View rootView;
    private ImageView moreButton;
    private TextView editButton;
    /**
     * Used by the hide and unhide callbacks to store the changed flag.
     */
    private Realm realm;

    public ProfileMoreProvider(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void onUserUpdated() {
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_profile_action_more, null);
        editButton = (TextView) rootView.findViewById(R.id.edit_button);
        moreButton = (ImageView) rootView.findViewById(R.id.action_more);
        editButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the two views this instance inflated are handled.
        if (v == moreButton) {
            showMoreMenu();
        } else if (v == editButton) {
            Intent intent = new Intent(context, EditProfileActivity.class);
            intent.putExtra("intent_tag_from_source", "my_profile_page");
            context.startActivity(intent);
        }
    }

    /**
     * Both getters return null until createView has run.
     */
    public ImageView getMoreButton() {
        return moreButton;
    }

    public TextView getEditButton() {
        return editButton;
    }

    private void showMoreMenu() {
        // Returns without showing a menu while no user is bound.
        if (user == null) return;

        BottomMenuDialog.BottomMenuBuilder menu = new BottomMenuDialog.BottomMenuBuilder();
        menu.addItem(new BottomMenuDialog.MenuItem("加入黑名单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success text is looked up through ResourceManager from a resource id and a
                // copy key. showBlacklistConfirm later shows it as soon as the user confirms.
                final String toast2 = ResourceManager.getInstance(context).getCopy(R.string.info_blacklist_tips_toast2,"toast.closeAddressBook.success" );
                showBlacklistConfirm(context.getString(R.string.info_blacklist_tips1), toast2);
                // This count event is reported on the menu tap, before the user confirms or
                // cancels the blacklist dialog.
                if (context instanceof ProfileActivity &&
                        ((ProfileActivity) context).getSource() == ProfileActivity.ProfileSource.Search) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("event", "punishment_black_action");
                    map.put("count", 1);
                    ReportManager.getInstance().report("count", map);
                }
            }
        }));

        // The hide item is left out when the host is not a ProfileActivity or when it came from
        // TantanPage. Its label and action follow the user's current is_hiden flag.
        if (context instanceof ProfileActivity &&
                ((ProfileActivity) context).getSource() != ProfileActivity.ProfileSource.TantanPage) {
            if (!user.getUserBase().is_hiden()) {
                menu.addItem(new BottomMenuDialog.MenuItem("对TA隐身", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                        builder.setMessage(context.getString(R.string.daily_test_dailog_hide_tip));
                        builder.setConfirmButtonRes(R.string.confirm, new CommonDialog.ConfirmListener() {
                            @Override
                            public void onClick() {
                                // Hiding runs only after a second confirmation dialog, whereas
                                // unhiding below runs straight from the menu tap.
                                UserManager.getInstance().setHiddenToUser(user.getId(), true, new ResultCallback<CommonResponseModel>() {
                                    @Override
                                    public void onSuccess(CommonResponseModel result) {
                                        // Sets the flag inside a transaction, copies the user back
                                        // with copyToRealmOrUpdate, and then passes the realm to
                                        // DatabaseUtils.closeRealm.
                                        realm.beginTransaction();
                                        user.getUserBase().setIs_hiden(true);
                                        realm.copyToRealmOrUpdate(user);
                                        DatabaseUtils.closeRealm(realm);
                                        String uiTip = ResourceManager.getInstance(context).getCopy(
                                                R.string.daily_test_hide_toast, "toast.hide.success.text");
                                        Toast toast = Toast.makeText(context, uiTip, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        // Hiding also posts recommend_event_dislike for this user
                                        // id, as blacklisting does; unhiding posts nothing.
                                        RecommendProfileEvent.post(user.getId(), "recommend_event_dislike");
                                    }

                                    @Override
                                    public void onFailure(CommonResponseModel errorResponse, Throwable e) {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // The punishment count is reported on confirm, whether or not the
                                // hide request later succeeds.
                                if (context instanceof ProfileActivity &&
                                        ((ProfileActivity) context).getSource() == ProfileActivity.ProfileSource.Search) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("event", "punishment_hide_action");
                                    map.put("count", 1);
                                    ReportManager.getInstance().report("count", map);
                                }
                            }
                        });
                        // The cancel listener has no action of its own.
                        builder.setCancelButtonRes(R.string.cancel, new CommonDialog.CancelListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                        builder.create().show();
                    }
                }));
            } else {
                menu.addItem(new BottomMenuDialog.MenuItem("解除对TA隐身", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().setHiddenToUser(user.getId(), false, new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel result) {
                                realm.beginTransaction();
                                user.getUserBase().setIs_hiden(false);
                                realm.copyToRealmOrUpdate(user);
                                DatabaseUtils.closeRealm(realm);
                                Toast toast = Toast.makeText(context, R.string.daily_test_unhide_toast, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            @Override
                            public void onFailure(CommonResponseModel errorResponse, Throwable e) {
                                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }));
            }
        }

        // The report item is always added and drawn in red; it opens ReportActivity with the
        // user's id and nickname.
        menu.addItem(new BottomMenuDialog.MenuItem("举报",
                context.getResources().getColor(R.color.assistant_color_red_1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //举报
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra("id", user.getId());
                        intent.putExtra("name", user.getUserBase().getNickName());
                        context.startActivity(intent);
                    }
                }));
        menu.show(context);
    }

    /**
     * On confirm, toast2 is shown at once, before the server answers, and then UserManager is
     * asked to blacklist the user.
     */
    private void showBlacklistConfirm(String message, final String toast2) {
        CommonDialog confirm = new CommonDialog(context);
        confirm.setMessage(message);
        confirm.setCancelText(context.getString(R.string.cancel));
        confirm.setConfirmText(context.getString(R.string.confirm));
        confirm.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                showToast(toast2);
                UserManager.getInstance().addToBlackList(
                        user.getId(),
                        new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(final CommonResponseModel result) {
                                // On success the user is also blacklisted in the RongIM client. An
                                // EventBlack InfoEventType is posted carrying the user id as its
                                // label and the cloud id as its hint.
                                if (result != null && result.isSuccess()) {
                                    RongIMClient.getInstance().addToBlacklist(user.getUserBase().getRongCloudId(), null);
                                    InfoEventType type = InfoEventType.EventBlack;
                                    type.setLabel(user.getId());
                                    type.setHint(user.getUserBase().getRongCloudId());
                                    EventBus.getDefault().post(type);
                                    RecommendProfileEvent.post(user.getId(), "recommend_event_dislike");
                                } else {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result != null) {
                                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(CommonResponseModel errorResponse, Throwable e) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                );
            }
        });
        confirm.show();
    }

    /**
     * A centred short toast, used for the blacklist success text.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
