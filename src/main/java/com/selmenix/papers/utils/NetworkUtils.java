/*
 * Holds the three request-type codes shared by the activity and network code, turns them into
 * request URLs, and reports whether a network is connected.
 */
package com.selmenix.papers.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmenix.papers.R;

public class NetworkUtils {
	public static final int TYPE_POST_LIST = 1;
	public static final int TYPE_BANNER_LIST = 2;
	public static final int TYPE_TAG_LIST = 3;

	/**
	 * The server's address (R.string.server_url) and the path of the request type.
	 */
	public static String getServerURL(Context ctx, int type) {
		String path;
		switch (type) {
			case TYPE_POST_LIST:
				path = "/post";
				break;
			case TYPE_BANNER_LIST:
				path = "/banner";
				break;
			case TYPE_TAG_LIST:
				path = "/tag";
				break;
			default:
				// An unknown type gets the bare server address with no path added.
				path = "";
				break;
		}
		return ctx.getResources().getString(R.string.server_url) + path;
	}

	public static boolean isNetOn(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when no network is active and when one is present but not connected.
		return info != null && info.isConnected();
	}
}
