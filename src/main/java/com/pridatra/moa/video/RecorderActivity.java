/*
 * Records a short clip with the camera through MediaRecorder. The camera is opened when the
 * preview surface appears, lent to the recorder on start, and relocked and released when the
 * surface goes away or the screen is destroyed. isRecording, mCamera and mRecorder are the shared
 * state every path checks. stopRecording is the single way out of recording, reached from the
 * button, the duration limit, cancel, onPause and surface teardown. Only the button and the limit
 * pass sendBack true, so only they can return a file.
 */
package com.pridatra.moa.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.R;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.io.IOException;

/**
 * 录制小视频：相机预览，点“录制”开始、再点停止，最长MAX_DURATION毫秒。
 * The recorded file's path goes back to the caller (ChatActivity, request 10001) in the extra
 * "result_output_file" with RESULT_OK; cancel or back returns RESULT_CANCELED.
 */
public class RecorderActivity extends Activity {
	private static final String TAG = "RecorderActivity";
	public static final String RESULT_OUTPUT_FILE = "result_output_file";
	private static final int MAX_DURATION = 30 * 1000;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button recordButton;
	private Button cancelButton;
	private TextView timeText;

	private Camera mCamera;
	private MediaRecorder mRecorder;
	private boolean isRecording = false;
	private String outputFile;
	private long startTime;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View contentView = ResourceUtil.getView(this, R.layout.video_recorder_layout);
		setContentView(contentView);

		// Views are looked up by tag on the inflated layout, so the tags in the layout must match
		// these strings.
		surfaceView = (SurfaceView) contentView.findViewWithTag("video.recorder.surface");
		recordButton = (Button) contentView.findViewWithTag("video.recorder.button");
		cancelButton = (Button) contentView.findViewWithTag("video.recorder.cancel");
		timeText = (TextView) contentView.findViewWithTag("video.recorder.time");

		surfaceHolder = surfaceView.getHolder();
		// The camera is not opened here but in surfaceCreated, because the preview needs a ready
		// surface.
		surfaceHolder.addCallback(surfaceCallback);

		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecording(true);
				} else {
					startRecording();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			openCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Losing the surface stops recording without returning a result, then frees the
			// camera.
			if (isRecording) {
				stopRecording(false);
			}
			releaseCamera();
		}
	};

	private void openCamera() {
		// Prevents a second Camera.open while this activity already holds the camera.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Rotates the preview 90 degrees for portrait; setOrientationHint(90) below matches
			// this in the file.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(surfaceHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startRecording() {
		// Retries in case surfaceCreated could not open the camera.
		if (mCamera == null) {
			openCamera();
		}
		MoaUtil.checkVoiceFolder();
		// The file is named by the current time in milliseconds, so each recording gets a new name
		// under the app's root folder.
		outputFile = MoaUtil.getMoaDirRoot() + System.currentTimeMillis() + ".mp4";
		try {
			mRecorder = new MediaRecorder();
			if (mCamera != null) {
				// The camera must be unlocked before MediaRecorder can take it; releaseRecorder
				// locks it again.
				mCamera.unlock();
				mRecorder.setCamera(mCamera);
			}
			// MediaRecorder requires sources before the output format, and encoders and size after
			// it; reordering these calls throws.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoSize(640, 480);
			mRecorder.setVideoEncodingBitRate(1024 * 1024);
			mRecorder.setOrientationHint(90);
			// Capped at 30000 ms, after which onInfo below ends the recording.
			mRecorder.setMaxDuration(MAX_DURATION);
			mRecorder.setOutputFile(outputFile);
			mRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// 达到最长时间自动结束
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						// Reaching the limit counts as a normal finish, so the file is returned to
						// the caller.
						stopRecording(true);
					}
				}
			});
			mRecorder.prepare();
			mRecorder.start();
			// Set only after start() succeeds, so a failure leaves the button in record mode.
			isRecording = true;
			startTime = System.currentTimeMillis();
			recordButton.setText("停止");
			handler.post(timeRunnable);
		} catch (IOException e) {
			e.printStackTrace();
			// Resets the half-built recorder and relocks the camera for preview.
			releaseRecorder();
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			e.printStackTrace();
			releaseRecorder();
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param sendBack true时把文件路径返回给调用者并关闭
	 */
	private void stopRecording(boolean sendBack) {
		// The timer stops first, so the clock freezes even if stop() fails.
		handler.removeCallbacks(timeRunnable);
		boolean success = true;
		try {
			// stop() throws RuntimeException when no usable data was captured.
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录制时间过短时stop会失败
			Log.d(TAG, "stop failed");
			success = false;
		}
		releaseRecorder();
		isRecording = false;
		recordButton.setText("录制");
		// Stopping without sendBack keeps the activity open and returns nothing.
		if (!sendBack) {
			return;
		}
		if (success) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_OUTPUT_FILE, outputFile);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// A failed stop keeps the screen open so the user can record again.
			Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			// reset before release returns the recorder to its idle state first.
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			// Gives the camera back to this process so the preview can continue.
			mCamera.lock();
		}
	}

	private void cancel() {
		if (isRecording) {
			stopRecording(false);
		}
		// Any partial recording is left on disk but not reported.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen mid-recording discards the result instead of returning it.
		if (isRecording) {
			stopRecording(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it does not keep reposting after the activity is gone.
		handler.removeCallbacks(timeRunnable);
		releaseCamera();
	}

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Elapsed whole seconds; for example 75 seconds gives 75 / 60 = 1 and 75 % 60 = 15,
			// shown as "01:15".
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			// Reposting every 500 ms updates the display at least once per second.
			handler.postDelayed(this, 500);
		}
	};
}
