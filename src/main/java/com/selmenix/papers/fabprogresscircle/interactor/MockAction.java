/*
 * Simulates slow work: run blocks its calling thread for about three seconds, then posts
 * onMockActionComplete to the main thread via MainThreadImpl, so run belongs on a background
 * thread.
 */
package com.selmenix.papers.fabprogresscircle.interactor;

import com.selmenix.papers.fabprogresscircle.executor.Interactor;
import com.selmenix.papers.fabprogresscircle.executor.MainThread;
import com.selmenix.papers.fabprogresscircle.executor.MainThreadImpl;

public class MockAction implements Interactor {

  private MockActionCallback callback;
  private MainThread mainThread;

  public MockAction(MockActionCallback callback) {
    this.callback = callback;
    this.mainThread = new MainThreadImpl();
  }

  @Override
  public void run() {
    mockLoadingTime();
    notifyActionComplete();
  }

  private void mockLoadingTime() {
    try {
      // An interrupt cuts the wait short; the callback is still posted.
      Thread.sleep(3000);
    } catch (InterruptedException e) {
      /* No op */
    }
  }

  private void notifyActionComplete() {
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        callback.onMockActionComplete();
      }
    });
  }
}
