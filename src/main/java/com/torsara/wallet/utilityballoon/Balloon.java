/*
 * A view that animates its own Y position upward and reports to the hosting activity through
 * BalloonListener at most once, whether it is touched or left to float off. The mPopped flag is
 * shared by the animator's end callback, the touch handler and setPopped, and whichever sets it
 * first decides the single report.
 */
package com.torsara.wallet.utilityballoon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * A balloon that floats up the screen. A touch pops it; one that floats off the top is reported
 * too, as not touched. setPopped(true) stops it without a report.
 */
public class Balloon extends ImageView {
    private final BalloonListener mListener;
    private ValueAnimator mAnimator;
    private boolean mPopped;

    /** The context must be the BalloonListener. */
    public Balloon(Context context, int imageRes, int heightPx) {
        super(context);
        // The cast throws ClassCastException at construction if the context does not implement
        // BalloonListener.
        mListener = (BalloonListener) context;
        setImageResource(imageRes);
        // Width is two thirds of height with integer division: a heightPx of 150 gives a width of
        // 100.
        setLayoutParams(new ViewGroup.LayoutParams(heightPx * 2 / 3, heightPx));
    }

    /** Floats the balloon from the bottom of a screen this high to past its top, in durationMs. */
    public void releaseBalloon(int screenHeight, int durationMs) {
        // The end value is minus the view's height, so the bottom edge clears the top before the
        // animation ends; a screen of 1920 and a height of 150 run from 1920 to -150.
        mAnimator = ValueAnimator.ofFloat(screenHeight, -getLayoutParams().height);
        mAnimator.setDuration(durationMs);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> setY((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd, so this check keeps a touch or
                // setPopped from being followed by a second, not-touched report.
                if (!mPopped) {
                    mPopped = true;
                    mListener.popBalloon(Balloon.this, false);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPopped && event.getAction() == MotionEvent.ACTION_DOWN) {
            // setPopped runs before the listener so that the onAnimationEnd fired by cancel
            // already sees mPopped set.
            setPopped(true);
            mListener.popBalloon(this, true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setPopped(boolean popped) {
        mPopped = popped;
        // Passing false only clears the flag; it does not restart a cancelled animation.
        if (popped && mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public interface BalloonListener {
        void popBalloon(Balloon balloon, boolean userTouch);
    }
}
