/*
 * Drives a full account recovery through the screens under Robolectric. A sign-in with a wrong
 * password brings up a dialog that offers recovery, and the recovery screen mails a code that the
 * test reads back from the backend's store. The code unlocks the new-password step, and the new
 * password then signs in automatically. Each screen is built from the intent its predecessor
 * started, so the steps must run in this order.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.FeedPrefs;
import com.lantazo.widgets.PinEntryView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recovering an account, offered after a wrong password, by a code sent to its email and setting a new password. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void codeFromTheMailSetsANewPasswordThatSignsIn() {
		Store.User alice = backend.addUser("Alice", "secret1");
		alice.email = "alice@example.org";
		SignInNewActivity failed = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		((EditText) failed.findViewById(R.id.edt_txt_username)).setText(alice.ringId.substring(2));
		((EditText) failed.findViewById(R.id.edt_txt_password)).setText("secret9");
		failed.findViewById(R.id.btn_signin).performClick();
		// One-element array: a lambda can only capture effectively final locals, so it hands the
		// found dialog out through the array.
		Dialog[] offer = new Dialog[1];
		// The latest dialog may be an earlier one, so the wait also requires the recovery button
		// to be inside it.
		TestBackend.waitFor("the Recover offer", () -> (offer[0] = ShadowDialog.getLatestDialog()) != null
				&& offer[0].findViewById(R.id.tv_turn_on) != null);
		offer[0].findViewById(R.id.tv_turn_on).performClick();
		ForgetPasswordActivity recovery = Robolectric.buildActivity(ForgetPasswordActivity.class,
				TestBackend.next(failed, ForgetPasswordActivity.class)).setup().get();
		// The recovery screen is expected to show the email set on the stored user above.
		assertEquals(alice.email, ((TextView) recovery.findViewById(R.id.rng_new_user_email_TV)).getText().toString());

		recovery.findViewById(R.id.rng_new_user_email_SendCode_BTN).performClick();
		String[] code = new String[1];
		// The backend keeps the mailed code under a key built from the ringID, so the test reads
		// it there instead of from an inbox.
		TestBackend.waitFor("the mailed code", () -> (code[0] = backend.server.store.code("recover:" + alice.ringId)) != null);
		((PinEntryView) recovery.findViewById(R.id.rng_new_user_vc_ET_email)).setText(code[0]);
		recovery.findViewById(R.id.rng_new_user_done_BTN_email).performClick();
		// Only a correct code makes the new-password panel visible, so the fields below are filled
		// after this wait.
		TestBackend.waitFor("the new password step", () -> recovery.rightPanel.getVisibility() == View.VISIBLE);

		((EditText) recovery.findViewById(R.id.fpa_reset1_ET)).setText("newpass1");
		((EditText) recovery.findViewById(R.id.fpa_reset2_ET)).setText("newpass1");
		recovery.findViewById(R.id.fpa_reset_BTN).performClick();
		// the recovery screen signs in by itself
		SignInNewActivity signIn = Robolectric.buildActivity(SignInNewActivity.class,
				TestBackend.next(recovery, SignInNewActivity.class)).setup().get();
		TestBackend.home(signIn);

		// Both the server's record and the app's saved password must hold the new value.
		assertEquals("newpass1", alice.password);
		assertEquals("newpass1", FeedPrefs.getString("password", ""));
	}
}
