/*
 * Touch listener for the message text field. Every touch dismisses popups. On action 1, with an
 * attached activity, it closes the emoji panel, resets the emoji and custom-key icons, restores
 * the input layout, focuses the field and shows the keyboard, then schedules ComposeFragment$69$1
 * after 200 ms. Returning false lets the field handle the touch too.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;

final class ComposeFragment$69 implements View.OnTouchListener
{
    final ComposeFragment fragment;

    ComposeFragment$69(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent me)
    {
        fragment.dismissPopups();
        if (me.getAction() == 1)
            if (fragment.getActivity() != null) {
                fragment.closeEmojiPanel();
                fragment.ivEmoji.setImageDrawable(AppUtils.getDrawable(2131231505));
                fragment.iv_customeKey.setImageDrawable(AppUtils.getDrawable(2131230956));
                fragment.restoreInputLayout();
                // The soft input mode is set before focus is requested and the keyboard is shown,
                // so the window already has it when the keyboard opens.
                fragment.getActivity().getWindow().setSoftInputMode(16);
                fragment.edt_body.requestFocus();
                fragment.keyboardHelper.setVisible(fragment.edt_body, true);

                // если поле ввода текста пустое, показать микрофон вместо кнопки отправки
                if (fragment.edt_body.getText().length() == 0) {
                    fragment.ac_iv_audioSendd.setVisibility(View.VISIBLE);
                    fragment.iv_send.setVisibility(View.INVISIBLE);
                }
                SmsApp.mainHandler.postDelayed(new ComposeFragment$69$1(this, me), 200L);
            }
        return false;
    }
}
