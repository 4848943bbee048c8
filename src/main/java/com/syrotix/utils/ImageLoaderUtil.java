/*
 * Sets up Universal Image Loader once for the app and supplies the display options it uses by
 * default. initImageLoaderConfiguration builds the global configuration and takes its default
 * display options from getDefaultDisplayOptions. That method builds from
 * getDefaultDisplayOptionsBuilder, so a caller can take the same builder, change one setting and
 * build its own variant.
 */
package com.syrotix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.syrotix.config.ConfigPath;

import java.io.File;

public class ImageLoaderUtil {
	public static DisplayImageOptions getDefaultDisplayOptions(){
		return getDefaultDisplayOptionsBuilder().build();
	}
	
	/**
	 * The Handler is created on the calling thread's Looper, so this must run on a thread that has
	 * one, such as the main thread. Images wait 200 ms before loading and are cached both in
	 * memory and on disk.
	 */
	public static DisplayImageOptions.Builder getDefaultDisplayOptionsBuilder(){
		return new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(200)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler());
	}
	
	public static void initImageLoaderConfiguration(Context context){
		File cacheDir = new File(ConfigPath.getImageLoaderCacheFolder());
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(10)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(10 * 1024 * 1024 * 16))
		.diskCache(new UnlimitedDiscCache(cacheDir))
		.diskCacheSize(50 * 1024 * 1024 * 16)
		.diskCacheFileCount(2000)
		.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(context))
		.defaultDisplayImageOptions(getDefaultDisplayOptions())
		.writeDebugLogs()
		.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	
}
