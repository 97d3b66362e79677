package com.selmenix.papers.fabprogresscircle.executor;

/**
 * This class represents the main thread of execution, also known as the UI thread.
 */
public interface MainThread {

  /**
   * Ensures that the given {@link java.lang.Runnable} will be executed on the main thread.
   *
   * @param runnable The runnable that will be executed on the main thread.
   */
  void post(Runnable runnable);
}
