package com.eldavik.im.core.chat.interceptor;

import android.app.Activity;
import android.os.Build;

import com.eldavik.im.base.activity.ActivityStack;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.interceptor2.Interceptor;
import com.eldavik.im.core.chat.common.MessageException;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.VerifyRobotManager;

import io.a.d_2;
import io.a.e_2;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imlib.model.Message;

/**
 * 发送chatGuideMessage时，拦截此消息，判断是否经过验证
 */
public class VerifyRobotInterceptor implements MessageInterceptor{
    @Override
    public Object intercept(Interceptor.Chain chain) {
        return interceptMessage((Interceptor.Chain<io.a.c_2<Message>>) chain);
    }

    public io.a.c_2<Message> interceptMessage(final Interceptor.Chain<io.a.c_2<Message>> chain) {
        Logger.info("VerifyRobotInterceptor", "intercept : " + chain.getMessage().getContent());
        final Activity activity = ActivityStack.top();
        // Verification only applies when the top activity is a live BaseActivity; otherwise the
        // message passes through unchecked.
        if (chain.getMessage().getContent() instanceof ChatGuideMessageContent
                && activity instanceof BaseActivity
                && !isActivityDestroyed(activity)) {
            Logger.error("VerifyRobotInterceptor", "intercepted");

            // Manager id 5 is looked up on the startup component; a null result skips
            // verification.
            final VerifyRobotManager manager = (VerifyRobotManager) ((BaseActivity) activity).getStartupComponent().getManager(5);
            if (manager != null) {
                return io.a.c_2.a(new e_2<Message>() {
                    @Override
                    public void a(final d_2<Message> emitter) throws Exception {
                        manager.verifyAtSayHi(activity, new VerifyRobotManager.VerifyCallback() {
                            @Override
                            public void onResult(boolean result) {
                                Logger.info("VerifyRobotInterceptor", "onVerifyResult : " + result);

                                // A failed verification emits MessageException, so the rest of the
                                // chain never runs.
                                if (result) {
                                    emitter.a(chain.getMessage());
                                } else {
                                    emitter.a(new MessageException(chain.getMessage()));
                                }
                            }
                        });
                    }
                }).a(new io.a.d.e<Message, io.a.c_2<Message>>() {
                    @Override
                    public io.a.c_2<Message> a(Message message) throws Exception {
                        return (io.a.c_2<Message>) chain.proceed(message);
                    }
                });
            }
        }

        return chain.proceed(chain.getMessage());
    }

    private boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17 on; older devices are treated as not destroyed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null && activity.isDestroyed();
    }
}
