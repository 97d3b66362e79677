/*
 * Robolectric tests of the data classes: the list PLove stores, the single PMe that PStatus hands
 * out with its timestamp, and the app folder PStatus makes on external storage.
 */
package com.selmenix.papers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savingAListReplacesTheWholeStoredList() {
		PLove love = new PLove(app);
		love.saveArray(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		love.saveArray(new ArrayList<String>(Arrays.asList("x")));
		// A fresh PLove reads back only the second list, so a save overwrites the stored list
		// rather than appending to it.
		assertEquals(Arrays.asList("x"), new PLove(app).loadArray());
	}

	@Test
	public void myInfoIsOneAndItsTimestampIsZeroUntilSet() {
		PMe me = PStatus.getMyInfo(app);
		// Two calls must give the very same PMe object.
		assertSame(me, PStatus.getMyInfo(app));
		// removeData resets the timestamp to "0".
		me.removeData();
		assertEquals("0", me.getTimestamp());
		me.setTimestamp();
		assertNotEquals("0", me.getTimestamp());
		// The timestamp is in seconds, not milliseconds: it is compared with currentTimeMillis /
		// 1000 and may differ by 1.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(me.getTimestamp()), 1);
	}

	@Test
	public void theAppFolderIsMadeOnExternalStorageWithNoMedia() throws Exception {
		File dir = PStatus.mkdirs(app, "cache", true);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Papers/cache"), dir);
		assertTrue(new File(dir, ".nomedia").isFile());
		// A second call, with the folder already there, returns the same path.
		assertEquals(dir, PStatus.mkdirs(app, "cache", true));
		assertTrue(PStatus.getMemoryClass(app) > 0);
	}
}
