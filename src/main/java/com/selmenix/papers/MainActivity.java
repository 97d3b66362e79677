/*
 * Builds the main screen and keeps its wallpaper list paged. onCreate sets up the tag menu and a
 * post list placed in the contents area, then sends three requests: banners, tags and the first
 * post page. Every reply comes back through onNetReceive, which switches on the request type: post
 * pages are appended to postList and the adapter, banners replace the pager's adapter, and tags
 * fill the menu. The fields page, lastPageSize and isLoading are shared by onRefresh, onMore and
 * the network callbacks. A further page is asked for only when no load is running and the previous
 * page held PStatus.ListCount posts.
 */
package com.selmenix.papers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmenix.papers.components.MyActivity;
import com.selmenix.papers.components.MyInterface;
import com.selmenix.papers.components.OnRequestDataListener;
import com.selmenix.papers.components.PageFragment;
import com.selmenix.papers.crop.CropActivity;
import com.selmenix.papers.data.PStatus;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.network.NetworkModule;
import com.selmenix.papers.network.Packets;
import com.selmenix.papers.network.ParsingNetData;
import com.selmenix.papers.ui.ListAdapter;
import com.selmenix.papers.ui.MenuListAdapter;
import com.selmenix.papers.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The start: banners on top, the tag menu, and the wallpaper grid in contents_layout. With the
 * extra "tag" the grid lists that tag's wallpapers, otherwise the home list.
 */
public class MainActivity extends MyActivity implements MyInterface, NetworkModule.NetResultListener, OnRequestDataListener {

	private ViewPager vpBanner;
	private ListView lvPosts;
	private ListAdapter listAdapter;
	private MenuListAdapter menuAdapter;
	/**
	 * Every post received since the last refresh, in arrival order; showDetailView searches it by
	 * title.
	 */
	private ArrayList<PStructure.Post> postList = new ArrayList<PStructure.Post>();
	/**
	 * Null when the intent has no "tag" extra; it goes into every post-list request unchanged.
	 */
	private String tag;
	/**
	 * 1-based number of the latest post page asked for; onRefresh sets it back to 1 and onMore
	 * raises it before loading.
	 */
	private int page = 1;
	/**
	 * Size of the last page received; the 0 set by onRefresh keeps onMore blocked until the first
	 * page arrives.
	 */
	private int lastPageSize = 0;
	/**
	 * True from loadPosts until that request's reply, error or cancel arrives, so scroll callbacks
	 * cannot stack page requests.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The loader is one shared instance, so a second MainActivity (one is started per tag)
		// reuses it instead of initialising it again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		tag = getIntent().getStringExtra("tag");

		vpBanner = (ViewPager) findViewById(R.id.vpBanner);

		menuAdapter = new MenuListAdapter(this);
		ListView lvMenu = (ListView) findViewById(R.id.lvMenu);
		lvMenu.setAdapter(menuAdapter);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped menu row's tag decides what the listener opens; the tests show it
				// starting a new MainActivity with that tag as its "tag" extra.
				MenuListAdapter.getDetailListener(MainActivity.this, menuAdapter.getItem(position).tag).onClick(view);
			}
		});

		listAdapter = new ListAdapter(this, this);
		// Built in code rather than taken from the layout, then placed into the contents area by
		// MyAddContentView.
		lvPosts = new ListView(this);
		lvPosts.setAdapter(listAdapter);
		lvPosts.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the last row is on screen
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// This can fire on every scroll frame while the last row is visible; onMore
					// drops the call while a page is loading or after a short page.
					onMore();
				}
			}
		});
		MyAddContentView(lvPosts);

		// The banner and tag requests run independently of paging; onRefresh then starts page 1
		// with the dialog shown.
		request(NetworkUtils.TYPE_BANNER_LIST);
		request(NetworkUtils.TYPE_TAG_LIST);
		onRefresh();
	}

	private void request(int type) {
		try {
			StringEntity entity;
			// Post lists send the current page and tag; banners send the page with a fixed
			// "android" value (page is still 1 at start); tags send an empty packet.
			if (type == NetworkUtils.TYPE_POST_LIST) {
				entity = Packets.requestNewPostPacket(this, "" + page, tag, null);
			} else if (type == NetworkUtils.TYPE_BANNER_LIST) {
				entity = Packets.requestNewPostPacket(this, "" + page, "android");
			} else {
				entity = Packets.requestEmptyPacket();
			}
			// Each request gets its own NetworkModule, and setNet registers it with the activity
			// so removeNet and endNets can later drop it or cancel it.
			NetworkModule net = new NetworkModule(this, type, this);
			setNet(net);
			net.execute(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPosts() {
		// Set before the request goes out so any scroll callback that fires meanwhile is ignored.
		isLoading = true;
		openDialog(true);
		request(NetworkUtils.TYPE_POST_LIST);
	}

	/**
	 * The next page, once the last one came back full.
	 */
	@Override
	public void onMore() {
		if (isLoading || lastPageSize < PStatus.ListCount) {
			return;
		}
		// The adapter is told a load is starting before the page number is raised for the next
		// request.
		listAdapter.updateStart();
		page++;
		loadPosts();
	}

