package com.selmenix.papers.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SeeonMemoryManager {

	/**
	 * The heap limit of this device in megabytes.
	 */
	public static int getMemoryClass(Context ctx) {
		return ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
