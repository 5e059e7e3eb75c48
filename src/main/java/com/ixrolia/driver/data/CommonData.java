/*
 * Static holders shared across screens: addVehicleResponse carries the sign-up JSON text from
 * SignUpActivity to AddVehicleActivity, and setupWindowAnimations applies a fade only from
 * Lollipop (API 21), where window transitions exist. On older devices it does nothing.
 */
package com.ixrolia.driver.data;

import android.app.Activity;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Window;

public class CommonData {

    /**
     * The sign-up reply that the step before AddVehicleActivity leaves here:
     * {"detail": {the driver's details}, "model_details": [{"model_id", "model_name"}, ...]}.
     */
    public static String addVehicleResponse = "";

    public static boolean isLollipopHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Fades the activity's content in and out. Called before setContentView.
     */
    public static void setupWindowAnimations(Window window, Activity activity) {
        if (isLollipopHigher()) {
            // The platform's built-in fade serves both for entering and for leaving.
            Transition fade = TransitionInflater.from(activity).inflateTransition(android.R.transition.fade);
            window.setEnterTransition(fade);
            window.setExitTransition(fade);
        }
    }
}
