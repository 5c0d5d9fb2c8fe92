/*
 * Downloads one WebResource per call on an AsyncTask and reports back through OnDownLoadListener.
 * addDownTask starts a new DownLoadTask, whose doInBackground streams the URL body into filePath +
 * fileName and publishes whole-number percentages while it reads. onProgressUpdate and
 * onPostExecute then call the listener on the UI thread. A null result means success and goes to
 * onFinshDownLoad, and any other string goes to onError. getAsyncManager hands out one shared
 * instance, which holds no state, so tasks run independently of each other.
 */
package com.ralsanex.mobile.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步文件下载，按百分比回报进度，结束时回调完成或出错
 */
public class AsyncDownLoadManager {

	static AsyncDownLoadManager manager = null;

	private AsyncDownLoadManager() {
	}

	/**
	 * Creates the shared instance on the first call and returns it after that. The Context is not
	 * used.
	 */
	public static AsyncDownLoadManager getAsyncManager(Context mContext) {
		if (manager == null)
			manager = new AsyncDownLoadManager();
		return manager;
	}

	/**
	 * 添加下载任务
	 */
	public void addDownTask(WebResource resource, OnDownLoadListener listener) {
		// A new task is built on every call because an AsyncTask can execute only once.
		// doInBackground ignores the string argument.
		new DownLoadTask(resource, listener).execute("");
	}

	class DownLoadTask extends AsyncTask<String, Integer, String> {
		WebResource resource;
		OnDownLoadListener listener;

		DownLoadTask(WebResource resource, OnDownLoadListener listener) {
			this.resource = resource;
			this.listener = listener;
		}

		/**
		 * 返回null表示下载成功，否则为错误信息
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(resource.url).openConnection();
				conn.setConnectTimeout(5 * 1000);
				if (conn.getResponseCode() != 200)
					return "下载失败：" + conn.getResponseCode();
				int length = conn.getContentLength();
				// mkdirs makes filePath itself a directory and the name is then appended to it by
				// plain concatenation, so filePath needs a trailing separator for the file to land
				// inside that directory.
				new File(resource.filePath).mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(resource.filePath + resource.fileName);
				byte[] buffer = new byte[4096];
				int read, total = 0;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					total += read;
					// getContentLength gives -1 when the length is unknown, and then no progress
					// is published. Example: after 8192 of 16384 bytes, 8192*100/16384 = 50.
					if (length > 0)
						publishProgress(total * 100 / length);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure after the status check, including one in the middle of the stream,
				// reaches the listener as this one fixed message.
				return "下载失败，请重试";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			listener.onUpdataDownLoadProgross(resource, values[0]);
		}

		@Override
		protected void onPostExecute(String error) {
			if (error == null)
				listener.onFinshDownLoad(resource);
			else
				listener.onError(error);
		}
	}

	public interface OnDownLoadListener {
		void onUpdataDownLoadProgross(WebResource resource, int progross);

		void onFinshDownLoad(WebResource resource);

		void onError(String error);
	}
}
