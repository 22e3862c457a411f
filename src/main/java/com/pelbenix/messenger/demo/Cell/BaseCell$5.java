/*
 * An animation callback for the cell that starts the animatable once loading succeeds; a null
 * animatable is ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import android.graphics.drawable.Animatable;

import unnamed.AnimationCallbacks;

public final class BaseCell$5 extends AnimationCallbacks
{

    final BaseCell cell;

    public BaseCell$5(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void onSuccess(Animatable animatable)
    {
        if(animatable != null)
        {
            animatable.start();
        }
    }
}
