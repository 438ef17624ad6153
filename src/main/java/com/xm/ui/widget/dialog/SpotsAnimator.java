/*
 * Starts and cancels a fixed set of animators as one group.
 */
package com.xm.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Runs the spot animators together, each repeating until stopped.
 */
public class SpotsAnimator {
    private final Animator[] animators;

    public SpotsAnimator(Animator[] animators) {
        this.animators = animators;
    }

    public void start() {
        for (Animator animator : animators) {
            // Only ValueAnimators can repeat; they loop until stop cancels them, while other
            // animators run once.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(ValueAnimator.INFINITE);
            }
            animator.start();
        }
    }

    public void stop() {
        for (Animator animator : animators) {
            animator.cancel();
        }
    }
}
