/*
 * Walks the view tree depth first; each TextView whose tag is a String gets the text of the string
 * resource of that name in the app's package, so a TextView tagged "trip_id" shows
 * R.string.trip_id.
 */
package com.ixrolia.driver.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layouts tag their labels with a string's name instead of writing the text; this gives every
 * TextView in a view tree, so tagged, that string from NC.
 */
public class UIDynamicStringChange {

    public static void dynamicStringChange(View view, Context context) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                dynamicStringChange(group.getChildAt(i), context);
        } else if (view instanceof TextView && view.getTag() instanceof String) {
            int id = NC.getResources().getIdentifier((String) view.getTag(), "string", context.getPackageName());
            // getIdentifier returns 0 for an unknown name, and such a TextView keeps the text it
            // had.
            if (id != 0)
                ((TextView) view).setText(NC.getString(id));
        }
    }
}
