/*
 * Writes debug messages to the log under one fixed tag, so they can be filtered together.
 */
package com.selmenix.papers.utils;

import android.util.Log;

public class SeeOnLog {
	public static final String TAG = "Papers";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
