/*
 * Wraps one ValueAnimator that sweeps 0 to 360 at constant speed every two seconds and restarts
 * from 0 forever, so it never ends on its own and has to be cancelled by whoever starts it; only
 * an update listener is attached.
 */
package com.selmenix.papers.fabprogresscircle.progressarc.animations;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Encapsulates a ValueAnimator object that indeterminately rotates a holding arc.
 */
final class RotateArcAnimation implements ArcAnimation {

  private ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 360);

  RotateArcAnimation(ValueAnimator.AnimatorUpdateListener rotateUpdateListener) {
    rotateAnim.setInterpolator(new LinearInterpolator());
    rotateAnim.setDuration(2000);

    rotateAnim.addUpdateListener(rotateUpdateListener);

    rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
    rotateAnim.setRepeatMode(ValueAnimator.RESTART);
  }

  @Override
  public ValueAnimator getAnimator() {
    return rotateAnim;
  }
}
