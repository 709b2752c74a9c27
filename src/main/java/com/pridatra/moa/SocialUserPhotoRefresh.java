/*
 * Loads member profile photos into ImageViews from a memory map, then a disk path, then a
 * background fetch. refresh and setUserPhoto either decode a known path through SetImageRunnable
 * on the main-looper handler, or queue a GetImageTask on one of two background HandlerThreads. A
 * task whose run returns false is re-queued after 2000 ms, again each time it fails. Each view is
 * tagged with the member id under R.id.about_icon, and SetImageRunnable draws only while that tag
 * still matches. getInstance shares one instance; release drops queued GET_IMAGE_MSG messages, the
 * map and the .jpg files.
 */
package com.pridatra.moa;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;

public class SocialUserPhotoRefresh {
	String TAG = "SocialUserImageRefresh";
	boolean taskRunning = true;
	private static final int GET_IMAGE_MSG = 1;
    private static final int DOWNLOAD_MSG = 2;	
	private static final int HANDLER_COUNT = 2;
	private static SocialUserPhotoRefresh instance;
	/**
	 * Maps member id to decoded bitmap; entries are added only by SetImageRunnable when its
	 * memory-cache flag is set, and getBitmapCache hands out this same map.
	 */
	HashMap<String, Bitmap> mBitmapContainer = new HashMap<String, Bitmap>();
	private HandlerThread handlerThread[] = new HandlerThread[HANDLER_COUNT];
	private Handler backgroundHandler[] = new Handler[HANDLER_COUNT];
	/**
	 * Bound to the main looper, so every ImageView change made by background tasks is posted here
	 * rather than done on a HandlerThread.
	 */
	private Handler loadImgHandler;
	
