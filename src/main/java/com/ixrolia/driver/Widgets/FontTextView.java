/*
 * Takes the style from the layout's attributes, or 0 (normal) when no typeface was set, and
 * re-applies it on the app typeface; it relies on MyApplication.getInstance being set.
 */
package com.ixrolia.driver.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrolia.driver.MyApplication;

/**
 * A TextView in the app's typeface, keeping the style (bold, italic) that its layout gives.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApplication.getInstance().getTypeFace(getTypeface() == null ? 0 : getTypeface().getStyle()));
    }
}
