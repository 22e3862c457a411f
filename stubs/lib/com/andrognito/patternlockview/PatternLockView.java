/*
 * Stand-in for andrognito's PatternLockView, which Maven Central does not serve: the app-lock screens inflate it to
 * let the user draw an unlock pattern over a square grid of dots. It draws the dots and the path, picks dots up
 * under the finger, and when the finger lifts hands the drawn dots to the project's unnamed.PatternListener
 * (registered through the obfuscated a(listener)).
 */
package com.andrognito.patternlockview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.PatternListener;

/** A grid of dots on which the user draws a pattern. */
public class PatternLockView extends View {

    /** One dot of the grid. */
    public static class Dot {

        private final int row;
        private final int column;
        private final int dotCount;

        Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.dotCount = dotCount;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** Position in the grid counted row by row from 0. */
        public int getId() {
            return row * dotCount + column;
        }
    }

    /** How the drawn pattern is coloured. */
    public static class PatternViewMode {

        public static final int CORRECT = 0;
    }

    /** How the view keeps its grid square. */
    public static class AspectRatio {

        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    private static final int WRONG = 2;

    private final List<PatternListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean[][] selected;
    private float[][] dotScale;
    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private int aspectRatio;
    private boolean aspectRatioEnabled;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float looseX = -1;
    private float looseY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathWidth = (int) (3 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        resetGrid();
    }

    public void setDotCount(int dotCount) {
        this.dotCount = Math.max(1, dotCount);
        resetGrid();
        requestLayout();
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public int getDotCount() {
        return dotCount;
    }

    /** Adds a listener that hears of each finished pattern. */
    public void a(PatternListener listener) {
        listeners.add(listener);
    }

    private void resetGrid() {
        selected = new boolean[dotCount][dotCount];
        dotScale = new float[dotCount][dotCount];
        for (float[] row : dotScale) {
            java.util.Arrays.fill(row, 1f);
        }
        pattern.clear();
        invalidate();
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
            width = Math.min(width, height);
        } else {
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private int stateColor() {
        if (viewMode == WRONG) {
            return wrongStateColor;
        }
        return drawing ? normalStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = stateColor();
        if (!inStealthMode && !pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                float x = centerX(dot.column);
                float y = centerY(dot.row);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (looseX >= 0) {
                path.lineTo(looseX, looseY);
            }
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean on = selected[row][column] && !inStealthMode;
                float size = on ? dotSelectedSize * dotScale[row][column] : dotNormalSize;
                dotPaint.setColor(on ? color : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), Math.max(dotNormalSize, size) / 2f, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                pick(x, y);
                looseX = x;
                looseY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        pick(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    pick(x, y);
                    looseX = x;
                    looseY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    pick(x, y);
                    drawing = false;
                    finishLooseEnd(x, y);
                    if (!pattern.isEmpty()) {
                        List<Dot> drawn = new ArrayList<>(pattern);
                        for (PatternListener listener : new ArrayList<>(listeners)) {
                            listener.onPatternComplete(drawn);
                        }
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                looseX = -1;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    /** Selects the dot under (x, y), if any and not yet selected. */
    private void pick(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                if (selected[row][column]) {
                    continue;
                }
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= hitRadius) {
                    selected[row][column] = true;
                    pattern.add(new Dot(row, column, dotCount));
                    animateDot(row, column);
                    if (tactileFeedbackEnabled) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                }
            }
        }
    }

    private void animateDot(final int row, final int column) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setDuration(dotAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dotScale[row][column] = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Pulls the loose end of the path back onto the last dot. */
    private void finishLooseEnd(final float fromX, final float fromY) {
        if (pattern.isEmpty()) {
            looseX = -1;
            return;
        }
        Dot last = pattern.get(pattern.size() - 1);
        final float toX = centerX(last.column);
        final float toY = centerY(last.row);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(pathEndAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if (drawing) {
                    return;
                }
                looseX = f >= 1f ? -1 : fromX + (toX - fromX) * f;
                looseY = fromY + (toY - fromY) * f;
                invalidate();
            }
        });
        animator.start();
    }
}
