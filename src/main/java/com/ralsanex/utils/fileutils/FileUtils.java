/*
 * Measures and deletes directories under the external storage root by walking each tree
 * recursively. size adds up the lengths of plain files only. delete removes the children before
 * their parent, so each directory is already empty when it is deleted.
 */
package com.ralsanex.utils.fileutils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件操作，目录参数均相对于SD卡根目录
 */
public class FileUtils {

	/**
	 * SD卡是否已挂载
	 */
	public boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录
	 */
	public String getSDPATH() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 目录下所有文件的大小，单位MB
	 */
	public double getSDDirSize(String dir) {
		// The byte total is divided by 1024 twice. Example: 22020096 bytes gives 21.0.
		return size(new File(getSDPATH(), dir)) / 1024.0 / 1024.0;
	}

	/**
	 * 删除目录及其中的全部文件
	 */
	public void delSDDir(String dir) {
		delete(new File(getSDPATH(), dir));
	}

	private long size(File file) {
		long size = file.isFile() ? file.length() : 0;
		// listFiles returns null for a plain file or a missing path, and that ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += size(child);
			}
		}
		return size;
	}

	private void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
