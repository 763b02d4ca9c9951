// Part of the chat UI kit stand-in: the kit's event bus (RongContext.getEventBus()).
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The kit's bus, which finds its subscribers' methods by name, as the kit's subscribers expect:
 * public one-argument methods named onEvent (called on the posting thread), onEventMainThread
 * (on the main thread) and onEventBackgroundThread / onEventAsync (on a worker thread). A post
 * reaches every method whose parameter type the event is an instance of.
 */
public class RongEventBus {

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterTypes().length == 1 && !method.isBridge()
                    && (name.equals("onEvent") || name.equals("onEventMainThread")
                        || name.equals("onEventBackgroundThread") || name.equals("onEventAsync"))) {
                subscriptions.add(new Subscription(subscriber, method));
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i).active = false;
            }
        }
    }

    public void post(final Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription subscription : subscriptions) {
                if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(subscription);
                }
            }
        }
        for (final Subscription subscription : targets) {
            String name = subscription.method.getName();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    subscription.invoke(event);
                }
            };
            if (name.equals("onEvent")) {
                call.run();
            } else if (name.equals("onEventMainThread")) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
            } else {
                worker.execute(call);
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
