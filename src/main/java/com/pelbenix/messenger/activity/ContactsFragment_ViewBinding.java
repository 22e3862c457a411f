/*
 * Binds the fabContacts field of a ContactsFragment: the constructor looks the view up in the
 * source view by R.id.fab_contacts through ViewFinder, and unbind clears that field and drops its
 * own target reference.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public final class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    target.fabContacts = ViewFinder.findRequiredViewAsType(source, R.id.fab_contacts, "field 'fabContacts'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabContacts = null;
  }
}
