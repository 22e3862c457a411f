/*
 * Saves an edit of the single selected message. The trimmed text field is compared with the
 * message's current text, which is path for text messages and name otherwise. If they match, the
 * edit is cancelled and the fragment goes back; if not, editMessage gets the new text. A text
 * message cannot be saved empty, and nothing happens with no selection or with several selected
 * messages.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;
import android.view.View;

import unnamed.Message2;

final class ComposeFragment$71
    implements android.view.View.OnClickListener {
  final ComposeFragment fragment;

  ComposeFragment$71(ComposeFragment composefragment) {
    fragment = composefragment;
  }

  @Override
  public final void onClick(View view) {
    String s;
    String s1;

    if(!fragment.selectedMessages.isEmpty()) {
      s = fragment.edt_body.getText().toString().trim();
      if("msgText".equals(((Message2)fragment.selectedMessages.get(0)).title)) {
        s1 = ((Message2)fragment.selectedMessages.get(0)).path;
      } else {
        s1 = ((Message2)fragment.selectedMessages.get(0)).name;
      }
      // A null or empty original becomes "", so a non-text message with no name and an empty field
      // counts as unchanged.
      if(TextUtils.isEmpty(s1))
              s1 = "";
      if(fragment.selectedMessages.size() == 1)
        if(!"msgText".equals(((Message2)fragment.selectedMessages.get(0)).title) || !TextUtils.isEmpty(s)) {
          if(s.equals(s1)) {
              fragment.cancelEdit((Message2)fragment.selectedMessages.get(0));
              fragment.back();
          } else {
              fragment.editMessage((Message2)fragment.selectedMessages.get(0), s);
          }
        }
    }
  }
}
