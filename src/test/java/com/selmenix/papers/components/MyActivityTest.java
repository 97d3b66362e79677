/*
 * Checks MyActivity's shared services through a started MainActivity: the four dialog ids, the
 * contents area and its height, and the list of network requests it keeps. The request part shows
 * the order that matters: setNet registers a module once, removeNet drops only finished ones, and
 * endNets cancels the ones still running.
 */
package com.selmenix.papers.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmenix.papers.Host;
import com.selmenix.papers.MainActivity;
import com.selmenix.papers.R;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.network.NetworkModule;
import com.selmenix.papers.network.Packets;
import com.selmenix.papers.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * MyActivity as the app has it: MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyActivityTest {

	@Test
	public void evenDialogsCancelOddOnesDoNotAndTwoAndThreeAreBareSpinners() throws Exception {
		MainActivity activity = Host.startMain(null);
		// Ids 0 and 1 are ProgressDialogs, 2 and 3 are not; even ids can be cancelled.
		for (int id = 0; id < 4; id++) {
			activity.showDialog(id);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(id < 2, dialog instanceof ProgressDialog);
			assertEquals(id % 2 == 0, shadowOf(dialog).isCancelable());
			activity.dismissDialog(id);
		}
		// openDialog and closeDialog show and hide the latest dialog.
		activity.openDialog(false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.closeDialog(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void contentsLayoutHoldsOneViewAndItsHeightIsTheRestOfTheScreen() throws Exception {
		MainActivity activity = Host.startMain(null);
		TextView view = new TextView(activity);
		// Replaces the post list already placed there, leaving a single child.
		activity.MyAddContentView(view);
		ViewGroup contents = (ViewGroup) activity.findViewById(R.id.contents_layout);
		assertEquals(1, contents.getChildCount());
		assertSame(view, contents.getChildAt(0));
		// the screen is 470 px high; banners (120) and tags (96) stand above
		assertEquals(470 - 216, activity.getContentsViewHeight());
	}

	@Test
	public void netsAreListedOnceFinishedOnesDroppedAndRunningOnesCancelled() throws Exception {
		MainActivity activity = Host.startMain(null);
		// The startup requests are finished, so all of them are dropped.
		activity.removeNet();
		assertEquals(0, activity.netInstance.size());

		final boolean[] cancelled = {false};
		NetworkModule net = new NetworkModule(activity, NetworkUtils.TYPE_TAG_LIST, new NetworkModule.NetResultListener() {
			public boolean onNetReceive(int type, PStructure.NetResult result, JSONObject json) { return true; }
			public boolean onNetError(int type, int errorCode, String message) { return true; }
			public boolean onNetCancel() { return cancelled[0] = true; }
		});
		activity.setNet(net);
		// Registering the same module twice keeps one entry.
		activity.setNet(net);
		assertEquals(1, activity.netInstance.size());
		activity.removeNet();
		assertEquals(0, activity.netInstance.size());

		activity.setNet(net);
		net.execute(Packets.requestEmptyPacket());
		activity.removeNet();
		// A running module is kept by removeNet.
		assertEquals(1, activity.netInstance.size());
		activity.endNets();
		// endNets cancels it, and the listener's onNetCancel flips the flag.
		assertTrue(Host.waitUntil(() -> cancelled[0]));
	}
}
