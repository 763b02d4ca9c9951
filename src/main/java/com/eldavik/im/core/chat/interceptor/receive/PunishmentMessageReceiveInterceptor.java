/*
 * Receive-side interceptor that consumes punishment messages: the message is not passed on and
 * null is returned, while the current punishment is fetched from the server. When the fetch
 * succeeds, the model is applied and then the punishment screen is shown; a failed fetch is
 * ignored. Every other message proceeds unchanged.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.PunishMentModel;
import com.eldavik.im.core.network.common.ResultCallback;

import io.rong.imkit.model.message.PunishMessage;
import io.rong.imlib.model.Message;

public class PunishmentMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("PunishmentMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();
        if (message.getContent() instanceof PunishMessage) {
            Logger.error("PunishmentMessageReceiveInterceptor", "intercepted");
            // The fetch is asynchronous, so handle returns null before the punishment is applied.
            fetchPunishment();
            return null;
        }  else {
            return chain.proceed(message);
        }

    }

    private void fetchPunishment() {
        UserManager.getInstance().fetchPunishment(new ResultCallback<PunishMentModel>() {
            @Override
            public void onSuccess(PunishMentModel punishMentModel) {
                // A status of 1210 forces ban_user to true before the model is applied, whatever
                // the server set it to.
                if (punishMentModel.status == 1210) {
                    punishMentModel.ban_user = true;
                }

                PunishManager.getInstance().applyPunish(punishMentModel);
                PunishManager.getInstance().showPunishScreen();
            }

            @Override
            public void onFailure(PunishMentModel punishMentModel, Throwable trace) {

            }
        });
    }
}
