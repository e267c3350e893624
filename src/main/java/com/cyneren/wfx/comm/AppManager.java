/*
 * Keeps the app's opened activities on a static stack of weak references. Each add first prunes
 * entries whose activity was collected or is finishing, then pushes the new one.
 */
package com.cyneren.wfx.comm;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/** The stack of the app's open activities (weakly held). */
public class AppManager {
    private static final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    public static synchronized void addActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        // A weak reference lets a closed activity be collected while it is still on the stack.
        activityStack.push(new WeakReference<>(activity));
    }
}
