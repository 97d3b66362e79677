/*
 * Computes an animator's eased progress from its elapsed play time.
 */
package com.selmenix.papers.fabprogresscircle.utils;

import android.animation.ValueAnimator;

public class AnimationUtils {

  public static final int SHOW_SCALE_ANIM_DELAY = 150;

  public static float getAnimatedFraction(ValueAnimator animator) {
    // Elapsed time over duration, capped at 1; e.g. 500 of 1000 ms gives 0.5 before the
    // interpolator applies.
    float animatedFraction = Math.min(((float) animator.getCurrentPlayTime()) / ((float) animator.getDuration()), 1.0f);
    return animator.getInterpolator().getInterpolation(animatedFraction);
  }
}
