/*
 * Adapts a list of Special records into list rows with two layouts. A null or empty type uses
 * list_item_diliao, showing photo, name, address and a read marker. Any other type uses list_item,
 * which adds a type badge, status, price text, count, range and follower count. A parallel readTag
 * list holds "Y" or "N" per item at the same index as specials. Photos are decoded from a cache
 * file under the SD path's promotions/bufferimage folder if present; otherwise
 * ImageDownLoaderManager downloads them and the callback shows and stores them. Without an SD
 * card, the manager's location task handles the view.
 */
package com.ralsanex.specialhouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpecialListAdapter extends BaseAdapter {

	Context mContext = null;
	/**
	 * Entry i belongs to specials entry i: "N" is unread and "Y" is read.
	 */
	public ArrayList<String> readTag = new ArrayList<String>();
	ArrayList<Special> specials = new ArrayList<Special>();
    public SpecialListAdapter(Context context) {
    	this.mContext = context;
	}
    /**
     * Appends one "N" per new item, so adding 3 specials grows both lists by 3; unlike clearAll it
     * does not call notifyDataSetChanged, so callers refresh the list themselves.
     */
    public void AddSpecails(ArrayList<Special> data){
    	specials.addAll(data);
    	int lenght = data.size(); ArrayList<String> temp = new ArrayList<String>();
    	for(int i =0 ;i < lenght ; i++){
    		temp.add("N");
    	}
    	readTag.addAll(temp);
    }
    public void clearAll(){
    	specials.clear();
    	readTag.clear();
    	this.notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return specials.size();
	}
	@Override
	public Special getItem(int position) {
		return specials.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}
	public void changeReadTag(int index){
		try {
			// Remove-then-add at the same index keeps the list length unchanged; an out-of-range
			// index throws in remove, which is caught and printed, so the list stays as it was.
			readTag.remove(index);
			readTag.add(index,"Y");
		} catch (Exception e) {
		     e.printStackTrace();
		}
		
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Special s = specials.get(index);
		// Each call inflates a fresh row; convertView is not reused.
		View view = null;
		LayoutInflater mInflater =    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String specailType = s.type;
		if(specailType == null || specailType.equals("")){//地聊活动item
			view = mInflater.inflate(R.layout.list_item_diliao, null);
			ImageView buildphoto = (ImageView) view.findViewById(R.id.list_item_diliao_buildphoto);
			downLoadImage(buildphoto, specials.get(index));
			TextView projectname  = (TextView) view.findViewById(R.id.list_item_diliao_projectname);
			projectname.setText(s.name);
			TextView projectaddress = (TextView) view.findViewById(R.id.list_item_diliao_address);
			projectaddress.setText(s.city+" "+s.district);
			ImageView isreadtag = (ImageView) view.findViewById(R.id.list_item_diliao_isread);
			showIsRead(isreadtag , index);
		} else{//其它活动item
			view = mInflater.inflate(R.layout.list_item, null);
			ImageView type = (ImageView) view.findViewById(R.id.list_item_type);
			showType(type , s);
			ImageView isreadtag = (ImageView) view.findViewById(R.id.list_item_isread);
			showIsRead(isreadtag,index);
			ImageView buildphoto = (ImageView) view.findViewById(R.id.list_item_buildphoto);
			downLoadImage(buildphoto, specials.get(index));
			TextView specailtype = (TextView) view.findViewById(R.id.list_item_specailtype);
			setSpecailName(specailtype,specials.get(index));
			TextView statues = (TextView) view.findViewById(R.id.list_item_statue);
			// Sets the raw status first; setStatues overwrites it only for its three known values.
			statues.setText(specials.get(index).status);
			setStatues(statues , specials.get(index));
			TextView projectname  = (TextView) view.findViewById(R.id.list_item_projectname);
			projectname.setText(s.name);
			TextView housenum = (TextView) view.findViewById(R.id.list_item_housenum);
			String ts = String.valueOf(s.totle);
			// The count is hidden when its text starts with "0", 套 or 张, so "12" is shown and "0"
			// is hidden; INVISIBLE keeps the row layout's space.
			if(ts == null || ts.startsWith("0") || ts.startsWith("套") || ts.startsWith("张")){
				housenum.setVisibility(ImageView.INVISIBLE);
				
			}
			else{
				housenum.setText(ts);
			}
			TextView projectaddress = (TextView) view.findViewById(R.id.list_item_projectadress);
			projectaddress.setText(s.city+" "+s.district);
			TextView coloc = (TextView) view.findViewById(R.id.list_item_coloc);
			TextView teamsize = (TextView) view.findViewById(R.id.list_item_teamsize);
			// The follower count is shown with the suffix 人关注.
			teamsize.setText(String.valueOf(s.people_count)+"人关注");
			coloc.setText(s.range);
		}
		return view;
	}
	/**
	 * Only "tuangou", "equan" and "jingmai" map to badges; any other type hides the badge while
	 * keeping its space.
	 */
	private void showType(ImageView img ,Special s){
		img.setVisibility(ImageView.VISIBLE);
		if(s.type.equals("tuangou")){
			img.setBackgroundResource(R.drawable.list_item_tuan);
		}else if(s.type.equals("equan")){
			img.setBackgroundResource(R.drawable.list_item_quan);
		}else if(s.type.equals("jingmai")){
			img.setBackgroundResource(R.drawable.list_item_pai);
		}else{
			img.setVisibility(ImageView.INVISIBLE);
		}
	}
	private void showIsRead(ImageView conterView , int index){
		// This relies on readTag being at least as long as specials, which AddSpecails and
		// clearAll keep true.
		if(readTag.get(index).equals("Y")){
			conterView.setVisibility(ImageView.VISIBLE);
		}else{
			conterView.setVisibility(ImageView.INVISIBLE);
		}
	}
	
	/**
	 * An unknown status keeps the text getView set and the current colour; 进行中 is shown with a
	 * trailing ellipsis.
	 */
	private void setStatues(TextView tStatues , Special s){
		tStatues.setVisibility(TextView.VISIBLE);
		if( s.status.equals("未开始")){	
			tStatues.setText("未开始");
			tStatues.setTextColor( mContext.getResources().getColor(R.color.red));
		}else if(s.status.equals("进行中")){
			tStatues.setText("进行中...");
			tStatues.setTextColor(mContext.getResources().getColor(R.color.green));
		}else if(s.status.equals("已结束")){
			tStatues.setText("已结束");
			tStatues.setTextColor(mContext.getResources().getColor(R.color.app_bgcolor));
		}
	}
	
	/**
	 * "houseshow" gets the fixed label 在线登记, and other non-empty types show price_off; getView
	 * calls this only for non-empty types, so the name branch is never reached from there.
	 */
	private void setSpecailName (TextView tView ,Special s){
		String type = s.type;
		if(type.equals("houseshow")){
			tView.setText("在线登记");
		}else if(type == null || type.equals("")){
			tView.setText(s.name);
		}else{
			tView.setText(s.price_off);
		}
	}
	
	@SuppressLint("ParserError") private void downLoadImage(final ImageView imageView,Special s){
		imageView.setVisibility(ImageView.VISIBLE);
		final String imageUrl = s.photo;
		if(imageUrl != null && !imageUrl.equals("") ){
			// Unlike the gallery adapter there is no "house" prefix, so "a/b/7.png" is cached as
			// "7.pngbk" in the same folder.
			final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1) + "bk";
			final FileUtils fileUtils = new FileUtils(); 
			if(fileUtils.isSDCardExist()){
				Bitmap bitmap = BitmapFactory.decodeFile(fileUtils.getSDPATH() + "/promotions/bufferimage/" + fileName);
				// A null decode means no usable cached file, so the image is downloaded instead.
				if(bitmap != null){
					imageView.setBackgroundDrawable(new  BitmapDrawable(bitmap));
				}else{
					ImageDownLoaderManager loader = ImageDownLoaderManager.getIntance();
					loader.addTask(imageUrl, new ImageDownLoaderManager.ImageDownloaderListenner() {
						@Override
						public void downLoadResult(Bitmap bitmap, String instruction) {	
							  // A null result is ignored and the view keeps its previous
							  // background.
							  if(bitmap!=null)
								{
								imageView.setBackgroundDrawable(new  BitmapDrawable(bitmap));
								FileOutputStream fOut = null;  
								try {  
									// Writing to the same path lets later getView calls for this
									// photo decode from disk instead of downloading again.
									File file = new File(fileUtils.getSDPATH() + "/promotions/bufferimage/" + fileName);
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
								// fOut stays null when opening the file failed, so flush and close
								// are skipped.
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
					});
				}
			}else{
				ImageDownLoaderManager loader = ImageDownLoaderManager.getIntance();
				// Without an SD card nothing is cached here; the view is handed over to the
				// manager.
				loader.addLocationTask(imageUrl, imageView);
			}
		}
	}
	
}
