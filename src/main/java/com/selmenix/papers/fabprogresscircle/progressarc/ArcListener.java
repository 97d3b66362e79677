package com.selmenix.papers.fabprogresscircle.progressarc;

/**
 * Implemented to learn when a ProgressArc animation sequence has finished.
 */
public interface ArcListener {

  /**
   * Callback when an animation in ProgressArc is completely done running animations
   */
  void onArcAnimationComplete();
}
