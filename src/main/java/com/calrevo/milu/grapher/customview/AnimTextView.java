/*
 * Counts the displayed number to each target given to setSpeed over 500 ms, cancelling any count
 * still running so the new one starts from the number on screen.
 */
package com.calrevo.milu.grapher.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows a speed in km/h, counting from the value shown to each new one. */
public class AnimTextView extends AppCompatTextView {
    private int shown;
    private ValueAnimator animator;

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(int speed) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(shown, speed);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // shown holds the last displayed value, so the first call starts at 0, and
                // retargeting halfway through a count from 40 to 80 starts the next count near 60.
                shown = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(shown));
            }
        });
        animator.start();
    }
}
