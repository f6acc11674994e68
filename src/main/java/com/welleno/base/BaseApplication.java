/*
 * Keeps a process-wide static reference to the application object, set in onCreate, so code
 * without a Context can reach it; getInstance returns null until onCreate has run.
 */
package com.welleno.base;

import android.app.Activity;
import android.app.Application;

/**
 * 应用基类，记录应用实例与当前显示的Activity
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private Activity currentActivity;

    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
