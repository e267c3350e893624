// Stand-in for xUtils 2's ViewUtils: sets @ViewInject fields by findViewById and makes @OnClick methods click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        inject(handler, null, view);
    }

    private static View find(Activity activity, View view, int id) {
        return activity != null ? activity.findViewById(id) : view.findViewById(id);
    }

    private static void inject(final Object handler, Activity activity, View view) {
        for (Class<?> type = handler.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = find(activity, view, viewInject.value());
                if (found != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, found);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View found = find(activity, view, id);
                    if (found == null) {
                        continue;
                    }
                    found.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(handler, v);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) {
                                    throw (RuntimeException) cause;
                                }
                                throw new RuntimeException(cause);
                            }
                        }
                    });
                }
            }
        }
    }
}
