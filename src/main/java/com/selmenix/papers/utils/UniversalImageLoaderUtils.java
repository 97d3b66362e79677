/*
 * Wraps the shared image loader: it builds display options that always cache in memory, with disk
 * caching as the caller chooses, and clears the loader's memory cache.
 */
package com.selmenix.papers.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalImageLoaderUtils {

	public static DisplayImageOptions getDisplayImageOptions(boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.build();
	}

	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
