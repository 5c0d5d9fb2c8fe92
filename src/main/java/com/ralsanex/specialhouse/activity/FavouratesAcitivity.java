/*
 * Lists the user's saved specials from the local favourites table and opens the matching detail
 * screen on a tap. The adapter reloads its list from FavourateDao on each onResume and shows a
 * toast when nothing is saved. getView picks a short layout for items without a type and a full
 * layout otherwise, and both layouts fill the photo through downLoadImage. That method tries the
 * cached JPEG in the external storage cache folder first; on a miss it downloads the image, shows
 * it and writes it back to the cache for next time.
 */
package com.ralsanex.specialhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.FavourateDao;
import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.fileutils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FavouratesAcitivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	ListView listView=null;
	FavourateAdapter mFavourateAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourate);
		init();
	}
	public void init(){
		listView = (ListView)findViewById(R.id.favourate_listview);
		listView.setDivider( null );
		mFavourateAdapter = new FavourateAdapter();
		listView.setAdapter(mFavourateAdapter);
		listView.setOnItemClickListener(this);
		((TextView)findViewById(R.id.head_title)).setText("我的收藏");
		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_left).setBackgroundResource(R.drawable.btn_back);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		// Reloading here, and not only in init, means changes made while this screen was hidden
		// show on return.
		mFavourateAdapter.upData();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	private void setSpecailName(TextView tView,Special special){
		String type = special.type;
		// houseshow shows a fixed online-registration label, other non-empty types show their
		// discount text, and an empty type shows the special's name.
		if(type.equals("houseshow")){
			tView.setText("在线登记");
		}else if(type!=null&&!type.equals(""))
		{
			tView.setText(special.price_off);
		}else{
			tView.setText(special.name);
		}
	}
	
	
	private void showType(ImageView imageView,Special special){
		imageView.setVisibility(View.VISIBLE);
		// Each of the three known types gets its badge; any other type keeps the view in the
		// layout but hides it, so the row keeps its spacing.
		if(special.type.equals("tuangou")){
			imageView.setBackgroundResource(R.drawable.list_item_tuan);
		}else if(special.type.equals("equan")){
			imageView.setBackgroundResource(R.drawable.list_item_quan);
		}else if(special.type.equals("jingmai")){
			imageView.setBackgroundResource(R.drawable.list_item_pai);
		}else{
			imageView.setVisibility(View.INVISIBLE);		
		}
		
	}
	@SuppressLint("ParserError")
	private void downLoadImage(final ImageView imageView ,Special special){
		imageView.setVisibility(View.VISIBLE);
		String imageUrl =special.photo;
		if(imageUrl==null||imageUrl.equals(""))
			return ;
		final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		final FileUtils fileUtils =new FileUtils();
		if(fileUtils.isSDCardExist()){
			// A null decode means the cache has no readable file, which leads to the download
			// branch.
			Bitmap bitmap=BitmapFactory.decodeFile(fileUtils.getSDPATH()+AppContext.bufferFile+fileName);
			if(bitmap!=null){
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				return;
			}else{
				final ImageDownLoaderManager manager = ImageDownLoaderManager.getIntance();
				manager.addTask(imageUrl, new ImageDownLoaderManager.ImageDownloaderListenner(){
					public void downLoadResult(Bitmap bitmap,String instruction){
						if (bitmap != null) {
							imageView
							.setBackgroundDrawable(new BitmapDrawable(bitmap));
							FileOutputStream fOut = null;
							try {
								File file = new File(
										fileUtils.getSDPATH()+ AppContext.bufferFile +fileName);
								// An existing file is deleted and the stream below creates it
								// again, so the new image replaces the old cache entry.
								if (file.exists()) {
									file.delete();
								} else {
									file.createNewFile();
								}
								fOut = new FileOutputStream(file);
								// A quality of 40 out of 100 trades image detail for a small cache
								// file.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Flush and close run outside the first try, so a stream that was
							// opened is closed even when compress failed afterwards.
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
		}else{
			// Without a card nothing is cached; the URL and the view go to the manager's location
			// task instead.
			final ImageDownLoaderManager manager = ImageDownLoaderManager.getIntance();
			manager.addLocationTask(imageUrl, imageView);
		}
	}		
	class FavourateAdapter extends BaseAdapter{
		ArrayList<FavourateSpecailItem> list = new ArrayList<FavourateSpecailItem>();

		public FavourateAdapter() {
			FavourateDao dao = new FavourateDao(getApplicationContext(),"special");
			try{
			 list =(ArrayList<FavourateSpecailItem>) dao.findAll();
			}catch (Exception e) {
				// A failed load leaves the empty list from the field initialiser, so getCount
				// returns zero instead of failing.
				if(list==null){
					list = new ArrayList<FavourateSpecailItem>();
				}
				e.printStackTrace();
			}
			showEmptyInfo();
		}
		public void upData(){
			FavourateDao dao = new FavourateDao(getApplicationContext(),"special");
			if(list!=null){
				// Clearing first means a failed reload ends with an empty list, not the old rows.
				list.clear();
			}
			try{
				list =(ArrayList<FavourateSpecailItem>) dao.findAll();
			}catch (Exception e) {
				if(list==null){
					list = new ArrayList<FavourateSpecailItem>();
				}
				e.printStackTrace();
			}
			// When the list is empty, the toast is shown as well.
			showEmptyInfo();
			this.notifyDataSetChanged();
		}
		boolean  showEmptyInfo(){
			// Returns true and shows a toast for a null or empty list; the constructor and upData
			// both call it after loading.
			if(list==null||list.size()==0){
				new MyToast(getApplicationContext()).showToast("暂无收藏记录。");
				return true;
			}
			return false;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public FavourateSpecailItem getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and onItemClick looks items up by position, not by id.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			final FavourateSpecailItem special = list.get(position);
			final String specailType = special.type;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null or empty type marks a plain project entry, drawn with the short layout that
			// has no badge, price or follower count.
			if ((specailType == null) || (specailType.equals(""))) {
				view = inflater.inflate(R.layout.list_item_diliao,
						null);
				ImageView phtoto = (ImageView) view
						.findViewById(R.id.list_item_diliao_buildphoto);
				downLoadImage(phtoto, special);
				TextView projectName = (TextView) view
						.findViewById(R.id.list_item_diliao_projectname);
				projectName.setText(special.name);
				TextView projectAddress = (TextView) view
						.findViewById(R.id.list_item_diliao_address);
				projectAddress.setText(special.city+" " +special.district);
			}else{
				view = inflater.inflate(R.layout.list_item,
						null);
				ImageView type = (ImageView) view.findViewById(R.id.list_item_type);
				showType(type, special);
				ImageView phtoto = (ImageView) view
						.findViewById(R.id.list_item_buildphoto);
				downLoadImage(phtoto, special);

				TextView specailName = (TextView) view
						.findViewById(R.id.list_item_specailtype);
				setSpecailName(specailName, special);
				TextView projectName = (TextView) view
						.findViewById(R.id.list_item_projectname);
				projectName.setText(special.name);

				TextView housenum = (TextView) view
						.findViewById(R.id.list_item_housenum);
				housenum.setText(String.valueOf(special.totle));
				TextView projectAddress = (TextView) view
						.findViewById(R.id.list_item_projectadress);
				projectAddress.setText(special.city+" " +special.district);
				TextView coloc = (TextView) view.findViewById(R.id.list_item_coloc);
				TextView teamSize = (TextView) view
						.findViewById(R.id.list_item_teamsize);
				// The follower count is shown with a fixed "people following" suffix.
				teamSize.setText(String.valueOf(String.valueOf(special.people_count))+"人关注");
				coloc.setText(special.range);
			}	
			return view;
		}
		
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Special specail=mFavourateAdapter.getItem(position);
		// A null type is taken as empty, as getView does.
		String specailType = specail.type == null ? "" : specail.type;
		Intent intent = null;
		// Each of the four known types opens its own detail screen with the item under the
		// "specail" extra and marks the read flag of the full layout.
		if (specailType.equals("houseshow")) {
			intent = new Intent(this, ActivationDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		}  else if (specailType.equals("tuangou")) {
			intent = new Intent(this, TuanDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		}  else if (specailType.equals("jingmai")) {
			intent = new Intent(this, PaiDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		}  else if (specailType.equals("equan")) {
			intent = new Intent(this, QuanDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		} else {
			// Any other type opens the project detail screen, passes the item under "id", sets the
			// read flag of the short layout, then returns early to skip the shared extra below.
			intent = new Intent(this, ProjectDetailActivity.class);
			view.findViewById(R.id.list_item_diliao_isread).setVisibility(View.VISIBLE);
			intent.putExtra("id", specail);
			startActivity(intent);
			return;
		}
		intent.putExtra("specail", specail);
		startActivity(intent);
	}
}
