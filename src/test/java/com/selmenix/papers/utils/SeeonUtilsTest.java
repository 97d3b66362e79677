/*
 * Robolectric test of SeeonUtils.checkClickInterval on the main looper's paused clock: one click
 * passes, and another is refused until 500 ms have passed.
 */
package com.selmenix.papers.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmenix.papers.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SeeonUtilsTest {

	@Test
	public void aClickWithinHalfASecondOfTheLastOneLetThroughIsRefused() {
		Host.tap(() -> assertTrue(SeeonUtils.checkClickInterval()));
		assertFalse(SeeonUtils.checkClickInterval());
		// At 499 ms the click is still refused; one more millisecond, 500 in all, lets it through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertFalse(SeeonUtils.checkClickInterval());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(SeeonUtils.checkClickInterval());
	}
}
