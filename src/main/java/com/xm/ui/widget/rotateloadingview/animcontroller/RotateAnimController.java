/*
 * Moves a LoadingView in a chain of 300 ms translation animations whose axis and direction follow
 * the view's current shape; when one ends, the view changes shape and the next begins, until
 * running turns false. createAnim must supply the view first, startAnim posts loopRunnable onto
 * it, and stopAnim removes that post and clears running. All reads and writes of running lock on
 * loopRunnable.
 */
package com.xm.ui.widget.rotateloadingview.animcontroller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.xm.ui.widget.dialog.IAnimController;
import com.xm.ui.widget.rotateloadingview.LoadingView;

/**
 * 圆点旋转动画控制器
 */
public class RotateAnimController implements IAnimController<LoadingView> {

    LoadingView loadingView;

    /**
     * Once false, the next cycle's check in runAnimation ends the chain.
     */
    boolean running = false;

    /**
     * Distance of each move in the view's translation units, shared by all instances as a static
     * field.
     */
    private static float translationOffset = 1.f;

    private AnimatorSet animatorSet;

    /**
     * loadingView按当前形状执行TranslationX/Y动画，结束后切换形状并继续循环，直到停止
     */
    private void runAnimation() {
        synchronized (loopRunnable) {
            if (!running)
                return;
        }
        ObjectAnimator translationAnim = null;
        // Shapes pair up so the view returns: SHAPE_ONE moves translationY from 0 to 1 and
        // SHAPE_THREE moves it back from 1 to 0, while SHAPE_FOUR and SHAPE_FIVE move translationX
        // from 0 to 1 and SHAPE_TWO brings it back to 0.
        switch (loadingView.getShape()) {
            case SHAPE_ONE:
                translationAnim = ObjectAnimator.ofFloat(loadingView, "translationY", 0, translationOffset);
                break;
            case SHAPE_TWO:
                translationAnim = ObjectAnimator.ofFloat(loadingView, "translationX", translationOffset, 0);
                break;
            case SHAPE_THREE:
                translationAnim = ObjectAnimator.ofFloat(loadingView, "translationY", translationOffset, 0);
                break;
            case SHAPE_FOUR:
            case SHAPE_FIVE:
                translationAnim = ObjectAnimator.ofFloat(loadingView, "translationX", 0, translationOffset);
                break;
        }
        translationAnim.setDuration(300L);
        // A fresh set each cycle, kept in animatorSet so loopRunnable can tell whether a cycle is
        // still started.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.play(translationAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The next cycle starts from this callback, so the chain needs no timer of its own.
            @Override
            public void onAnimationEnd(Animator animation) {
                //change shape
                loadingView.changeShape();
                //loop or not
                runAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void startAnim() {
        // Removing any pending loopRunnable before posting keeps repeated startAnim calls from
        // queueing more than one loop start, and loopRunnable starts none while a cycle is still
        // running. Nothing happens until createAnim has supplied a view.
        synchronized (loopRunnable) {
            if (loadingView != null) {
                loadingView.removeCallbacks(loopRunnable);
                loadingView.post(loopRunnable);
                running = true;
            }
        }
    }

    @Override
    public void stopAnim() {
        // The cycle already playing is not cancelled; it runs to its end, then runAnimation sees
        // running false and stops.
        synchronized (loopRunnable) {
            if (loadingView != null)
                loadingView.removeCallbacks(loopRunnable);
            running = false;
        }
    }

    @Override
    public void createAnim(LoadingView animView) {
        loadingView = animView;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // A cycle still running carries the loop on by itself, so no second loop is started.
            if (animatorSet == null || !animatorSet.isStarted())
                runAnimation();
        }
    };

}
