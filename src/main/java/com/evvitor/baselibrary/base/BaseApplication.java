/*
 * Sets up process-wide state when the app starts: the static context, the logger adapter, and a
 * list of live activities that lifecycle callbacks keep current. exit walks that list to finish
 * each activity and then kills the process.
 */
package com.evvitor.baselibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base application: keeps the application context in {@link #mC} for the static helpers
 * (SPUtils, T) and tracks the open activities so that {@link #exit()} can close them all.
 */
public class BaseApplication extends Application {
    /** The application context, set in onCreate before the subclass runs. */
    public static Context mC;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else here, so static helpers that read mC afterwards find it
        // set; before onCreate it is null.
        mC = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity leaves the list only when destroyed, so finished but not yet
                // destroyed ones are still in it.
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return mC;
    }

    /**
     * Finishes every open activity, then ends the process.
     */
    public void exit() {
        // Iterates a copy, so removals made by the destroy callback cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // Because the process ends here, no code after a call to exit runs.
        Process.killProcess(Process.myPid());
    }
}
