/*
 * Runs the Me tab for a logged-in user. It checks the header's name and company and the service
 * number dialled through the confirm dialog, and opens the WeChat page. It then opens the profile,
 * where each edit goes through EditUserInfoActivity and its result is passed back. The new name
 * and company appear on the profile and in the server's user record, and passing the profile's
 * result back to MainActivity refreshes the header.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Me's header and service call, the WeChat page, the profile with name and company edited. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void meShowsTheLoginCallsServiceAndEditsNameAndCompany() {
		JsonObject u = Backend.loginAs("13800006000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.channel4).performClick();
		// The header's name and company come from the record that loginAs set up for this phone
		// number.
		assertEquals("测试6000", text(main, R.id.comname));
		assertEquals("测试公司6000", text(main, R.id.comcontact));
		assertEquals(View.GONE, main.findViewById(R.id.oncliktext).getVisibility());
		assertEquals("一键联系客服：4008001234", text(main, R.id.kefucalltext));

		main.findViewById(R.id.callkefumobile).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("4008001234", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Confirming the dialog starts an ACTION_CALL intent to the same number.
		dialog.findViewById(R.id.confirm_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		main.findViewById(R.id.wechatlinear).performClick();
		Activity wechat = Robolectric.buildActivity(WeiChatActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("微信公众号", text(wechat, R.id.alltitle));

		main.findViewById(R.id.comuserinfo).performClick();
		IntentForResult toInfo = shadowOf(main).getNextStartedActivityForResult();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo.intent).setup().get();
		assertEquals("13800006000", text(info, R.id.commobiletext));
		edit(info, R.id.usernamelin, "王五");
		edit(info, R.id.comnamelin, "新材料公司");
		assertEquals("王五", text(info, R.id.usernameinfo));
		assertEquals("新材料公司", text(info, R.id.comnameinfo));
		// The edits reach the server's user record, not just the screen.
		assertEquals("王五", u.get("name").getAsString());
		assertEquals("新材料公司", u.get("company").getAsString());

		info.findViewById(R.id.allLeft).performClick();
		// Passing the profile's result back to MainActivity is what makes the header show the new
		// values.
		shadowOf(main).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), null);
		assertEquals("王五", text(main, R.id.comname));
		assertEquals("新材料公司", text(main, R.id.comcontact));
	}

	/**
	 * Taps the profile row, builds the edit screen from the intent it started, types the value and
	 * saves. It then waits for the save to finish the edit screen and passes that screen's result
	 * code back to the profile.
	 */
	private static void edit(UserInfoActivity info, int row, String value) {
		info.findViewById(row).performClick();
		IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, toEdit.intent).setup().get();
		((EditText) edit.findViewById(R.id.infocontent)).setText(value);
		edit.findViewById(R.id.allrightText).performClick();
		Backend.await(edit::isFinishing);
		shadowOf(info).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
