/*
 * Runs each posted runnable later on the main thread by passing it to a Handler tied to the main
 * looper, whatever thread calls post.
 */
package com.selmenix.papers.fabprogresscircle.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts each runnable to the main looper.
 */
public class MainThreadImpl implements MainThread {

  private Handler handler;

  public MainThreadImpl() {
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void post(Runnable runnable) {
    handler.post(runnable);
  }
}
