/*
 * Keeps the running Application in a static field set in onCreate, so that NC and the font widgets
 * reach resources and the typeface without a Context of their own; getInstance returns null until
 * onCreate has run.
 */
package com.ixrolia.driver;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's typeface in the given style (Typeface.NORMAL, BOLD, ...). No font file ships with
     * the app, so it is the system's sans-serif face.
     */
    public Typeface getTypeFace(int style) {
        return Typeface.create(Typeface.SANS_SERIF, style);
    }
}
