/*
 * Watches edt_body. Deletions feed the hashtag and mention helper. Each change hides the attach
 * icon, updates the send button and may send a throttled typing notice. Each change also replaces
 * the pending 1500 ms task in textChangedRunnable. After a change, outside edit mode, it notifies
 * textObserver and rebuilds emoji spans when a multi-character insert was flagged. It then shows
 * the attach icon only if the field is empty.
 */
package com.pelbenix.messenger.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.EmojiCounter;
import unnamed.LogDispatcher;

final class ComposeFragment$48 implements TextWatcher {
    final ComposeFragment composeFragment;
    /**
     * Set in onTextChanged, then consumed and reset in afterTextChanged.
     */
    boolean needsSpanRefresh;

    ComposeFragment$48(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

        this.needsSpanRefresh = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence str, int start,
                                        int count, int after) {
        LogDispatcher.log("HASHTAG", new StringBuilder(" beforeTextChanged : ").append(str).append(" : ").append(String.valueOf(start)).append(" : ").append(String.valueOf(count)).append(" : ").append(String.valueOf(after)).toString());
        // Only pure deletions reach the helper logic, so insertions and replacements return here.
        if (after != 0) {
            return;
        }
        if (count > 0) {
            // str is the text before the deletion, so charAt(start) is the character being
            // removed. Deleting 'b' at index 5 of "hi #ab" calls update(text, 4). Deleting a '#'
            // or '@' hides the helper instead.
            if (start > 1) {
                if (str.charAt(start) != '#' && str.charAt(start) != '@') {
                    this.composeFragment.mentionHelper.update(String.valueOf(str), start - 1);
                    return;
                }
                this.composeFragment.mentionHelper.hide();
            } else if (start == 0) {
                if (str.charAt(0) == '#' || str.charAt(0) == '@') {
                    this.composeFragment.mentionHelper.hide();
                }
            } else if (start == 1) {
                if (str.charAt(0) == '#' || str.charAt(0) == '@') {
                    if (str.charAt(0) == '#') {
                        this.composeFragment.mentionHelper.update("#", 0);
                    } else if (str.charAt(0) == '@') {
                        this.composeFragment.mentionHelper.update("@", 0);
                    }
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            if (this.composeFragment.getView() == null) {
                return;
            }
            this.composeFragment.ivAttach.setVisibility(View.GONE);
            LogDispatcher.log("HASHTAG", new StringBuilder(" onTextChanged : ").append(charSequence).append(" : ").append(String.valueOf(start)).append(" : ").append(String.valueOf(count)).append(" : ").append(String.valueOf(before)).toString());
            // Flags inserts that grow the text by two or more characters. Pasting "abc" into empty
            // text gives 3 - 0 = 3, so spans are refreshed. Typing one character gives 1, so they
            // are not.
            if (before != count && count - before > 1) {
                this.needsSpanRefresh = true;
            }
            if (count > 0) {
                this.composeFragment.mentionHelper.update(String.valueOf(charSequence), start);
            }

            this.composeFragment.updateSendButton();
            // Sent only for a nonzero group id, while edt_body has focus, and when more than 5
            // units of AppUtils.getCurrentTime have passed. With the last notice at 100, a change
            // at 106 sends and a change at 104 does not.
            if (ChatroomCache.getCurrentGroupId() != 0L && this.composeFragment.getActivity().getCurrentFocus() == this.composeFragment.edt_body && AppUtils.getCurrentTime() - this.composeFragment.lastTypingTime > 5L) {
                if (count > 0) {
                    // The time is stamped before the call, so a failing send is still throttled.
                    this.composeFragment.lastTypingTime = AppUtils.getCurrentTime();
                    try {
                        ComposeFragment.access$11100();

                    } catch (Exception ignore) {
                    }
                }
            }
            // Cancelling and replacing the task means that, within 1500 ms of rapid typing, only
            // the task from the last change survives.
            if (this.composeFragment.textChangedRunnable != null) {
                AppUtils.cancelRunOnUiThread(this.composeFragment.textChangedRunnable);
                this.composeFragment.textChangedRunnable = null;
            }

            this.composeFragment.textChangedRunnable = new ComposeFragment$48$1(this, charSequence);
            AppUtils.runOnUiThreadDelayed(this.composeFragment.textChangedRunnable, 1500L);
        } catch (Exception ignore) {
            AppUtils.logError(ComposeFragment.class, "onTextChanged");
        }

    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
        if (!ComposeFragment.isEditMode) {
            if (composeFragment.textObserver != null) {
                composeFragment.textObserver.onEdited(paramEditable);
            }

        }
        try {
            if (this.needsSpanRefresh) {
                // Every ImageSpan in the whole text is removed first, then replaceEmoji runs over
                // the full text with the field's current font metrics.
                ImageSpan[] spans = paramEditable.getSpans(0, paramEditable.length(), ImageSpan.class);
                for (ImageSpan removeSpan : spans) {
                    paramEditable.removeSpan(removeSpan);
                }
                if (this.composeFragment.edt_body != null) {
                    EmojiCounter.replaceEmoji(paramEditable, this.composeFragment.edt_body.getPaint().getFontMetricsInt());
                }
                this.needsSpanRefresh = false;
            }
            // Reverses the GONE set in onTextChanged once the field is empty again.
            if (TextUtils.isEmpty(this.composeFragment.edt_body.getText().toString())) {
                this.composeFragment.ivAttach.setVisibility(View.VISIBLE);
            } else {
                this.composeFragment.ivAttach.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
            AppUtils.logError(ComposeFragment.class, "afterTextChanged");
        }

    }
}
