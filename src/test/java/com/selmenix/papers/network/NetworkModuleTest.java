/*
 * Robolectric test of NetworkModule with no active network: it runs a tag-list request with an
 * empty packet and records the error the listener gets.
 */
package com.selmenix.papers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selmenix.papers.Host;
import com.selmenix.papers.R;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

	@Test
	public void withNoConnectionItWaitsFiveTimesThenReportsTheNetworkError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's ConnectivityManager reports no connection once its active network info is
		// null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final String[] error = {null};
		new NetworkModule(app, NetworkUtils.TYPE_TAG_LIST, new NetworkModule.NetResultListener() {
			// Each callback returns true; only onNetError records anything, as the code and
			// message joined by a space.
			public boolean onNetReceive(int type, PStructure.NetResult result, JSONObject json) { return true; }
			public boolean onNetError(int type, int errorCode, String message) { error[0] = errorCode + " " + message; return true; }
			public boolean onNetCancel() { return true; }
		}).execute(Packets.requestEmptyPacket());

		// The wait-for-network toast is expected first, then the error.
		assertTrue(Host.waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.wait_net))));
		assertTrue(Host.waitUntil(() -> error[0] != null));
		assertEquals("888 " + app.getString(R.string.error_net), error[0]);
		assertEquals(app.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
		// Every toast but the last, which is the error, is counted: five waits before the error.
		assertEquals(5, ShadowToast.shownToastCount() - 1);
	}
}
