package com.bravitix.washingtondctransitapp.controller.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText the layouts use for the app's input fields; it draws with the theme's font.
 */
public class CustomFontEditText extends EditText {

    /**
     * This is the constructor that layout inflation calls.
     */
    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
