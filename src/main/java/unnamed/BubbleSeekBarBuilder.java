/*
 * Gathers settings for a BubbleSeekBar in public fields and writes them to the bar in one step.
 * Callers assign fields directly or through the chainable setters, each of which sets one or more
 * fields and returns the builder. They then call apply, which copies every field onto the bar,
 * calls its a and b methods, reports the current progress to the bar's listener and requests a new
 * layout. A field that was never set is copied with its Java default of zero or false.
 */
package unnamed;

import android.support.annotation.ColorInt;

import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;

public final class BubbleSeekBarBuilder {

    private BubbleSeekBar seekBar;

    public float scaleMin;
    public float scaleMax;
    public float scaleStep;
    public boolean showSections;
    public boolean showSectionMarks;
    public boolean showSectionDivider;
    public boolean showProgressText;
    public boolean showSectionText;
    public boolean showTipText;
    public boolean autoHide;
    public boolean touchable;
    public boolean floatingMode;
    public boolean reverse;
    public long animDuration;
    public long stepDelay;
    public int trackSize;
    public int sectionTextSize;
    public int trackStrokeWidth;
    public int trackColor;
    public int trackStrokeColor;
    public int thumbRadius;
    public int thumbStrokeWidth;
    public int thumbColor;
    public int thumbRingColor;
    public int sectionColor;
    public int textColor;
    public int sectionLabelColor;
    public int progressTextSize;
    public int progressTextColor;
    public int tipTextSize;
    public int tipTextColor;
    public int tipColor;
    public boolean swapLabels;
    public boolean reversedTrack;

    public BubbleSeekBarBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * The mapping from builder fields to bar fields follows no naming pattern, so a new setting
     * needs its own assignment line here. All assignments come before the calls to a() and b().
     */
    public final void apply() {
        seekBar.a = this.scaleMin;
        seekBar.b = this.scaleMax;
        seekBar.c = this.scaleStep;
        seekBar.d = this.showSections;
        seekBar.e = this.trackSize;
        seekBar.f = this.trackStrokeWidth;
        seekBar.g = this.thumbRadius;
        seekBar.h = this.thumbStrokeWidth;
        seekBar.i = this.thumbColor;
        seekBar.j = this.textColor;
        seekBar.k = this.trackColor;
        seekBar.l = this.trackStrokeColor;
        seekBar.m = this.showProgressText;
        seekBar.n = this.showTipText;
        seekBar.o = this.showSectionText;
        seekBar.p = this.sectionTextSize;
        seekBar.q = this.thumbRingColor;
        seekBar.r = this.tipColor;
        seekBar.s = this.sectionLabelColor;
        seekBar.t = this.showSectionMarks;
        seekBar.u = this.progressTextSize;
        seekBar.v = this.tipTextColor;
        seekBar.w = this.swapLabels;
        seekBar.A = this.stepDelay;

        seekBar.x = this.reversedTrack;
        seekBar.y = this.showSectionDivider;
        seekBar.z = this.autoHide;
        seekBar.F = this.progressTextColor;
        seekBar.G = this.tipTextSize;
        seekBar.H = this.sectionColor;
        seekBar.B = this.touchable;
        seekBar.C = this.animDuration;
        seekBar.D = this.floatingMode;
        seekBar.E = this.reverse;

        seekBar.a();
        seekBar.b();
        if (seekBar.I != null) {
            seekBar.getProgress();
            seekBar.getProgressFloat();
            ProgressListener2 listener = seekBar.I;
            int progress = seekBar.getProgress();
            seekBar.getProgressFloat();
            listener.onProgressChanged(progress, false);
        }
        seekBar.J = null;
        seekBar.requestLayout();
    }

    /**
     * Only the lower bound and the step become 1; scaleMax keeps its current value, which is 0 if
     * it was never set.
     */
    public final BubbleSeekBarBuilder setDefaultScale() {
        scaleMin = 1.0F;
        scaleStep = 1.0F;
        return this;
    }

    /**
     * Both thumb color fields get the same value; to make them differ, assign the fields directly.
     */
    public final BubbleSeekBarBuilder setThumbColor(@ColorInt int color) {
        thumbColor = color;
        thumbRingColor = color;
        return this;
    }

    /**
     * tipColor, sectionColor and sectionLabelColor are not changed by this setter.
     */
    public final BubbleSeekBarBuilder setTextColor(@ColorInt int color) {
        textColor = color;
        trackColor = color;
        tipTextColor = color;
        progressTextColor = color;
        return this;
    }

    /**
     * Each of the three size setters fixes its size at 18 sp, converted with the system display
     * metrics; at a scaled density of 2.0 that is 36 px.
     */
    public final BubbleSeekBarBuilder setSectionTextSize() {
        sectionTextSize = DeviceUtils.spToPx(18);
        return this;
    }

    public final BubbleSeekBarBuilder setProgressTextSize() {
        progressTextSize = DeviceUtils.spToPx(18);
        return this;
    }

    public final BubbleSeekBarBuilder setTipTextSize() {
        tipTextSize = DeviceUtils.spToPx(18);
        return this;
    }
}
