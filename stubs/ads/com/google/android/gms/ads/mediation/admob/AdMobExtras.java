/*
 * Stand-in for the ad service's AdMobExtras: the extra settings an ad request carries.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}
}
