/*
 * Hosts a tab bar of four buttons and swaps child activities into one container through the
 * LocalActivityManager. The views, manager, context, selected tab and city live in static fields
 * set by loadRes and init. Because of that, the static showSpecifiedView can be called from other
 * screens, but only after this activity's onCreate has run. showSpecifiedView highlights the
 * matching tab, slides the old view out and the new one in, and skips the switch when that tab is
 * already showing. A new city arriving by intent clears every child and reopens the
 * recommendations view. The back key always asks before exiting.
 */
package com.ralsanex.specialhouse.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.utils.SaveUtils;
import com.ralsanex.utils.fileutils.FileUtils;

public class MainActivity extends ActivityGroup implements View.OnClickListener  {
	static ImageButton btnMine  = null;
	static ImageButton btnSpecial  = null;
	static ImageButton btnSearch  = null;
	static ImageButton btnMore  = null;
	ImageButton btnNear = null;
	public static LocalActivityManager manager = null;
	static LinearLayout mainView = null;
	public static MainActivity mainActivity = null;
	public static Context mContext = null;
	/**
	 * Simple class name of the child last shown; an empty string means none has been shown yet, so
	 * the first switch is never skipped.
	 */
	public static String selectedBtnId = "";
	public static City city = null;
	public static Animation rightInAnimation = null;
    public static Animation  leftOutAnimation = null;
    public static final int  DIALOG_EXIT = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loadRes();
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		City newCity = (City) intent.getSerializableExtra("city");
		// A different city id, or the first city, drops all children so the recommendations are
		// rebuilt for it; the same city, or none, just returns to the existing view.
		if(newCity!=null&&(city==null||newCity.id!=city.id)){
			city = newCity;
			manager.removeAllActivities();
			Bundle bundle  = new Bundle();
			bundle.putSerializable("city", city);
			showSpecifiedView(RecommendActivity.class , bundle , true);
		}
		else{
			Bundle bundle  = new Bundle();
			bundle.putSerializable("city", city);
			// With newTask false, this returns at once when the recommendations view is already
			// selected.
			showSpecifiedView(RecommendActivity.class , bundle , false);
		}
	}

	public static MainActivity getIntance(){
		return mainActivity;
	}
	public static void showSpecifiedView(Class<?> cls , Bundle bundle , boolean newTask){
		String clsName = cls.getSimpleName();
		// For example, with "SearchPageActivity" selected, tapping search again does nothing,
		// while newTask true always rebuilds the view.
		if(selectedBtnId.equals(clsName)&&!newTask)
			return;
		changeMenuSelected(clsName);
		View oldView = mainView.getChildAt(0);
		if(oldView!=null)
			oldView.startAnimation(leftOutAnimation);
		mainView.removeAllViews();
		Intent intent = new Intent(mContext, cls);
		if(newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(bundle != null)
			intent.putExtras(bundle);
		// The class name is the manager's id, so a child started earlier under the same name is
		// reused unless CLEAR_TOP asks for it to be restarted.
		Window v = manager.startActivity(clsName, intent);
		View view = v.getDecorView();
		// On the first onCreate in a process, the animations are still null here, because init
		// builds them only after its first showSpecifiedView call.
		if(view!=null&&rightInAnimation!=null)
			view.startAnimation(rightInAnimation);
		mainView.addView(view);
	}
	private void loadRes(){
		mContext = getApplicationContext();
		manager = getLocalActivityManager();
		mainView = (LinearLayout) findViewById(R.id.main_viewmanager);
		btnMine = (ImageButton) findViewById(R.id.main_button_mine);
		btnMine.setOnClickListener(this);
		
		btnSpecial = (ImageButton) findViewById(R.id.main_button_special);
		btnSpecial.setOnClickListener(this);
		
		btnSearch = (ImageButton) findViewById(R.id.main_button_search);
		btnSearch.setOnClickListener(this);
		
		btnMore = (ImageButton) findViewById(R.id.main_button_more);
		btnMore.setOnClickListener(this);
		mainActivity = this;		
	}
	void init(){
		city = (City) getIntent().getSerializableExtra("city");
		if(city!=null){
			manager.removeAllActivities();
			Bundle bundle  = new Bundle();
			bundle.putSerializable("city", city);
			showSpecifiedView(RecommendActivity.class , bundle , true);
		}
		// Each slide moves a full screen width over 200 ms: the old view leaves to the left and
		// the new one enters from the right.
		leftOutAnimation = new TranslateAnimation(0, -AppContext.screenWidth, 0, 0);
        rightInAnimation = new TranslateAnimation(AppContext.screenWidth, 0, 0, 0);
        leftOutAnimation.setDuration(200);
        rightInAnimation.setDuration(200);
	}
	public static void changeMenuSelected(View view , int resid){
		view.setBackgroundResource(resid);
	}
	public static void changeMenuSelected(String classname){
		// All four buttons are reset to their unselected images first, so exactly one button ends
		// up highlighted, or none for an unknown class. Search and search page share one tab.
		setDenfyBackground();
		if(classname.equals(RecommendActivity.class.getSimpleName()))
			changeMenuSelected(btnSpecial, R.drawable.menu_sale2);
		else if(classname.equals(SearchActivity.class.getSimpleName()))
			changeMenuSelected(btnSearch, R.drawable.menu_search2);
		else if(classname.equals(SearchPageActivity.class.getSimpleName()))
			changeMenuSelected(btnSearch, R.drawable.menu_search2);
		else if(classname.equals(UserCenterActivity.class.getSimpleName()))
			changeMenuSelected(btnMine, R.drawable.menu_my2);
		else if(classname.equals(MoreActivity.class.getSimpleName()))
			changeMenuSelected(btnMore, R.drawable.menu_more2);
		selectedBtnId = classname;
	}
	private static void setDenfyBackground(){
		btnMine.setBackgroundResource(R.drawable.menu_my1);
		btnMore.setBackgroundResource(R.drawable.menu_more1);
		btnSearch.setBackgroundResource(R.drawable.menu_search1);
		btnSpecial.setBackgroundResource(R.drawable.menu_sale1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back never reaches the child activities or closes the app directly; it
						// always goes through the exit prompt.
						exitTip();
						return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void exitTip() {
		try {
			showDialog(DIALOG_EXIT);
		} 
		catch (Exception e) {
			// If the prompt cannot be shown, the activity just finishes instead.
			finish();
			e.printStackTrace();
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(MainActivity.this).create();
		switch(id){
		case DIALOG_EXIT:
			dialog.setTitle(getString(R.string.tip));
			dialog.setMessage(getString(R.string.exit_tip));
			dialog.setButton(getString(R.string.determin), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//清空所有的conditions缓存
					//删除sd卡 中的缓存图片
					SaveUtils.getSaveUtils(getApplicationContext()).deleteAllCityConditions();
					FileUtils fu = new FileUtils();
					// The image cache is removed only when getSDDirSize reports more than 20, in
					// whatever unit it uses.
					if(fu.getSDDirSize("promotions/bufferimage/")>20)
						fu.delSDDir("promotions/bufferimage/");
					// Killing the process also clears every static field above, so the next start
					// begins with no city and no selection.
					android.os.Process.killProcess(android.os.Process.myPid()); 
				}
			});
			dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}
		return dialog;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_button_special:
			showSpecifiedView(RecommendActivity.class , null , false);
			break;
		case R.id.main_button_search:
			Bundle bundle = new Bundle();
			bundle.putSerializable("city", city);
			showSpecifiedView(SearchPageActivity.class , bundle , false);
			break;
		case R.id.main_button_mine:
			showSpecifiedView(UserCenterActivity.class , null , false);
			break;
		case R.id.main_button_more:
			showSpecifiedView(MoreActivity.class , null , false);
			break;
		}
	}
}
