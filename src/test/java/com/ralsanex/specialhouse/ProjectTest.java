/*
 * Covers the project detail screen and the screens it opens: its fields, gallery and house-type
 * rows, the house-type detail, the news, text, info and phone buttons, and the limit on listed
 * house types. project() reaches the detail the way a user does, from the fifth row of the first
 * city's offer list. Each tap is followed by next() to get the screen it started. One test holds
 * AsyncTasks back with a capturing executor so it can close a screen while its load is still
 * pending.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import android.widget.Gallery;
import android.widget.LinearLayout;

import com.ralsanex.specialhouse.activity.DongtaiInfoActivity;
import com.ralsanex.specialhouse.activity.HouseDetailActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.PaiDetailActivity;
import com.ralsanex.specialhouse.activity.PhoneActivity;
import com.ralsanex.specialhouse.activity.ProjectDetailActivity;
import com.ralsanex.specialhouse.activity.ProjectInfoActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.impl.TextActivity;
import com.ralsanex.specialhouse.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

public class ProjectTest extends AppTest {

	/** The plain project offer of the first city, tapped in the offer list. */
	static ProjectDetailActivity project() {
		MainActivity main = BrowseTest.openCity(0);
		// BrowseTest.offers() is called inside the condition, so each check reads the offers
		// screen that is current at that moment.
		waitFor(() -> BrowseTest.offers().listAdapter.getCount() == 5);
		tapRow(BrowseTest.offers().speciallist, 4);
		ProjectDetailActivity project = next(main, ProjectDetailActivity.class);
		waitFor(() -> text(project, R.id.head_title).equals("阳光花园"));
		return project;
	}

	static LinearLayout houses(ProjectDetailActivity project) {
		return (LinearLayout) project.findViewById(R.id.projectdetail_houseContener);
	}

	@Test
	public void projectDetailShowsItsFieldsAndOpensAHouseType() {
		ProjectDetailActivity project = project();
		assertEquals("北京市朝阳区朝阳北路88号", text(project, R.id.projectdetail_address));
		assertEquals("38000元/平米", text(project, R.id.projectdetail_price));
		assertEquals("阳光置业有限公司", text(project, R.id.projectdetail_persong));
		assertEquals(2, ((Gallery) project.findViewById(R.id.projectdetail_gallary)).getAdapter().getCount());
		assertEquals(2, houses(project).getChildCount());
		// Each house-type row shows its count in full-width brackets.
		assertEquals("（12套）", text(houses(project).getChildAt(0), R.id.house_list_item_housenum));
		// Tapping the first house-type row opens its detail, whose fields arrive in a background
		// load, so the test waits for the style text.
		houses(project).getChildAt(0).performClick();
		HouseDetailActivity house = next(project, HouseDetailActivity.class);
		waitFor(() -> text(house, R.id.house_style).length() > 0);
		assertEquals("A户型户型  三室两厅", text(house, R.id.house_style));
		assertEquals("120㎡", text(house, R.id.housedetail_buildarea));
		assertEquals("98㎡", text(house, R.id.housedetail_persong));
		assertEquals("北京市朝阳区朝阳北路88号", text(house, R.id.housedetail_address));
		assertEquals(2, ((GalleryFlow) house.findViewById(R.id.housedetail_gallary)).getAdapter().getCount());
	}

	@Test
	public void detailScreensWithoutTheirIdSayItAndALeftLoadClosesItsDialog() {
		// Without an id extra the detail screen shows only a toast.
		ProjectDetailActivity project = launch(ProjectDetailActivity.class, new Intent());
		assertEquals(project.getString(R.string.no_project_id), toast());
		List<Runnable> held = new ArrayList<Runnable>();
		// Tasks are captured instead of run, so the house detail load stays pending and its
		// loading dialog is still showing when the screen is closed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			HouseDetailActivity house = launch(HouseDetailActivity.class, new Intent().putExtra("id", 1));
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Closing the screen dismisses the dialog before the load has run.
			close(house);
			assertFalse(loading.isShowing());
			// The held load then runs and settles after the screen is gone, so its completion on a
			// closed screen must not fail.
			held.get(0).run();
			settle();
		} finally {
			// The pool executor set by the host application is restored even when the test fails,
			// since later tests need their tasks to run.
			ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Test
	public void atMostTenHouseTypesAreListed() {
		PaiDetailActivity pai = DetailTest.open(0, 1, PaiDetailActivity.class);
		DetailTest.loaded(pai);
		pai.findViewById(R.id.pai_projectName).performClick();
		ProjectDetailActivity project = next(pai, ProjectDetailActivity.class);
		waitFor(() -> houses(project).getChildCount() > 0);
		// The project opened from this offer lists exactly ten house-type rows, the limit that the
		// test name refers to.
		assertEquals(10, houses(project).getChildCount());
	}

	@Test
	public void newsTextsInfoAndPhoneButtonsOpenTheirScreens() {
		ProjectDetailActivity project = project();
		project.findViewById(R.id.projectdetail_btn_dongtai).performClick();
		DongtaiInfoActivity news = next(project, DongtaiInfoActivity.class);
		LinearLayout newsRows = (LinearLayout) news.findViewById(R.id.simple_viewcount);
		waitFor(() -> newsRows.getChildCount() == 2);
		assertEquals("阳光花园二期开盘", text(newsRows.getChildAt(0), R.id.dongtai_title));

		// Each of the four buttons opens a TextActivity whose first child holds the entry of texts
		// at the same index.
		int[] buttons = { R.id.projectdetail_btn_instuction, R.id.projectdetail_btn_jiaotongpeitao,
				R.id.projectdetail_btn_zhoubianpeitao, R.id.projectdetail_btn_xiaoqupeitao };
		String[] texts = { "阳光花园位于朝阳北路，社区规划12栋板楼。", "距地铁6号线站点约500米。", "周边有大型超市、医院和公园。",
				"小区内有幼儿园、会所和地下车库。" };
		for (int i = 0; i < buttons.length; i++) {
			project.findViewById(buttons[i]).performClick();
			// Each page is taken and checked before the next button is tapped, so next() always
			// returns the page for the button just tapped.
			TextActivity page = next(project, TextActivity.class);
			LinearLayout body = (LinearLayout) page.findViewById(R.id.simple_viewcount);
			waitFor(() -> ((android.widget.TextView) body.getChildAt(0)).getText().length() > 0);
			assertEquals(texts[i], ((android.widget.TextView) body.getChildAt(0)).getText().toString());
		}

		project.findViewById(R.id.projectdetail_price_info).performClick();
		ProjectInfoActivity info = next(project, ProjectInfoActivity.class);
		LinearLayout rows = (LinearLayout) info.findViewById(R.id.simple_viewcount);
		// The info screen builds seventeen label and value rows; the fourth is the transport row,
		// whose value joins its parts with three spaces.
		waitFor(() -> rows.getChildCount() == 17);
		assertEquals("交通状况:", text(rows.getChildAt(3), R.id.lt_left));
		assertEquals("地铁6号线   公交405路   公交117路", text(rows.getChildAt(3), R.id.lt_toright));

		project.findViewById(R.id.projectdetail_btn_phone).performClick();
		// The phone button only has to start PhoneActivity.
		next(project, PhoneActivity.class);
	}
}
