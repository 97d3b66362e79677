/*
 * Declares one callback for the end of the FAB progress animation.
 */
package com.selmenix.papers.fabprogresscircle.listeners;

public interface FABProgressListener {

  void onFABProgressAnimationEnd();
}
