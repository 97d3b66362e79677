/*
 * Wraps one ValueAnimator that eases a float from 300 down to 20 over one second, decelerating; it
 * has CompleteArcAnimation's range but half its duration. Frames go to the update listener, start
 * and end events to the animator listener.
 */
package com.selmenix.papers.fabprogresscircle.progressarc.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Encapsulates a ValueAnimator object that shrinks an arc.
 */
public class ShrinkArcAnimation implements ArcAnimation {

  private ValueAnimator shrinkAnim = ValueAnimator.ofFloat(300, 20);

  ShrinkArcAnimation(ValueAnimator.AnimatorUpdateListener shrinkUpdateListener, Animator.AnimatorListener shrinkAnimatorListener) {
    shrinkAnim.setInterpolator(new DecelerateInterpolator());
    shrinkAnim.setDuration(1000);

    shrinkAnim.addUpdateListener(shrinkUpdateListener);
    shrinkAnim.addListener(shrinkAnimatorListener);
  }

  @Override
  public ValueAnimator getAnimator() {
    return shrinkAnim;
  }
}
