/*
 * Declares the two no-argument callbacks, onMore and onRefresh, that an implementer must supply.
 */
package com.selmenix.papers.components;

public interface OnRequestDataListener {
	public void onMore();
	public void onRefresh();
}
