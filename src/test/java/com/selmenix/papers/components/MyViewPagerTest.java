/*
 * Robolectric tests of MyViewPager, a carousel built on a MyGallery with a row of page dots. Each
 * test builds the pager over four full-width text views and drives the gallery by selection or by
 * synthetic taps. It then checks the view index the pager reports into the shared clicked holder,
 * which dot shows its on drawable, or how often the more-data listener runs. A looping pager is
 * expected to have 4000 positions starting at 2000, and a non-looping one just the four.
 */
package com.selmenix.papers.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmenix.papers.Host;
import com.selmenix.papers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyViewPagerTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity and a fresh
	 * clicked holder.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A one-element array, so the click lambdas can write to it; it stays -1 until a click
	 * arrives.
	 */
	private final int[] clicked = {-1};

	private MyViewPager show(MyViewPager pager) throws Exception {
		activity.setContentView(pager);
		Host.waitUntil(() -> true);
		return pager;
	}

	private ArrayList<View> views() {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			TextView view = new TextView(activity);
			view.setText("view " + i);
			// a page as wide as the screen, as a banner carousel shows them
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, 100));
			views.add(view);
		}
		return views;
	}

	/** A tap in the middle of the gallery, as a finger gives it; the click comes 500 ms later. */
	private static void tap(MyGallery gallery) throws Exception {
		long now = SystemClock.uptimeMillis();
		float x = gallery.getWidth() / 2f, y = gallery.getHeight() / 2f;
		gallery.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Waits until 600 ms after the down event, past the 500 ms at which the click comes.
		Host.waitUntil(() -> SystemClock.uptimeMillis() > now + 600);
	}

	/**
	 * Returns the index of the last dot whose drawable was made from onRes, or -1 if none was.
	 */
	private static int dotOn(LinearLayout dots, int onRes) {
		int on = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == onRes) {
				on = i;
			}
		}
		return on;
	}

	@Test
	public void theCarouselWrapsAroundAndAClickGivesTheRealIndex() throws Exception {
		MyViewPager pager = show(new MyViewPager(activity, views(), v -> clicked[0] = v));
		MyGallery gallery = (MyGallery) pager.findViewById(R.id.gallery);
		// Looping: 4000 gallery positions for four views. The start, 2000, is a multiple of 4, so
		// it shows view 0.
		assertEquals(4000, gallery.getCount());
		assertEquals(2000, gallery.getSelectedItemPosition());

		// One step back wraps: 1999 % 4 = 3, so both the click and the on dot give 3.
		gallery.setSelection(1999);
		Host.waitUntil(() -> true);
		tap(gallery);
		assertEquals(3, clicked[0]);
		assertEquals(3, dotOn((LinearLayout) pager.findViewById(R.id.pages_layout), R.drawable.i_circle_on));
	}

	@Test
	public void theSiksinDotsFollowThePage() throws Exception {
		MyViewPager pager = show(new MyViewPager(activity, views(), v -> clicked[0] = v));
		pager.enableSiksinPageLayout();
		MyGallery gallery = (MyGallery) pager.findViewById(R.id.gallery);
		// 2002 % 4 = 2, so the siksin dots should show page 2.
		gallery.setSelection(2002);
		Host.waitUntil(() -> true);
		tap(gallery);
		assertEquals(2, dotOn((LinearLayout) pager.findViewById(R.id.siksin_pages_layout), R.drawable.tutorial_circle_on));
	}

	@Test
	public void autoScrollMovesOnEveryThreeSeconds() throws Exception {
		MyViewPager pager = new MyViewPager(activity, views(), v -> clicked[0] = v);
		pager.enableAutoScroll(true);
		// the animated move is a Gallery fling, whose frames Robolectric's paused clock never ends
		pager.disableAutoScrollAnimation();
		show(pager);
		final MyGallery gallery = (MyGallery) pager.findViewById(R.id.gallery);
		assertEquals(2000, gallery.getSelectedItemPosition());
		// Without any touch, the pager is expected to move on by one position, from 2000 to 2001.
		Host.waitUntil(() -> gallery.getSelectedItemPosition() == 2001);
		assertEquals(2001, gallery.getSelectedItemPosition());
	}

	@Test
	public void theEndAsksForMoreDataOnceUntilItIsHandled() throws Exception {
		final int[] asked = {0};
		// The extra true argument gives a pager with just the four positions and no wrapping.
		MyViewPager pager = show(new MyViewPager(activity, views(), v -> clicked[0] = v, true));
		pager.setOnMoreDataListener(() -> asked[0]++);
		MyGallery gallery = (MyGallery) pager.findViewById(R.id.gallery);
		assertEquals(4, gallery.getCount());
		gallery.setSelection(3);
		Host.waitUntil(() -> true);

		tap(gallery); // the end is reached
		assertEquals(0, asked[0]);
		// Two more taps on the last view give one request in total, not two.
		tap(gallery);
		tap(gallery);
		assertEquals(1, asked[0]);
		// After OnCompleteMoreData the end may ask again, so two more taps raise the count to 2.
		pager.OnCompleteMoreData();
		tap(gallery);
		tap(gallery);
		assertEquals(2, asked[0]);

		// a looping carousel: its end is the last real view, not any position past the real count
		MyViewPager looping = show(new MyViewPager(activity, views(), v -> clicked[0] = v));
		looping.setOnMoreDataListener(() -> asked[0]++);
		MyGallery loopingGallery = (MyGallery) looping.findViewById(R.id.gallery);
		// Taps at 2000 (view 0) are not at the end, so the count stays 2.
		tap(loopingGallery);
		tap(loopingGallery);
		assertEquals(2, asked[0]);
		// 2003 % 4 = 3, the last real view, so two taps there add one request.
		loopingGallery.setSelection(2003);
		Host.waitUntil(() -> true);
		tap(loopingGallery);
		tap(loopingGallery);
		assertEquals(3, asked[0]);
	}

	@Test
	public void anOpaqueDotBackgroundAndNewViewsTakeEffect() throws Exception {
		MyViewPager pager = show(new MyViewPager(activity, views(), v -> clicked[0] = v));
		// The colour given for the dot row becomes its background ColorDrawable.
		pager.enablePageLayout(true, 0xff336699);
		assertEquals(0xff336699, ((ColorDrawable) pager.findViewById(R.id.pages_layout).getBackground()).getColor());

		ArrayList<View> three = views();
		three.remove(3);
		// New views replace the old ones: the pager still has one child, and the dot row gets one
		// dot per view, three here.
		pager.setArrViews(three);
		assertEquals(1, pager.getChildCount());
		assertEquals(3, ((LinearLayout) pager.findViewById(R.id.pages_layout)).getChildCount());
	}
}
