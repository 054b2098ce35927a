/*
 * Configures the process-wide ImageLoader once at application startup, before any grid adapter
 * asks it to display an image. onCreate uses initImageLoader; initImageLoaderCustom builds a more
 * detailed configuration with explicit cache, size and thread settings.
 */
package cn.zallavo.View.PictureView.image;

import android.app.Application;
import android.content.Context;

import cn.zallavo.client.R;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class TravelApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in onCreate so the singleton is initialized before any activity calls displayImage
		// on it.
		initImageLoader();
	}

	private void initImageLoader() {
		// Default options: the placeholder drawable shows while an image loads and when its URI is
		// empty, and memory and disk caching are on.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_icon)
				.showImageForEmptyUri(R.drawable.default_image_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		
		// The disk cache is capped at 50 * 1024 * 1024 = 52428800 bytes and 100 files, and debug
		// logging is on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.writeDebugLogs()
				.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	@SuppressWarnings("unused")
    private void initImageLoaderCustom(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		// The LRU memory cache gets 2 * 1024 * 1024 = 2097152 bytes, and disk file names come from
		// URL hash codes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.memoryCacheExtraOptions(480, 800)
			.diskCacheExtraOptions(480, 800, null)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.memoryCacheSizePercentage(13)
			.diskCacheSize(50 * 1024 * 1024)
			.diskCacheFileCount(100)
			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.imageDownloader(new BaseImageDownloader(context))
			.defaultDisplayImageOptions(options)
			.writeDebugLogs() // 打印log 
			.build();
		
		ImageLoader.getInstance().init(config);
	}
}
