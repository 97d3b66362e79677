/*
 * Robolectric tests of the crop screen, reached from MainActivity by tapping the first grid item
 * and started from the intent that activity sent. The open helper waits for the loading panel to
 * hide. The done helper presses the done button with touch events, waits for the activity to
 * finish, and returns the system wallpaper held by Robolectric's WallpaperManager, which each test
 * measures.
 */
package com.selmenix.papers.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmenix.papers.Host;
import com.selmenix.papers.MainActivity;
import com.selmenix.papers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop screen as the app opens it: a tap on the first wallpaper (160x90, left half one colour,
 * right half another).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

	private CropActivity open() throws Exception {
		MainActivity main = Host.startMain(null);
		final View row = Host.grid(main).getChildAt(0);
		Host.tap(() -> row.findViewById(R.id.item_1_layout).performClick());
		final CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The panel shows first, and the test waits for it to be gone before any touch.
		assertEquals(View.VISIBLE, crop.findViewById(R.id.loadingPanel).getVisibility());
		assertTrue(Host.waitUntil(() -> crop.findViewById(R.id.loadingPanel).getVisibility() == View.GONE));
		return crop;
	}

	/**
	 * One touch event with the same down and event time, sent through the view's dispatch path.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static Bitmap done(final CropActivity crop) throws Exception {
		View done = crop.findViewById(R.id.btDone);
		touch(done, MotionEvent.ACTION_DOWN, 10, 10);
		touch(done, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(Host.waitUntil(crop::isFinishing));
		// the toast has slid in and is gone again; its text stays
		assertEquals("Wallpaper set!", ((TextView) crop.findViewById(R.id.tvToast)).getText().toString());
		return shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void cropModeSetsANineBySixteenPartOfTheImage() throws Exception {
		Bitmap wallpaper = done(open());
		// For the 160x90 image, crop mode keeps the full height of 90 and a 9:16 width: 90 * 9 /
		// 16 = 50.625, expected as 51.
		assertEquals(90, wallpaper.getHeight());
		assertEquals(51, wallpaper.getWidth());
		// centred: both halves of the image are in it
		assertTrue(wallpaper.getPixel(0, 45) != wallpaper.getPixel(50, 45));
	}

	@Test
	public void fullModeSetsTheWholeImage() throws Exception {
		CropActivity crop = open();
		// btOrg switches to full mode, so the wallpaper is the whole 160x90 image.
		crop.findViewById(R.id.btOrg).performClick();
		Bitmap wallpaper = done(crop);
		assertEquals(160, wallpaper.getWidth());
		assertEquals(90, wallpaper.getHeight());
	}

	@Test
	public void aDragMovesTheFrameAndDoneSetsTheMovedPart() throws Exception {
		CropActivity crop = open();
		CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Moving the finger 300 px left from the centre moves the frame, while the width stays 51.
		touch(view, MotionEvent.ACTION_MOVE, x - 300, y);
		touch(view, MotionEvent.ACTION_UP, x - 300, y);
		Bitmap wallpaper = done(crop);
		assertEquals(51, wallpaper.getWidth());
		// at the image's left edge: only the left half
		assertEquals(wallpaper.getPixel(0, 45), wallpaper.getPixel(50, 45));
	}
}
