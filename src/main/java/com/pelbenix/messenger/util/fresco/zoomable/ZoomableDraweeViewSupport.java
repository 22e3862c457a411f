/*
 * Zoomable photo view that creates one DraweeHierarchy on the first getHierarchy call and returns
 * that same object afterwards.
 */
package com.pelbenix.messenger.util.fresco.zoomable;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.DraweeHierarchy;

/**
 * ZoomableDraweeView that also keeps the layer hierarchy of its image, which the photo preview adjusts.
 */
public class ZoomableDraweeViewSupport extends ZoomableDraweeView {

    private DraweeHierarchy hierarchy;

    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeHierarchy getHierarchy() {
        // Created on demand, so a view whose hierarchy is never requested holds none.
        if (hierarchy == null) {
            hierarchy = new DraweeHierarchy();
        }
        return hierarchy;
    }
}
