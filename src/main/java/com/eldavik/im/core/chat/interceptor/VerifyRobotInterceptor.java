/*
 * Holds back chat-guide messages until a robot check succeeds, when the topmost activity is a live
 * BaseActivity. The check runs through the activity's startup component; a passing result forwards
 * the message down the chain through flatMap. A failing result fails the stream with
 * MessageException, and the rest of the chain is never reached. Every other message, or a missing
 * activity or manager, goes straight to chain.proceed.
 */
package com.eldavik.im.core.chat.interceptor;

import android.app.Activity;
import android.os.Build;

import com.eldavik.im.base.activity.ActivityStack;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.common.MessageException;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.VerifyRobotManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imlib.model.Message;

/**
 * 发送chatGuideMessage时，拦截此消息，判断是否经过验证
 */
public class VerifyRobotInterceptor implements MessageInterceptor{
    @Override
    public io.reactivex.Observable<Message> intercept(Interceptor.Chain chain) {
        return interceptMessage((Interceptor.Chain<io.reactivex.Observable<Message>>) chain);
    }

    public io.reactivex.Observable<Message> interceptMessage(final Interceptor.Chain<io.reactivex.Observable<Message>> chain) {
        Logger.info("VerifyRobotInterceptor", "intercept : " + chain.getMessage().getContent());
        final Activity activity = ActivityStack.top();
        if (chain.getMessage().getContent() instanceof ChatGuideMessageContent
                && activity instanceof BaseActivity
                && !isActivityDestroyed(activity)) {
            Logger.error("VerifyRobotInterceptor", "intercepted");

            // Manager id 5 is looked up as given. A null manager makes the message skip
            // verification and fall through to the plain proceed below.
            final VerifyRobotManager manager = (VerifyRobotManager) ((BaseActivity) activity).getStartupComponent().getManager(5);
            if (manager != null) {
                // Verification starts only when this Observable is subscribed, and each
                // subscription runs the check again.
                return io.reactivex.Observable.create(new ObservableOnSubscribe<Message>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Message> emitter) throws Exception {
                        manager.verifyAtSayHi(activity, new VerifyRobotManager.VerifyCallback() {
                            @Override
                            public void onResult(boolean result) {
                                Logger.info("VerifyRobotInterceptor", "onVerifyResult : " + result);

                                // The emitter gets onNext but no onComplete, so the flatMap result
                                // completes only if the source ever completes.
                                if (result) {
                                    emitter.onNext(chain.getMessage());
                                } else {
                                    emitter.onError(new MessageException(chain.getMessage()));
                                }
                            }
                        });
                    }
                }).flatMap(new io.reactivex.functions.Function<Message, io.reactivex.Observable<Message>>() {
                    @Override
                    public io.reactivex.Observable<Message> apply(Message message) throws Exception {
                        // The original message is passed on, since the emitted value is always
                        // chain.getMessage().
                        return chain.proceed(message);
                    }
                });
            }
        }

        return chain.proceed(chain.getMessage());
    }

    /**
     * Below API 17 isDestroyed() is not called, so any non-null activity there counts as not
     * destroyed.
     */
    private boolean isActivityDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null && activity.isDestroyed();
    }
}
