/*
 * Draws the EditText cursor as a solid GradientDrawable whose color, height and width are set from
 * code. Each setter stores its value and rebuilds the drawable through updateCursor.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose cursor color, height and width are set in code.
 */
public class EditTextBoldCursor extends EditText {

    private final GradientDrawable cursor = new GradientDrawable();
    private int cursorColor = 0xff000000;
    private int cursorSize;
    private float cursorWidth = 2f;

    public EditTextBoldCursor(Context context) {
        this(context, null);
    }

    public EditTextBoldCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default black, 2dp cursor is applied here. Later text size changes do not resize the
        // cursor until a setter runs again.
        updateCursor();
    }

    public void setCursorColor(int color) {
        cursorColor = color;
        updateCursor();
    }

    /** Cursor height in pixels; 0 follows the line height. */
    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    /** Cursor width in dp. */
    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    private void updateCursor() {
        cursor.setColor(cursorColor);
        int height = cursorSize > 0 ? cursorSize : getLineHeight();
        // The width is converted from dp to pixels and rounded up. For example, 1.5dp at density
        // 1.5 is 2.25, which gives 3 px.
        cursor.setSize((int) Math.ceil(cursorWidth * getResources().getDisplayMetrics().density), height);
        setTextCursorDrawable(cursor);
    }
}
