/*
 * Shows the given text in a short Toast on the given Context; call it on the main thread.
 */
package com.ixrolia.driver.utils;

import android.content.Context;
import android.widget.Toast;

public class CToast {

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
