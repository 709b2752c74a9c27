/*
 * Shows a live camera preview, captures a photo, lets the user crop it and saves the crop as a PNG
 * whose path is returned to the caller. surfaceChanged opens the camera through initCamera, and
 * surfaceDestroyed releases it. The take button calls takePicture, which captures either directly
 * or once autofocus completes. onPictureTaken then turns a landscape frame upright, shows it in
 * the crop view and releases the camera. Retake reopens the camera, and use saves the cropped
 * bitmap and finishes with ACIYIVITY_CAPTURE_RESULT_CODE. The flags m_flag_in_af and
 * m_flag_will_take coordinate autofocus and capture across the callbacks.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.utils.BitmapUtil;
import com.example.destinationcheckin.utils.FileManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TakePicByCameralActivity extends Activity
{

	public static final String AVATAR_KEY = "avatar_key";
	/**
	 * Intent extra key under which the saved PNG path is returned.
	 */
	public static final String FILE_PATH_KEY = "file_path_key";
	/**
	 * Passed to setResult on success in place of RESULT_OK, so the caller must compare against
	 * 200.
	 */
	public static final int ACIYIVITY_CAPTURE_RESULT_CODE = 200;
	/**
	 * A 10:10 ratio, i.e. square; onCreate also turns the fixed ratio off.
	 */
	private final static int DEFAULT_ASPECT_RATIO_VALUES_X = 10;
	private final static int DEFAULT_ASPECT_RATIO_VALUES_Y = 10;

	/**
	 * holds surface of the camera
	 */
	private SurfaceView m_view_surface;

	/**
	 * Hidden in initCamera when the device has no autofocus, since tapping the preview then does
	 * nothing.
	 */
	private ImageView m_view_tip;

	/**
	 * chooser view to chose correct view rect of photo captured
	 */
	private CropImageView m_view_chooser;

	/**
	 * stop camera preview and lead to prev activity
	 */
	private View m_view_back;

	/**
	 * take picture
	 */
	private View m_view_take;

	/**
	 * cancel picture taken and restart preview
	 */
	private View m_view_retake;

	/**
	 * use picture selected as final output
	 */
	private View m_view_use;

	/**
	 * actual instance of android camera
	 */
	private Camera m_camera;

	/**
	 * surface holder
	 */
	private SurfaceHolder m_surface_holder;
	/**
	 * True from surfaceChanged until surfaceDestroyed; retake only reopens the camera while it is
	 * set, because the preview needs a live surface.
	 */
	private boolean m_surface_ready = false;

	/**
	 * @see android.view.SurfaceHolder.Callback
	 */
	private SurfaceHolder.Callback m_surface_holder_callback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// Frees the camera whenever the surface goes away; the next surfaceChanged reopens it.
			m_surface_ready = false;
			releaseCamera();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// This may fire more than once, but initCamera only opens a camera when none is held.
			m_surface_ready = true;
			initCamera();
		}
	};

	/**
	 * @see android.hardware.Camera.PictureCallback
	 */
	private Camera.PictureCallback m_callback_picture = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();

				// takePicture passes only a JPEG callback, so data holds the compressed image.
				Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

				int rotate = 0;
				
				// A landscape frame is turned 90 degrees to match the preview's display
				// orientation of 90, so 1920x1080 becomes 1080x1920.
				if (bMap.getHeight() < bMap.getWidth()) 
					rotate = 90;
				else
					rotate = 0;

				

				if (rotate != 0)
				{
					Matrix ma = new Matrix();
					ma.postRotate(rotate);
					bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
					        bMap.getHeight(), ma, true);
				} else
				{
					bMapRotate = Bitmap.createScaledBitmap(bMap, bMap.getWidth(),
					        bMap.getHeight(), true);
				}
				
				m_view_chooser.setImageBitmap(bMapRotate);

				// Switches from preview mode to crop mode.
				m_view_surface.setVisibility(View.GONE);
				m_view_take.setVisibility(View.GONE);
				m_view_retake.setVisibility(View.VISIBLE);
				m_view_take.setEnabled(true);
				m_view_use.setVisibility(View.VISIBLE);
				m_view_chooser.setVisibility(View.VISIBLE);

				// The preview is hidden now, so the camera is freed until retake reopens it.
				releaseCamera();
			} catch (Exception e)
			{
				// Re-enables capture and restarts the preview so the user can try again.
				e.printStackTrace();
				m_view_take.setEnabled(true);
				if (null != m_camera)
				{
					m_camera.startPreview();
				}
			}

			// Cleared on both paths so the next capture starts with no focus or shot pending.
			m_flag_will_take = false;
			m_flag_in_af = false;
		}
	};

	/**
	 * The last captured frame shown in the crop view, kept so onDestroy can recycle it.
	 */
	private Bitmap bMapRotate;

	/**
	 * view listener for views declared above
	 */
	private View.OnClickListener m_listener_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.crop_orc_surface)
			{
				// A tap refocuses only when autofocus is supported and none is running; with
				// m_flag_will_take false, the callback just clears m_flag_in_af.
				if (null != m_camera && m_flag_support_af && !m_flag_in_af)
				{
					m_flag_in_af = true;
					m_camera.autoFocus(m_callback_af);
				}
			} else if (v.getId() == R.id.crop_camera_back)
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else if (v.getId() == R.id.crop_camera_take)
			{
				// Disabled so repeated taps cannot queue a second capture; onPictureTaken enables
				// it again.
				m_view_take.setEnabled(false);
				takePicture();
			} else if (v.getId() == R.id.crop_camera_retake)
			{
				retake();
			} else if (v.getId() == R.id.crop_camera_use)
			{
		        Bitmap bmp = m_view_chooser.getCroppedImage();

				// Names the file with a millisecond timestamp under the picture directory.
				String avtarFilePath = FileManager.getPicturePath()
				        + System.currentTimeMillis() + ".png";

				// If there is no crop or the save fails, the activity stays open and the user can
				// press use again.
				if (bmp != null 
				        && BitmapUtil.saveBitmap(avtarFilePath,bmp))
				{
					Intent data = new Intent();
					data.putExtra(FILE_PATH_KEY, avtarFilePath);
					setResult(ACIYIVITY_CAPTURE_RESULT_CODE, data);
					// Only the file path goes back, so the bitmap's memory is freed before
					// finishing.
					bmp.recycle();
					finish();
				}
			}
		}

		private void retake()
		{
			// Showing the surface makes surfaceChanged fire again; the null-camera guard in
			// initCamera stops a second open.
			m_view_surface.setVisibility(View.VISIBLE);
			if (m_surface_ready)
			{
				initCamera();
			}
			m_view_chooser.setVisibility(View.GONE);
			
			m_view_surface.setVisibility(View.VISIBLE);
			m_view_chooser.setVisibility(View.GONE);
			m_view_take.setVisibility(View.VISIBLE);
			m_view_retake.setVisibility(View.GONE);
			m_view_use.setVisibility(View.GONE);
		}
	};

	/**
	 * @see android.hardware.Camera.AutoFocusCallback
	 */
	private Camera.AutoFocusCallback m_callback_af = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			// Fires the pending shot whether or not focus succeeded. m_flag_in_af stays true until
			// onPictureTaken, so preview taps cannot start a focus mid-capture.
			if (m_flag_will_take)
			{
				m_camera.takePicture(null, null, m_callback_picture);
			} else
			{
				m_flag_in_af = false;
			}
		}
	};

	/**
	 * Orders sizes by pixel area, ascending: 640x480 (307200) comes before 1280x720 (921600).
	 */
	private Comparator<Size> m_comparator = new Comparator<Size>()
	{
		@Override
		public int compare(Size lhs, Size rhs)
		{
			return lhs.width * lhs.height - rhs.width * rhs.height;
		}
	};

	/**
	 * Set in initCamera from the system autofocus feature.
	 */
	private boolean m_flag_support_af = false;
	/**
	 * True while autofocus runs or a capture that followed it is in progress.
	 */
	private boolean m_flag_in_af = false;
	/**
	 * A capture is waiting for the running autofocus to finish.
	 */
	private boolean m_flag_will_take = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// remove title bar of activity
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_take_pic_by_cameral);

		m_view_surface = (SurfaceView) findViewById(R.id.crop_orc_surface);
		m_view_surface.setVisibility(View.VISIBLE);

		m_view_chooser = (CropImageView) findViewById(R.id.CropImageView);
		m_view_chooser.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES_X, DEFAULT_ASPECT_RATIO_VALUES_Y);
		m_view_chooser.setFixedAspectRatio(false);
		m_view_chooser.setVisibility(View.GONE);

		m_view_tip = (ImageView) findViewById(R.id.crop_orc_tip);

		m_view_back = findViewById(R.id.crop_camera_back);
		m_view_take = findViewById(R.id.crop_camera_take);
		m_view_take.setVisibility(View.GONE);
		m_view_retake = findViewById(R.id.crop_camera_retake);
		m_view_retake.setVisibility(View.GONE);
		m_view_use = findViewById(R.id.crop_camera_use);
		m_view_use.setVisibility(View.GONE);

		m_surface_holder = m_view_surface.getHolder();
		m_surface_holder.addCallback(m_surface_holder_callback);
		// Required for camera preview on old Android releases; later releases ignore it.
		m_surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


		// set view listener
		m_view_surface.setOnClickListener(m_listener_click);
		m_view_back.setOnClickListener(m_listener_click);
		m_view_take.setOnClickListener(m_listener_click);
		m_view_retake.setOnClickListener(m_listener_click);
		m_view_use.setOnClickListener(m_listener_click);
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if (bMapRotate != null && !bMapRotate.isRecycled())
		{
			bMapRotate.recycle();
		}
		super.onDestroy();
	}

	/**
	 * init camera , open and set preview , enable auto focus
	 */
	private void initCamera()
	{
		try
		{
			// indicate camera loading progress
			m_view_take.setVisibility(View.GONE);

			// The guard makes repeated calls harmless: they only show the take button again.
			if (null == m_camera)
			{
				// open camera and set preview display
				m_camera = Camera.open();
				
				// Rotates the preview for the portrait layout; onPictureTaken applies the same
				// turn to the captured frame.
				m_camera.setDisplayOrientation(90);
				
				if (null == m_camera)
				{
					m_view_take.setVisibility(View.GONE);
					
				} else
				{
					m_flag_support_af = getPackageManager().hasSystemFeature(
					        "android.hardware.camera.autofocus");

					Camera.Parameters params = m_camera.getParameters();
					// Surface dimensions are known here, because this runs from surfaceChanged or
					// from retake once the surface is ready.
					setPreviewSize(params);
					m_camera.setParameters(params);
					try
					{
						m_camera.setPreviewDisplay(m_surface_holder);
					} catch (IOException e)
					{
						e.printStackTrace();
					}

					m_camera.startPreview();

					// start auto focus if supported
					if (m_flag_support_af && !m_flag_in_af)
					{
						m_flag_in_af = true;
						m_camera.autoFocus(m_callback_af);
					}

					if (!m_flag_support_af)
					{
						m_view_tip.setVisibility(View.GONE);
					}
				}
			}

			// An exception skips this line, leaving the take button hidden.
			m_view_take.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			e.printStackTrace();

			// Drops a half-initialised camera so the next initCamera opens a fresh one.
			if (m_camera != null)
			{
				m_camera.stopPreview();
				m_camera.release();
				m_camera = null;
			}
		}
	}

	/**
	 * stop preview and release camera underline
	 */
	private void releaseCamera()
	{
		if (null != m_camera)
		{
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
			// Resets the flags so the next camera session starts idle.
			m_flag_in_af = false;
			m_flag_will_take = false;
		}
	}

	/**
	 * set camera preview size and picture size to the smallest supported size
	 * not smaller than the surface, or the largest one otherwise.
	 */
	private void setPreviewSize(Camera.Parameters params)
	{
		// If the surface is 1080x1920 (2073600 px) and 1280x720, 1920x1080 and 3264x2448 are
		// supported, 1920x1080 is the first large enough. If none is large enough, the largest is
		// used.
		int surface_width = m_view_surface.getWidth();
		int surface_height = m_view_surface.getHeight();
		int surface_size = surface_width * surface_height;

		Size selected_size = null;
		List<Size> sizes = params.getSupportedPreviewSizes();
		Collections.sort(sizes, m_comparator);

		for (Size size : sizes)
		{
			if (surface_size <= size.width * size.height)
			{
				selected_size = size;
				break;
			}
		}

		if (null == selected_size)
		{
			selected_size = sizes.get(sizes.size() - 1);
		}

		params.setPreviewSize(selected_size.width, selected_size.height);

		selected_size = null;
		// Picture size follows the same rule over its own supported list.
		sizes = params.getSupportedPictureSizes();
		Collections.sort(sizes, m_comparator);
		for (Size size : sizes)
		{
			if (surface_size <= size.width * size.height)
			{
				selected_size = size;
				break;
			}
		}

		if (null == selected_size)
		{
			selected_size = sizes.get(sizes.size() - 1);
		}

		params.setPictureSize(selected_size.width, selected_size.height);
	}

	/**
	 * take picture by android.hardware.Camera , if device supports auto
	 * focus , picture is taken when camera focused , otherwise it is taken
	 * directly.
	 * 
	 * @see android.hardware.Camera.AutoFocusCallback
	 */
	private void takePicture()
	{
		if (null != m_camera)
		{
			if (m_flag_support_af)
			{
				// Autofocus is already running, so the shot is only marked as pending and
				// onAutoFocus takes it.
				if (m_flag_in_af)
				{
					m_flag_will_take = true;
				} else
				{
					m_flag_will_take = true;
					m_flag_in_af = true;
					m_camera.autoFocus(m_callback_af);
				}
			} else
			{
				m_camera.takePicture(null, null, m_callback_picture);
			}
		}
	}
}
