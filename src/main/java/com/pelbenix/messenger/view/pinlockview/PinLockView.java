/*
 * Builds a keypad in code, three keys per row from KEYS, and keeps the typed digits in pin. Every
 * tap goes through onKey, which edits pin, reports its length to indicatorDots if one was
 * assigned, and on reaching pinLength hands the PIN to the listener and clears it. indicatorDots
 * is never created here, so assign it before calling setPinLength so that the dots get the same
 * length.
 */
package com.pelbenix.messenger.view.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PinListener;

/**
 * Number pad for a PIN: digits 1 to 0 and a delete key. When the PIN has its full length it is
 * handed to the listener and the pad starts over.
 */
public class PinLockView extends LinearLayout {

    private static final String DELETE = "\u232b";
    /**
     * Laid out row by row. The empty label leaves a blank cell that keeps 0 under 8, and it gets
     * no click listener.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    public IndicatorDots indicatorDots;
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int keySize = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row begins at every third key, starting at index 0, so row is set before any
            // button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = KEYS[i];
            TextView button = new TextView(context);
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            button.setTextColor(0xffffffff);
            if (key.length() > 0) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
            }
            row.addView(button, new LayoutParams(keySize, keySize));
        }
    }

    public void setPinLength(int length) {
        pinLength = length;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(length);
        }
    }

    public void setPinLockListener(PinListener listener) {
        this.listener = listener;
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < pinLength) {
            pin.append(key);
        }
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        // pin is cleared before the listener runs, so the pad is empty again whatever the listener
        // does.
        if (pin.length() == pinLength) {
            String entered = pin.toString();
            pin.setLength(0);
            if (indicatorDots != null) {
                indicatorDots.updateDot(0);
            }
            if (listener != null) {
                listener.onPinEntered(entered);
            }
        }
    }
}