	@Override
	public void onRefresh() {
		// Clears the adapter, the local list and the paging counters together, so that page 1 is
		// listed again from an empty grid.
		listAdapter.ClearList();
		listAdapter.updateFinished();
		postList.clear();
		page = 1;
		lastPageSize = 0;
		loadPosts();
	}

	@Override
	public boolean onNetReceive(int type, PStructure.NetResult result, JSONObject json) {
		switch (type) {
			case NetworkUtils.TYPE_POST_LIST:
				// The dialog is closed and the flag cleared before the null check, so a reply
				// without a body still unblocks paging.
				closeDialog(true);
				isLoading = false;
				if (json == null) {
					return false;
				}
				ArrayList<PStructure.Post> list = ParsingNetData.parsingPostListData(json, "list");
				// A page shorter than PStatus.ListCount stops onMore from asking for more until
				// the next refresh.
				lastPageSize = list.size();
				postList.addAll(list);
				// The tag that the reply names is passed to the adapter along with the new posts.
				listAdapter.addPostList(list, ParsingNetData.getString(json, "tag"));
				listAdapter.notifyDataSetChanged();
				break;
			case NetworkUtils.TYPE_BANNER_LIST:
				// Final so the pager adapter created below can read it; each banner reply replaces
				// the whole adapter.
				final ArrayList<PStructure.Banner> banners = ParsingNetData.parsingBannerListData(json, "banner");
				vpBanner.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return PageFragment.create(position, banners);
					}

					@Override
					public int getCount() {
						return banners.size();
					}
				});
				break;
			case NetworkUtils.TYPE_TAG_LIST:
				menuAdapter.addPostList(ParsingNetData.parsingPostListData(json, "list"));
				menuAdapter.notifyDataSetChanged();
				break;
		}
		// Every type except a post reply with no body reports true.
		return true;
	}

	@Override
	public boolean onNetError(int type, int errorCode, String message) {
		// NetworkModule has already shown the message
		if (type == NetworkUtils.TYPE_POST_LIST) {
			closeDialog(true);
			isLoading = false;
		}
		return true;
	}

	@Override
	public boolean onNetCancel() {
		// Closes the dialog and clears the loading flag for every type of request.
		closeDialog(true);
		isLoading = false;
		return true;
	}

	/**
	 * Opens the loaded post with this title in the crop screen.
	 */
	@Override
	public void showDetailView(String title) {
		// The first loaded post with an equal title wins and null entries are skipped; no match
		// does nothing. The title must be non-null, because equals is called on it.
		for (PStructure.Post post : postList) {
			if (post != null && title.equals(post.title)) {
				Intent intent = new Intent(this, CropActivity.class);
				intent.putExtra("url", post.thumbnail);
				startActivity(intent);
				return;
			}
		}
	}
}
