/*
 * Resolves where the app keeps its files and manages them: a mounted, readable and writable
 * external storage root is preferred, and without one, paths fall back to the application's
 * internal files directory and free space to the data partition. makeFilesystem creates a fixed
 * folder on external storage plus picture, audio and zip subfolders there and under the internal
 * files directory. getSystemPath and the picture, audio and zip getters return paths in the same
 * layout, so makeFilesystem should run before files are written to them. saveFile, isFileExsit and
 * deleteFile work on whatever path the caller passes.
 */
package com.example.destinationcheckin.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.example.destinationcheckin.app.DestinationApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作管理类
 * 
 */
public class FileManager {

	//档案内容类型
	public static final int TYPE_SOUND = 1;
	public static final int TYPE_PICTURE = 2;
	public static final int TYPE_CIKU = 3;
	public final static int TYPE_DOWNLOAD = 4;
	public final static int TYPE_XML = 5;
	public final static int TYPE_OCR = 6;
	public final static int TYPE_DB = 7;
	public static final int TYPE_OFFLINE_SOUND = 8;
	public static final String TAG = "FileManager";
	
	
	//get ExternalStoragePath
	public static String getExternalStoragePath() {
		// Stays null unless storage is mounted and its root is both readable and writable; callers
		// treat null as no usable external storage.
		String sSDCardPath = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()&&Environment.getExternalStorageDirectory().canRead()) {
			sSDCardPath = Environment.getExternalStorageDirectory().getPath();
		}
		return sSDCardPath;
	}
	
	
	/**
	 * Checks only the mount state, not read or write access, so it can return true while
	 * getExternalStoragePath returns null; any exception is logged and gives false.
	 */
	public static boolean IsCanUseSdCard() {  
        try {  
           return Environment.getExternalStorageState().equals(  
                   Environment.MEDIA_MOUNTED);  
       } catch (Exception e) {  
           Log.e(TAG, e.toString());  
       }  

       return false;  
    }  
	/** 
	 * get available space of sdcard (bytes) 
	 * @return 
	 */  
	public static long getSdCardAvailableStore(){  
		long nAvailaBlock = 0; 
		String  sSDCardPath = getExternalStoragePath();
		if(sSDCardPath!=null){
			StatFs stat = new StatFs(sSDCardPath); 
	        // 获取空闲的数据块的数量 
	        nAvailaBlock = stat.getAvailableBlocks(); 
	        // 获取单个数据块的大小（字节） 
	        long nBlockSize = stat.getBlockSize(); 
	        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
	        // give 4,096,000; the long variables keep the product from overflowing int.
	        return nAvailaBlock * nBlockSize; 
		}
        return 0; 
   }  
	
	/**
	 * 获取可用容量（有SD卡时取SD卡，否则取手机内部存储）
	 *@return
	 */
	public static long getAvailableStore(){
		// Uses the same usability test as getSystemPath, so the space reported belongs to the
		// location files are written to.
		String  sSDCardPath = getExternalStoragePath();
		if(sSDCardPath!=null){//sdcard
			return getSdCardAvailableStore();
		}else{//phone memory
			return getInnerAvailableStore();
		}
    }
	
	//get phone Available space
		public static long getInnerAvailableStore() { 
	        // 取得内部存储路径 
	        File nDirectory = Environment.getDataDirectory(); 
	        // 获取到内部空间 
	        StatFs nStatFs = new StatFs(nDirectory.getPath()); 
	        // 获取单个数据块的大小（字节） 
	        long nBlockSize = nStatFs.getBlockSize(); 
	        // 空闲的数据块的数量 
	        long nAvailaBlock = nStatFs.getAvailableBlocks(); 
	        // 返回空闲字节数 
	        return nBlockSize * nAvailaBlock; 
	    } 
		
		/**
		 * 在sd卡根目录及应用目录下生成系统目录及子目录
		 */
		public static boolean makeFilesystem() {
			boolean bRootDirExist=false;
			try {
				//生成在sd卡上的目录
				String  sSDCardPath = getExternalStoragePath();
				if(sSDCardPath!=null){
					// The trailing slash lets subfolder names be appended directly.
					String main_dir = sSDCardPath+"/android.demo.user.t/";
					File mainfile = new File(main_dir);
					// A plain file holding the folder name is deleted so the directory can be
					// created in its place.
					if (mainfile.isFile()) {
						mainfile.delete();
						bRootDirExist = mainfile.mkdir();
					} else if (!mainfile.isDirectory()) {
						bRootDirExist = mainfile.mkdir();
					} else {
						bRootDirExist = true;
					}
					// Subfolders are made only when the root exists; their mkdir results are
					// ignored and do not affect the return value.
					if(bRootDirExist){//已存在
						File filePic = new File(main_dir+"picture/");
					    if (!filePic.exists()) {
					    	filePic.mkdir();
					    }
					    File fileVoice = new File(main_dir+"audio/");
					    if (!fileVoice.exists()) {
					    	fileVoice.mkdir();
					    }
					    File fileZip = new File(main_dir+"zip/");
					    if (!fileZip.exists()) {
					    	fileZip.mkdir();
					    }
					}
				}
				//生成在Apk下面的目录
				sSDCardPath = DestinationApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
				if(sSDCardPath!=null){
					File mainfile = new File(sSDCardPath);
					if (mainfile.isFile()) {
						mainfile.delete();
						bRootDirExist = mainfile.mkdir();
					} else if (!mainfile.isDirectory()) {
						bRootDirExist = mainfile.mkdir();
					} else {
						bRootDirExist = true;
					}
					if(bRootDirExist){//已存在
						File filePic = new File(sSDCardPath+"picture/");
					    if (!filePic.exists()) {
					    	filePic.mkdir();
					    }
					    File fileVoice = new File(sSDCardPath+"audio/");
					    if (!fileVoice.exists()) {
					    	fileVoice.mkdir();
					    }
					    File fileZip = new File(sSDCardPath+"zip/");
					    if (!fileZip.exists()) {
					    	fileZip.mkdir();
					    }
					}
				}
			} catch (Exception e) {
				// Any exception, including one from getInstance or getFilesDir, makes the whole
				// call report false.
				bRootDirExist = false;
				DebugUtils.e(TAG, e.toString());
			}
			return bRootDirExist;
		}
		/**
		 * get application sd path
		 * @return
		 */
		public static String  getSystemPath(){
			// Picks the same root as makeFilesystem: the external folder when storage is usable,
			// otherwise the internal files directory, both ending in a slash.
			String sdPath="";
			String  sSDCardPath = getExternalStoragePath();
			if(sSDCardPath!=null){
				sdPath = sSDCardPath+"/android.demo.user.t/";
			}else{
				sdPath = DestinationApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
			}
			return sdPath;	
		}
		
		public static boolean saveFile(String filePath,final byte[] b) {
			if (b != null) {
				FileOutputStream fs = null;
				try {
					File f = new File(filePath);
					// An existing file is removed first, so the bytes replace its content; a null
					// array writes nothing and returns false.
					if (f.exists()) {
						f.delete();
					}
					fs = new FileOutputStream(filePath);
					fs.write(b);
					// The finally block still closes the stream after this return, and a failure
					// to close is only logged.
					return true;
				} catch (Exception e) {
					DebugUtils.e(TAG, e.toString());
				} finally {
					if (fs != null) {
						try {
							fs.close();
						} catch (IOException e) {
							DebugUtils.e(TAG, e.toString());
						}
					}
				}
			}
			return false;
		}
		
		public static String getPicturePath() {// 图片存储路径
			// Only builds the path; the folder exists only if makeFilesystem has run for the same
			// root.
			return getSystemPath()+"picture/";
		}
		public static String getAudioPath() {// 语音存储路径
			return getSystemPath()+"audio/";	
		}
		public static String getZipPath() {// 压缩包存储路径
			return getSystemPath()+"zip/";	
		}
	/**
	 * 判断文件是否已存在
	 * @return
	 */
	public static boolean isFileExsit(String path) {
		File file = new File(path);
		// exists is true for directories as well as files.
		if (file.exists()){
			return true;
		}
		return false;
	}
	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		try {
			File file = new File(path);
			// The delete result is not checked, and File.delete leaves a non-empty directory in
			// place.
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
}
