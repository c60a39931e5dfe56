/*
 * Runs the sign-up flows end to end. The phone path takes the number from the device, while the
 * email path needs the mailed code read from the backend's store. Both continue on the add-user
 * screen through finish, which fills name and password and follows the congratulation screen to
 * the profile. A third case gives a number that already has an account and checks that the offered
 * path leads to that account's recovery. Screens are built from the intents their predecessors
 * started, so each step must follow the one before.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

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

/** Signing up with a phone number or an email and its code, then name and password, or on to a known account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Builds the given screen with the intent TestBackend.next returns for the previous screen, so
	 * that screen must already have started it.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, TestBackend.next(from, screen)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Name and password on the last sign-up step, then the congratulation and the home screen. */
	private static ProfileActivity finish(AddUserActivity addUser, boolean withPhone) {
		// The add-user screen gets its ringID from the server, and the form is filled only once it
		// shows.
		TestBackend.waitFor("a new ringID", () -> addUser.ringIdText.getText().length() > 0);
		type(addUser, R.id.add_user_name, "Dave Doe");
		// withPhone is true after email sign-up, where the number is typed on this screen; the
		// phone path passes false.
		if (withPhone) {
			type(addUser, R.id.add_user_phone, "5550100777");
		}
		type(addUser, R.id.add_user_password, "secret7");
		type(addUser, R.id.add_user_retype_password, "secret7");
		addUser.findViewById(R.id.add_user_done).performClick();
		// With a phone number typed, pressing done brings up a dialog that is confirmed before the
		// congratulation screen is opened.
		if (withPhone) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		NewUserCongratulateActivity congrats = open(addUser, NewUserCongratulateActivity.class);
		assertEquals("Dave Doe", ((TextView) congrats.findViewById(R.id.auth_congrats_name_tv)).getText().toString());
		congrats.findViewById(R.id.auth_congrats_password_done_btn).performClick();
		// The congratulation screen starts sign-in, and TestBackend.home follows that to the
		// profile screen.
		return TestBackend.home(open(congrats, SignInNewActivity.class));
	}

	private void assertSignsIn(Store.User user) {
		assertEquals("Dave Doe", user.name);
		assertEquals("secret7", user.password);
		// One server session means the new user was actually signed in.
		assertEquals(1, backend.server.store.sessionsOf(user).size());
	}

	@Test
	public void phoneNumberSignUpCreatesAUserWhoIsSignedIn() {
		// the phone check takes the device's own number
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The phone path reads the device's own number, so no number is typed.
		shadowOf(telephony).setLine1Number("5550100123");
		SignupNewActivity signUp = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
		signUp.findViewById(R.id.phn_number_btn).performClick();

		AddUserActivity addUser = open(signUp, AddUserActivity.class);
		ProfileActivity home = finish(addUser, false);

		// The user is looked up by the dialing code the add-user screen held, together with the
		// device number set above.
		Store.User dave = backend.server.store.findByMobile(addUser.dialCode, "5550100123");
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
		// Sending the code first asks for confirmation, and the test confirms before waiting for
		// the code.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String[] code = new String[1];
		// The code is read from the backend's store under the mail key, standing in for the inbox.
		TestBackend.waitFor("the mailed code", () -> (code[0] = backend.server.store.code("mail:dave@example.org")) != null);
		((PinEntryView) signUp.findViewById(R.id.rng_new_user_vc_ET_email)).setText(code[0]);
		signUp.findViewById(R.id.rng_new_user_Next_BTN_email).performClick();

		finish(open(signUp, AddUserActivity.class), true);

		Store.User dave = backend.server.store.findByEmail("dave@example.org");
		assertSignsIn(dave);
		assertTrue(dave.emailVerified);
	}

	@Test
	public void knownPhoneNumberLeadsToTheExistingAccountDialogAndOnToRecovery() {
		Store.User alice = backend.addUser("Alice", "secret1");
		alice.dialingCode = "+1";
		alice.mobile = "5550100123";
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The device reports the number with its country code; the dialog is expected to show it
		// as code-hyphen-number, +1-5550100123.
		shadowOf(telephony).setLine1Number("+15550100123");
		SignupNewActivity signUp = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
		signUp.findViewById(R.id.phn_number_btn).performClick();

		// each lookup shows a progress dialog (an AlertDialog) first
		AlertDialog[] shown = new AlertDialog[1];
		// Waits past the progress dialog for the one that holds the number view.
		TestBackend.waitFor("the number's dialog", () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& shown[0].findViewById(R.id.phone_number_tv) != null);
		assertEquals("+1-5550100123", ((TextView) shown[0].findViewById(R.id.phone_number_tv)).getText().toString());
		shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The existing-account dialog is the next one that is neither a progress dialog nor the
		// number dialog.
		TestBackend.waitFor("the existing-account dialog", () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& !(shown[0] instanceof ProgressDialog) && shown[0].findViewById(R.id.phone_number_tv) == null);
		assertEquals(signUp.getString(R.string.newUserUserExistMsgPhone), shadowOf(shown[0]).getMessage().toString());
		// "continue sign up": the account's recovery, with its number as the option
		shown[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent recover = TestBackend.next(signUp, ForgetPasswordActivity.class);
		// The recovery intent carries the existing account's ringID, and the recovery screen then
		// shows the number as its option.
		assertEquals(alice.ringId, recover.getStringExtra("recoverRingID"));
		ForgetPasswordActivity recovery = Robolectric.buildActivity(ForgetPasswordActivity.class, recover).setup().get();
		assertEquals("+1-5550100123", recovery.phoneText.getText().toString());
	}
}
