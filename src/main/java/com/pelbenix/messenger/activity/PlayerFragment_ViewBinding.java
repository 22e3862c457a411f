/*
 * Connects PlayerFragment's view fields and click handlers to an inflated layout, and undoes those
 * connections in unbind. The constructor passes each view id, with a description naming the field
 * and any method, to af helpers and stores the result in the fragment's package-visible field. For
 * the five buttons it also keeps the view and sets a listener whose a override forwards to the
 * matching fragment handler. unbind works only once: it clears target first, then nulls the
 * fragment's fields and removes the listeners.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ae;
import unnamed.af;

public class PlayerFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs; null means the bindings are already cleared.
     */
    private PlayerFragment target;
    /**
     * These button views are kept separately so unbind can remove their listeners after the
     * fragment's own fields have been nulled.
     */
    private View prevView;
    private View nextView;
    private View playView;
    private View shuffleView;
    private View repeatView;

    @UiThread
    public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
        this.target = target;

        target.toolbar = af.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.playerConsole = af.b(source, R.id.player_control, "field 'playerConsole'", LinearLayout.class);
        target.coverImg = af.b(source, R.id.coverImage, "field 'coverImg'", SimpleDraweeView.class);
        target.mDuration = af.b(source, R.id.time_duration, "field 'mDuration'", EmojiTextViewUnparsed.class);
        target.mCurretnTime = af.b(source, R.id.time_current, "field 'mCurretnTime'", EmojiTextViewUnparsed.class);
        target.seekBar = af.b(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        View view;
        // For each button, the same view fills the field and carries the click listener, so the
        // description names both the field and the handler method.
        view = af.a(source, R.id.play_btn, "field 'playBtn' and method 'playClick'");
        target.playBtn = af.c(view, R.id.play_btn, "field 'playBtn'", ImageView.class);
        playView = view;
        // The anonymous listener captures target and passes the clicked view on to playClick.
        view.setOnClickListener(new ae() {
            @Override
            public void a(View clicked) {
                target.playClick(clicked);

            }
        });
        View view2;
        view2 = af.a(source, R.id.next_btn, "field 'nextBtn' and method 'nextClick'");
        target.nextBtn = af.c(view2, R.id.next_btn, "field 'nextBtn'", ImageView.class);
        nextView = view2;
        view2.setOnClickListener(new ae() {
            @Override
            public void a(View clicked) {
                target.nextClick(clicked);

            }
        });
        View view3;
        view3 = af.a(source, R.id.prev_btn, "field 'prevBtn' and method 'PrevClick'");
        target.prevBtn = af.c(view3, R.id.prev_btn, "field 'prevBtn'", ImageView.class);
        prevView = view3;
        view3.setOnClickListener(new ae() {
            @Override
            public void a(View clicked) {
                target.PrevClick(clicked);

            }
        });
        View view4;
        view4 = af.a(source, R.id.shuffle_btn, "field 'shuffleBtn' and method 'shuffleClick'");
        target.shuffleBtn = af.c(view4, R.id.shuffle_btn, "field 'shuffleBtn'", ImageView.class);
        shuffleView = view4;
        view4.setOnClickListener(new ae() {
            @Override
            public void a(View clicked) {
                target.shuffleClick(clicked);

            }
        });
        View view5;
        view5 = af.a(source, R.id.repeat_btn, "field 'repeatBtn' and method 'repeatClick'");
        target.repeatBtn = af.c(view5, R.id.repeat_btn, "field 'repeatBtn'", ImageView.class);
        repeatView = view5;
        view5.setOnClickListener(new ae() {
            @Override
            public void a(View clicked) {
                target.repeatClick(clicked);

            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        PlayerFragment target = this.target;
        // A second unbind fails here, because the first call set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.playerConsole = null;
        target.coverImg = null;
        target.mDuration = null;
        target.mCurretnTime = null;
        target.seekBar = null;
        target.playBtn = null;
        target.nextBtn = null;
        target.prevBtn = null;
        target.shuffleBtn = null;
        target.repeatBtn = null;

        // Removing the listeners drops the references from the views to the fragment that the
        // anonymous listeners hold through the captured target.
        playView.setOnClickListener(null);
        playView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;


    }
}
