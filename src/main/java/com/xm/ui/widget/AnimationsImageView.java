/*
 * Slides an image view into its slot from one side the first time its window gains focus, and
 * afterwards replays the slide whenever the window becomes visible again. The direction, bottom by
 * default, comes from the styled direction attribute or setDirection, and it is used only when the
 * single AnimatorSet is first built. On that first run the view is moved into a new LinearLayout
 * that takes its old index and layout params, and the set eases translation from a full width or
 * height away back to zero. Detaching cancels the animation.
 */
package com.xm.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xm.uilibrary.R;

public class AnimationsImageView extends ImageView implements Animator.AnimatorListener{
    // animation constants
    public static final int DIRECTION_LEFT_INTO = 0;
    /**
     * Values must match the integers the direction attribute yields; each names the side the view
     * starts from, e.g. TOP starts at translationY equal to minus its height.
     */
    public static final int DIRECTION_TOP_INTO = 1;
    public static final int DIRECTION_RIGHT_INTO = 2;
    public static final int DIRECTION_BOTTOM_INTO = 3;

    // animation parameters
    private int direction = DIRECTION_BOTTOM_INTO;

    // animators
    private AnimatorSet animatorSet;
    private ObjectAnimator slideAnimator;

    // status
    private boolean started;

    public AnimationsImageView(Context context) {
        super(context);
        initFromAttributes(null, 0);
    }

    public AnimationsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs, defStyleAttr);
    }

    public AnimationsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }

    /**
     * Matches by identity and returns the child count when this view is absent, so the later
     * addView appends; with four children and this at index 2 it returns 2.
     */
    private int indexInParent(ViewGroup p) {
        int index = p.getChildCount();
        for(int i=0;i<p.getChildCount();i++) {
            if(p.getChildAt(i)== this) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startIntroAnimation() {
        if(animatorSet==null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());

            // Sizes are read at first window focus rather than in a constructor, where they are
            // still 0; a 200 px wide view going right starts at translationX 200 and eases to 0.
            if (direction == DIRECTION_BOTTOM_INTO) {
                this.slideAnimator = ObjectAnimator
                        .ofFloat(this, "translationY", getHeight(), 0);
            } else if (direction == DIRECTION_LEFT_INTO) {
                this.slideAnimator = ObjectAnimator
                        .ofFloat(this, "translationX", -1 * getWidth(), 0);
            } else if (direction == DIRECTION_TOP_INTO) {
                this.slideAnimator = ObjectAnimator
                        .ofFloat(this, "translationY", -1 * getHeight(), 0);
            } else if (direction == DIRECTION_RIGHT_INTO) {
                this.slideAnimator = ObjectAnimator
                        .ofFloat(this, "translationX", getWidth(), 0);
            }

            this.slideAnimator.addListener(this);

            animatorSet.play(slideAnimator);
        }

        // wrap this view in a LinearLayout at its former position in the parent
        ViewGroup vg=(ViewGroup)getParent();
        // The wrapper clips its child to its bounds by default, hiding the offset part, so the
        // view appears to come out of its own slot.
        if(vg!=null) {
            int index=indexInParent(vg);
            ViewGroup.LayoutParams lp=getLayoutParams();
            vg.removeView(this);
            LinearLayout ll=new LinearLayout(getContext());
            ll.addView(this);
            vg.addView(ll, index, lp);

        }

        // The set is started only after re-parenting, because removeView detaches the view and the
        // resulting stopAnimation call would cancel a running set.
        animatorSet.setDuration(800);
        animatorSet.setStartDelay(100);
        animatorSet.start();

        // Marked only once the set is running, so later focus gains neither rebuild the set nor
        // wrap the view a second time.
        started = true;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.AnimationsView, defStyle, 0);

        direction = arr.getInteger(R.styleable.AnimationsView_direction, DIRECTION_BOTTOM_INTO);

        arr.recycle();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A view declared invisible becomes visible as the slide begins, already at its offset
        // position.
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus && !this.started) {
            startIntroAnimation();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Before the intro has run this does nothing, leaving the first run and the wrapping to
        // the focus callback.
        if(this.started && visibility==VISIBLE) {
            startAnimation();
        }
    }

    /**
     * Sets the slide-in direction used when the intro animation is first built.
     *
     * @param newDir New animation DIRECTION
     */
    public void setDirection(final int newDir) {
        this.direction = newDir;
    }

    /**
     * Restarts the animation without start delay, if it has been created.
     */
    public void startAnimation() {
        if(this.animatorSet!=null) {
            animatorSet.setStartDelay(0);
            animatorSet.start();
        }
    }

    /**
     * Cancels the animation, if it has been created.
     */
    public void stopAnimation() {
        if(this.animatorSet!=null) {
            animatorSet.cancel();
        }
    }
}
