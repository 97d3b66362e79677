package com.selmenix.papers.fabprogresscircle.interactor;

/**
 * Receives MockAction's completion, delivered on the main thread.
 */
public interface MockActionCallback {

  /**
   * Called when the loading time interval has ended.
   */
  void onMockActionComplete();
}
