package com.selmenix.papers.fabprogresscircle.executor;

/**
 * The interactor interface represents an action in the application.
 */
public interface Interactor {
  /**
   * Run the desired action in this method.
   */
  void run();
}
