/*
 * Robolectric tests of the account flows on the Mine tab: registration and activation, logging in
 * before the profile, saving the profile, which screen each row opens, and the checks each form
 * makes on its fields before sending. The helpers chain screens. They open a city, switch to the
 * Mine tab, and then launch each activity the previous one asked for through next. StubServer
 * supplies the activation code for a mobile number. AppContext.userId is static, so the tests
 * clear it to force a login or set it to skip one.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralsanex.specialhouse.activity.ActivationAcitvity;
import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.activity.FavouratesAcitivity;
import com.ralsanex.specialhouse.activity.LoginActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RegisterActivity;
import com.ralsanex.specialhouse.activity.ResetPasswordActivity;
import com.ralsanex.specialhouse.activity.SpecailRegistrationActivity;
import com.ralsanex.specialhouse.activity.UserInfomationActivity;

import org.junit.Test;

import stubs.StubServer;

public class AccountTest extends AppTest {

	/**
	 * Opens the first city and clicks the Mine tab button, which makes the user center the current
	 * activity of MainActivity.manager.
	 */
	static MainActivity mineTab() {
		MainActivity main = BrowseTest.openCity(0);
		main.findViewById(R.id.main_button_mine).performClick();
		return main;
	}

	/**
	 * Looks the row up in the current child activity of MainActivity.manager, because the tab
	 * content lives there rather than among main's own views.
	 */
	static void tapMine(MainActivity main, int row) {
		MainActivity.manager.getCurrentActivity().findViewById(row).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Registers and activates the mobile from the Mine tab; returns the tab's activity group. */
	static MainActivity registerAndActivate(String mobile, String password) {
		// Registering finishes RegisterActivity once it is accepted, and that screen then starts
		// activation. The activation screen takes the code that StubServer derives for the mobile
		// number. The wait ends on the succActivation_tip toast.
		MainActivity main = mineTab();
		tapMine(main, R.id.usercenter_register);
		RegisterActivity register = next(main, RegisterActivity.class);
		type(register, R.id.register_edit_name, mobile);
		type(register, R.id.register_edit_password, password);
		tap(register, R.id.register_btn_determin);
		waitFor(register::isFinishing);
		ActivationAcitvity activation = next(register, ActivationAcitvity.class);
		type(activation, R.id.activation_edit_name, StubServer.activationCode(mobile));
		tap(activation, R.id.activation_btn_determin);
		waitFor(() -> activation.getString(R.string.succActivation_tip).equals(toast()));
		return main;
	}

	@Test
	public void registerActivateThenLogInToTheProfileAndSaveIt() {
		MainActivity main = registerAndActivate("13900000001", "secret1");
		// Activation is expected to log the user in. Clearing userId afterwards makes the profile
		// row go through login.
		assertNotNull(AppContext.userId);
		AppContext.userId = null;
		tapMine(main, R.id.usercenter_infomation);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_edit_name, "13900000001");
		type(login, R.id.login_edit_password, "wrong12");
		tap(login, R.id.login_btn_determin);
		// A wrong password only shows a toast and leaves the same login screen open, so the second
		// try types into that instance.
		waitFor(() -> "密码错误".equals(toast()));
		type(login, R.id.login_edit_password, "secret1");
		tap(login, R.id.login_btn_determin);
		waitFor(login::isFinishing);

		// Login was started with act=1, so it is the login screen, not main, that starts the
		// profile.
		UserInfomationActivity profile = next(login, UserInfomationActivity.class);
		waitFor(() -> text(profile, R.id.userinfomation_phone).equals("13900000001"));
		assertEquals("身份证", text(profile, R.id.userinfomation_type));
		// A fresh profile shows the first ID type label and has no sex checked, which reads as -1.
		assertEquals(-1, ((android.widget.RadioGroup) profile.findViewById(R.id.userinformation_radiogroup)).getCheckedRadioButtonId());
		tap(profile, R.id.userinfor_btn_save);
		// Saving with no change shows the no_need_save toast instead of sending anything.
		assertEquals(profile.getString(R.string.no_need_save), toast());
		type(profile, R.id.userinfomation_nickname, "小张");
		tap(profile, R.id.userinformation_sex_man);
		tap(profile, R.id.userinfor_btn_save);
		// The profile is closed and a new instance is launched, so the nickname and sex checked
		// here must come from saved data rather than from the destroyed screen.
		close(profile);
		UserInfomationActivity reloaded = launch(UserInfomationActivity.class, new Intent());
		waitFor(() -> text(reloaded, R.id.userinfomation_nickname).equals("小张"));
		assertTrue(((android.widget.RadioButton) reloaded.findViewById(R.id.userinformation_sex_man)).isChecked());
	}

	@Test
	public void typedPasswordsAreNotKeptOnTheDevice() {
		// Each screen is launched on its own, typed into and destroyed, and then launched again.
		// The mobile number is expected to come back and neither password field is.
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_edit_name, "13900000001");
		type(login, R.id.login_edit_password, "secret1");
		close(login);
		RegisterActivity register = launch(RegisterActivity.class, new Intent());
		type(register, R.id.register_edit_password, "secret2");
		close(register);
		LoginActivity again = launch(LoginActivity.class, new Intent());
		assertEquals("13900000001", text(again, R.id.login_edit_name));
		assertEquals("", text(again, R.id.login_edit_password));
		assertEquals("", text(launch(RegisterActivity.class, new Intent()), R.id.register_edit_password));
	}

	@Test
	public void mineTabRowsOpenTheirScreens() {
		MainActivity main = mineTab();
		tapMine(main, R.id.usercenter_login);
		// The login row sends no act extra, so the default 0 comes back. The profile row sends 1
		// while userId is still null.
		assertEquals(0, next(main, LoginActivity.class).getIntent().getIntExtra("act", 0));
		tapMine(main, R.id.usercenter_infomation);
		assertEquals(1, next(main, LoginActivity.class).getIntent().getIntExtra("act", 0));
		tapMine(main, R.id.usercenter_favourates);
		next(main, FavouratesAcitivity.class);
		tapMine(main, R.id.usercenter_register);
		next(main, RegisterActivity.class);
		// Once an activation time is saved, the register row is expected to open the activation
		// screen instead of registration.
		com.ralsanex.utils.SaveUtils.getSaveUtils(main).saveActivationTime(System.currentTimeMillis());
		tapMine(main, R.id.usercenter_register);
		next(main, ActivationAcitvity.class);
		// With a userId set, the profile row skips login.
		AppContext.userId = "100000";
		tapMine(main, R.id.usercenter_infomation);
		next(main, UserInfomationActivity.class);
	}

	@Test
	public void formsCheckTheirFieldsBeforeSending() {
		// Each form stops at its first bad field and shows a toast. Fields are then corrected one
		// at a time to reach the next check. Here 1390000 is too short for a mobile number and
		// 12345 has only five characters.
		RegisterActivity register = launch(RegisterActivity.class, new Intent());
		type(register, R.id.register_edit_name, "1390000");
		tap(register, R.id.register_btn_determin);
		assertEquals("请输入真实的手机号码！", toast());
		type(register, R.id.register_edit_name, "13900000002");
		type(register, R.id.register_edit_password, "12345");
		tap(register, R.id.register_btn_determin);
		assertEquals("密码必须大于六位！", toast());

		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_edit_name, "139");
		tap(login, R.id.login_btn_determin);
		assertEquals("请输入真实的手机号码！", toast());

		SpecailRegistrationActivity signup = launch(SpecailRegistrationActivity.class, new Intent());
		// A Latin name and a five-character name are both refused. 11900000000 fails the phone
		// check, and a 17-digit ID number fails the ID check.
		type(signup, R.id.specailreg_edit_name, "Zhang");
		tap(signup, R.id.specailreg_btn_determin);
		assertEquals("请输入真实姓名,", toast());
		type(signup, R.id.specailreg_edit_name, "张三丰大侠");
		tap(signup, R.id.specailreg_btn_determin);
		assertEquals("请输入真实姓名,", toast());
		type(signup, R.id.specailreg_edit_name, "张三");
		type(signup, R.id.specaireg_edit_phone, "11900000000");
		tap(signup, R.id.specailreg_btn_determin);
		assertEquals("请输入真实电话号码", toast());
		type(signup, R.id.specaireg_edit_phone, "15900000000");
		type(signup, R.id.specailreg_edit_city, "11010119900101123");
		tap(signup, R.id.specailreg_btn_determin);
		assertEquals("请输入正确身份证号码", toast());

		ResetPasswordActivity reset = launch(ResetPasswordActivity.class, new Intent());
		// The reset form checks empty old, new and confirm fields in that order, then a confirm
		// value that differs from the new password.
		tap(reset, R.id.resetpassword_btn_determin);
		assertEquals("请输入旧密码", toast());
		type(reset, R.id.resetpassword_edit_oldpassword, "secret1");
		tap(reset, R.id.resetpassword_btn_determin);
		assertEquals("请输入新密码", toast());
		type(reset, R.id.specaireg_edit_newpassword, "secret2");
		tap(reset, R.id.resetpassword_btn_determin);
		assertEquals("请重新输入新密码", toast());
		type(reset, R.id.resetpassword_edit_renewpassword, "secret3");
		tap(reset, R.id.resetpassword_btn_determin);
		assertEquals("新密码和确认密码不一致，请您重新输入！", toast());
	}
}
