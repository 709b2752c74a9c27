/*
 * Wraps the shared Universal Image Loader instance in a lazily created singleton with two display
 * presets, both showing the launcher icon while loading, for empty URIs and on failure, caching in
 * memory and on disk, and decoding as RGB_565 scaled exactly. Each preset is built on first use by
 * the display method that needs it: displayImage uses the plain one, displayImageCorner the one
 * with 10-pixel rounded corners. The load methods fetch images without a target view.
 */
package com.example.destinationcheckin.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.destinationcheckin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片缓存处理类
 *
 */
public class ImageCacheManager {

	public static ImageCacheManager shareIntance = null;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options;
	DisplayImageOptions options2;
	
	public void initImageCacheConfig() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.cacheOnDisc(true)
		.build();
		
	}

	/**
	 * Creates the instance on first call; the presets are not built here but on first display.
	 */
	public static ImageCacheManager getInstance() {
		if (shareIntance == null) {
			synchronized (ImageCacheManager.class) {
				if (shareIntance == null) {
					shareIntance = new ImageCacheManager();
				}
			}
		}
		return shareIntance;
	}
	
	
	public void  initImageCacheConfigOption2(){
		options2 = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true).cacheOnDisc(true)
		.resetViewBeforeLoading(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
	}
	public void getBitmapByUri(String imgUrl,ImageLoadingListener imageLoadingListener){
		imageLoader.loadImage(imgUrl, imageLoadingListener);
	}
	public void startDownloadImage(String imgUrl){
		// Passes no listener, so the caller gets no callback; the image is only fetched.
		imageLoader.loadImage(imgUrl, null);
	}
	public void displayImage(String uri, ImageView imageView) {
		// Builds the preset lazily, so initImageCacheConfig need not be called beforehand.
		if (options == null) {
			initImageCacheConfig();
		}
		imageLoader.displayImage(uri, imageView, options,null);
	}
	
	public void displayImageCorner(String uri, ImageView imageView) {
		if (options2 == null) {
			initImageCacheConfigOption2();
		}
		imageLoader.displayImage(uri, imageView, options2,null);
	}
	
	public void displayImage(String uri, ImageView imageView,ImageLoadingListener loadingListener) {
		if (options == null) {
			initImageCacheConfig();
		}
		imageLoader.displayImage(uri, imageView, options,loadingListener);
	}
	
}
