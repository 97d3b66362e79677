/*
 * Declares two ways to set the view shown when empty.
 */
package com.selmenix.papers.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
