/*
 * Gallery cell that shows a progress spinner over a placeholder background until GalleryFlow sets
 * the picture as its background and calls stopLoad. isDownLoad and statue record that outcome for
 * later loads.
 */
package com.ralsanex.specialhouse.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsanex.specialhouse.activity.R;

public class ImageLoadView extends LinearLayout {

	Context mContext;
	public ProgressBar progressBar;// 图片加载框，用一个进度条代替加载图片
	public boolean isDownLoad = false;// 是否下载完成
	/**
	 * Holds one of the three STATE_ constants below and starts as not downloaded.
	 */
	public int statue = STATE_NOTDOWNLOAD;
	public static final int STATE_DOWNING = 0; // 未加载结束
	public static final int STATE_NOTDOWNLOAD = 1;// 未开始下载图片
	public static final int STATE_HASDOWNLOAD = 2;// 已经下载好图片

	public ImageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadRes(context);
	}

	public ImageLoadView(Context context) {
		super(context);
		loadRes(context);
	}

	/**
	 * 将资源加载
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void loadRes(Context context) {
		mContext = context;
		// Gallery.LayoutParams means the cell is built to sit directly inside a Gallery, and its
		// height comes from a dimension resource.
		this.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.buildimageheight)));
		this.setGravity(Gravity.CENTER);

		progressBar = new ProgressBar(context);
		this.addView(progressBar);

		this.setBackgroundResource(R.drawable.gallary);

	}

	/**
	 * 设置下载好的bitmap，在最前面添加显示该位图的ImageView
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			ImageView image = new ImageView(mContext);
			image.setImageDrawable(new BitmapDrawable(bitmap));
			// Index 0 puts the image before the progress bar, if the bar is still present.
			this.addView(image, 0);
		}
	}

	public void stopLoad() {
		this.removeView(progressBar);
		// The null field marks the spinner as gone, and only loadRes creates a new one.
		progressBar = null;
	}

}
