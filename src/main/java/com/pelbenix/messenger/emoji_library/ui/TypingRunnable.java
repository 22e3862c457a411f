/*
 * Runs one tick of the typing animation for the EmojiTextViewTyping it holds, reading and updating
 * that view's typingText, typingIndex and characterDelay. It posts itself again until it is
 * removed or an exception stops it.
 */
package com.pelbenix.messenger.emoji_library.ui;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ErrorLogger;

final class TypingRunnable implements Runnable {

    final EmojiTextViewTyping typing;

    TypingRunnable(EmojiTextViewTyping type) {
        this.typing = type;
    }

    @Override
    public final void run() {
        try {
            // Shows the first typingIndex characters and then increments the index. E.g. for a
            // 10-character text, showing all 10 leaves the index at 11, which takes the else
            // branch and restarts at 6, so the ticks then show 6 to 10 characters over and over.
            this.typing.setText(this.typing.typingText.subSequence(0, this.typing.typingIndex++));
            if (this.typing.typingIndex <= this.typing.typingText.length()) {
                SmsApp.mainHandler.postDelayed(this.typing.typingRunnable, this.typing.characterDelay);
            } else {
                // the text is complete: keep repeating its last characters faster
                this.typing.characterDelay = 250L;
                this.typing.typingIndex = this.typing.typingText.length() - 4;
                SmsApp.mainHandler.postDelayed(this.typing.typingRunnable, this.typing.characterDelay);
            }
        }catch (Exception e){
            // A failed tick is logged and not posted again, which ends the animation; e.g. a text
            // under four characters gets a negative index.
            ErrorLogger.logError(e);
        }
    }
}
