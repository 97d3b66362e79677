package com.selmenix.papers.fabprogresscircle.completefab;

/**
 * Implemented by whoever must react once the completion animation finishes.
 */
public interface CompleteFABListener {

  /**
   * Called when the CompleteFab animation has ended.
   */
  void onCompleteFABAnimationEnd();
}
