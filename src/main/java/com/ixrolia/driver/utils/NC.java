/*
 * Reaches resources through MyApplication.getInstance, so these work only after the Application's
 * onCreate; getActivity returns the Application itself, not an Activity.
 */
package com.ixrolia.driver.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixrolia.driver.MyApplication;

/**
 * The app's strings and resources for code that holds no Context.
 */
public class NC {

    public static Resources getResources() {
        return MyApplication.getInstance().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static Context getActivity() {
        return MyApplication.getInstance();
    }
}
