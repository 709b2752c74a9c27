/*
 * Shows memos as a two-column wall inside a ScrollView, fetching memo pages from the server and
 * loading each memo's attachment in the background. A fetch runs GetMemoWallDataTask with a read
 * type of "new", "up" or "down". Its result reaches refreshMemoDataNew, which clears both columns
 * and rebuilds them from the merged list through getMemoView. Attachments are queued in taskList
 * and run one at a time by the worker loop from startTask, which downloads, unzips and compresses
 * them, then posts the bitmap to the main looper. setContext must be called before any fetch or
 * item inflation, because the static mContext supplies resources, the user id, dialogs and toasts.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.MemoGetReqData;
import com.pridatra.moa.model.MemoGetResult;
import com.pridatra.moa.model.MemoInfo;
import com.pridatra.moa.model.Wish;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

import org.apache.http.conn.ConnectTimeoutException;

public class MemoWallScrollView extends ScrollView implements View.OnTouchListener {

	private String TAG = "MemoWallScrollView";
	// 获取memowall数据时的类型
	private final String GETMEMOTYPE1 = "new";
	private final String GETMEMOTYPE2 = "up";
	private final String GETMEMOTYPE3 = "down";

	/**
	 * Set once in onLayout from the first column's laid-out width; only LoadImageTask uses it to
	 * scale bitmaps.
	 */
	private int columnWidth;
	public static final int PAGE_SIZE = 15;
	private int page;
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	/**
	 * Running column heights in the units returned by getDisplayHeight; the shorter column, or the
	 * first on a tie, gets the next item, and clearOldData resets both to zero.
	 */
	private int firstColumnHeight = 0;
	private int secondColumnHeight = 0;

	/**
	 * Keyed by file id and filled only through setCacheBitmap; clearOldData drops entries without
	 * recycling them, while releaseBitmap recycles the bitmaps but leaves the entries in the map.
	 */
	HashMap<String, Bitmap> ImgBitmapCache = new HashMap<String, Bitmap>();
	// 已载入的备忘列表
	private List<MemoInfo> mMemoList = new ArrayList<MemoInfo>();
	// 已经加入线程池的任务
	List<String> addedTaskId = new ArrayList<String>();
	// 是否已完成首次布局初始化
	private boolean loadOnce;
	private static View scrollLayout;
	private static int scrollViewHeight;
	/**
	 * Static and starting at -1, so the first comparison in handler differs from any scroll
	 * position the view reports.
	 */
	private static int lastScrollY = -1;

	// MemoWall载入的上下文对象
	private static Context mContext;

	/**
	 * Bound to the main looper so bitmaps built on the worker thread are applied to views on the
	 * UI thread.
	 */
	private Handler loadImgHandler;

	private LayoutInflater mInflater;
	/**
	 * Unbounded, so addTask never blocks the UI thread; only the worker loop from startTask drains
	 * it.
	 */
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();
	private ExecutorService executorService = MoaUtil.getExecutorService();
	/**
	 * Volatile because StopTask and restartTask write it on the UI thread while the worker loop
	 * reads it.
	 */
	private volatile boolean workerRunning = true;

	/**
	 * Set when an item is clicked just before the detail screen opens; refreshItemView later
	 * updates editView in place.
	 */
	private MemoInfo editInfo;
	private View editView;

	// 数据库帮助类
	private MoaDBHelper dbHelper;

	/**
	 * MemoWallScrollView的构造器。
	 * 
	 * @param context
	 * @param attrs
	 */
	public MemoWallScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImgHandler = new Handler(getContext().getMainLooper());
		setOnTouchListener(this);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The worker starts in the constructor, so queued downloads are processed even before the
		// first layout.
		startTask();
		// 获取数据库对象
		dbHelper = MoaDBHelper.getInstance(MoaApplication.getContext());
	}

	/**
	 * 首次布局时获取两列控件和列宽，并调用loadMoreImages方法。
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only the first layout that changes size reads the columns; later layouts keep the same
		// columns and width and do not reload.
		if (changed && !loadOnce) {
			scrollViewHeight = getHeight();
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
			loadMoreImages();
		}
	}

	/**
	 * 监听用户的触屏事件，如果用户手指离开屏幕则开始进行滚动检测。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A finger lift may start a fling, so scrolling is polled until the position stops
		// changing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Message message = new Message();
			message.obj = this;
			handler.sendMessageDelayed(message, 5);
		}
		// Returning false leaves the event to the ScrollView so normal scrolling still happens.
		return false;
	}

	/**
	 * 分页加载，当前为空实现。
	 */
	public void loadMoreImages() {
	}

	/**
	 * 用于检测滚动状态的Handler对象，收到消息后会获取当前ScrollView的滚动位置，然后跟last滚动位置进行比较。
	 * 如果不相等，说明ScrollView还处于滚动状态，否则说明已经静止下来，这时调用checkVisibility方法。
	 */
	private static Handler handler = new Handler() {
		// A no-argument Handler binds to the looper of the thread that first loads this class.
		@Override
		public void handleMessage(android.os.Message msg) {
			// The view travels in msg.obj because this handler is static and shared by every
			// instance.
			MemoWallScrollView myScrollView = (MemoWallScrollView) msg.obj;
			int scrollY = myScrollView.getScrollY();
			// Example: polls reading 120, 300 and then 300 again call checkVisibility on the third
			// poll; any change stores the new position and polls again after 5 ms.
			if (scrollY == lastScrollY) {
				myScrollView.checkVisibility();
			} else {
				lastScrollY = scrollY;
				Message message = new Message();
				message.obj = myScrollView;
				handler.sendMessageDelayed(message, 5);
			}
		};
	};

	/**
	 * 滚动静止后的可见性检查，当前为空实现。
	 */
	public void checkVisibility() {
	}

	/**
	 * 判断是否有SD卡
	 */
	private boolean hasSDCard() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 在图片缓存中存入一个Bitmap
	 */
	public void setCacheBitmap(String fileId, Bitmap bmp) {
		ImgBitmapCache.put(fileId, bmp);
	}

	/**
	 * 在图片缓存中获取一个Bitmap
	 */
	public Bitmap getCacheBitmap(String fileId) {
		return ImgBitmapCache.get(fileId);
	}

	/**
	 * 销毁缓存中的所有Bitmap
	 */
	public void releaseBitmap() {
		// Recycles each non-null bitmap not yet recycled, but the entries remain, so
		// getCacheBitmap can return recycled bitmaps afterwards.
		Iterator<Map.Entry<String, Bitmap>> iter = ImgBitmapCache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Bitmap> entry = iter.next();
			Bitmap bmp = entry.getValue();
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}

	}

	/**
	 * 向列中添加备忘View。
	 */
	private void addWishViewToColumn(LinearLayout columnView, View addView) {
		columnView.addView(addView);
	}

	/**
	 * 向列中插入备忘View。
	 */
	private void insertWishViewToColumn(LinearLayout columnView, View addView, int index) {
		columnView.addView(addView, index);
	}

	/**
	 * 根据传入的MemoInfo，生成一个列表项View。
	 * 
	 * @param memo
	 * @param parent
	 * @return
	 */
	public View getMemoView(MemoInfo memo, ViewGroup parent) {
		// The layout id is looked up by name through mContext, so setContext must be called before
		// this method.
		int mLayout = mContext.getResources().getIdentifier("memo_wall_list_item_layout", "layout",
				mContext.getPackageName());
		View convertView = mInflater.inflate(mLayout, parent, false);
		// The memo is stored as the tag so the click listener and refreshItemView can recover it
		// from the view.
		convertView.setTag(memo);
		ImageView memoImage = (ImageView) convertView.findViewWithTag("memo_wall_item_image");
		TextView memoContent = (TextView) convertView.findViewWithTag("memo_wall_item_content");
		TextView memoCreateTime = (TextView) convertView.findViewWithTag("memo_wall_item_create_time");
		ImageView memoVoiceHintImg = (ImageView) convertView.findViewWithTag("memo_wall_item_voice_hint_image");
		memoContent.setText(memo.getNote_content());
		// 获取时间
		String createtime = MoaUtil.getStrTime(memo.getNote_date());
		memoCreateTime.setText(createtime);

		// 设置录音标识
		if (memo.getHave_sound() == null || memo.getHave_sound().equals("0")) {
			memoVoiceHintImg.setVisibility(ImageView.GONE);
		} else {
			memoVoiceHintImg.setVisibility(ImageView.VISIBLE);
		}

		// 异步加载图片文件
		if (memo.getNote_fileurl() != null
				&& ("1".equals(memo.getHave_sound()) || "1".equals(memo.getHave_img()) || "1".equals(memo
						.getHave_video()))) {
			addTask(memo, memoImage, convertView);
		}
		convertView.setOnClickListener(listViewClick);
		// 根据显示高度决定放在第一列还是第二列
		int displayheight = getDisplayHeight(memo);
		setColumnHeight(displayheight);
		return convertView;
	}

	/**
	 * 返回备忘项的显示高度。
	 * 
	 * @param memo
	 * @return height
	 */
	public int getDisplayHeight(MemoInfo memo) {

		// A constant 1 makes the column heights count items, so columns alternate: 0,0 puts the
		// first item left (1,0), the second right (1,1), the third left (2,1), and so on.
		return 1;
	}

	/**
	 * 将高度累加到较矮的一列。
	 * 
	 */
	private void setColumnHeight(int imgHeight) {

		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight += imgHeight;
		} else {
			secondColumnHeight += imgHeight;
		}
	}

	/**
	 * 计算备忘放在firstColumn还是secondColumn中
	 * 
	 * @return
	 */
	private boolean findColumnToAdd() {
		// Reads the heights without changing them; setColumnHeight adds the height afterwards.
		return firstColumnHeight <= secondColumnHeight;
	}

	/**
	 * 解压收到的zip文件，并将图片与语音路径写入memo
	 * 
	 * @param file
	 * @param memo
	 */
	public void parseWishResFile(File file, MemoInfo memo) {

		try {
			ArrayList<File> filelistOut = MoaUtil.upZipSelectedFile(file);
			for (File resultfile : filelistOut) {
				// Matches the substring anywhere in the path, so a folder named with "wav" also
				// counts as voice; a later match overwrites an earlier one, leaving only the last
				// image and last voice file on the memo.
				if (resultfile.getPath().contains("amr") || resultfile.getPath().contains("wav")) {
					String voicePath = resultfile.getPath();
					memo.setNote_voice_path(voicePath);
				} else {
					String imgPath = resultfile.getPath();
					memo.setNote_image_path(imgPath);
				}
			}
		} catch (ZipException e1) {
			// Unzip failures are only logged; the memo's paths keep their previous values.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 将传入url的Memo文件放入线程池的任务队列
	 */
	public void addTask(MemoInfo memo, ImageView memoImage, View parent) {

		// Linear scan by note id; a repeat request is ignored until refreshItemView or
		// clearOldData removes the id.
		for (String id : addedTaskId) {
			if (id.equals(memo.getNote_id())) {
				return;
			}
		}

		Log.d(TAG, "addTask imageId = " + memo.getNote_id());
		// The id is recorded before queueing, so a second call made before the worker runs is
		// already rejected.
		addedTaskId.add(memo.getNote_id());
		ImageRunnable imgHandler = new ImageRunnable(memoImage, memo, parent);
		taskList.add(imgHandler);
	}

	private class ImageRunnable implements Runnable {

		private String url;
		private ImageView imageView;
		private MemoInfo mMemo;
		private View mParent;

		public ImageRunnable(ImageView imageView, MemoInfo memo, View parent) {
			// The URL is captured now; later changes to the memo's file URL do not affect this
			// task.
			this.url = memo.getNote_fileurl();
			this.imageView = imageView;
			mMemo = memo;
			mParent = parent;
		}

		@Override
		public void run() {
			try {

				String saveName = mMemo.getNote_id();
				// Downloads to a file named by the note id; a null path means there is nothing to
				// unpack.
				String memoFilePath = MoaUtil.wishFileSaveImage(this.url, saveName);
				if (memoFilePath != null) {
					Log.d(TAG, "addTask memoFilePath = " + memoFilePath);
					File file = new File(memoFilePath);
					// 对获得的文件进行解压
					parseWishResFile(file, mMemo);
					String imagePath = mMemo.getNote_image_path();
					if (imagePath != null) {
						// Passes 200 * 1024 = 204800 as the size limit to MoaUtil.compressImage.
						Bitmap bmp = MoaUtil.compressImage(imagePath, 200 * 1024);// 压缩图片大小
						setImageRunnable r = new setImageRunnable(bmp, imageView);
						// Posted to the main looper because the ImageView may only be changed on
						// the UI thread.
						loadImgHandler.post(r);
					}
					// 解压后既没有图片也没有语音时，删除本地zip压缩文件
					if (mMemo.getNote_image_path() == null && mMemo.getNote_voice_path() == null) {
						// 备忘压缩文件放置路径
						String path = MoaUtil.getMemoZipFilePath(mMemo.getNote_id());
						// Removes the zip when unpacking yielded neither an image nor a voice
						// path.
						MoaUtil.deleteFile(path);
					}

				}

			} catch (Exception e) {
				// Catching everything keeps an exception from leaving task.run() in the worker,
				// which would end the whole worker loop.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将图片装载到Image并在Handle中post执行
	 */
	class setImageRunnable implements Runnable {

		private Bitmap mBmp;
		private ImageView mImageView;

		public setImageRunnable(Bitmap bmp, ImageView ImageView) {
			mBmp = bmp;
			mImageView = ImageView;
		}

		@Override
		public void run() {
			mImageView.setImageBitmap(mBmp);
			mImageView.invalidate();
			// Drops this runnable's reference once the view holds the bitmap.
			mBmp = null;
		}

	}

	/**
	 * 下载图片线程
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * 记录每个子线程对应的图片的URL
		 */
		private String mImageUrl;

		private ImageView mImageView;

		public LoadImageTask() {

		}

		public LoadImageTask(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			mImageUrl = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				// Scales to the column width while keeping aspect ratio: a 400x600 bitmap in a
				// 200-wide column gives ratio 2.0 and height 300.
				double ratio = bitmap.getWidth() / (columnWidth * 1.0);
				int scaledHeight = (int) (bitmap.getHeight() / ratio);
				addImage(bitmap, columnWidth, scaledHeight);
			}
		}

		private Bitmap loadImage(String imageUrl) {
			return null;
		}

		/**
		 * 向ImageView中添加一张图片
		 */
		private void addImage(Bitmap bitmap, int imageWidth, int imageHeight) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
			// A given ImageView is reused; otherwise a new padded FIT_XY view is created and
			// appended to the shorter column.
			if (mImageView != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
				ImageView imageView = new ImageView(getContext());
				imageView.setLayoutParams(params);
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(5, 5, 5, 5);
				findColumnToAdd(imageView, imageHeight).addView(imageView);
			}

		}

		/**
		 * 找到此时应该添加图片的一列。原则就是对两列的高度进行判断，然后将图片添加到高度较小的那一列。
		 */
		private LinearLayout findColumnToAdd(ImageView imageView, int imageHeight) {
			// Unlike the outer findColumnToAdd, this version also adds the image height to the
			// chosen column.
			if (firstColumnHeight <= secondColumnHeight) {
				firstColumnHeight += imageHeight;
				return firstColumn;
			} else {
				secondColumnHeight += imageHeight;
				return secondColumn;
			}
		}

		/**
		 * 将图片下载到SD卡缓存起来。
		 */
		private void downloadImage(String imageUrl) {
			HttpURLConnection con = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			BufferedInputStream bis = null;
			File imageFile = null;
			try {
				// 判断SD卡是否可用

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.d("TAG", "monted sdcard");
				} else {
					Log.d("TAG", "has no sdcard");
				}

				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// Gives up after 5 seconds when connecting and after 15 seconds waiting for data.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(15 * 1000);
				con.setDoInput(true);
				con.setDoOutput(true);
				bis = new BufferedInputStream(con.getInputStream());
				imageFile = new File(getImagePath(imageUrl));
				fos = new FileOutputStream(imageFile);
				bos = new BufferedOutputStream(fos);
				byte[] b = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((length = bis.read(b)) != -1) {
					bos.write(b, 0, length);
					bos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 获取图片的本地存储路径。
		 */
		private String getImagePath(String imageUrl) {
			// Keeps the text after the last slash, so "a/b.jpg" becomes "b.jpg"; with no slash
			// lastIndexOf gives -1 and the whole string is used.
			int lastSlashIndex = imageUrl.lastIndexOf("/");
			String imageName = imageUrl.substring(lastSlashIndex + 1);
			String imageDir = Environment.getExternalStorageDirectory().getPath() + "/" + "PhotoWallFalls" + "/";
			File file = new File(imageDir);
			// mkdirs also creates any missing parent folders.
			if (!file.exists()) {
				file.mkdirs();
			}
			return imageDir + imageName;
		}
	}

	/**
	 * 列表项点击事件监听器。附件尚未加载完成时给出提示，否则进入备忘详情页面。
	 */
	private OnClickListener listViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MemoInfo memo = (MemoInfo) v.getTag();
			// In effect the toast appears when a non-empty URL and a have flag other than "0"
			// announce an attachment but neither a local image path nor a voice path exists yet.
			if (memo.getNote_fileurl() != null && !memo.getNote_fileurl().equals("")
					&& (!memo.getHave_img().equals("0") || !memo.getHave_sound().equals("0") || !memo.getHave_video().equals("0"))
					&& (memo.getNote_fileurl() == null || memo.getNote_fileurl().equals("")
							|| memo.getNote_image_path() == null && memo.getNote_voice_path() == null)) {
				// 图片或语音正在加载时给出提示
				Toast.makeText(mContext, R.string.moa_wish_is_loading_image, Toast.LENGTH_SHORT).show();
			} else {
				// Remembered so refreshItemView can update this exact view when the detail screen
				// returns.
				editView = v;
				editInfo = memo;
				Intent intent = new Intent();
				// putExtra with a MemoInfo compiles only if MemoInfo is Serializable or
				// Parcelable, so the detail screen receives a copy.
				intent.putExtra("KEY_EXTRA_DATA_INFO", memo);
				// 跳转到备忘详情
				intent.setClass(mContext, MoaMemoDetailActivity.class);
				((Activity) mContext).startActivityForResult(intent, 100085);

			}

		}

	};

	/**
	 * 设置Context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		// Static, so every instance shares the most recently set context; clicks cast it to
		// Activity, so it must be one.
		mContext = context;

	}

	public MemoInfo getEditInfo() {
		return editInfo;
	}

	/**
	 * 更新正在编辑的列表项，刷新其中的image or voice
	 * 
	 * @param memo
	 */
	public void refreshItemView(MemoInfo memo) {
		if (editView != null) {
			MemoInfo listMemo = (MemoInfo) editView.getTag();
			// Copies the edited fields into the list's own MemoInfo so later clicks and refreshes
			// see them; the note date is not copied.
			listMemo.setNote_content(memo.getNote_content());
			listMemo.setHave_img(memo.getHave_img());
			listMemo.setHave_sound(memo.getHave_sound());
			listMemo.setNote_fileurl(memo.getNote_fileurl());
			listMemo.setNote_voice_path(memo.getNote_voice_path());
			listMemo.setNote_image_path(memo.getNote_image_path());
			// 允许正在编辑的列表项重新加入加载队列
			addedTaskId.remove(memo.getNote_id());
			ImageView memoImage = (ImageView) editView.findViewWithTag("memo_wall_item_image");
			TextView memoContent = (TextView) editView.findViewWithTag("memo_wall_item_content");
			TextView memoCreateTime = (TextView) editView.findViewWithTag("memo_wall_item_create_time");
			ImageView memoVoiceHintImg = (ImageView) editView.findViewWithTag("memo_wall_item_voice_hint_image");

			memoContent.setText(memo.getNote_content());
			// 获取时间
			String createtime = MoaUtil.getStrTime(memo.getNote_date());
			memoCreateTime.setText(createtime);

			// 设置录音标识
			if (memo.getHave_sound() == null || memo.getHave_sound().equals("0")) {
				memoVoiceHintImg.setVisibility(ImageView.GONE);
			} else {
				memoVoiceHintImg.setVisibility(ImageView.VISIBLE);
			}
			if (memo.getHave_img() == null || memo.getHave_img().equals("0")) {
				memoImage.setVisibility(ImageView.GONE);
			} else {
				memoImage.setVisibility(ImageView.VISIBLE);
			}

			// 异步加载图片文件
			if (memo.getNote_fileurl() != null && !memo.getNote_fileurl().equals("")) {
				addTask(memo, memoImage, editView);
			}
		}

	}

	/**
	 * 刷新备忘列表，上拉
	 */
	public void getMemoDataUp() {
		Log.d(TAG, "getMemoDataUp");
		// The newest loaded note id is the anchor for an "up" request; an empty wall falls back to
		// a "new" fetch.
		if (mMemoList.size() > 0) {
			MemoInfo memo = mMemoList.get(0);
			String firstId = memo.getNote_id();
			MemoGetReqData memoGetReq = new MemoGetReqData();
			String uid = ResourceUtil.getMyUid(mContext);
			memoGetReq.setCustomer_id(uid);
			memoGetReq.setRead_type("up");
			memoGetReq.setNote_id(firstId);
			new GetMemoWallDataTask().execute(memoGetReq);
		} else {
			getMemoDataNew();
		}

	}

	/**
	 * 刷新备忘列表，下拉
	 */
	public void getMemoDataDown() {
		Log.d(TAG, "getMemoDataDown");
		if (mMemoList.size() > 0) {
			// The last loaded note id is the anchor for a "down" request.
			MemoInfo memo = mMemoList.get(mMemoList.size() - 1);
			String lastId = memo.getNote_id();
			MemoGetReqData memoGetReq = new MemoGetReqData();
			String uid = ResourceUtil.getMyUid(mContext);
			memoGetReq.setCustomer_id(uid);
			memoGetReq.setRead_type("down");
			memoGetReq.setNote_id(lastId);
			new GetMemoWallDataTask().execute(memoGetReq);
		} else {
			getMemoDataNew();
		}
	}

	/**
	 * 刷新备忘列表，第一次进入时
	 */
	public void getMemoDataNew() {
		Log.d(TAG, "getMemoDataNew");
		MemoGetReqData memoGetReq = new MemoGetReqData();
		String uid = ResourceUtil.getMyUid(mContext);
		memoGetReq.setCustomer_id(uid);
		// A "new" request sends no note id, so the server chooses the starting point.
		memoGetReq.setRead_type("new");
		new GetMemoWallDataTask().execute(memoGetReq);
	}

	/**
	 * 服务器返回数据后，更新已有的MemoList
	 * 
	 * @param memoList
	 */
	public void refreshMemoDataUp(List<MemoInfo> memoList) {
		Log.d(TAG, "refreshMemoDataUp");
		// Appends the old items after the new page in the passed list itself, before
		// refreshMemoDataNew clears mMemoList: old [A,B] with new [X] gives [X,A,B].
		for (MemoInfo info : mMemoList) {
			memoList.add(info);
		}

		refreshMemoDataNew(memoList);
	}

	/**
	 * 服务器返回数据后，更新已有的MemoList
	 * 
	 * @param memoList
	 */
	public void refreshMemoDataDown(List<MemoInfo> memoList) {
		Log.d(TAG, "refreshWishDataDown");
		// The returned page is appended after the notes already loaded.
		List<MemoInfo> allList = new ArrayList<MemoInfo>(mMemoList);
		allList.addAll(memoList);
		refreshMemoDataNew(allList);
	}

	/**
	 * 清空两列的高度、Ui显示、备忘数据列表、图片缓存、任务缓存等
	 */
	public void clearOldData() {

		firstColumnHeight = 0;
		secondColumnHeight = 0;
		// Needs the columns found in onLayout; before the first layout they are still null.
		firstColumn.removeAllViews();
		secondColumn.removeAllViews();
		mMemoList.clear();
		ImgBitmapCache.clear();
		addedTaskId.clear();
		// Drops downloads not yet started; a task the worker is already running still finishes and
		// posts its bitmap.
		taskList.clear();
	}

	/**
	 * 刷新列表，将新的memoList插入列表中
	 * 
	 * @param memoList
	 */
	public void refreshMemoDataNew(List<MemoInfo> memoList) {
		// Rebuilds from scratch, so mMemoList ends up in the same order as the passed list.
		clearOldData();
		Log.d(TAG, "refreshWishDataNew");
		for (MemoInfo memo : memoList) {
			// Chooses the column before getMemoView adds the item's height, so each item goes to
			// the column that was shorter beforehand.
			if (findColumnToAdd()) {
				mMemoList.add(memo);
				View wishView = getMemoView(memo, firstColumn);
				addWishViewToColumn(firstColumn, wishView);
			} else {
				mMemoList.add(memo);
				View wishView = getMemoView(memo, secondColumn);
				addWishViewToColumn(secondColumn, wishView);
			}
		}

	}

	/**
	 * 将Wish数据插入到数据库中.
	 * 
	 * @param wishList
	 */
	public void insertWishToDB(List<Wish> wishList) {
		for (Wish wish : wishList) {
			// One insert per wish, in list order; duplicates are handled only by whatever
			// insertWish does.
			dbHelper.insertWish(wish);
		}
	}

	/**
	 * 重新启动任务处理线程
	 */
	public void restartTask() {
		workerRunning = true;
		startTask();
	}

	public void StopTask() {
		if (workerRunning) {
			// shutdownNow interrupts the worker; the false flag also makes GetMemoWallDataTask
			// ignore results that arrive later.
			executorService.shutdownNow();
		}
		workerRunning = false;
	}

	/**
	 * 启动工作线程，循环处理taskList中的任务
	 */
	private void startTask() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// An InterruptedException from shutdownNow leaves retry and ends the loop.
				while (workerRunning && !Thread.currentThread().isInterrupted()) {
					retry();
				}
			}

			private void retry() {
				try {
					while (true) {
						// The 5-second timeout returns control to the outer loop so it rechecks
						// workerRunning; tasks run one at a time, oldest first.
						Runnable task = taskList.poll(5000, TimeUnit.MILLISECONDS);
						if (task != null) {
							task.run();
						} else {
							return;
						}
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the outer while condition sees it and the
					// loop ends.
					Thread.currentThread().interrupt();
				}
			}
		});
	}

	/**
	 * 异步刷新Memo Wall信息任务
	 * 
	 */
	class GetMemoWallDataTask extends AsyncTask<Object, Void, MemoGetResult> {

		final WaitDialog waiting = new WaitDialog();
		/**
		 * 有三种取数类型值"new"、"up"、"down"
		 */
		String getDataType = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background request and closed in onPostExecute whatever the result.
			waiting.show(mContext);
		}

		@Override
		protected MemoGetResult doInBackground(Object... params) {
			MemoGetReqData memoGetReqData = (MemoGetReqData) params[0];
			// Stored here so onPostExecute knows how to merge the returned page.
			getDataType = memoGetReqData.getRead_type();

			MemoGetResult result = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as no data.
				result = MoaUtil.getConnection().getMemo(memoGetReqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(MemoGetResult result) {
			super.onPostExecute(result);
			waiting.close();
			// ------将下拉刷新标识清除，可以重新刷新数据.
			MoaMemoActivity.setDownLoadFlag(false);
			if (workerRunning) {
				// Status "20000" marks success; any other status with a result shows the server's
				// error message.
				if (result != null && result.getStatus().equals("20000")) {
					List<MemoInfo> memoList = result.getMemoList();
					// An empty page only shows a toast and leaves the wall unchanged.
					if (memoList.size() > 0) {
						// 显示到界面上
						if (getDataType.equals("new")) {
							refreshMemoDataNew(memoList);
						} else if (getDataType.equals("up")) {
							refreshMemoDataUp(memoList);
						} else if (getDataType.equals("down")) {
							refreshMemoDataDown(memoList);
						}

					} else {
						Toast.makeText(mContext, R.string.wish_get_no_data, Toast.LENGTH_SHORT).show();
					}

				} else if (result != null) {
					Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.wish_get_no_data, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
