/*
 * Plays audio through one static MediaPlayer, so any new playback first stops and releases the
 * previous one. play and playFile prepare asynchronously and report start, completion and error to
 * an AudioListener. The listener's flag is true for play and false for playFile. getVoiceDuration
 * uses its own temporary player, and turnDisplayTime formats milliseconds as mm:ss.
 */
package com.example.destinationcheckin.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer {
	private static final String TAG = "AudioPlayer";

	/**
	 * This is the player shared by play, playFile, playRaw and stop; stop sets it back to null.
	 */
	private static MediaPlayer player = null;

	public static boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public static boolean play(final String url, final AudioListener listener)
			 {
		try {
			if (player != null) {
				stop();
			}

			player = new MediaPlayer();
			player.setDataSource(url);
			// The listeners are attached after prepareAsync, and playback starts only in
			// onPrepared, so the listener passed in must be non-null.
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					listener.onAudioStart(url, true);
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onAudioEnd(url, true);
				}
			});

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					listener.onAudioError(url, true);
					// Returning true marks the error as handled, so MediaPlayer does not call the
					// completion listener afterwards.
					return true;
				}
			});
		} catch (Exception e) {
			DebugUtils.e(TAG, e.toString());
		}
		// This returns true even when the catch ran, so setup failures show only in the log.
		return true;
	}

	public static boolean playFile(final String filepath,
			final AudioListener listener)  {
		try {
			if (player != null) {
				stop();
			}

			player = new MediaPlayer();
			player.setDataSource(filepath);

			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					listener.onAudioStart(filepath, false);
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onAudioEnd(filepath, false);
				}
			});

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					listener.onAudioError(filepath, false);
					return true;
				}
			});
		} catch (Exception e) {
			DebugUtils.e(TAG, e.toString());
		}
		return true;
	}

	public static void playRaw(Context context, int id) {
		try {
			if (player != null) {
				stop();
			}

			// MediaPlayer.create returns an already prepared player for the raw resource, so start
			// can follow immediately without listeners.
			player = MediaPlayer.create(context, id);
			player.start();

		} catch (Exception e) {
			DebugUtils.e(TAG, e.toString());
		}
	}

	public static void stop() {
		// stop() is called only while playing, but release runs for any existing player; clearing
		// the field then makes isPlaying return false.
		if (isPlaying()) {
			player.stop();
		}

		if (player != null) {
			player.release();
		}
		player = null;
	}

	public static int getVoiceDuration(String filename) {
		int time = 0;
		// Only paths ending in ".amr" are measured, and any other name returns 0; prepare() here
		// is synchronous and blocks the caller.
		if (filename != null && filename.endsWith(".amr")) {
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(filename);
				player.prepare();
				time = player.getDuration();
			} catch (IOException e) {
				Log.e(TAG, "getVoiceDuration failed");
			} finally {
				// The temporary player is released even when prepare fails, and time then stays 0.
				player.release();
			}
		}

		return time;
	}

	/**
	 * 计时转显示时间
	 * 
	 * @param time
	 * @return 【分：秒】
	 */
	public static String turnDisplayTime(int time) {
		String displayTime;
		int minute = time / 1000 / 60;
		int second;
		// Exact whole minutes and times under one second show a second of 1; for example, 60000
		// gives "01:01", 500 gives "00:01" and 45000 gives "00:45".
		if (time / 1000 % 60 == 0)// 整分钟时秒数显示为1
			second = 1;
		else
			second = time / 1000 % 60;

		String disPlayMinute = String.valueOf(minute);
		String disPlaySecond = String.valueOf(second);

		if (minute < 10)
			disPlayMinute = "0" + String.valueOf(minute);
		if (second < 10)
			disPlaySecond = "0" + String.valueOf(second);
		displayTime = disPlayMinute + ":" + disPlaySecond;

		return displayTime;
	}

	public interface AudioListener {
		public void onAudioStart(String file, boolean isNetwork);

		public void onAudioEnd(String file, boolean isNetwork);

		public void onAudioError(String file, boolean isNetwork);
	}
}
