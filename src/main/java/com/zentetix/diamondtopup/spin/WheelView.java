/*
 * Draws a wheel of equal slices from a list of SpinItem and animates it to a chosen slice. The
 * angle field is the only spin state: startWheelWithTargetIndex animates it, every frame calls
 * invalidate, and onDraw turns it into slice positions. setData and setRound must be called before
 * a spin, since the sweep divides by the item count and round sets how many full turns are added.
 * The listener, if set, hears the same index once the animation ends.
 */
package com.zentetix.diamondtopup.spin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize wheel: one slice per item in its colour with its text, and a pointer at the top.
 * A spin turns the wheel a set number of full rounds and on until the asked slice stands under
 * the pointer, then tells the listener.
 */
public class WheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /**
     * Length of one spin; with the decelerating interpolator the wheel starts fast and slows to a
     * stop at its end.
     */
    private static final long SPIN_MILLIS = 4000;

    private List<SpinItem> items = new ArrayList<>();
    /**
     * Full turns added to every spin's end angle; it stays 0 until setRound is called.
     */
    private int round;
    // how far the wheel is turned clockwise, in degrees; slice 1 starts centred under the pointer
    private float angle;
    private LuckyRoundItemSelectedListener listener;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        pointerPaint.setColor(Color.BLACK);
    }

    public void setData(List<SpinItem> items) {
        // The list is kept, not copied, so later changes to it show on the next redraw.
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins to slice number index, counted from 1.
     */
    public void startWheelWithTargetIndex(final int index) {
        // Worked example: 8 items give sweep 45; index 3 gives (360 - 2 * 45) % 360 = 270, and
        // round 5 gives end 1800 + 270 = 2070. Slice 3's middle is then drawn at 2070 + 2 * 45 -
        // 90 = 2070 degrees, which is 270 modulo 360, straight up under the pointer. The % 360
        // maps index 1 to 0 rather than 360, so it adds no extra turn.
        float sweep = 360f / items.size();
        float end = 360f * round + (360f - (index - 1) * sweep) % 360f;
        // Starting from angle modulo 360 draws the same position as before, so there is no jump,
        // and keeps the start small so the distance to end is about round full turns.
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360f, end);
        animator.setDuration(SPIN_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fired when the animation ends, with the index that was asked for rather than one
                // worked out from the final angle.
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        // The pointer's size follows the text size, and the radius leaves one pointer size free
        // around the wheel so the pointer fits above it. For example, a 400 by 400 view with 48 px
        // text gives radius 152 and a pointer from y 0 down to y 72, its tip 24 px inside the rim.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float pointerSize = textPaint.getTextSize();
        float radius = Math.min(cx, cy) - pointerSize;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        for (int k = 0; k < items.size(); k++) {
            // Canvas angles run clockwise from the right, so subtracting 90 puts slice k's middle
            // at the top when angle + k * sweep is a whole number of turns; each arc starts half a
            // sweep before its middle.
            float middle = angle + k * sweep - 90f;
            slicePaint.setColor(items.get(k).color);
            canvas.drawArc(oval, middle - sweep / 2f, sweep, true, slicePaint);
            double radians = Math.toRadians(middle);
            // Labels sit at 70 percent of the radius along the slice's middle; adding a third of
            // the text size lowers the baseline so the text looks centred on that point.
            canvas.drawText(items.get(k).text,
                    cx + (float) (Math.cos(radians) * radius * 0.7),
                    cy + (float) (Math.sin(radians) * radius * 0.7) + pointerSize / 3f, textPaint);
        }
        float top = cy - radius - pointerSize;
        pointer.reset();
        pointer.moveTo(cx - pointerSize / 2f, top);
        pointer.lineTo(cx + pointerSize / 2f, top);
        pointer.lineTo(cx, top + pointerSize * 1.5f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
