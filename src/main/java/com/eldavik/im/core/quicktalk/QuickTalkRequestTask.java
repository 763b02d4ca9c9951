/*
 * Performs one start-quick-talk API call for a user and reports through an optional callback. A
 * successful response triggers a profile fetch for that user, which is written through Realm
 * before completion is reported. An unsuccessful response completes at once, and a transport error
 * goes to the callback's onError. The value reported on completion is always the API response,
 * even when the profile fetch fails.
 */
package com.eldavik.im.core.quicktalk;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.QuickTalkResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

class QuickTalkRequestTask {

    private final String userId;
    private final Callback2<QuickTalkResponse> callback;
    /**
     * Held in a field so that notifyCompleted, reached from the nested profile callback, can
     * report the response.
     */
    private QuickTalkResponse result;

    QuickTalkRequestTask(String userId, Callback2<QuickTalkResponse> callback) {
        this.userId = userId;
        this.callback = callback;
    }

    void execute() {
        ApiServiceLocator.getService().startQuickTalk(userId).subscribe(new Observer<QuickTalkResponse>() {

            @Override
            public void onNext(QuickTalkResponse quickTalkResponse) {
                handleResponse(quickTalkResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleResponse(QuickTalkResponse response) {
                Logger.info("QuickTalkRequestTask", "getQuickTalk onNext");

                // Stored before branching, because both paths end in notifyCompleted, which reads
                // this field.
                result = response;
                if (result.isSuccess()) {
                    fetchUserInfo();
                } else {
                    notifyCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("QuickTalkRequestTask", "getQuickTalk onError", e);
                notifyError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void fetchUserInfo() {
        // The result is only used to refresh the stored user; completion waits for it either way.
        UserManager.getInstance().fetchUserById(userId, MatchMode.customized, new ResultCallback<UserInfoResponseModel>() {
            @Override
            public void onSuccess(UserInfoResponseModel result) {
                Logger.info("QuickTalkRequestTask", "getUserInfo onSuccess");
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                // copyToRealmOrUpdate inserts the converted record or overwrites the one with the
                // same primary key.
                realm.copyToRealmOrUpdate(RealmUser.fromUserInfoModel(result));
                DatabaseUtils.closeRealm(realm);
                realm.close();

                notifyCompleted();
            }

            @Override
            public void onFailure(UserInfoResponseModel result, Throwable t) {
                Logger.error("QuickTalkRequestTask", "getUserInfo onFailed", t);
                // A failed profile fetch still completes with the original successful response, so
                // callers see success.
                notifyCompleted();
            }
        });
    }

    private void notifyCompleted() {
        // A null callback is allowed by the contract, so both notify methods skip it silently.
        if (callback != null) {
            callback.onCompleted(result);
        }
    }

    private void notifyError(Throwable th) {
        if (callback != null) {
            callback.onError(th);
        }
    }
}
