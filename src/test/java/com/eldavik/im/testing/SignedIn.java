package com.eldavik.im.testing;

import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Signs a seeded user in the way the password sign-in page does: the device gets its token
 * (service_info), the password sign-in, then the user and dictionaries are synced.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static void as(String phone, String password) {
        SecurityManager.getInstance().verifyDevice();
        Backend.runUntil("device token", () -> SecurityManager.getInstance().getToken() != null
                && !SecurityManager.getInstance().getToken().isEmpty(), 10000);
        final AtomicReference<String> result = new AtomicReference<>();
        UserManager.getInstance().passwordLogin("86", phone, password, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response == null || !response.isSuccess()) {
                    result.set("refused: " + (response == null ? null : response.getMessage()));
                    return;
                }
                UserManager.getInstance().syncUserAndDictionaries(new ResultCallback<CommonResponseModel>() {
                    @Override
                    public void onSuccess(CommonResponseModel synced) {
                        result.set(synced != null && synced.isSuccess() ? "ok" : "sync failed");
                    }

                    @Override
                    public void onFailure(CommonResponseModel synced, Throwable throwable) {
                        result.set("sync failed: " + throwable);
                    }
                });
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                result.set("failed: " + throwable);
            }
        });
        Backend.runUntil("sign-in", () -> result.get() != null, 10000);
        if (!"ok".equals(result.get())) {
            throw new AssertionError("sign-in of " + phone + ": " + result.get());
        }
    }
}
