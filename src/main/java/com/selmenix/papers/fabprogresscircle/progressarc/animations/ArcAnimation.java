package com.selmenix.papers.fabprogresscircle.progressarc.animations;

import android.animation.ValueAnimator;

/**
 * Forms an abstraction of a set of different type of animations
 */
public interface ArcAnimation {

  /**
   * Returns the animator already configured in the constructor.
   */
  ValueAnimator getAnimator();
}