	public SocialUserPhotoRefresh(){
        loadImgHandler = new Handler(MoaApplication.getContext().getMainLooper());		
		for (int i = 0; i < handlerThread.length; i++) {
			handlerThread[i] = new HandlerThread("bgHandlerThread" + i, 6);
			handlerThread[i].start();
			backgroundHandler[i] = new Handler(handlerThread[i].getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == GET_IMAGE_MSG){
						GetImageTask runnable = (GetImageTask) msg.obj;
						if (!runnable.run()) {
							// The Looper recycles msg once handleMessage returns, so a copy
							// carrying the same what and obj is what gets resent.
							Message msg1 = Message.obtain(msg);
							postBGMessageDelayed(msg1, 2000);
						}
					}else if(msg.what == DOWNLOAD_MSG){
						DownloadImageTask runnable = (DownloadImageTask) msg.obj;
						if (!runnable.run()) {
							Message msg1 = Message.obtain(msg);
							postBGMessageDelayed(msg1, 2000);
						}						
					}

				}
			};
		}
	}
	
	/**
	 * Created lazily on first call; the constructor needs MoaApplication.getContext() to be ready
	 * at that point.
	 */
	public static SocialUserPhotoRefresh getInstance(){
		if(instance == null){
			instance = new SocialUserPhotoRefresh();
		}
		return instance;
	}
	
	/**
	 * Picks the first handler with no pending GET_IMAGE_MSG: with handler 0 holding one and
	 * handler 1 none, the message goes to 1; with both holding one it falls back to 0. Queued
	 * DOWNLOAD_MSG messages do not count toward this choice.
	 */
	private void postBGMessage(Message msg) {
		for (int i = 0; i < handlerThread.length; i++) {
			if (!backgroundHandler[i].hasMessages(GET_IMAGE_MSG)) {
				backgroundHandler[i].sendMessage(msg);
				return;
			}
		}
		backgroundHandler[0].sendMessage(msg);
	}

	private void postBGMessageDelayed(Message msg, long delay) {
		for (int i = 0; i < handlerThread.length; i++) {
			if (!backgroundHandler[i].hasMessages(GET_IMAGE_MSG)) {
				backgroundHandler[i].sendMessageDelayed(msg, delay);
				return;
			}
		}
		backgroundHandler[0].sendMessageDelayed(msg, delay);
	}

	
	/**
	 * The tag is set before any work is posted so SetImageRunnable can match it later; any
	 * exception is printed and the method still returns true.
	 */
	public boolean refresh(String memberId, ImageView imageView) {
		try {
			String newFilename = memberId + ".jpg";
			String imagePath = MoaUtil.getUserImagePath(newFilename);
			if (imagePath != null) {
				imageView.setTag(R.id.about_icon, memberId);
				SetImageRunnable downImage = new SetImageRunnable(imageView,
						imagePath, memberId, true);
				loadImgHandler.post(downImage);
			} else {
				imageView.setTag(R.id.about_icon, memberId);
				Message msg = Message.obtain();
				msg.what = GET_IMAGE_MSG;
				msg.obj = new GetImageTask(memberId, imageView);
				postBGMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Fetches to disk only, with no view involved; failures are retried every 2000 ms like
	 * GetImageTask.
	 */
	public void downloadUserImageAsync(String userId) {
		Message msg = Message.obtain();
		msg.what = DOWNLOAD_MSG;
		msg.obj = new DownloadImageTask(userId);
		postBGMessage(msg);
	}	
	
	/**
	 * 只显示一张图片，不判断tag
	 * @param memberId
	 * @param imageView
	 */
	public void setUserPhoto(String memberId, ImageView imageView){
		// toSetPhoto draws synchronously and returns false only when there is no local path, so
		// only then is refresh asked to fetch the photo.
		boolean hasPhoto = toSetPhoto(memberId, imageView);
		if(!hasPhoto){
			//防止异步请求到的图片赋值给不正确的imageView
			refresh(memberId, imageView);
		}
	}
	
	
	/**
	 * Returns false only when the id is not in the map and no path is found; a path that fails to
	 * decode shows the default drawable and still returns true. A bitmap decoded here is not
	 * stored in the map, and no tag is set or checked.
	 */
	public boolean toSetPhoto(String memberId, ImageView imageView){
		boolean hasPhoto = true;
		if (mBitmapContainer.containsKey(memberId)) {
			Bitmap bmp = mBitmapContainer.get(memberId);
			imageView.setImageBitmap(bmp);
		} else {
			String imagePath = null;
			String newFilename = memberId + ".jpg";
			try {
				imagePath = MoaUtil.getUserImagePath(newFilename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(imagePath != null){
				Bitmap bmp = MoaUtil.compressImage(imagePath, 20480);
				if (bmp != null) {
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageResource(R.drawable.social_profile_100_05);
				}
			}else{
				imageView.setImageResource(R.drawable.social_profile_100_05);
				hasPhoto = false;
			}
		}
		return hasPhoto;
	}
	
	public HashMap<String, Bitmap> getBitmapCache() {
		return mBitmapContainer;
	}
	
	/**
	 * Removes only the memory entry; the disk file stays, so a later toSetPhoto decodes it again
	 * from disk.
	 */
	public void deleteItem(String userid){
		Bitmap bitmap = mBitmapContainer.get(userid);
		mBitmapContainer.remove(userid);
	}
	
	/**
	 * Only GET_IMAGE_MSG is removed, so queued downloads still run after this.
	 */
	public void release(){
		for (int i = 0; i < backgroundHandler.length; i++) {
			if(backgroundHandler[i] != null){
				backgroundHandler[i].removeMessages(GET_IMAGE_MSG);
			}
		}
		mBitmapContainer.clear();
		clearDiskCache();
	}
	
    public void clearDiskCache() {
        File userImageDir = new File(MoaUtil.getUserImageDir());
        if (!userImageDir.exists() || !userImageDir.isDirectory())
            return;

        // Limits deletion to .jpg names, matching the memberId + ".jpg" files written by the tasks
        // below.
        FilenameFilter ff = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg");
            }
        };
       	String[] itemfiles = userImageDir.list(ff);
        for (String filename : itemfiles) {
            try {
                String photoItemPath = userImageDir + File.separator + filename;
                File f = new File(photoItemPath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
            }
        }	
    }
	
	/**
	 * Touches the view, so it must run on the main thread, for example through loadImgHandler.
	 */
	class defaultImageSetRunnable implements Runnable{
		ImageView mImageView;
		public defaultImageSetRunnable(ImageView imageview){
			this.mImageView = imageview;
		}
		@Override
		public void run() {
			mImageView.setImageResource(R.drawable.social_profile_100_05);
		}
		
	}

	
	
	class SetImageRunnable implements Runnable{
		ImageView mImageView = null;
		String mImagePath = null;
		String mUserId = null;
		boolean mNeedMemoryCache;
		
		public SetImageRunnable(ImageView imageview, String imagePath, String userid, boolean memoryCache){
			this.mImageView = imageview;
			this.mImagePath = imagePath;
			this.mUserId = userid;
			this.mNeedMemoryCache = memoryCache;
		}

		@Override
		public void run() {
			// Reuses a bitmap already in the map; otherwise decodes the file and stores it only
			// when mNeedMemoryCache is true and decoding succeeded.
			Bitmap bmp = mBitmapContainer.get(mUserId);
			if(bmp == null){
				bmp = MoaUtil.compressImage(mImagePath, 20480);
				if(mNeedMemoryCache && bmp != null){
					mBitmapContainer.put(mUserId, bmp);
				}
			}
			//防止异步请求到的图片赋值给不正确的imageView
			if(mImageView.getTag(R.id.about_icon).equals(mUserId)){
				if (bmp != null) {
					mImageView.setImageBitmap(bmp);
				}else{
					mImageView.setImageResource(R.drawable.social_profile_100_05);
				}					
			}	
		}
		
	}
	
	
	private class GetImageTask {
		String memberId;
		ImageView imageView;

		public GetImageTask(String memberId, ImageView imageView) {
			this.memberId = memberId;
			this.imageView = imageView;
		}

		/**
		 * Runs on a background HandlerThread; returns true once a path is obtained, and false
		 * sends the task back through postBGMessageDelayed.
		 */
		public boolean run() {
			String imagePath = null;
			String newFilename = memberId + ".jpg";
			try {
				// A null path or an IOException leads to a false return and so a retry after 2000
				// ms; only a non-null path posts the draw to the main handler.
				imagePath = MoaUtil.saveUserImage(memberId, newFilename);
				if(imagePath != null){
					//防止异步请求到的图片赋值给不正确的imageView
					//这里使用runnable以防在bgHandler下不能访问imageView
					SetImageRunnable setImage = new SetImageRunnable(imageView, imagePath, memberId, true);
					loadImgHandler.post(setImage);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return imagePath != null;
		}
	}
	
	
	/** 
	 * 仅获取图片不设置图片
	 */
	private class DownloadImageTask{
		String memberId;
		public DownloadImageTask(String memberId){
			this.memberId = memberId;
		}
		/**
		 * Same save call as GetImageTask without drawing; the boolean drives the same 2000 ms
		 * retry in handleMessage.
		 */
		public boolean run(){
			String imagePath = null;
			String newFilename = memberId + ".jpg";
			try {
				imagePath = MoaUtil.saveUserImage(memberId, newFilename);				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return imagePath != null;			
		}
	}

	
}
