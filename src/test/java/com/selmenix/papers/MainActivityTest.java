/*
 * Runs MainActivity under Robolectric with native graphics against the local WallpaperServer that
 * Host starts. Because that server's data is fixed, the tests can assert exact counts, titles,
 * view counts and image URLs. They cover the first screen, opening a tag, row recycling, paging at
 * the end of the list, opening the crop screen, and a server error. Host.startMain waits for the
 * first page and the tag menu. Host.tap spaces taps so the app's click interval lets each one
 * through.
 */
package com.selmenix.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selmenix.papers.crop.CropActivity;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.ui.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startShowsBannersTagsAndTheFirstPageWithTheAdRow() throws Exception {
		MainActivity activity = Host.startMain(null);
		ViewPager banners = (ViewPager) activity.findViewById(R.id.vpBanner);
		Host.waitUntil(() -> banners.getAdapter() != null);
		// The server's data holds three banners and four tags.
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(4, ((ListView) activity.findViewById(R.id.lvMenu)).getCount());
		// The load dialog has been closed by the page-1 reply.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		List<PStructure.Post> posts = Host.posts(activity);
		// Host.posts reads the adapter's items, so the "ad" entry at index 18 counts as one of the
		// 20.
		assertEquals(20, posts.size());
		assertEquals("Forest Morning", posts.get(0).title);
		assertEquals("ad", posts.get(18).title);

		ListView grid = Host.grid(activity);
		// With three items per row, 20 items make 7 rows, and item 18 opens row 6, which holds the
		// ad view asserted below.
		assertEquals(7, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("1000", ((TextView) first.findViewById(R.id.tvCnt1)).getText().toString());
		assertEquals("New", ((TextView) first.findViewById(R.id.tvNew1)).getText().toString());
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("New", ((TextView) second.findViewById(R.id.tvNew2)).getText().toString());
		assertEquals("", ((TextView) second.findViewById(R.id.tvNew3)).getText().toString());
		assertTrue(((ViewGroup) grid.getAdapter().getView(6, null, grid)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void aTagRowOpensThatTagsList() throws Exception {
		final MainActivity activity = Host.startMain(null);
		final ListView tags = (ListView) activity.findViewById(R.id.lvMenu);
		// Menu row 1 carries the tag "city".
		Host.tap(() -> tags.performItemClick(tags.getChildAt(1), 1, 0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("city", intent.getStringExtra("tag"));

		MainActivity city = Host.startMain(intent);
		List<PStructure.Post> posts = Host.posts(city);
		// Eight posts make three rows, so the last row, index 2, holds items 6 and 7.
		assertEquals(8, posts.size());
		for (PStructure.Post post : posts) {
			assertEquals("city", post.tag);
		}
		View first = Host.grid(city).getAdapter().getView(0, null, Host.grid(city));
		assertEquals("", ((TextView) first.findViewById(R.id.tvNew1)).getText().toString());

		// the last row holds two posts; a full row's view shows no third cell for it
		View last = Host.grid(city).getAdapter().getView(2, first, Host.grid(city));
		// Passing row 0's view as the old view checks that the unused third cell gets hidden.
		assertEquals(View.VISIBLE, last.findViewById(R.id.item_2_layout).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.item_3_layout).getVisibility());
	}

	@Test
	public void aRecycledRowShowsItsOwnPicturesAndAddedPostsBind() throws Exception {
		final MainActivity activity = Host.startMain(null);
		final ListView grid = Host.grid(activity);
		final View first = grid.getChildAt(0), second = grid.getChildAt(1);
		// Waits until the loader has put images into both rows before comparing them.
		assertTrue(Host.waitUntil(() -> picture(first, R.id.ivContents1) != null && picture(second, R.id.ivContents1) != null
				&& picture(second, R.id.ivContents3) != null));
		assertNotSame(picture(second, R.id.ivContents1), picture(first, R.id.ivContents1));

		// row 0's view scrolled away and came back for row 1
		grid.getAdapter().getView(1, first, grid);
		// After rebinding, row 0's view shows the very same bitmaps as row 1, not leftovers from
		// row 0.
		assertSame(picture(second, R.id.ivContents1), picture(first, R.id.ivContents1));
		assertSame(picture(second, R.id.ivContents3), picture(first, R.id.ivContents3));

		ListAdapter adapter = (ListAdapter) grid.getAdapter();
		// Three posts added after the twenty make 23 items, so the last row, index 7, begins at
		// item 21, which is the second added post.
		adapter.addPlaceList(new ArrayList<PStructure.Post>(Host.posts(activity).subList(0, 3)));
		View added = adapter.getView(adapter.getCount() - 1, null, grid);
		assertEquals("977", ((TextView) added.findViewById(R.id.tvCnt1)).getText().toString());
	}

	/**
	 * Null until the loader has set a bitmap drawable.
	 */
	private static Bitmap picture(View row, int id) {
		Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void scrollingToTheLastRowAppendsTheNextPageOnce() throws Exception {
		final MainActivity activity = Host.startMain(null);
		final ListView grid = Host.grid(activity);
		// Selecting the last row brings it on screen, which makes onScroll call onMore.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		assertTrue(Host.waitUntil(() -> Host.posts(activity).size() == 32));
		assertEquals("Galaxy Core", Host.posts(activity).get(19).title);
		// 32 items at three per row need 11 rows.
		assertEquals(11, grid.getAdapter().getCount());

		// page 2 came back short: the end of the list asks for no page 3
		grid.setSelection(grid.getAdapter().getCount() - 1);
		// Real time passes and the looper idles once, giving a page-3 request the chance to show
		// up if it had been sent.
		Thread.sleep(1000);
		Host.waitUntil(() -> true);
		assertEquals(32, Host.posts(activity).size());
	}

	@Test
	public void aTapOnACellOpensItsImageInTheCropScreen() throws Exception {
		final MainActivity activity = Host.startMain(null);
		final View row = Host.grid(activity).getChildAt(0);
		Host.tap(() -> row.findViewById(R.id.item_2_layout).performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
		// Cell 2 of row 0 opens its own post's image URL in the crop screen.
		assertEquals("http://127.0.0.1:18080/img/w02.png", intent.getStringExtra("url"));

		Host.tap(() -> row.findViewById(R.id.item_3_layout).performClick());
		assertEquals("http://127.0.0.1:18080/img/w03.png", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void anUnknownTagShowsTheServersMessage() throws Exception {
		Host.startServer();
		// Built directly, because startMain would wait for posts that this tag never gets.
		MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("tag", "nope")).setup().get();
		// The server's error text is shown as a toast.
		assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("Unknown tag: nope")));
		assertTrue(Host.posts(activity).isEmpty());
		// onNetError closes the dialog that loadPosts opened.
		Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
