/*
 * An EditText for the address to call that also holds a separate display name, set and read
 * through the AddressType interface.
 */
package com.pelbenix.messenger.Call.Functions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.AddressType;

/**
 * The field holding the SIP user or number to call, with the name shown for it.
 */
public class AddressText extends EditText implements AddressType {
    /**
     * Kept apart from the typed text, so changing the address does not change this name; it stays
     * null until setDisplayedName is called.
     */
    private String displayedName;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getDisplayedName() {
        return displayedName;
    }

    @Override
    public void setDisplayedName(String name) {
        this.displayedName = name;
    }
}
