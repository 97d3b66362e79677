/*
 * Wraps one ValueAnimator that eases a float from 20 up to 300 over one second, decelerating, and
 * sends each frame to the update listener and start and end events to the animator listener; only
 * code in the same package can construct it.
 */
package com.selmenix.papers.fabprogresscircle.progressarc.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Encapsulates a ValueAnimator object that grows an arc.
 */
public class GrowArcAnimation implements ArcAnimation {

  private ValueAnimator growAnim = ValueAnimator.ofFloat(20, 300);

  GrowArcAnimation(ValueAnimator.AnimatorUpdateListener growUpdateListener, Animator.AnimatorListener growAnimatorListener) {
    growAnim.setInterpolator(new DecelerateInterpolator());
    growAnim.setDuration(1000);

    growAnim.addUpdateListener(growUpdateListener);
    growAnim.addListener(growAnimatorListener);
  }

  @Override
  public ValueAnimator getAnimator() {
    return growAnim;
  }
}
