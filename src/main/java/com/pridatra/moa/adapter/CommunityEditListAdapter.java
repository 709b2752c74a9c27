/*
 * Shows editable community types. Each row has an asset image, a name, and edit and delete buttons
 * that report the row position to an OperateListener. The constructor starts a worker on the
 * executor from MoaUtil. The worker drains a queue of image tasks added by addTask, compresses
 * each image off the main thread and posts the bitmap back through a main-looper handler. StopTask
 * ends the worker. A separate bitmap map lets callers store bitmaps and later recycle them.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.util.MoaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommunityEditListAdapter extends ArrayAdapter<CommunityTypeData> {
	private static final String TAG = "CommunityEditListAdapter";
	private int mLayout = 0;
	private List<CommunityTypeData> mItemList;
	private LayoutInflater mInflater;
	Context mContext;
	private OperateListener listener;

	public CommunityEditListAdapter(final Context context, final int layout,
			final List<CommunityTypeData> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mContext = context;
		// taskList and executorService are instance-field initializers, which run after super()
		// and before this body, so both exist when startTask runs.
		startTask();
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(mLayout, parent, false);
		}

		CommunityTypeData CommunityTypeData = mItemList.get(position);
		ImageView image = (ImageView) view.findViewWithTag("moa_community_content_image");
		TextView name = (TextView) view.findViewWithTag("moa_community_content_name");
		Button edit = (Button) view.findViewWithTag("moa_community_content_edit");
		Button delete = (Button) view.findViewWithTag("moa_community_content_delete");
		name.setText(CommunityTypeData.getName());
		
		// The asset is decoded on the calling thread. If open fails, abpath stays null,
		// decodeStream(null) returns null, and the image is cleared.
		if (CommunityTypeData.getUrl() != null) {
			InputStream abpath = null;
			try {
				abpath = mContext.getResources().getAssets().open(CommunityTypeData.getUrl());
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bit = BitmapFactory.decodeStream(abpath); 
			if (abpath != null) {
				try {
					abpath.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			image.setImageBitmap(bit);
		
		} else {
			image.setImageBitmap(null);
		}

		// Each bind creates listeners holding the position as it is now, so a recycled row reports
		// its new position.
		edit.setOnClickListener(new EditListener(position));
		delete.setOnClickListener(new DeleteListener(position));
		view.setTag(CommunityTypeData);
		return view;
	}
	
	/**
	 * releaseBitmap recycles each cached bitmap but leaves the entries in the map.
	 */
	HashMap<String, Bitmap> ImgBitmapCache = new HashMap<String, Bitmap>();
	public void  setCacheBitmap(String fileId, Bitmap bmp) {
		ImgBitmapCache.put(fileId, bmp);
	}
	
	public Bitmap getCacheBitmap(String fileId) {
		return ImgBitmapCache.get(fileId);
	}
	
	public void  releaseBitmap() {
		Set<Map.Entry<String, Bitmap>> set = ImgBitmapCache.entrySet();
		Iterator<Map.Entry<String, Bitmap>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Bitmap> entry = it.next();
			Bitmap bmp = entry.getValue();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	
	public void  setOperateListener(OperateListener listener) {
		this.listener = listener;
	}

	public interface OperateListener{
		public void itemEdit(final int index);
		public void itemDelete(final int index);
	}
	
	class EditListener implements View.OnClickListener {
		private int position;
		
		public EditListener(final int pos) {
			position = pos;
		}
		
		public void onClick(final View v) {
			if (listener != null) {
				listener.itemEdit(position);
			}
		}
	}
	
	class DeleteListener implements View.OnClickListener {
		private int position;
		
		public DeleteListener(final int pos) {
			position = pos;
		}
		
		public void onClick(final View v) {
			if (listener != null) {
				listener.itemDelete(position);
			}
		}
	}
	
	/**
	 * Bound to the main looper, so posted setImageRunnable tasks touch the ImageView on the UI
	 * thread. getContext() is usable here because super() has already run.
	 */
	private Handler loadImgHandler = new Handler(getContext().getMainLooper());
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();
	private ExecutorService executorService = MoaUtil.getExecutorService();
	
	/**
	 * Volatile so the worker thread sees the false written by StopTask.
	 */
	private volatile boolean workerRunning = true;
	
	private void startTask() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// retry returns after 5 seconds with no task, and this loop polls again. The
				// worker therefore holds its thread until StopTask or an interrupt.
				while (workerRunning && !Thread.currentThread().isInterrupted()) {
					retry();
				}
			}

			// Runs queued tasks until the queue stays empty for 5 seconds
			private void retry() {
				Runnable task = null;
				try {
					while ((task = taskList.poll(5000,
							TimeUnit.MILLISECONDS)) != null) {
						task.run();
					}
				} catch (final InterruptedException e) {
					// Restores the interrupt flag so the outer loop condition sees it and exits.
					Thread.currentThread().interrupt();
				}
			}
		});
	}
	
	public void  StopTask() {
		// shutdownNow is called only on the first call. It also interrupts the worker blocked in
		// poll.
		if (workerRunning) {
			executorService.shutdownNow();
		}
		workerRunning = false;
	}
	
	public void addTask(final CommunityTypeData msgModel,
			final ImageView imageView) {
		// The ImageView is captured when the task is queued. The bitmap goes to that view whatever
		// item it shows when the task finishes.
		ImageRunnable imgHandler = new ImageRunnable(imageView, msgModel);
		taskList.add(imgHandler);
	}
	
	private class ImageRunnable implements Runnable {
		private String url;
		private ImageView imageView;
		private CommunityTypeData mData;
		public ImageRunnable(final ImageView imageView,
				final CommunityTypeData msgModel) {
			this.url = msgModel.getUrl();
			this.imageView = imageView;
			this.mData = msgModel;
		}
		public void run() {

			try {
				// Runs on the worker thread. A null path posts nothing. Any exception is printed
				// and swallowed, so one failed image does not end the worker.
				String filePath = MoaUtil.communitySaveImage(url);
				if (filePath != null) {
					// Compresses the file with a limit of 200 * 1024, which is 204800.
					final Bitmap bitmap = MoaUtil.compressImage(filePath, 200 * 1024);
					setImageRunnable r = new setImageRunnable(bitmap, imageView);
					loadImgHandler.post(r);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class setImageRunnable implements Runnable {

		private Bitmap mBmp;
		private ImageView mImageView;

		public setImageRunnable(final Bitmap mBmp, final ImageView mImageView) {
			this.mBmp = mBmp;
			this.mImageView = mImageView;
		}

		@Override
		public void run() {

			// Runs on the main thread through loadImgHandler. The reference is dropped afterwards.
			mImageView.setImageBitmap(mBmp);
			mImageView.invalidate();
			mBmp = null;

		}

	}


}
