/*
 * Draws a two-thumb range bar and turns touches into thumb moves that listeners hear about. On a
 * touch down, onTouchEvent picks the nearer thumb. Each move is converted from x to a percent
 * value, kept in range by limit, stored in thumbValues, redrawn and reported. On up or cancel the
 * final value is stored and the drag ends. valueToX and xToValue map between percent and pixels
 * with the same inset, so drawing and touch agree. Listeners get onCreate once per thumb on the
 * first size change, so they must be added before the view is laid out.
 */
package com.lanvevo.videoedit.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevo.videoedit.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, index 0 the start and index 1 the end of a range; values are percent of
 * the bar, 0 to 100, and the start never passes the end.
 */
public class RangeSeekBarView extends View {

    /**
     * Current thumb positions in percent; limit keeps thumbValues[0] <= thumbValues[1] for every
     * change made through it.
     */
    private final float[] thumbValues = {0f, 100f};
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the thumb being dragged, or -1 when no drag is in progress; move and up events are
     * ignored while it is -1.
     */
    private int currentThumb = -1;
    /**
     * Set on the first onSizeChanged so that later size changes do not send onCreate again.
     */
    private boolean created = false;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0xFF888888);
        rangePaint.setColor(0x66FFFFFF);
        thumbPaint.setColor(0xFFFFFFFF);
        setFocusable(true);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public float getThumbValue(int index) {
        return thumbValues[index];
    }

    /**
     * Moves a thumb without telling the listeners; the value is kept between 0 and 100 and on its
     * side of the other thumb.
     */
    public void setThumbValue(int index, float value) {
        // The clamp uses the other thumb's current value, so the order of calls matters: with
        // thumbs at 0 and 20, setting 0 to 50 first gives 20; set 1 to 80 first and 0 to 50 then
        // lands.
        thumbValues[index] = limit(index, value);
        invalidate();
    }

    /**
     * Clamps to 0..100 and then to the other thumb's side. Touch x can map outside 0..100, for
     * example to -5 left of the first thumb centre, and this brings it back to 0.
     */
    private float limit(int index, float value) {
        float result = Math.max(0f, Math.min(100f, value));
        if (index == 0) {
            result = Math.min(result, thumbValues[1]);
        } else {
            result = Math.max(result, thumbValues[0]);
        }
        return result;
    }

    private float thumbWidth() {
        // Thumbs are drawn as full-height rectangles one third as wide as the view is tall.
        return getHeight() / 3f;
    }

    /** The x of a value, thumbs drawn inside the bar. */
    private float valueToX(float value) {
        // Half a thumb is kept free at each end so a thumb at 0 or 100 is drawn whole. For a
        // 330x90 view the thumb is 30 wide, usable is 300, and value 50 maps to 15 + 150 = 165.
        float usable = getWidth() - thumbWidth();
        return thumbWidth() / 2f + usable * value / 100f;
    }

    private float xToValue(float x) {
        float usable = getWidth() - thumbWidth();
        // A view no wider than one thumb has no usable track; returning 0 avoids dividing by zero
        // or by a negative width.
        if (usable <= 0) {
            return 0f;
        }
        return (x - thumbWidth() / 2f) * 100f / usable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sends the initial values, 0 and 100 unless they were set earlier, to every listener
        // added before the first layout.
        if (!created) {
            created = true;
            for (int i = 0; i < thumbValues.length; i++) {
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onCreate(this, i, thumbValues[i]);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float thumbHalf = thumbWidth() / 2f;
        // A 4-pixel-high track across the whole width, centred vertically; the shaded range and
        // the thumbs are drawn over it in that order.
        canvas.drawRect(0, middle - 2, getWidth(), middle + 2, linePaint);
        float start = valueToX(thumbValues[0]);
        float end = valueToX(thumbValues[1]);
        canvas.drawRect(start, 0, end, getHeight(), rangePaint);
        canvas.drawRect(start - thumbHalf, 0, start + thumbHalf, getHeight(), thumbPaint);
        canvas.drawRect(end - thumbHalf, 0, end + thumbHalf, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is the one that moves.
                currentThumb = Math.abs(value - thumbValues[0]) <= Math.abs(value - thumbValues[1]) ? 0 : 1;
                // When both thumbs share a value, the tie rule above would always pick thumb 0,
                // which cannot move right past thumb 1. Choosing by side lets either thumb move:
                // at 40 and 40, a touch at 30 takes thumb 0 and a touch at 50 takes thumb 1.
                if (thumbValues[0] == thumbValues[1]) {
                    currentThumb = value < thumbValues[0] ? 0 : 1;
                }
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, currentThumb, thumbValues[currentThumb]);
                }
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentThumb < 0) {
                    return false;
                }
                thumbValues[currentThumb] = limit(currentThumb, value);
                invalidate();
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeek(this, currentThumb, thumbValues[currentThumb]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentThumb < 0) {
                    return false;
                }
                // Cancel is handled like up, so the thumb keeps the last touched position and
                // listeners get onSeekStop.
                thumbValues[currentThumb] = limit(currentThumb, value);
                invalidate();
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStop(this, currentThumb, thumbValues[currentThumb]);
                }
                // Ends the drag so that stray moves before the next down are ignored.
                currentThumb = -1;
                return true;
        }
        return false;
    }
}
