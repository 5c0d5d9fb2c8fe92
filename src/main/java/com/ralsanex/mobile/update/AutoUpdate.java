/*
 * Checks a server for a newer app release and, if the user agrees, downloads the package and turns
 * a status-bar notification into an install prompt. checkForUpdate stores the app name and save
 * path, then UpdateTask fetches a JSON document off the UI thread and hands the parsed Version to
 * update, which asks a CheckResultLisener whether to proceed. Accepting the dialog creates the
 * shared notification and manager fields before downLoadApp queues the download, because the
 * download listener writes progress and the finished install intent into those same fields.
 * getHttpClient supplies the client and adds a carrier proxy when Wi-Fi is off.
 */
package com.ralsanex.mobile.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.ralsanex.mobile.download.AsyncDownLoadManager;
import com.ralsanex.mobile.download.WebResource;
import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.widget.MyToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AutoUpdate {
	public Activity activity = null;
	public int versionCode = 0;
	public String versionName = "";
	/**
	 * Download address of the newer package; update sets it only when a newer version is found,
	 * and downLoadApp reads it.
	 */
	private String strURL = "";
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	PendingIntent updatePendingIntent = null;
	private String appName; // 应用程序名称
	private String filePath; // 保存文件的地址
	private ProgressDialog dialog; // 等待框
	CheckResultLisener lisener;

	/**
	 * 升级功能的构造函数
	 * 
	 * @param enterActivity
	 *            传入activity
	 */
	public AutoUpdate(Activity enterActivity) {
		this.activity = enterActivity;
		getCurrentVersion();
	}

	Class<?> acitvityClass;

	/**
	 * 升级功能的构造函数
	 * 
	 * @param enterActivity
	 *            传入acitivty
	 * @param acitvityClass
	 *            传入的activity类
	 */
	public AutoUpdate(Activity enterActivity, Class<?> acitvityClass) {
		this.activity = enterActivity;
		this.acitvityClass = acitvityClass;
		getCurrentVersion();
	}

	/**
	 * 显示弹出框（确定更新或者取消更新）
	 */
	public void showUpdateDialog() {
		new AlertDialog.Builder(activity).setTitle("检测到新版本")
				.setMessage("您确定要更新到新版本吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The notification and manager must exist before downLoadApp runs, since
						// the download listener updates them from the first progress callback
						// onward.
						notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
						notification = new Notification();
						notification.icon = R.drawable.icon;
						notification.tickerText = appName + "开始下载更新";
						notification.contentView = new RemoteViews(activity.getPackageName(),R.layout.notice_view);
						Intent intent = new Intent();
						// An empty intent keeps the notification inert while downloading;
						// onFinshDownLoad later swaps in the install intent.
						PendingIntent pIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
						notification.contentIntent = pIntent;
						notificationManager.notify(AppContext.NOTIFICATION_ID, notification);
						downLoadApp();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	public void showWaitDialog() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载更新...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Reads versionCode and versionName from the installed package; if the package lookup fails,
	 * both keep their initial 0 and empty values.
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void downLoadApp() {
		AsyncDownLoadManager downLoadManager = AsyncDownLoadManager
				.getAsyncManager(activity);
		WebResource mResource = new WebResource();
		mResource.filePath = filePath;// 文件保存路径
		mResource.url = strURL; // 文件下载路径
		// The file name is the text after the last '/', e.g. '.../pkg/app.apk' gives 'app.apk';
		// with no slash, lastIndexOf returns -1 and the whole URL is used.
		mResource.fileName = strURL.substring(strURL.lastIndexOf("/") + 1);
		downLoadManager.addDownTask(mResource, onDownLoadListener);
	}

	/**
	 * Last reported percentage, shared across callbacks so that the notification is only redrawn
	 * when progress rises.
	 */
	int currentProgress = 0;
	AsyncDownLoadManager.OnDownLoadListener onDownLoadListener = new AsyncDownLoadManager.OnDownLoadListener() {
		@Override
		public void onUpdataDownLoadProgross(WebResource Resource,
				int progross) {
			// Equal or lower values skip the redraw, so 40 followed by 40 makes only one notify;
			// currentProgress is still overwritten below.
			if (progross > currentProgress) {
				notification.contentView.setTextViewText(R.id.notice_view_text,
						progross + "%");
				notification.contentView.setProgressBar(
						R.id.notice_view_progress, 100, progross, false);
				notificationManager.notify(AppContext.NOTIFICATION_ID, notification);
			}
			currentProgress = progross;
		}

		@Override
		public void onFinshDownLoad(WebResource mResource) {
			// filePath and fileName are joined with no separator added, so the save path passed to
			// checkForUpdate must end in one, as in a directory ending with '/' plus 'app.apk'.
			File dapk = new File(mResource.filePath + mResource.fileName);
			Uri data = Uri.fromFile(dapk);
			Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
			installApkIntent.setDataAndType(data,
					"application/vnd.android.package-archive");
			// Tapping the notification now opens the downloaded package with the package-archive
			// MIME type, which starts the system installer.
			updatePendingIntent = PendingIntent.getActivity(activity, 0,
					installApkIntent, 0);
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.tickerText = appName + "下载完成,请点击安装。";
			notification.contentIntent = updatePendingIntent;
			notificationManager.notify(AppContext.NOTIFICATION_ID, notification);
		}

		@Override
		public void onError(String error) {
			new MyToast(activity).showToast(error);
		}
	};

	/**
	 * 是否需要升级
	 * 
	 * @param mVersion
	 *            服务器返回的版本信息
	 */
	private void update(Version mVersion) {
		if (lisener == null) {
			// Without a listener a newer version is offered at once.
			lisener = new CheckResultLisener() {
				public void checkResult(AutoUpdate auto, boolean update) {
					if (update)
						auto.showUpdateDialog();
				}
			};
		}
		if (mVersion == null) {
			lisener.checkResult(this,false);
		} else if (mVersion.getlatestVersionCode() > Float.parseFloat(versionName)) {
			// The download URL is stored only for a newer version, so strURL is left unchanged
			// when no update is offered.
			strURL = mVersion.getWebsite();
			lisener.checkResult(this,true);
		}else{
			lisener.checkResult(this,false);
		}
	}

	/**
	 * 检查更新
	 * 
	 * @param appname
	 *            应用程序名称
	 * @param codeUrl
	 *            获取最新版本号的接口URL
	 * @param path
	 *            下载文件的保存路径
	 */
	public void checkForUpdate(String appname, String codeUrl, String path) {
		// This overload leaves lisener as it is, so a listener set by an earlier call, or the
		// default built in update, is reused.
		appName = appname;
		filePath = path;
		UpdateTask mUpdateTask = new UpdateTask();
		mUpdateTask.execute(codeUrl);
	}

	/**
	 * @param appname
	 * @param codeUrl
	 * @param path
	 * @param checkResultLisener
	 *            检测结果回调的监听器
	 */
	public void checkForUpdate(String appname, String codeUrl, String path,CheckResultLisener checkResultLisener) {
		appName = appname;
		filePath = path;
		lisener = checkResultLisener;
		UpdateTask mUpdateTask = new UpdateTask();
		mUpdateTask.execute(codeUrl);
	}

	class UpdateTask extends AsyncTask<String, String, Version> {
		@Override
		protected Version doInBackground(String... params) {
			// Only the first URL is used, trimmed before the request. The body must be JSON with
			// 'latest_version' (read as a string and parsed to float) and 'web_url'; a non-200
			// status, a missing key, an unparseable number or any network error yields null, which
			// update treats as no update.
			String url = params[0];
			HttpGet httpRequest = null;
			HttpClient httpClient = null;
			HttpResponse response = null;
			Version mVersion = null;
			String retSrc = "";

			String URL = url.trim();
			try {
				httpRequest = new HttpGet(URL);
				httpClient = getHttpClient(activity);
				response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					retSrc = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					JSONObject result = new JSONObject(retSrc);
					mVersion = new Version();
					mVersion.setlatestVersionCode(Float.parseFloat(result.getString("latest_version")));
					mVersion.setWebsite(result.getString("web_url"));
				}else{
					mVersion = null;
				}
			} catch (Exception e) {
				mVersion = null;
				e.printStackTrace();
			} finally {
				// Each check makes its own client; its connections are released here.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			return mVersion;
		}

		@Override
		protected void onPostExecute(Version result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the listener and any update dialog are shown
			// from there.
			update(result);
		}
	}

	/**
	 * Reads the whole stream as UTF-8 and appends lines without their line breaks, so 'a' and 'b'
	 * on two lines become 'ab'; an IOException mid-read returns whatever was read so far, and both
	 * stream and reader are closed before returning.
	 */
	static public String getStringFromInputStream(InputStream inputStream)throws UnsupportedEncodingException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static HttpClient getHttpClient(Context mContext) {
		HttpClient mHttpClient;
		try {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry schReg = new SchemeRegistry();
			// Only plain http on port 80 is registered, so this client has no scheme for https
			// URLs.
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);
			// 连接超时与读取超时
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			mHttpClient = new DefaultHttpClient(conManager, params);

			// 非wifi时使用当前APN的代理
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// Only whether the Wi-Fi radio is switched on is checked; when it is off, a non-blank
			// 'proxy' column of the preferred APN becomes the default proxy, with the port fixed
			// at 80.
			if (!wifiManager.isWifiEnabled()) {
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = mContext.getContentResolver().query(uri, null,null, null, null);
				if (mCursor != null && mCursor.moveToFirst()) {
					String proxyStr = mCursor.getString(mCursor.getColumnIndex("proxy"));
					if (proxyStr != null && proxyStr.trim().length() > 0) {
						HttpHost proxy = new HttpHost(proxyStr, 80);
						mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
				}
				if (mCursor != null)
					mCursor.close();
			}
		} catch (Exception e) {
			// Any failure while building the client, including the APN query, falls back to a
			// plain DefaultHttpClient without the timeouts or proxy.
			mHttpClient = new DefaultHttpClient();
		}
		return mHttpClient;
	}

	/**
	 * Called once per check, with needUpdate true only when the server reports a higher version; a
	 * listener that wants the prompt must call showUpdateDialog itself.
	 */
	public interface CheckResultLisener{
		void checkResult(AutoUpdate mUpdate,boolean needUpdate);
	}
}
