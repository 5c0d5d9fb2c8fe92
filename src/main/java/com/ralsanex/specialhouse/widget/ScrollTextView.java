/*
 * Vertical ticker whose rows of number, action and data text scroll upward by one row every
 * updataNeedTime calls to upDataOnce. mPosy is row 0's baseline and drops by
 * lineSpace/updataNeedTime each frame. onDraw paints only the rows from index that fit in the
 * view, and init recomputes the layout from the first row.
 */
package com.ralsanex.specialhouse.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.bean.ScrollText;

import java.util.ArrayList;

public class ScrollTextView extends View {

	Context mContext;
	int updataCount = 0;// 帧数，更新次数
	int updataNeedTime = 6;// 更新一条需要的帧数

	Paint mPaint = new Paint();
	int index = 0;
	int width ;
	int height ;
	float textSize = 18;//文字大小
	float lineSpace = 36;//行间距高度
	float strWidth;
	float mPosx;//整体滚动条中的移动条的X轴
	float mPosy;//整体滚动条中的Y轴
	float numberLength;//号码长度
	float actionLength;//说明长度
	float dataLength;//数据长度
	private   ArrayList<ScrollText> scrollTexts=new ArrayList<ScrollText>();
	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public void addScrollTexts(ArrayList<ScrollText> tempScrollTexts){
		scrollTexts.addAll(tempScrollTexts);
		init() ;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xff870000);
		int cashIndex ;
		int length = scrollTexts.size();
		int tempIndex = index;
		int hightcolor = 0xFFFF0000 ;
		// At rest three rows are visible, and between rows a fourth is partly scrolled in, so one
		// more is drawn, capped at the list size.
		if(updataCount==0){
			if(length-tempIndex>3){
				cashIndex = tempIndex+3;
			}else{
				cashIndex = length;
			}
		}else{
			if(length-tempIndex>4){
				cashIndex = tempIndex+4;
			}else{
				cashIndex = length;
			}
		}
		
		for (int i = tempIndex; i < cashIndex; i++) {
			// With lineSpace 36 and 6 frames per row, mPosy drops 6 px per frame, so after six
			// calls row i sits where row i-1 was.
			float drawPosy = mPosy + i * lineSpace;
			ScrollText scrollText = scrollTexts.get(i);
			mPaint.setColor(0xffffffff);
			canvas.drawText(scrollText.number, mPosx, drawPosy, mPaint);
			mPaint.setColor(hightcolor);
			// The action column is offset by the first row's number width from init, while the
			// data column uses this row's own measured width.
			canvas.drawText(scrollText.action, mPosx + numberLength, drawPosy,
					mPaint);
			mPaint.setColor(0xffffffff);
			canvas.drawText(
					scrollText.data,
					mPosx
							+ mPaint.measureText(scrollText.number
									+ scrollText.action), drawPosy, mPaint);
		}
	}

	/**
	 * 根据第一条数据计算文字的绘制位置
	 */
	public void init() {
		if(scrollTexts.size()!=0){
			ScrollText mScrollText = scrollTexts.get(0);
			mPaint.setTextSize(textSize);
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.LEFT);
			numberLength = mPaint.measureText(mScrollText.number);
			actionLength = mPaint.measureText(mScrollText.action);
			dataLength = mPaint.measureText(mScrollText.data);
			strWidth = numberLength + actionLength + dataLength;
			// The text is centred: width 480 and strWidth 300 give mPosx 90. Before onMeasure the
			// width is 0, so the fallback of 10 applies.
			mPosx = (width - strWidth) / 2;
			if(mPosx<=0){
				mPosx = 10;
			}
			// Every call, including from addScrollTexts and each measure pass, keeps the scroll
			// reached so far: index rows and updataCount frames of the next one.
			mPosy = height / 2 - textSize - (index * updataNeedTime + updataCount) * (lineSpace / updataNeedTime);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resources resources = mContext.getResources() ;
		width = (int) resources.getDimension(R.dimen.scrollviewWidth);
		height =(int) resources.getDimension(R.dimen.scrollviewHeight);
		textSize =  resources.getDimension(R.dimen.scrollviewTextSize);
		// Line spacing is tied to twice the measured text size, replacing the field default.
		lineSpace = textSize*2;
		init() ;
		setMeasuredDimension(width, height);
	}

	public void upDataOnce() {
		mPosy -= lineSpace / updataNeedTime;
		updataCount++;
		if (updataCount >= updataNeedTime) {
			updataCount = 0;
			index++;
			// index may equal the list size for one row's worth of frames, drawing nothing, before
			// it wraps to 0 and mPosy returns to its start.
			if (index > scrollTexts.size()) {
				mPosy = height/2 - textSize;
				index = 0;
			}
		}
		invalidate();
	}

	public int getScrollTextSize(){
		return scrollTexts.size();
	}

}
