/*
 * Press-and-hold audio recorder. ACTION_DOWN creates a MediaRecorder that writes a timestamp-named
 * AMR file. ACTION_UP stops it and, if stopping worked, reports the path and elapsed milliseconds.
 * A failed stop or ACTION_CANCEL releases the recorder and deletes the file. A null recorder marks
 * that no recording is in progress.
 */
package com.example.destinationcheckin.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音的按钮：按下开始录音（AMR 文件，保存在录音目录），松开结束并通过
 * OnFinishedRecordListener 返回文件路径和录音时长；手势被取消时丢弃录音。
 */
public class RecordButton extends Button {

	private static final String TAG = "RecordButton";

	private String mFileName = null;
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private long startTime;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	/**
	 * 清除本次录音的路径（调用者取走路径后调用）
	 */
	public void ClearPath() {
		mFileName = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class still receives every event, so pressed state and click handling keep
		// working.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			break;
		default:
			break;
		}
		// Returning true for every action, DOWN included, keeps UP and CANCEL coming to this view.
		return true;
	}

	private void startRecording() {
		File audioDir = new File(FileManager.getAudioPath());
		if (!audioDir.exists()) {
			audioDir.mkdirs();
		}
		mFileName = FileManager.getAudioPath() + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder, output file,
			// prepare, start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (IOException | RuntimeException e) {
			DebugUtils.e(TAG, e.toString());
			// On a setup failure the recorder is dropped and the path cleared, so the following UP
			// finds no recorder and reports nothing.
			recorder.release();
			recorder = null;
			mFileName = null;
		}
	}

	/**
	 * 停止录音；没有在录音时返回 false
	 */
	private boolean stopRecording() {
		if (recorder == null) {
			return false;
		}
		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会失败，文件不可用
			DebugUtils.e(TAG, e.toString());
			stopped = false;
		}
		recorder.release();
		recorder = null;
		return stopped;
	}

	private void finishRecord() {
		if (!stopRecording()) {
			deleteRecordFile();
			return;
		}
		// startTime is set only after start succeeds, so the duration leaves out setup time.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (finishedListener != null) {
			// mFileName stays set after reporting; the caller clears it with ClearPath.
			finishedListener.onFinishedRecord(mFileName, intervalTime);
		}
	}

	private void cancelRecord() {
		stopRecording();
		deleteRecordFile();
	}

	private void deleteRecordFile() {
		if (mFileName != null) {
			new File(mFileName).delete();
			mFileName = null;
		}
	}

	public interface OnFinishedRecordListener {
		/**
		 * @param audioPath 录音文件路径
		 * @param intervalTime 录音时长（毫秒）
		 */
		void onFinishedRecord(String audioPath, long intervalTime);
	}
}
