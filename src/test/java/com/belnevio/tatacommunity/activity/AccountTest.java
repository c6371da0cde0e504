/*
 * Drives the account screens through their own views. Each test builds an activity with
 * Robolectric, types into its EditTexts and taps its controls, then checks the toast, the next
 * started intent, or what AppUtils has stored. State moves between screens only through AppUtils'
 * saved login and community data and through the intent one screen starts, which the test passes
 * to the next build. Tests that need a logged-in user or a chosen community save them before
 * building any screen, because the screens read that state while they set up.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.backend.Backend;
import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Accounts: log in and out, register, reset the password, edit the profile, the pages behind Settings. */
public class AccountTest extends AppTest {

	/**
	 * setup() runs the activity's lifecycle up to resume, so its views are laid out and filled
	 * before any of them is looked up.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each call opens a fresh LoginActivity, so attempts never share typed text. The pump comes
	 * before the return because callers read toast() right after this.
	 */
	private void logIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edittelno, phone);
		type(login, R.id.editpw, password);
		tap(login.findViewById(R.id.btn_login));
		pump();
	}

	/** The button of the shown dialog whose text is label. */
	@Test
	public void logInThenLogOutFromSettings() {
		AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
		// Three attempts on one number check the outcomes in order: an empty password, a wrong
		// password, then the right one.
		logIn("13800000001", "");
		assertEquals("请输入密码！", toast());
		logIn("13800000001", "654321");
		assertEquals("密码错误", toast());
		logIn("13800000001", "123456");
		assertEquals("登录成功！", toast());
		// The username and role code are not typed anywhere. They reach AppUtils only through a
		// successful login.
		assertEquals("张业主", AppUtils.getLoginData(app).username);
		assertEquals("0000010", AppUtils.getUserRole(app));

		SettingActivity settings = start(SettingActivity.class, null);
		tap(settings.findViewById(R.id.rl_logout));
		Dialog confirm = ShadowDialog.getLatestDialog();
		tap(button(confirm.getWindow().getDecorView(), "确定"));
		// Confirming the logout dialog clears the stored user id to an empty string and finishes
		// Settings. A newly built Settings screen then hides the logout row.
		assertEquals("", AppUtils.getUserIdOrEmpty(app));
		assertTrue(settings.isFinishing());
		assertEquals(View.GONE, start(SettingActivity.class, null).findViewById(R.id.rl_logout).getVisibility());
	}

	@Test
	public void registerWithSmsCode() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edittelno, "13700000003");
		// Once a number is typed, the title's right button reads as register. Tapping it starts
		// RegistActivity, and that intent is what next() returns.
		assertEquals("注册", ((TextView) login.findViewById(R.id.btn_title_right)).getText().toString());
		tap(login.findViewById(R.id.btn_title_right));
		RegistActivity regist = start(RegistActivity.class, next(login));
		tap(regist.findViewById(R.id.btn_getidentity));
		pump();
		assertEquals("验证码已经发送到您的手机，请注意查收！", toast());
		// 1234 is typed so the code check fails first. The real code is then read from
		// Backend.lastSmsCode for the same number the SMS was sent to.
		type(regist, R.id.editidentity, "1234");
		type(regist, R.id.editpw, "abc123");
		type(regist, R.id.editconpw, "abc123");
		type(regist, R.id.edit_tuijianren, "13800000001");
		tap(regist.findViewById(R.id.btn_regist2));
		assertEquals("验证码格式不正确!", toast());
		type(regist, R.id.editidentity, Backend.lastSmsCode("13700000003"));
		tap(regist.findViewById(R.id.btn_regist2));
		pump();
		assertEquals("注册成功！", toast());
		// Registering leads on to PersonInfoActivity, with the caller's name in the "Activity"
		// extra. The new account is already stored as logged in, with id 3.
		Intent next = next(regist);
		assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("RegistActivity", next.getStringExtra("Activity"));
		assertEquals("13700000003", AppUtils.getLoginData(app).teleno);
		assertEquals("3", AppUtils.getUserId(app));
	}

	@Test
	public void resetForgottenPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edittelno, "13800000001");
		tap(login.findViewById(R.id.updatepass)); // 忘记密码
		RegistPassActivity reset = start(RegistPassActivity.class, next(login));
		tap(reset.findViewById(R.id.btn_getidentity));
		pump();
		type(reset, R.id.editidentity, Backend.lastSmsCode("13800000001"));
		type(reset, R.id.editpw, "newpw888");
		// The confirmation differs by one character, so the mismatch toast comes first. The save
		// succeeds and finishes the screen only after the two passwords match.
		type(reset, R.id.editconpw, "newpw889");
		tap(reset.findViewById(R.id.btn_regist2));
		assertEquals("两次密码必须一致!", toast());
		type(reset, R.id.editconpw, "newpw888");
		tap(reset.findViewById(R.id.btn_regist2));
		pump();
		assertEquals("修改成功！", toast());
		assertTrue(reset.isFinishing());
		// Logging in with the new password shows that the change was kept.
		logIn("13800000001", "newpw888");
		assertEquals("登录成功！", toast());
	}

	@Test
	public void editProfileWithNewAvatar() throws Exception {
		AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
		// Only the id and phone are saved here. The nickname shown below comes from the loaded
		// profile, not from this object.
		UserInfo user = new UserInfo();
		user.userid = "1";
		user.teleno = "13800000001";
		AppUtils.saveLoginData(user, app);
		PersonInfoActivity info = start(PersonInfoActivity.class, new Intent(app, PersonInfoActivity.class));
		pump();
		// The phone is shown with its middle four digits masked.
		assertEquals("138****0001", ((TextView) info.findViewById(R.id.tv_nump)).getText().toString());
		assertEquals("张业主", ((TextView) info.findViewById(R.id.editnickname)).getText().toString());
		// Ten characters are typed. The field keeps the first eight and toasts the limit.
		type(info, R.id.editnickname, "楼上的好邻居老张同志");
		assertEquals("最多可以输入8个字符", toast());
		assertEquals("楼上的好邻居老张", ((TextView) info.findViewById(R.id.editnickname)).getText().toString());
		type(info, R.id.editOccupation, "医生");
		type(info, R.id.edit_RoomNo, "201");
		// Choosing female is saved as sex "0", as asserted below.
		tap(info.findViewById(R.id.female));

		// the avatar: picked from the album, then cropped by the crop app into the file the app asks for
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Tapping the avatar opens a chooser dialog. Item 1 starts the album pick for a result.
		tap(info.findViewById(R.id.imageButtonHead));
		tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		// The album result's data URI makes the screen start a crop intent. That intent's
		// EXTRA_OUTPUT names the file where the cropped image must be.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.png")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The file is written before the crop result is delivered, so it exists when the screen
		// handles that result.
		FileOutputStream file = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		tap(info.findViewById(R.id.btn_save));
		pump();
		UserInfo saved = AppUtils.getLoginData(app);
		assertEquals("楼上的好邻居老张", saved.username);
		assertEquals("0", saved.sex);
		assertEquals("医生", saved.job);
		// Only the suffix of the new avatar URL is checked. Passing the value as the message shows
		// it if the check fails.
		assertTrue(saved.newHeadimg, saved.newHeadimg.endsWith("loadimg.json?path=img1.png"));
		assertTrue(info.isFinishing());
	}

	@Test
	public void agreementAndFeatureGuideFromSettings() {
		SettingActivity settings = start(SettingActivity.class, null);
		tap(settings.findViewById(R.id.rl_yonghuxieyi));
		ProtocolActivity protocol = start(ProtocolActivity.class, next(settings));
		// Only the agreement's leading title is checked, not its full text.
		assertTrue(texts(protocol.findViewById(R.id.tv_protocol)).startsWith("智慧社区用户协议"));

		// Opened from Settings, the guide's start button goes back to SettingActivity instead of
		// going on to the city list as on a first run.
		tap(settings.findViewById(R.id.rl_goongnengjieshao));
		GuideActivity guide = start(GuideActivity.class, next(settings));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		swipeLeft(pages, pages.getHeight() / 2f);
		swipeLeft(pages, pages.getHeight() / 2f);
		tap(guide.findViewById(R.id.btn_start));
		assertEquals(SettingActivity.class.getName(), next(guide).getComponent().getClassName());
	}
}
