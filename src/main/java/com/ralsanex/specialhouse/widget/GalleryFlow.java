/*
 * Gallery of ImageLoadView cells whose pictures are read from a JPEG cache on the SD card or, on a
 * miss, fetched through ImageDownLoaderManager. A download listener shows the bitmap and writes it
 * back to the cache when an SD card exists. Every path that shows a picture calls stopLoad and
 * sets isDownLoad, so a later call skips that cell.
 */
package com.ralsanex.specialhouse.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);

		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	void init() {
		// Static transformations are enabled for the children, and the negative spacing makes
		// neighbouring items overlap by two pixels.
		this.setStaticTransformationsEnabled(true);
		this.setSpacing(-2);
		this.setVerticalFadingEdgeEnabled(false);
		this.setFadingEdgeLength(0);
	}

	/**
	 * 屏蔽惯性滑动，一次只滑动一张图片
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning true without calling the superclass consumes the fling, so the Gallery's
		// momentum scroll never starts and a swipe moves no further than the drag itself.
		return true;
	}

	/**
	 * 始终视为已获得焦点
	 */
	@Override
	public boolean hasFocus() {
		// The Gallery reports focus whatever its real focus state.
		return true;
	}

	/**
	 * 加载图片，优先读取SD卡缓存，否则联网下载
	 * 
	 * @param convertView
	 * @param number
	 */
	public void downLoadImage(final ImageLoadView convertView,
			final String number) {
		// 找到占位的位置图片
		convertView.setVisibility(View.VISIBLE);
		final ImageDownLoaderManager bitmapFactory = ImageDownLoaderManager
				.getIntance();

		// A null or empty number, or a cell already marked downloaded, skips loading and only
		// removes the progress bar.
		if ((number != null) && !(number.equals("")) && !convertView.isDownLoad) {// 下载
			String city;
			String h;
			// The cache name comes from the last path segment, so "img/123.jpg" becomes
			// "house123.jpgbk", and URLs ending in the same segment share one cache file.
			h = number.substring(number.lastIndexOf("/") + 1);
			city = "house" + h + "bk";
			final String filename = city;
			final FileUtils fileUtils = new FileUtils();
			if (fileUtils.isSDCardExist()) {// 判断SD卡是否存在，存在

				Bitmap bitmap = getLocationImage(fileUtils.getSDPATH()
						+ "/promotions/bufferimage/" + filename);
				if (bitmap != null) {
					convertView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					convertView.stopLoad();
					convertView.isDownLoad = true;
					convertView.statue = ImageLoadView.STATE_HASDOWNLOAD;
				} else {

					bitmapFactory.addTask(number,
							new ImageDownLoaderManager.ImageDownloaderListenner() {

								@Override
								public void downLoadResult(Bitmap bitmap,
										String instruction) {
									if (bitmap != null) {
										convertView
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
										convertView.stopLoad();
										convertView.isDownLoad = true;
										convertView.statue = ImageLoadView.STATE_HASDOWNLOAD;
										// 写入本地缓存中
										FileOutputStream fOut = null;
										try {
											File file = new File(
													fileUtils.getSDPATH()
															+ "/promotions/bufferimage/"
															+ filename);
											// An existing cache file is deleted first, and
											// FileOutputStream then creates the file again in
											// either case.
											if (file.exists()) {
												file.delete();
											} else {
												file.createNewFile();
											}
											fOut = new FileOutputStream(file);
											// Quality 40 JPEG keeps cache files small, so a later
											// cache hit shows a lossy copy of the download.
											bitmap.compress(
													Bitmap.CompressFormat.JPEG,
													40, fOut);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Flush and close are tried separately so that a failed
										// flush still lets the stream close.
										if (fOut != null) {
											try {
												fOut.flush();
											} catch (IOException e) {
												e.printStackTrace();
											}
											try {
												fOut.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}

								}
							});
				}

			} else {// 不存在

				// Without an SD card the bitmap is shown but not cached, and statue is left
				// unchanged rather than set to STATE_HASDOWNLOAD.
				bitmapFactory.addTask(number, new ImageDownLoaderManager.ImageDownloaderListenner() {

					@Override
					public void downLoadResult(Bitmap bitmap, String instruction) {
						if (bitmap != null) {
							convertView.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
							convertView.stopLoad();
							convertView.isDownLoad = true;
						}

					}
				});
			}

		} else {
			convertView.stopLoad();
		}
	}

	/**
	 * 读取本地缓存的图片
	 */
	Bitmap getLocationImage(String filePath) {
		// A missing or undecodable file gives null here, which the caller treats as a cache miss.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap;
	}

}
