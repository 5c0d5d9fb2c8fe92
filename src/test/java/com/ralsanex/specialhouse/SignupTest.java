/*
 * Covers signing up for an offer: the form reached from an offer's detail, the outcomes the server
 * gives (direct success, a refusal for a repeat signup, a pending signup that needs activation,
 * and success after activation), the offer whose button calls instead, and the viewing-tour form
 * reached from a project. signupForm() opens a detail and taps its sign-up button. signUp() fills
 * the three fields and submits, and it returns once a screen has started or a toast has shown.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ralsanex.specialhouse.activity.ActivationAcitvity;
import com.ralsanex.specialhouse.activity.ActivationDetailActivity;
import com.ralsanex.specialhouse.activity.PhoneActivity;
import com.ralsanex.specialhouse.activity.ProjectDetailActivity;
import com.ralsanex.specialhouse.activity.QuanDetailActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SpecailRegistrationActivity;
import com.ralsanex.specialhouse.activity.SucessedRegistionActivity;
import com.ralsanex.specialhouse.activity.TuanDetailActivity;
import com.ralsanex.specialhouse.activity.VisitSpecailRegistrationActivity;
import com.ralsanex.specialhouse.activity.impl.SpecailDetailActivity;
import com.ralsanex.utils.SaveUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class SignupTest extends AppTest {

	/** Opens the offer's detail from the first city's list and taps its sign-up button. */
	static SpecailRegistrationActivity signupForm(int row, Class<? extends SpecailDetailActivity> detailClass) {
		SpecailDetailActivity detail = DetailTest.open(0, row, detailClass);
		DetailTest.loaded(detail);
		detail.findViewById(R.id.bottom_btn_registration).performClick();
		return next(detail, SpecailRegistrationActivity.class);
	}

	static Activity signUp(SpecailRegistrationActivity form, String mobile) {
		AccountTest.type(form, R.id.specailreg_edit_name, "张三");
		AccountTest.type(form, R.id.specaireg_edit_phone, mobile);
		AccountTest.type(form, R.id.specailreg_edit_city, "110101199001011234");
		// Toasts are reset first so that a toast from an earlier submission cannot end the wait
		// below.
		ShadowToast.reset();
		AccountTest.tap(form, R.id.specailreg_btn_determin);
		// Either outcome ends the wait: a started screen on success, a toast on a refusal.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null || toast() != null);
		return form;
	}

	@Test
	public void offerSignupHandlesEachResult() {
		SpecailRegistrationActivity form = signupForm(0, TuanDetailActivity.class);
		assertTrue(text(form, R.id.specailreg_instruction).contains("阳光花园的团购9.5折项目"));
		signUp(form, "13800000001");
		SucessedRegistionActivity success = next(form, SucessedRegistionActivity.class);
		assertEquals(success.getString(R.string.activation_tip2), text(success, R.id.sucessedregistion_instruction));
		assertEquals(View.GONE, success.findViewById(R.id.sucessedregistion_bottom).getVisibility());
		// A successful signup saves an activation time that lies in the future.
		assertTrue(SaveUtils.getSaveUtils(form).getActivationTime() > System.currentTimeMillis());

		// Submitting the same number again on the same form is refused with a toast.
		signUp(form, "13800000001");
		assertEquals("报名失败  您已报名过该项目", toast());

		// Row 6 opens a QuanDetailActivity. There the same number leads to the success screen with
		// the first activation tip instead of the second.
		SpecailRegistrationActivity second = signupForm(6, QuanDetailActivity.class);
		signUp(second, "13800000001");
		SucessedRegistionActivity pending = next(second, SucessedRegistionActivity.class);
		assertEquals(pending.getString(R.string.activation_tip1), text(pending, R.id.sucessedregistion_instruction));

		pending.findViewById(R.id.head_button_right).performClick();
		ActivationAcitvity activation = next(pending, ActivationAcitvity.class);
		// The activation screen opens without a username extra.
		assertNull(activation.getIntent().getStringExtra("username"));
		// The code is taken from the stub server for this number, so the activation succeeds.
		AccountTest.type(activation, R.id.activation_edit_name, StubServer.activationCode("13800000001"));
		AccountTest.tap(activation, R.id.activation_btn_determin);
		waitFor(() -> activation.getString(R.string.succActivation_tip).equals(toast()));

		// After activation, signing up for row 5 shows the success screen with its bottom part
		// visible, unlike the first signup.
		SpecailRegistrationActivity third = signupForm(5, TuanDetailActivity.class);
		signUp(third, "13800000001");
		SucessedRegistionActivity done = next(third, SucessedRegistionActivity.class);
		assertEquals(View.VISIBLE, done.findViewById(R.id.sucessedregistion_bottom).getVisibility());
	}

	@Test
	public void offerWithoutOnlineSignupCallsInstead() {
		// Row 3 opens an ActivationDetailActivity, whose sign-up button opens the phone dialog
		// instead of a form.
		ActivationDetailActivity detail = DetailTest.open(0, 3, ActivationDetailActivity.class);
		DetailTest.loaded(detail);
		detail.findViewById(R.id.bottom_btn_registration).performClick();
		next(detail, PhoneActivity.class);
	}

	@Test
	public void viewingTourSignupShowsTheSuccessScreen() {
		TuanDetailActivity tuan = DetailTest.open(0, 0, TuanDetailActivity.class);
		DetailTest.loaded(tuan);
		tuan.findViewById(R.id.tuan_projectName).performClick();
		ProjectDetailActivity project = next(tuan, ProjectDetailActivity.class);
		project.findViewById(R.id.projectdetail_btn_visit).performClick();
		VisitSpecailRegistrationActivity form = next(project, VisitSpecailRegistrationActivity.class);
		assertEquals("看房报名团", text(form, R.id.head_title));
		AccountTest.type(form, R.id.specailreg_edit_name, "李四");
		AccountTest.type(form, R.id.specaireg_edit_phone, "13800000002");
		AccountTest.type(form, R.id.specailreg_edit_city, "北京");
		AccountTest.tap(form, R.id.specailreg_btn_determin);
		// The form finishes after a successful submit, so the test waits for that before taking
		// the next screen.
		waitFor(form::isFinishing);
		SucessedRegistionActivity success = next(form, SucessedRegistionActivity.class);
		// The viewing-tour success screen hides the instruction text.
		assertEquals(View.GONE, success.findViewById(R.id.sucessedregistion_instruction).getVisibility());
	}
}
