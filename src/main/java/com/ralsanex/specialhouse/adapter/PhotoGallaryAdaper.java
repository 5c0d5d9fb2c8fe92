/*
 * Backs a gallery-style adapter with a list of image URL strings and renders each position as a
 * new ImageLoadView. downLoadImage fills a given view in one of two ways. With an SD card, it
 * first decodes a cached file under the SD path's promotions/bufferimage folder; if that fails, it
 * queues a network download through the ImageDownLoaderManager singleton, whose callback shows the
 * bitmap and writes it back to the same file. Without a card, the URL and view go to the manager's
 * location task. The view's statue field means only views in STATE_NOTDOWNLOAD start a load.
 */
package com.ralsanex.specialhouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.specialhouse.widget.ImageLoadView;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoGallaryAdaper extends BaseAdapter{

	Context mContext;
	/**
	 * Filled only by addData and never cleared here; getCount and getItem read from it.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	public PhotoGallaryAdaper(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		// A position outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoadView loadview = new ImageLoadView(mContext);
		return loadview;
	}
	/**
	 * 加载图片
	 */
	public void downLoadImage(final ImageLoadView convertView , final String imageUrl){
		// Each branch below ends either by queuing a download or by calling stopLoad.
		convertView.setVisibility(View.VISIBLE);
		if(imageUrl != null && !imageUrl.equals("") ){
			if(convertView.statue == ImageLoadView.STATE_NOTDOWNLOAD){
				// Keeps the text after the last slash, so "x/y/12.jpg" becomes "house12.jpgbk";
				// with no slash, lastIndexOf gives -1 and the whole URL is used.
				final String fileName = "house" + imageUrl.substring(imageUrl.lastIndexOf("/")+1) + "bk";
				final FileUtils fileUtils = new FileUtils();
				//判断是否有sd卡
				if(fileUtils.isSDCardExist()){
					if(!readLoacalImage(convertView , fileUtils.getSDPATH() + "/promotions/bufferimage/" + fileName)){
						ImageDownLoaderManager loader = ImageDownLoaderManager.getIntance();
						loader.addTask(imageUrl, new ImageDownLoaderManager.ImageDownloaderListenner() {
							@Override
							public void downLoadResult(Bitmap bitmap, String instruction) {
								showAndSaveBitmap(bitmap , convertView , fileUtils.getSDPATH() + "/promotions/bufferimage/" + fileName);
							}
						});
						// Marking the view STATE_DOWNING makes a repeat call for it take the
						// stopLoad branch instead of queuing a second task.
						convertView.statue = ImageLoadView.STATE_DOWNING;
					}else{
						convertView.stopLoad();
					}
				}else{
					ImageDownLoaderManager loader = ImageDownLoaderManager.getIntance();
					// The statue field is left unchanged on this path.
					loader.addLocationTask(imageUrl, convertView);
					convertView.stopLoad();
				}
			}else{
				convertView.stopLoad();
			}
		}else{
			convertView.stopLoad();
		}
	}
	private void showAndSaveBitmap(Bitmap bitmap , ImageLoadView v , String localpath){
		// A null bitmap does nothing, so the view keeps STATE_DOWNING.
		if(bitmap != null ){
			v.setBackgroundDrawable(new BitmapDrawable(bitmap));
			v.stopLoad();
			v.statue = ImageLoadView.STATE_HASDOWNLOAD;
			FileOutputStream fOut = null;  
			try {  
				File file = new File(localpath);
				// An existing file is deleted and then recreated by FileOutputStream; the JPEG is
				// written at quality 40.
				if(file.exists()){
					file.delete();
				}else{
					file.createNewFile();
				}
				fOut = new FileOutputStream(file);  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
			} catch (Exception e) {  
				e.printStackTrace();  
			}
			// fOut stays null when opening the file failed, so there is nothing to flush or close.
			if(fOut == null){
				return;
			}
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
	private boolean readLoacalImage(View v , String loaclpath){
		boolean res = false;
		// decodeFile returns null for a missing or undecodable file, which makes the caller fall
		// back to downloading.
		Bitmap bitmap = BitmapFactory.decodeFile(loaclpath);
		if(bitmap != null){
			v.setBackgroundDrawable(new BitmapDrawable(bitmap));
			res = true;
		}
		return res;
	}
	public void addData(ArrayList<String> links){
		imageUrls.addAll(links);
		// Links are appended without checking for duplicates.
		notifyDataSetChanged();
	}
}
