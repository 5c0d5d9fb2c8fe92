package com.ralsanex.specialhouse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.utils.SaveUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The host's part for every test: the stand-in server, a mounted SD card, a fresh process's
 * static state, and AsyncTask's pool executor, which the platform gives apps whose
 * targetSdkVersion is 12 or lower (as this manifest's is).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void host() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		SaveUtils.self = null;
		AppContext.userId = null;
		ReflectionHelpers.setStaticField(ImageDownLoaderManager.class, "manager", null);
	}

	/** Runs the main looper's clock on, with short sleeps for background work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the activity that the given one asked for, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.ralsanex.specialhouse.activity.R.id.toast_text)) == null
						? ShadowToast.getTextOfLatestToast()
						: ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.ralsanex.specialhouse.activity.R.id.toast_text)).getText().toString();
	}

	/** Taps the row at position as a user would. */
	public static void tapRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
