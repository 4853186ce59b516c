/*
 * Draws three filled circles that grow from the layout's centre and fade out, staggered so that a
 * new ring starts every second. init builds the circle views and one AnimatorSet holding all their
 * scale and alpha animators. startRippleAnimation shows the circles and starts that set.
 * stopRippleAnimation ends it and hides the circles again.
 */
package com.spark.word.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.spark.word.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that draws circles spreading out from its centre behind its children while the ripple
 * animation runs (the "waiting for a rival" screen).
 */
public class RippleLayout extends RelativeLayout {

    /**
     * Number of rings; with RIPPLE_DURATION it sets the stagger, 3000 / 3 = 1000 ms between ring
     * starts.
     */
    private static final int RIPPLE_COUNT = 3;
    private static final int RIPPLE_DURATION = 3000;

    /**
     * Filled once in init; start and stop walk it to show or hide every ring together.
     */
    private final List<View> mRippleViews = new ArrayList<View>();
    private AnimatorSet mAnimatorSet;

    public RippleLayout(Context context) {
        super(context);
        init(context);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // One paint is shared by every ring view through the anonymous onDraw below.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.title_blue));

        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View rippleView = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // Half the shorter side, so the circle fits inside the view; the view matches
                    // its parent, so the circle sits at the layout's centre.
                    float radius = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
                }
            };
            // Hidden until startRippleAnimation, so no full-size circle shows before the animation
            // runs.
            rippleView.setVisibility(INVISIBLE);
            // Added before the children from XML, so the ripples are drawn behind them.
            addView(rippleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mRippleViews.add(rippleView);

            // i * 3000 / 3 gives 0, 1000 and 2000 ms for i = 0, 1, 2, so the rings start a third
            // of a cycle apart.
            long delay = (long) i * RIPPLE_DURATION / RIPPLE_COUNT;
            // Each ring grows from a fifth of the layout's size to full size while its alpha drops
            // from 0.6 to 0, so it fades out as it reaches the edge.
            animators.add(rippleAnimator(rippleView, "scaleX", 0.2f, 1f, delay));
            animators.add(rippleAnimator(rippleView, "scaleY", 0.2f, 1f, delay));
            animators.add(rippleAnimator(rippleView, "alpha", 0.6f, 0f, delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    /**
     * Builds a 3000 ms float animator on the named view property that restarts forever; the start
     * delay applies only before its first cycle, so the stagger carries through the repeats.
     */
    private ObjectAnimator rippleAnimator(View view, String property, float from, float to, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(RIPPLE_DURATION);
        animator.setStartDelay(delay);
        return animator;
    }

    public void startRippleAnimation() {
        // Returns early while the set runs, so repeated calls leave the running animation alone.
        if (mAnimatorSet.isRunning()) {
            return;
        }
        for (View rippleView : mRippleViews) {
            rippleView.setVisibility(VISIBLE);
        }
        mAnimatorSet.start();
    }

    public void stopRippleAnimation() {
        // Ends the set, then hides the rings; the layout's other children are left as they are.
        mAnimatorSet.end();
        for (View rippleView : mRippleViews) {
            rippleView.setVisibility(INVISIBLE);
        }
    }
}
