// Stand-in for the EventBus bundled in RongCloud IMKit: dispatches by the EventBus 2 naming convention (onEvent, onEventMainThread, onEventBackgroundThread, onEventAsync).
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {
    private static final String TAG = "EventBus";

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final EventBus defaultInstance = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(DAEMON);
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(DAEMON);
    private Handler mainHandler;

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /** Subscribes every public one-argument onEvent* method; an object without any is accepted and never called. */
    public synchronized void register(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            // A second register of the same object is ignored here, while EventBus 2 throws an
            // EventBusException.
            if (subscription.subscriber == subscriber) return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            // A method whose name starts with onEvent but has another suffix is skipped silently
            // here, while EventBus 2 throws an EventBusException for it.
            ThreadMode mode = ThreadMode.of(method.getName());
            if (mode == null || method.getParameterTypes().length != 1 || method.isBridge() || method.isSynthetic()
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            method.setAccessible(true);
            subscriptions.add(new Subscription(subscriber, method, mode));
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscription.active = false;
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(final Object event) {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        // An event posted from inside a handler is delivered at once, nested, whereas EventBus 2
        // queues it on that thread until the current event is done.
        for (final Subscription subscription : subscriptions) {
            if (!subscription.method.getParameterTypes()[0].isInstance(event)) continue;
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    invoke(subscription, event);
                }
            };
            switch (subscription.mode) {
                case POSTING:
                    delivery.run();
                    break;
                case MAIN:
                    if (onMainThread) delivery.run();
                    else mainHandler().post(delivery);
                    break;
                case BACKGROUND:
                    if (onMainThread) backgroundExecutor.execute(delivery);
                    else delivery.run();
                    break;
                case ASYNC:
                    asyncExecutor.execute(delivery);
                    break;
            }
        }
    }

    private static void invoke(Subscription subscription, Object event) {
        if (!subscription.active) return;
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // Only logs here, while EventBus 2 by default also posts a SubscriberExceptionEvent.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC;

        static ThreadMode of(String methodName) {
            switch (methodName) {
                case "onEvent":
                    return POSTING;
                case "onEventMainThread":
                    return MAIN;
                case "onEventBackgroundThread":
                    return BACKGROUND;
                case "onEventAsync":
                    return ASYNC;
                default:
                    return null;
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }
}
