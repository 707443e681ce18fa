/*
 * Keeps one process-wide list of activities, which callers add to and remove from through the
 * single instance. finishAllActivity finishes each listed activity that is not already finishing,
 * then empties the list.
 */
package com.dradalia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that all of them can be closed at once (logout).
 */
public class AtyContainer {
    private static final AtyContainer instance = new AtyContainer();
    private static final List<Activity> activityStack = new ArrayList<>();

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity aty) {
        activityStack.add(aty);
    }

    public void removeActivity(Activity aty) {
        activityStack.remove(aty);
    }

    public static void finishAllActivity() {
        // Loops over a copy, so a removeActivity call made while activities are finishing cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
