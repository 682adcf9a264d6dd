package com.beltanor.statpack;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The application's context, for views that need resources outside an activity.
     */
    public static Context getContext() {
        return context;
    }
}
