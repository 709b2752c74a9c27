package com.pridatra.moa.model;

import com.pridatra.moa.util.Base64;
import com.pridatra.moa.util.MoaUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The JSON built here takes image and audio only from imgPath and audioPath. The img and audio
 * fields are never read by toJsonString.
 */
public class MoaMessagePackage {
	String txt;
	String validity;
	String timers;
	String img;
	String audio;
	String imgPath;
	String audioPath;

	/**
	 * Keys are written only for non-null values, so absent parts are omitted rather than sent as
	 * null. img and audio hold the Base64 text of the whole file.
	 */
	private String toJsonString() {

		Map<String, String> jsonMap = new HashMap<String, String>();
		byte[] imgdata = null;
		byte[] audiodata = null;

		String imgDataString = null;
		String audioDataString = null;
		String txtData = null;
		String validity = null;
		String timers = null;

		// If reading either file throws, no JSON is built and null is returned, so a package
		// with missing parts is never produced.
		try {

			if (this.getImgPath() != null) {
				imgdata = MoaUtil.getFileBytes(this.getImgPath());
			}
			if (this.getAudioPath() != null) {
				audiodata = MoaUtil.getFileBytes(this.getAudioPath());
			}

			if (imgdata != null) {
				imgDataString = Base64.encodeToString(imgdata, 0);
			}

			if (audiodata != null) {
				audioDataString = Base64.encodeToString(audiodata,
						0);
			}

			if (this.getTxt() != null) {
				txtData = this.getTxt();
			}
			if (this.getValidity() != null) {
				validity = this.getValidity();
			}
			if (this.getTimers() != null) {
				timers = this.getTimers();
			}

		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}

		if (txtData != null) {
			jsonMap.put("txt", txtData);
		}
		if (validity != null) {
			jsonMap.put("validity", validity);
		}
		if (timers != null) {
			jsonMap.put("timers", timers);

		}
		if (imgDataString != null) {
			jsonMap.put("img", imgDataString);

		}

		if (audioDataString != null) {
			jsonMap.put("audio", audioDataString);

		}
		return (new JSONObject(jsonMap)).toString();
	}

	/**
	 * Serializes the package and writes it to the path from MoaUtil.getPackageFilePath(), then
	 * returns that path. If a file cannot be read, nothing is written and null is returned.
	 * The encoded files are held in memory as one string first.
	 */
	public String writeJsonData() {
		String filename = MoaUtil.getPackageFilePath();
		String jsonData = toJsonString();
		if (jsonData == null) {
			return null;
		}
		MoaUtil.saveFileData(filename, jsonData);
		return filename;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getTxt() {
		return this.txt;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getValidity() {
		return this.validity;
	}

	public void setTimers(String timers) {
		this.timers = timers;
	}

	public String getTimers() {
		return this.timers;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return this.img;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudio() {
		return this.audio;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return this.imgPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getAudioPath() {
		return this.audioPath;
	}

}
