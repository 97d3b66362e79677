/*
 * Wraps one ValueAnimator that eases a float from 300 down to 20 over two seconds with
 * deceleration, feeding each frame to the given update listener and start and end events to the
 * given animator listener; getAnimator returns that same instance.
 */
package com.selmenix.papers.fabprogresscircle.progressarc.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Encapsulates a ValueAnimator object that completes a progress arc.
 */
public class CompleteArcAnimation implements ArcAnimation {

  private ValueAnimator completeAnim = ValueAnimator.ofFloat(300, 20);

  CompleteArcAnimation(ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener completeListener) {
    completeAnim.setInterpolator(new DecelerateInterpolator());
    completeAnim.setDuration(2000);

    completeAnim.addUpdateListener(updateListener);
    completeAnim.addListener(completeListener);
  }

  @Override
  public ValueAnimator getAnimator() {
    return completeAnim;
  }
}
