/*
 * Loads a URL into an ImageView through the shared ImageLoader, initialising the loader on first
 * use and choosing a placeholder image for each load state.
 */
package com.welleno.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载
 */
public class ImageLoaderUtils {

	/**
	 * 加载url的图片到view，加载中、地址为空、失败时分别显示对应的图片
	 */
	public static void initImage(Context context, String url, ImageView view, int loading, int empty, int fail) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// One-time lazy init with the default configuration; the application context keeps the
			// loader from holding the caller's activity.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// New options on each call, caching in memory and on disk so a repeated URL needs no new
		// download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(empty)
				.showImageOnFail(fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, view, options);
	}
}
