/*
 * Starts the local server and MainActivity as the launcher does, prints each banner title, tag
 * title and wallpaper with its view count, then saves a screenshot once images are drawn.
 */
package com.selmenix.papers;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmenix.papers.data.PStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the server stand-in, then MainActivity as the launcher starts it. Prints
 * what the screen lists and saves target/papers-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPapers {

	@Test
	public void start() throws Exception {
		final MainActivity activity = Host.startMain(null);
		final ViewPager banners = (ViewPager) activity.findViewById(R.id.vpBanner);
		final ListView tags = (ListView) activity.findViewById(R.id.lvMenu);
		Host.waitUntil(() -> banners.getAdapter() != null);

		// Each page is selected without animation and the looper idled, so the pager has laid that
		// page out before its title is read.
		for (int i = 0; i < banners.getAdapter().getCount(); i++) {
			banners.setCurrentItem(i, false);
			Host.waitUntil(() -> true);
			System.out.println("banner: " + ((TextView) shownPage(banners).findViewById(R.id.tvBanner)).getText());
		}
		banners.setCurrentItem(0, false);
		for (int i = 0; i < tags.getCount(); i++) {
			System.out.println("tag: " + ((PStructure.Post) tags.getItemAtPosition(i)).title);
		}
		for (PStructure.Post post : Host.posts(activity)) {
			System.out.println("wallpaper: " + post.title + " (" + post.viewcount + " views)");
		}
		// Waits for the shown banner's image and the first grid image so the screenshot is not
		// blank.
		Host.waitUntil(() -> ((ImageView) shownPage(banners).findViewById(R.id.ivBanner)).getDrawable() != null
				&& ((ImageView) activity.findViewById(R.id.ivContents1)).getDrawable() != null);
		Host.screenshot(activity, "target/papers-main.png");
		System.out.println("screenshot: target/papers-main.png");
	}

	/**
	 * The shown page is the child whose left edge equals the pager's scroll offset; null if no
	 * child lines up.
	 */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
