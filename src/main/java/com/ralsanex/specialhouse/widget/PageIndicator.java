/*
 * Draws a row of paging dots. setTotalPage and setCurrentPage store the counts and trigger a
 * redraw, and onDraw paints one dot per page with the current one larger and opaque. The view's
 * size comes from the screen width and a height resource, not from the layout.
 */
package com.ralsanex.specialhouse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.activity.R;

public class PageIndicator extends View {

	float viewWidth = 0;// 指示器控件的显示宽
	float viewHeight = 0;// 指示器控件的显示高
	float selectedRadius = 0;// 选中时圆点的半径
	float noSelectedRadius = 0;// 未选中时圆点的半径
	/**
	 * Both counts are floats so the drawing arithmetic needs no casts, and pages are numbered from
	 * 1.
	 */
	float totalPage = 1;// 全部的页数
	float currentPage = 1;// 当前页

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageIndicator(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 对指示器的各个分量赋初值
	 * 
	 * @param mContext
	 *            上下文对象，用于取资源信息
	 */
	void init(Context mContext) {
		Resources mResources = mContext.getResources();
		// The screen width is read once here, so it is fixed for the life of the view.
		viewWidth = AppContext.screenWidth;
		viewHeight = mResources.getDimension(R.dimen.PageIndicatorHeight);
		selectedRadius = mResources
				.getDimension(R.dimen.PageIndicatorSelectedRadius);
		noSelectedRadius = mResources
				.getDimension(R.dimen.PageIndicatorNoSelectedRadius);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A translucent white wash is painted behind the dots.
		canvas.drawColor(0x10ffffff);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Dots are spaced 4*noSelectedRadius apart and the row of centres is centred.
		// E.g. 5 pages, radius 4, width 480 gives width 64 and the first centre at 208.
		float width = (totalPage - 1) * noSelectedRadius * 4;
		float startPosition = (viewWidth - width) / 2;
		for (int i = 1; i <= totalPage; i++) {
			// Because i runs from 1, a currentPage of 0 or one above totalPage highlights no dot.
			if (currentPage == i) {
				mPaint.setColor(0xffffffff);
				canvas.drawCircle(startPosition, viewHeight / 2,
						selectedRadius, mPaint);
			} else {
				mPaint.setColor(0xaaffffff);
				canvas.drawCircle(startPosition, viewHeight / 2,
						noSelectedRadius, mPaint);
			}
			startPosition += noSelectedRadius * 4;
		}

	}

	/**
	 * 设置当前页数
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(final int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	/**
	 * 设置总页数
	 * 
	 * @param totlePage
	 */
	public void setTotalPage(final int totlePage) {

		// A total of 0 or less leaves the draw loop empty, so no dots appear.
		this.totalPage = totlePage;
		invalidate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, and the view always asks for the screen width by the
		// resource height.
		setMeasuredDimension((int) viewWidth, (int) viewHeight);

	}

}
