package com.selmenix.papers.utils;

import android.content.Context;
import android.util.TypedValue;

public class MathUtils {

	/**
	 * dp to pixels; round gives the nearest pixel, otherwise the fraction is dropped.
	 */
	public static int getDIP(Context ctx, int dp, boolean round) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
		return round ? Math.round(px) : (int) px;
	}

	public static int getAbsoluteInt(int value) {
		return Math.abs(value);
	}
}
