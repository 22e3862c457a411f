/*
 * Copies the seek bar's single-letter fields into named public fields at construction, lets
 * callers change them, and has build write them back before calling the bar's a() and b() and
 * requestLayout. Several pairs of names merge on writing: a nonzero color or style field wins over
 * its partner, and either boolean of a pair enables the feature.
 */
package unnamed;

import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;

/**
 * Settings of a BubbleSeekBar in readable names; build() or apply() copies them onto the bar.
 */
public final class BubbleConfig {

    /**
     * Read in the constructor, written by build.
     */
    private final BubbleSeekBar seekBar;

    public float min;
    public float max;
    public float progress;
    public int sectionCount;
    public int trackColor;
    public int secondTrackColor;
    public int thumbColor;
    public int textColor;
    public int thumbTextColor;
    public int sectionColor;
    public int sectionTextColor;
    public int sectionTextPosition;
    public int markColor;
    public int bubbleColor;
    public int style;
    public boolean showSectionMark;
    public boolean autoAdjust;
    public boolean showSectionText;
    public boolean showSectionTexts;
    public boolean showThumbText;
    public boolean showLabels;
    public boolean showBubble;
    public boolean hideBubble;
    public boolean alwaysShowBubble;
    public boolean showThumbShadow;
    public boolean touchToSeek;
    public boolean seekStepSection;
    public boolean seekBySection;

    public BubbleConfig(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
        // Only fields read here get the bar's values; textColor, markColor, sectionColor, style,
        // showSectionTexts and showLabels start at 0 or false, so on build they leave their
        // partners in force.
        min = seekBar.a;
        max = seekBar.b;
        progress = seekBar.c;
        trackColor = seekBar.i;
        secondTrackColor = seekBar.j;
        thumbColor = seekBar.k;
        sectionCount = seekBar.l;
        showSectionMark = seekBar.m;
        autoAdjust = seekBar.n;
        showSectionText = seekBar.o;
        sectionTextColor = seekBar.q;
        sectionTextPosition = seekBar.r;
        showThumbText = seekBar.t;
        thumbTextColor = seekBar.v;
        touchToSeek = seekBar.x;
        seekStepSection = seekBar.y;
        seekBySection = seekBar.z;
        bubbleColor = seekBar.F;
        alwaysShowBubble = seekBar.B;
        hideBubble = seekBar.D;
        // showBubble starts as the inverse of hideBubble.
        showBubble = !seekBar.D;
    }

    public BubbleConfig trackColor(int color) {
        trackColor = color;
        return this;
    }

    public BubbleConfig setTrackColor(int color) {
        return trackColor(color);
    }

    public BubbleConfig secondTrackColor(int color) {
        secondTrackColor = color;
        return this;
    }

    public BubbleConfig setThumbColor(int color) {
        thumbColor = color;
        return this;
    }

    public BubbleConfig touchToSeek() {
        touchToSeek = true;
        return this;
    }

    public BubbleConfig seekBySection() {
        seekBySection = true;
        return this;
    }

    public BubbleConfig showSectionMark() {
        showSectionMark = true;
        return this;
    }

    public BubbleConfig autoAdjustSectionMark() {
        autoAdjust = true;
        return this;
    }

    public BubbleConfig showSections() {
        showSectionText = true;
        return this;
    }

    public BubbleConfig showThumbText() {
        showThumbText = true;
        return this;
    }

    /** Copies the settings onto the bar and lays it out again. */
    public BubbleConfig build() {
        seekBar.a = min;
        seekBar.b = max;
        seekBar.c = progress;
        seekBar.i = trackColor;
        // 0 means unset: with markColor 0 the bar gets secondTrackColor.
        seekBar.j = markColor != 0 ? markColor : secondTrackColor;
        seekBar.k = thumbColor;
        seekBar.l = sectionCount;
        seekBar.m = showSectionMark;
        seekBar.n = autoAdjust;
        // Either of the two flags enables section text.
        seekBar.o = showSectionText || showSectionTexts;
        seekBar.q = sectionColor != 0 ? sectionColor : sectionTextColor;
        // A nonzero style replaces sectionTextPosition.
        seekBar.r = style != 0 ? style : sectionTextPosition;
        seekBar.t = showThumbText || showLabels;
        seekBar.v = textColor != 0 ? textColor : thumbTextColor;
        seekBar.x = touchToSeek;
        seekBar.y = seekStepSection;
        seekBar.z = seekBySection;
        seekBar.F = bubbleColor;
        seekBar.B = alwaysShowBubble;
        // Hidden if hideBubble is set, or if neither showBubble nor alwaysShowBubble is. A fresh
        // config from a bar with D false gives false again; setting showBubble false alone gives
        // true.
        seekBar.D = hideBubble || !showBubble && !alwaysShowBubble;
        // The fields are written first so that a(), b() and the new layout use the new values.
        seekBar.a();
        seekBar.b();
        seekBar.requestLayout();
        return this;
    }

    public void apply() {
        // Same as build, without returning the config.
        build();
    }
}
