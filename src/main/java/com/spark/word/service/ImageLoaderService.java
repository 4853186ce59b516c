/*
 * Wraps the shared Universal Image Loader singleton. initImageLoader configures its thread pool,
 * memory and disk caches and downloader once; after that, displayImage loads a URL into an
 * ImageView with a placeholder and a fade-in, and the cache methods clear or locate the disk
 * cache. Because the ImageLoader instance is global, the configuration applies to every caller in
 * the process.
 */
package com.spark.word.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载服务类
 *
 */
public class ImageLoaderService {
	
	private final ImageLoader mImageLoader;
	/**
	 * Sizes are in bytes: 50 * 1024 * 1024 gives a 52,428,800-byte disk cache and 3 * 1024 * 1024
	 * a 3,145,728-byte memory cache.
	 */
	private static int Mb = 1024 * 1024;
	private static int DISC_CACHE_SIZE = 50 * Mb;
	private static int MEMORY_CACHE_SIZE =  3 * Mb;
	/**
	 * 5 * 1000 = 5000 ms, passed to the downloader as its connect timeout.
	 */
	private static final int SOCKET_TIMEOUT_IN_MILLISECONDS = 5 * 1000;
	private static final int SOCKET_BUFFER_SIZE = 8192;
	private static final int SECOND = 1000;

	public ImageLoaderService() {
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Must run once, before displayImage or either cache method, because the library will not load
	 * images or expose its caches until init has been given a configuration.
	 */
	public void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		final int THREAD_POOL_SIZE = 3;
		// LIFO processing makes the most recently requested images load first, and denying
		// multiple sizes keeps only one decoded size of each image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(THREAD_POOL_SIZE)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(MEMORY_CACHE_SIZE)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//设置缓存文件的名字
				.imageDownloader(
						new BaseImageDownloader(context,
								SOCKET_TIMEOUT_IN_MILLISECONDS,
								SOCKET_BUFFER_SIZE)).diskCacheSize(DISC_CACHE_SIZE)
				.diskCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				// Remove for release app
				.build();
		//初始化ImageLoader
		mImageLoader.init(config);
	}
	
	/**
	 * The same resource is shown while loading, for an empty URL and on failure; RGB_565 uses 2
	 * bytes per pixel instead of the 4 that ARGB_8888 uses.
	 */
	private DisplayImageOptions defaultDisplayImageOptionsBuilder(int showImageResourceId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(showImageResourceId)// 图片加载中显示图片
				.showImageForEmptyUri(showImageResourceId)// 网址（地址）为空要显示的图片
				.showImageOnFail(showImageResourceId) // 加载图片出现问题，会显示该图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)// 是否允许在内存中缓存
				.cacheOnDisk(true)//是否允许在硬盘中缓存
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.resetViewBeforeLoading(false)//设置图片重新载入之前的ImageView是否应该重置，默认为假
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(500))
				.build();
	}

	/**
	 * A fresh options object is built on every call, so each call can use its own placeholder
	 * resource.
	 */
	public void displayImage(String imageUrl, ImageView imageView, int defaultImageResourceId, ImageLoadingListener imageLoadingListener) {
		mImageLoader.displayImage(imageUrl, imageView, defaultDisplayImageOptionsBuilder(defaultImageResourceId), imageLoadingListener);
	}
	
	public void  clearDiskCache() {
		mImageLoader.clearDiskCache();
	}
	
	public File  getDiskCacheDirectory() {
		return mImageLoader.getDiskCache().getDirectory();
	}
	

	
}
