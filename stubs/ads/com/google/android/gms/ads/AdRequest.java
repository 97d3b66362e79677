/*
 * Stand-in for the ad service's AdRequest: it only carries what the app puts in it. No ad is
 * fetched anywhere; see AdView.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final List<String> testDevices;
	final AdMobExtras extras;

	private AdRequest(Builder builder) {
		testDevices = builder.testDevices;
		extras = builder.extras;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private AdMobExtras extras;

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras networkExtras) {
			extras = networkExtras;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
