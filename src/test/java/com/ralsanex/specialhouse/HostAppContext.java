/*
 * Stands in for the app's application class so each test starts from a known device and process
 * state.
 */
package com.ralsanex.specialhouse;

import android.os.AsyncTask;
import android.os.Environment;

import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.utils.SaveUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part before the app's own AppContext.onCreate runs: a device with a mounted SD card,
 * a fresh process's static state, and AsyncTask's pool executor, which the platform gives apps
 * whose targetSdkVersion is 12 or lower (as this manifest's is).
 */
public class HostAppContext extends AppContext {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This is set before super.onCreate, so tasks the app starts during its own setup already
		// use the pool.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Static fields outlive a test in one JVM, so they are cleared here to keep one test from
		// seeing data left by another.
		SaveUtils.self = null;
		AppContext.userId = null;
		ReflectionHelpers.setStaticField(ImageDownLoaderManager.class, "manager", null);
		super.onCreate();
	}
}
