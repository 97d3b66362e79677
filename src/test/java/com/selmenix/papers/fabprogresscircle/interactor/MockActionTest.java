/*
 * Robolectric test of MockAction's delay. When run on a background thread, the callback must still
 * not have run after two seconds and an idle of the main looper. It must then run, and on the main
 * looper's thread.
 */
package com.selmenix.papers.fabprogresscircle.interactor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmenix.papers.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MockActionTest {

	@Test
	public void theCallbackRunsOnTheMainThreadAboutThreeSecondsLater() throws Exception {
		final Thread[] ranOn = {null};
		final MockAction action = new MockAction(() -> ranOn[0] = Thread.currentThread());
		new Thread(action::run).start();
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ranOn[0]);
		assertTrue(Host.waitUntil(() -> ranOn[0] != null));
		assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
	}
}
