/*
 * Plain stand-in for the ad service's AdView. It loads and shows no ad: it keeps the last request
 * and stays an empty 320x50 banner slot, so the list's ad row has its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	public AdSize getAdSize() {
		return AdSize.BANNER;
	}
}
