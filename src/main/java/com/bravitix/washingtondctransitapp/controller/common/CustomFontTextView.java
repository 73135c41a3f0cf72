package com.bravitix.washingtondctransitapp.controller.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts use for the app's text; it draws with the theme's font.
 */
public class CustomFontTextView extends TextView {

    /**
     * This is the constructor that layout inflation calls.
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
