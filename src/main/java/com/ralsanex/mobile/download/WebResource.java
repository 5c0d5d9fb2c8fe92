/*
 * Names one download: the source URL and the target directory and file name.
 */
package com.ralsanex.mobile.download;

/**
 * 一个下载任务：从url下载到filePath + fileName
 */
public class WebResource {
	public String url;
	public String filePath;
	public String fileName;
}
