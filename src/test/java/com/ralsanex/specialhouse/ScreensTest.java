/*
 * Checks the smaller screens: the about text, its back button and its load with the server down,
 * the call and cancel buttons of the phone dialog, the sale rule and instruction pages, and the
 * image cache that list photos are written to and later read from without the server.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.AboutActivity;
import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.activity.InstructionActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.PhoneActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.SaleRuleAcitivity;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class ScreensTest extends AppTest {

	@Test
	public void aboutRowShowsTheAboutText() throws Exception {
		MainActivity main = BrowseTest.openCity(0);
		main.findViewById(R.id.main_button_more).performClick();
		// The more tab runs inside MainActivity's manager, so its about row is looked up on the
		// manager's current activity, not on main.
		MainActivity.manager.getCurrentActivity().findViewById(R.id.more_about).performClick();
		AboutActivity about = next(main, AboutActivity.class);
		LinearLayout body = (LinearLayout) about.findViewById(R.id.simple_viewcount);
		waitFor(() -> ((TextView) body.getChildAt(0)).getText().length() > 0);
		assertEquals("On sale now: 手机优惠买房汇集各城市新房团购、竞买、E金券和在线登记优惠。\nHotline 客服热线：4000000000\nVersion 版本：1.0",
				((TextView) body.getChildAt(0)).getText().toString());
		about.findViewById(R.id.head_button_left).performClick();
		assertTrue(about.isFinishing());

		// With the stub server stopped the about load fails. The server is restarted in finally so
		// the following tests still have it.
		StubServer.stop();
		try {
			AboutActivity down = launch(AboutActivity.class, new Intent());
			// The toast comes from the failed background load, so the test waits for it and then
			// checks that the loading dialog was closed.
			waitFor(() -> down.getString(R.string.notfound_err).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void phoneDialogCallsTheHotlineOrCancels() {
		PhoneActivity phone = launch(PhoneActivity.class, new Intent());
		phone.findViewById(R.id.phone_call).performClick();
		// The call button starts ACTION_CALL with a tel: URI built from the number resource.
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone.getString(R.string.number), call.getDataString());
		PhoneActivity cancelled = launch(PhoneActivity.class, new Intent());
		cancelled.findViewById(R.id.phone_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancelling finishes the dialog and starts nothing.
		assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
	}

	@Test
	public void saleRuleAndInstructionScreensWork() {
		// The rule text passed in the extra is shown unchanged in the first child of the body.
		SaleRuleAcitivity rule = launch(SaleRuleAcitivity.class, new Intent().putExtra("rule", "每户限购一套"));
		assertEquals("每户限购一套", ((TextView) ((LinearLayout) rule.findViewById(R.id.simple_viewcount)).getChildAt(0)).getText().toString());
		rule.findViewById(R.id.head_button_left).performClick();
		assertTrue(rule.isFinishing());
		InstructionActivity instruction = launch(InstructionActivity.class, new Intent());
		assertEquals("项目详情", text(instruction, R.id.head_title));
		// The right header button sets RESULT_OK and finishes.
		instruction.findViewById(R.id.head_button_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(instruction).getResultCode());
		assertTrue(instruction.isFinishing());
	}

	@Test
	public void photosDownloadToTheCacheAndAreReadBackFromIt() throws Exception {
		BrowseTest.openCity(0);
		RecommendActivity offers = BrowseTest.offers();
		waitFor(() -> offers.listAdapter.getCount() == 5);
		// The cached file is named after the photo with a bk suffix and sits under the SD card
		// path and the app's buffer folder. The card counts as mounted because the host
		// application sets it that way.
		File cached = new File(new FileUtils().getSDPATH() + AppContext.bufferFile + "p1.pngbk");
		waitFor(cached::exists);
		// With the server stopped, a new row view can only get its photo from the cache. The cache
		// bitmap factory returns null for a missing file, so a BitmapDrawable background shows
		// that the cached file was read.
		StubServer.stop();
		try {
			View row = offers.listAdapter.getView(0, null, offers.speciallist);
			assertTrue(row.findViewById(R.id.list_item_buildphoto).getBackground() instanceof BitmapDrawable);
		} finally {
			StubServer.start();
		}
	}
}
