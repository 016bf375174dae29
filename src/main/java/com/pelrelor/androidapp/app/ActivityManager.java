/*
 * Keeps one shared stack of open activities, reached through getIns, which creates it on first
 * use. Activities are pushed as they open. pop takes one out without finishing it, while backTo,
 * clear and release finish what they remove, newest first.
 */
package com.pelrelor.androidapp.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityManager {
    public static ActivityManager activityManager = null;
    private Stack<Activity> activities = new Stack<Activity>();// activity栈
    /**
     * 把activity放入栈中
     */
    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * 删除指定的activity,并返回
     */
    private Activity delete(Activity activity) {
        // Stack.remove matches with equals and drops only the first match from the bottom, so an
        // activity pushed twice leaves one copy.
        if (activities.remove(activity)) {
            return activity;
        } else {
            return null;
        }
    }

    /**
     * 把指定的activity从栈中移除
     */
    public Activity pop(Activity activity) {
        Activity a;
        if (activity == null) {
            return null;
        }

        // The top is popped directly; anything deeper falls back to delete. Neither path calls
        // finish.
        if (!activities.isEmpty() && activity == activities.peek()) {
            a = activities.pop();
        } else {
            a = delete(activity);
        }

        return a;
    }

    /**
     * 返回到之前的指定页面
     */
    public Activity backTo(Activity activity) {
        Activity a = null;
        if (activity == null || activities.isEmpty()) {
            return a;
        }
        // Stops at the first match from the top and leaves it on the stack; an absent target
        // empties and finishes everything. With A, B, C pushed, backTo(A) finishes C then B and
        // returns B.
        while (!activities.isEmpty() && !activity.equals(activities.peek())) {
            a = activities.pop();
            if (a != null) {
                a.finish();
            }
        }
        return a;
    }

    public void backToLogin() {

    }

    public static ActivityManager getIns() {
        synchronized (ActivityManager.class) {
            if (activityManager == null)
                activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public static void release() {
        // Uses the current instance, so getIns must have run since the last release; the next
        // getIns builds a fresh empty stack.
        activityManager.clear();
        activityManager = null;
    }

    public void clear() {
        while (!activities.isEmpty()) {
            Activity a = activities.pop();
            if (a != null) {
                a.finish();
            }
        }
    }
}
