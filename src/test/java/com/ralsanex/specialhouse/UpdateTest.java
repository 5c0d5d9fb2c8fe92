/*
 * Drives the update check from the More screen against the version record served by StubServer. It
 * checks four outcomes: a newer version gives a dialog, then a finished download with an install
 * intent; the same version gives the no-update toast; a stopped server gives that same toast; a
 * failing download gives a download-failed toast. Tests change the shared record in place, and
 * restoreVersion resets it after each one.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralsanex.mobile.update.AutoUpdate;
import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.MoreActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class UpdateTest extends AppTest {

	/**
	 * Opens the first city, taps More, and then taps the update entry on the screen that
	 * MainActivity.manager reports as current. That More screen is returned so callers can read
	 * its notifications.
	 */
	static MoreActivity checkForUpdate() {
		MainActivity main = BrowseTest.openCity(0);
		main.findViewById(R.id.main_button_more).performClick();
		MoreActivity more = (MoreActivity) MainActivity.manager.getCurrentActivity();
		more.findViewById(R.id.more_update).performClick();
		return more;
	}

	static Notification notification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads back, through the Robolectric shadow, the notification posted under
		// AppContext.NOTIFICATION_ID; it stays null until one is posted.
		return shadowOf(manager).getNotification(AppContext.NOTIFICATION_ID);
	}

	static JSONObject version() throws Exception {
		// This is the live object the version host answers from, so a put on it changes the next
		// check's answer.
		return StubServer.data().getJSONObject("version");
	}

	@After
	public void restoreVersion() throws Exception {
		// Puts back latest_version 2 and the 2.0 download URL, which the tests below overwrite.
		version().put("latest_version", 2).put("web_url", "http://api.version-notifier.example/download/specialhouse-2.0.apk");
	}

	@Test
	public void newerVersionDownloadsWithProgressAndOffersTheInstall() {
		MoreActivity more = checkForUpdate();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(new FileUtils().getSDPATH() + "/promotions/specialhouse-2.0.apk");
		waitFor(() -> notification(more) != null && notification(more).tickerText.toString().endsWith("下载完成,请点击安装。"));
		assertEquals(48 * 1024, apk.length());
		// Tapping the notification must open the saved apk as a package archive, which is how the
		// installer is reached.
		Intent install = shadowOf(notification(more).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aCheckWithoutAListenerOffersANewerVersion() {
		MoreActivity more = launch(MoreActivity.class, new Intent());
		// Calls AutoUpdate directly, with no listener set, to show the dialog still appears on
		// that path.
		new AutoUpdate(more).checkForUpdate("手机优惠买房", AppContext.updataURl, new FileUtils().getSDPATH() + "/promotions/");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void sameVersionOrServerDownSaysNoUpdateAndClosesTheProgress() throws Exception {
		version().put("latest_version", 1);
		checkForUpdate();
		waitFor(() -> "已经是最新版本无需更新".equals(toast()));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shown during the check must be dismissed once the answer arrives.
		assertFalse(progress.isShowing());

		// With the server stopped, the check is expected to give the same no-update toast rather
		// than an error.
		StubServer.stop();
		try {
			MoreActivity more = (MoreActivity) MainActivity.manager.getCurrentActivity();
			// Clears the earlier toast so that the wait below passes only on a new one.
			org.robolectric.shadows.ShadowToast.reset();
			more.findViewById(R.id.more_update).performClick();
			waitFor(() -> "已经是最新版本无需更新".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		// Points web_url at a name the download host has no file for, so the download fails after
		// it is confirmed.
		version().put("web_url", "http://api.version-notifier.example/download/missing.apk");
		checkForUpdate();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast() != null && toast().startsWith("下载失败"));
	}
}
