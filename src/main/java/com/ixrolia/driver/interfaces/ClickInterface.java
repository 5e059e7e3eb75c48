/*
 * Utils.alert_view turns each alert button's click into one of these calls, passing on the dialog,
 * the button's code and the caller's flag unchanged.
 */
package com.ixrolia.driver.interfaces;

import android.content.DialogInterface;

/**
 * Receives the button clicks of an alert from Utils.alert_view, with the flag the alert was given.
 */
public interface ClickInterface {

    void positiveButtonClick(DialogInterface dialog, int whichButton, String flag);

    void negativeButtonClick(DialogInterface dialog, int whichButton, String flag);
}
