/*
 * Application subclass that, at process start, records the display size in static fields and
 * creates the image cache folders on external storage when a card is present. Its public static
 * fields act as app-wide shared state: intent extra keys, server addresses, the current user and
 * city, the city list, and the cache path that other screens join to the storage root.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class AppContext extends Application{
	public static final String CITY_ID = "city_id";
	public static final String SPECIAL_ID = "Special_id";
	public static final String USER_ID = "user_id";
	public static final String PROJECT_ID = "project_id";
	public static final String HOUSE_ID = "House_id";
	/**
	 * Filled from the display metrics in onCreate and zero until then; screenHeight follows the
	 * same rule.
	 */
	public static  int screenWidth=0;
	public static  int screenHeight=0;
	public static final String ServerURL="http://api.promo-server.example/"; 
	public static String userId = null;
	public static int currentCityId = 0;
	public static ArrayList<City> citys=new ArrayList<City>();
	public static final int NOTIFICATION_ID=96783;
	/**
	 * Relative to the external storage root; it names the same folder that creatFiles makes.
	 */
	public static final  String bufferFile = "/promotions/bufferimage/";
	public static String updataURl = "http://api.version-notifier.example/notifier/version/app_promotions?device=android";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The size is read first so the statics are set before any activity starts, and folder
		// creation comes second because it may show a toast.
		getScreenSize();
		creatFiles();
	}

	/**
	 * 获取手机屏幕的宽和高
	 */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	private boolean checkSDCard() {
		boolean isSDExist=true;
		FileUtils file= new FileUtils();
		// When no card is found the user is told and false is returned, so creatFiles makes no
		// folders.
		if(!file.isSDCardExist()){
			MyToast mytost = new MyToast(getApplicationContext());
			mytost.showToast(getString(R.string.sdcardtip));
			isSDExist = false;
		}
		return isSDExist;
	}
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Toast.makeText(getApplicationContext(), getString(R.string.memorytip), Toast.LENGTH_SHORT).show();
	}
	/**
	 * 新建应用内需要的文件夹
	 */
	private void creatFiles() {
		if (checkSDCard()) {
			File sdDir = Environment.getExternalStorageDirectory();
			// The parent folder and its bufferimage child are each created only when absent, and
			// mkdirs also builds any missing parents.
			File dbFile = new File(sdDir.toString() + "/promotions");
			if (!dbFile.exists())
				dbFile.mkdirs();
			String PhotoPath = dbFile.getPath();
			File buildingIconPath = new File(PhotoPath + "/bufferimage/");
			if(!buildingIconPath.exists())
				buildingIconPath.mkdirs();
		}
	}

}
