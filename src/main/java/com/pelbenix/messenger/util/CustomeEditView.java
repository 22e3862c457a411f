/*
 * An EditText that, when the back key is released while it holds focus, clears that focus and then
 * passes the key on to the normal pre-IME handling.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Message input of the compose bar; a back key press first drops the focus so the keyboard closes.
 */
public class CustomeEditView extends AppCompatEditText {

    public CustomeEditView(Context context) {
        super(context);
    }

    public CustomeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acting on ACTION_UP alone means one press clears the focus once, not on both the down
        // and the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
