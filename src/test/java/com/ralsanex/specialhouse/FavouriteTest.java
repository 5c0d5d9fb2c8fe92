/*
 * Tests favourites. Starring an offer and a project stores both through FavourateDao under
 * "special". The favourites screen lists them and reopens each in its own detail screen.
 * Unstarring from a reopened detail empties the list once the favourites screen resumes. The
 * stored items outlive the activities, so a newly launched FavouratesAcitivity sees what earlier
 * screens saved.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralsanex.specialhouse.activity.FavouratesAcitivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.ProjectDetailActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.TuanDetailActivity;
import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.FavourateDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavouriteTest extends AppTest {

	@Test
	public void starsOnOfferAndProjectAreListedAndReopen() {
		TuanDetailActivity tuan = DetailTest.open(0, 0, TuanDetailActivity.class);
		DetailTest.loaded(tuan);
		tuan.findViewById(R.id.specialdetail_btn_favorite).performClick();
		// The favourite counter reads 1 after one star.
		assertEquals("1", text(tuan, R.id.specaildetail_textfavourate));
		MainActivity main = MainActivity.getIntance();
		RecommendActivity offers = BrowseTest.offers();
		// Row 4 of the first city's list is a project rather than an offer, so tapping it starts
		// ProjectDetailActivity.
		tapRow(offers.speciallist, 4);
		ProjectDetailActivity project = next(main, ProjectDetailActivity.class);
		project.findViewById(R.id.projectdetail_btn_favorite).performClick();
		assertEquals(2, new FavourateDao(main, "special").totleCount());

		main.findViewById(R.id.main_button_mine).performClick();
		MainActivity.manager.getCurrentActivity().findViewById(R.id.usercenter_favourates).performClick();
		FavouratesAcitivity favourites = next(main, FavouratesAcitivity.class);
		// The favourites screen started from the tab is closed and a new one is launched, so the
		// list is read fresh from storage.
		close(favourites);
		favourites = launch(FavouratesAcitivity.class, new Intent());
		ListView list = (ListView) favourites.findViewById(R.id.favourate_listview);
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 0);
		// The starred offer comes first and reopens the tuan detail carrying its Special, id 9001,
		// under the "specail" extra.
		assertEquals(9001, ((Special) next(favourites, TuanDetailActivity.class).getIntent().getSerializableExtra("specail")).id);
		tapRow(list, 1);
		ProjectDetailActivity reopened = next(favourites, ProjectDetailActivity.class);
		waitFor(() -> text(reopened, R.id.head_title).equals("阳光花园"));
	}

	@Test
	public void aFavouriteWithoutATypeOpensItsProject() {
		// An item with a project_id but no offer type is stored directly. Tapping it must fall
		// back to the project screen.
		Special special = new Special();
		special.id = 5001;
		special.project_id = 5001;
		special.name = "阳光花园";
		new FavourateDao(RuntimeEnvironment.getApplication(), "special").insert(new FavourateSpecailItem(special));
		FavouratesAcitivity favourites = launch(FavouratesAcitivity.class, new Intent());
		tapRow((ListView) favourites.findViewById(R.id.favourate_listview), 0);
		ProjectDetailActivity project = next(favourites, ProjectDetailActivity.class);
		waitFor(() -> text(project, R.id.head_title).equals("阳光花园"));
	}

	@Test
	public void unstarringAListedFavouriteEmptiesTheList() {
		TuanDetailActivity tuan = DetailTest.open(0, 0, TuanDetailActivity.class);
		DetailTest.loaded(tuan);
		tuan.findViewById(R.id.specialdetail_btn_favorite).performClick();
		FavouratesAcitivity favourites = launch(FavouratesAcitivity.class, new Intent());
		ListView list = (ListView) favourites.findViewById(R.id.favourate_listview);
		// settle lets the list lay out, so that getChildCount counts the shown rows.
		settle();
		assertEquals(1, list.getChildCount());
		tapRow(list, 0);
		TuanDetailActivity again = next(favourites, TuanDetailActivity.class);
		// The favourites screen is paused and stopped while the detail is on top, then restarted
		// and resumed. On resume it reloads, finds no rows and shows the empty-list toast.
		controllerOf(favourites).pause().stop();
		again.findViewById(R.id.specialdetail_btn_favorite).performClick();
		assertEquals("0", text(again, R.id.specaildetail_textfavourate));
		controllerOf(favourites).restart().resume();
		settle();
		assertEquals(0, list.getChildCount());
		assertEquals("暂无收藏记录。", toast());
	}
}
