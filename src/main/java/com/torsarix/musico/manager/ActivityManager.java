/*
 * Tracks the app's open activities in one process-wide stack, so other code can get the top
 * activity or look one up by class. add pushes an activity and delete removes it from wherever it
 * sits. The read methods return null on an empty stack instead of throwing.
 */
package com.torsarix.musico.manager;

import android.app.Activity;

import com.torsarix.musico.utils.MusicoLog;

import java.util.Stack;

public class ActivityManager {

    private Stack<Activity> activityStack = new Stack<>();
    public static final String TAG = "Musico - ActivityManager";
    private static ActivityManager instance = null;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        MusicoLog.d(TAG, "addActivity(). activity : " + activity);
        // Appends on top, so peek, pop and getLastActivity return the most recently added
        // activity. Adding the same activity twice stores it twice.
        activityStack.add(activity);
    }

    public void deleteActivity(Activity activity) {
        // Removes only the first match counting from the bottom, and logs false if the activity
        // was not present.
        boolean isDeleted = activityStack.remove(activity);
        MusicoLog.d(TAG, "deleteActivity(). activity : " + activity + ", isDeleted : " + isDeleted);
    }

    public Activity peekActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        } else {
            return activityStack.peek();
        }
    }

    public Activity popActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        } else {
            return activityStack.pop();
        }
    }

    /**
     * Returns the same element as peekActivity, since lastElement is the stack top, but also logs
     * it.
     */
    public Activity getLastActivity() {
        Activity lastActivity = null;
        if (!activityStack.isEmpty()) {
            lastActivity = activityStack.lastElement();
            MusicoLog.d(TAG, "getLastActivity(). " + lastActivity);
        }
        return lastActivity;
    }

    public boolean findActivity(String activityName) {
        MusicoLog.d(TAG, "findActivity(). activityName : " + activityName);
        boolean isExist = false;

        // Iterates from bottom to top and compares the fully qualified name from getName, so
        // callers must pass the package-qualified class name.
        for (Activity activity : activityStack) {
            String name = activity.getClass().getName();
            MusicoLog.d(TAG, "activity : " + name);
            if (name.equals(activityName)) {
                MusicoLog.d(TAG, "isExist");
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public Activity findActivity(Class<?> clazz) {
        for (Activity activity : activityStack) {
            // Uses exact class equality, so a subclass instance does not match; the bottom-most
            // match is returned.
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }

        return null;
    }
}
