package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.PhoneNumberActivity;
import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;
import com.lantazo.widgets.PinEntryView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7-9: signing up with a phone number or an email and its code, then name and password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, TestBackend.next(from, screen)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Name and password on the last sign-up step, then the congratulation and the home screen. */
	private static ProfileActivity finish(AddUserActivity addUser, boolean withPhone) {
		TestBackend.waitFor("a new ringID", () -> addUser.ringIdText.getText().length() > 0);
		type(addUser, R.id.add_user_name, "Dave Doe");
		if (withPhone) {
			type(addUser, R.id.add_user_phone, "5550100777");
		}
		type(addUser, R.id.add_user_password, "secret7");
		type(addUser, R.id.add_user_retype_password, "secret7");
		addUser.findViewById(R.id.add_user_done).performClick();
		if (withPhone) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		NewUserCongratulateActivity congrats = open(addUser, NewUserCongratulateActivity.class);
		assertEquals("Dave Doe", ((TextView) congrats.findViewById(R.id.auth_congrats_name_tv)).getText().toString());
		congrats.findViewById(R.id.auth_congrats_password_done_btn).performClick();
		return TestBackend.home(open(congrats, SignInNewActivity.class));
	}

	private void assertSignsIn(Store.User user) {
		assertEquals("Dave Doe", user.name);
		assertEquals("secret7", user.password);
		assertEquals(1, backend.server.store.sessionsOf(user).size());
	}

	@Test
	public void phoneNumberSignUpCreatesAUserWhoIsSignedIn() {
		SignupNewActivity signUp = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
		signUp.findViewById(R.id.phn_number_btn).performClick();
		// the phone check's screen opens with the dialling code; the person types the number
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class, check).setup().get();
		EditText number = (EditText) phone.findViewById(android.R.id.edit);
		String dialCode = number.getText().toString();
		number.append("5550100123");
		phone.findViewById(android.R.id.button1).performClick();

		AddUserActivity addUser = open(signUp, AddUserActivity.class);
		ProfileActivity home = finish(addUser, false);

		Store.User dave = backend.server.store.findByMobile(dialCode, "5550100123");
		assertSignsIn(dave);
		assertTrue(dave.mobileVerified);
		assertEquals("Dave Doe", ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString());
	}

	@Test
	public void emailSignUpWithItsCodeCreatesAUserWhoIsSignedIn() {
		SignupNewActivity signUp = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
		signUp.findViewById(R.id.txt_signup_option_toggle).performClick();
		type(signUp, R.id.rng_new_user_email, "dave@example.org");
		signUp.findViewById(R.id.rng_new_user_email_SendCode_BTN).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String[] code = new String[1];
		TestBackend.waitFor("the mailed code", () -> (code[0] = backend.server.store.code("mail:dave@example.org")) != null);
		((PinEntryView) signUp.findViewById(R.id.rng_new_user_vc_ET_email)).setText(code[0]);
		signUp.findViewById(R.id.rng_new_user_Next_BTN_email).performClick();

		finish(open(signUp, AddUserActivity.class), true);

		Store.User dave = backend.server.store.findByEmail("dave@example.org");
		assertSignsIn(dave);
	}
}
