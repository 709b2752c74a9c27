/*
 * Writes a flat zip from a list of files and extracts a zip into a folder, both moving bytes
 * through the same 8 KB buffered copy loop. Extraction keeps every written file inside the target
 * folder and returns only the regular files it wrote, in archive order.
 */
package com.example.destinationcheckin.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipFileUtils {

	private static final int BUFF_SIZE = 8 * 1024;

	/**
	 * 把多个文件压缩到一个 zip 中，每个文件以文件名放在根目录
	 *
	 * @param resFileList 要压缩的文件
	 * @param zipFile 生成的 zip 文件
	 * @param comment zip 的注释
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile, String comment)
			throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout);
			}
			// The comment is stored when close writes the archive's central directory.
			zipout.setComment(comment);
		} finally {
			zipout.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream zipout) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
		try {
			// Entries use only the file name, so two files with the same name make putNextEntry
			// throw a ZipException.
			zipout.putNextEntry(new ZipEntry(resFile.getName()));
			copy(in, zipout);
			zipout.closeEntry();
		} finally {
			in.close();
		}
	}

	/**
	 * 把 zip 解压到 folderPath 目录下，返回解压出的文件
	 */
	public static List<File> upZipFile(File zipFile, String folderPath) throws IOException {
		List<File> files = new ArrayList<File>();
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The trailing separator stops a sibling folder such as /data/zip12 from passing the
		// prefix check for /data/zip1.
		String folderCanonical = folder.getCanonicalPath() + File.separator;
		ZipInputStream zipin = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(zipFile), BUFF_SIZE));
		try {
			ZipEntry entry;
			while ((entry = zipin.getNextEntry()) != null) {
				File out = new File(folder, entry.getName());
				// 只解压到目标目录之内
				if (!out.getCanonicalPath().startsWith(folderCanonical)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// out always has folder as an ancestor, so getParentFile is never null;
				// directories for nested entries are created here.
				out.getParentFile().mkdirs();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out), BUFF_SIZE);
				try {
					copy(zipin, os);
				} finally {
					os.close();
				}
				files.add(out);
			}
		} finally {
			zipin.close();
		}
		return files;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFF_SIZE];
		int realLength;
		// On a ZipInputStream, read returns -1 at the end of the current entry, so each call
		// copies exactly one entry.
		while ((realLength = in.read(buffer)) != -1) {
			out.write(buffer, 0, realLength);
		}
	}
}
