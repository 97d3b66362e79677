package com.selmenix.papers.utils;

import android.os.SystemClock;

public class SeeonUtils {
	private static final long CLICK_INTERVAL = 500; // ms
	private static long lastClickTime = -CLICK_INTERVAL;

	/**
	 * Lets a click through unless it comes within CLICK_INTERVAL of the last one let through.
	 */
	public static boolean checkClickInterval() {
		long now = SystemClock.uptimeMillis();
		if (now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
