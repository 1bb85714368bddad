/*
 * Keeps one process-wide tracker that, after init, is registered for activity lifecycle callbacks.
 * It stores the most recently created or resumed activity in a weak reference, so the tracker
 * never keeps an activity alive. The tracker also records the time it was constructed.
 */
package com.velbeno.gifshow.whatsappsticker.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private Context appContext;
    private WeakReference<Activity> activityRef;
    private long createdTime = -1L;
    private SparseArray<Object> sparseCache;
    private Set<Object> objectSet;
    private boolean firstRun = true;

    private ActivityTracker() {
        // createdTime starts at -1, so this stamps the construction time.
        if (createdTime < 0){
            createdTime = System.currentTimeMillis();
        }
        sparseCache = new SparseArray<>();
        objectSet = new HashSet<>();
    }

    /**
     * The lock is taken only when no instance exists yet, and the second null check stops two
     * threads from each creating one.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The cast requires the Application itself as the argument; passing an Activity throws
     * ClassCastException.
     */
    public final void init(Context context) {
        this.appContext = context.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both creation and resume replace the stored reference, so the activity from the latest
        // of either event wins.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
