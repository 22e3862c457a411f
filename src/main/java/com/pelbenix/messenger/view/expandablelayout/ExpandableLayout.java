/*
 * The first child is the header and the second the content, and both are found after inflation. A
 * header tap calls expand or close with fromUser true, while the public expand and collapse pass
 * false, and the listener receives that flag. Both set opened before animating, so repeated calls
 * are ignored. Both then run animateHeight, which drives the content's layout height and cancels
 * any animation already running.
 */
package com.pelbenix.messenger.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.GroupStateListener;

/**
 * Header with a collapsible content below it: its first child is the header, its second the content.
 * A tap on the header opens or closes the content.
 */
public class ExpandableLayout extends LinearLayout {

    public boolean opened;
    private View headerLayout;
    private View contentLayout;
    private GroupStateListener listener;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are read only here, after inflation. A layout built in code keeps both
        // null, and every toggle then returns early.
        headerLayout = getChildAt(0);
        contentLayout = getChildAt(1);
        if (headerLayout != null) {
            headerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        close(true);
                    } else {
                        expand(true);
                    }
                }
            });
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(GONE);
        }
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setOnGroupListener(GroupStateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        expand(false);
    }

    public void collapse() {
        close(false);
    }

    private void expand(boolean fromUser) {
        if (opened || contentLayout == null) {
            return;
        }
        opened = true;
        // A GONE view has no height to read, so the content is measured at this width with no
        // height limit. Example: a width of 1080 and text needing 300 px animates the height from
        // 0 to 300.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, contentLayout.getMeasuredHeight(), true);
        if (listener != null) {
            listener.onGroupChanged(true, fromUser);
        }
    }

    private void close(boolean fromUser) {
        if (!opened || contentLayout == null) {
            return;
        }
        opened = false;
        // Starts from the height on screen, so closing during an opening animation shrinks from
        // where it stopped.
        animateHeight(contentLayout.getHeight(), 0, false);
        if (listener != null) {
            listener.onGroupChanged(false, fromUser);
        }
    }

    private void animateHeight(int from, final int to, final boolean open) {
        // Cancelling stops the old animator's updates before the new one starts writing the same
        // layout params.
        if (animator != null) {
            animator.cancel();
        }
        final ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        contentLayout.setVisibility(VISIBLE);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.height = value;
                contentLayout.setLayoutParams(params);
                // On the last frame, opened content returns to WRAP_CONTENT so that later changes
                // resize it. Closed content becomes GONE and takes no space.
                if (value == to) {
                    if (open) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentLayout.setLayoutParams(params);
                    } else {
                        contentLayout.setVisibility(GONE);
                    }
                }
            }
        });
        animator.start();
    }
}
