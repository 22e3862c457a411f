/*
 * Stand-in for Fresco's SimpleDraweeView, which cannot run here (the real one needs Fresco.initialize() and native
 * code): the image view that nearly every layout of the app uses for avatars, pictures and stickers; it is a
 * DraweeView (an ImageView that also loads uris) built from the layouts.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

/** The app's general image view. */
public class SimpleDraweeView extends DraweeView {

    public SimpleDraweeView(Context context) {
        // Only passes the context on; Fresco's SimpleDraweeView constructors fail unless Fresco
        // was initialized first, which this stub never requires.
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
