/*
 * Builds and shows AlertDialogs: alert_view adapts a ClickInterface into the two button listeners
 * that alert_view_dialog attaches, tagging each click with the caller's flag. The dialog is
 * already showing when returned, so callers can keep it to dismiss it later.
 */
package com.ixrolia.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixrolia.driver.interfaces.ClickInterface;

public class Utils {

    /**
     * Shows an alert; an empty button label leaves that button out. The flag names the alert for
     * its listeners.
     */
    public static Dialog alert_view_dialog(Context context, String title, String message, String positive, String negative, boolean isCancelable,
                                           DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(isCancelable);
        // TextUtils.isEmpty treats null and an empty label alike, so either one omits the button
        // together with its listener.
        if (!TextUtils.isEmpty(positive))
            builder.setPositiveButton(positive, positiveListener);
        if (!TextUtils.isEmpty(negative))
            builder.setNegativeButton(negative, negativeListener);
        // show both creates and displays the dialog, so this must run on the main thread with a
        // Context that can host a window, such as an Activity.
        return builder.show();
    }

    /**
     * Shows an alert whose buttons report to the ClickInterface with the given flag.
     */
    public static Dialog alert_view(Context context, String title, String message, String positive, String negative, boolean isCancelable,
                                    final ClickInterface clickInterface, final String flag) {
        // Both listeners are built even when a label is empty; the builder then never uses the one
        // whose button was left out.
        return alert_view_dialog(context, title, message, positive, negative, isCancelable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickInterface.positiveButtonClick(dialog, which, flag);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickInterface.negativeButtonClick(dialog, which, flag);
            }
        }, flag);
    }
}
