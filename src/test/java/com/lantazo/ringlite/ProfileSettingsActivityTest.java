/*
 * Robolectric tests of the profile settings screen against the TestBackend server. Before each
 * test Alice signs in and the screen is opened from the home screen's settings button, the way a
 * user reaches it. Each test acts through the screen's rows, dialogs, switches and popups, then
 * checks both what the screen shows and the Store.User record the server changed. dialog waits for
 * a dialog fragment to have its view, and rename and changePassword build on it. After each test
 * the app language is set back to English.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.model.LanguageDTO;
import com.lantazo.photosortr.PhotoSortrActivity;
import com.lantazo.util.ServerConfig;
import com.lantazo.util.LocaleHelper;
import com.lantazo.widgets.PinEntryView;
import com.lantazo.widgets.SelectSpinner;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The profile settings screen, opened from the home screen's menu, and the app language picked there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {

	/**
	 * JUnit applies this rule around every test; the server, users and sign-in all come from it.
	 */
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * The server's own record for Alice; tests read its fields to see what the server stored.
	 */
	private Store.User alice;
	private ProfileSettingsActivity settings;

	@Before
	public void openSettings() {
		alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");
		// The settings screen is reached by tapping the home screen's settings button, and is
		// built from the intent that tap started.
		home.findViewById(R.id.fab_settings).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		settings = Robolectric.buildActivity(ProfileSettingsActivity.class, intent).setup().get();
	}

	/**
	 * Casts without a check, so the id must name a TextView.
	 */
	private TextView text(int id) {
		return (TextView) settings.findViewById(id);
	}

	/** The dialog a row opened, once it shows its view. */
	private <T extends DialogFragment> T dialog(Class<T> type) {
		// A one-element array because the lambda can only capture effectively final locals but
		// must hand the fragment back.
		Object[] found = new Object[1];
		TestBackend.waitFor(type.getSimpleName(), () -> {
			// Scans every fragment on each poll; a match without a view is not yet created and is
			// passed over, and the last ready match wins.
			for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(fragment) && fragment.getView() != null) {
					found[0] = fragment;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Types the name in the name dialog and saves it; the settings show it and the server keeps it. */
	private void rename(String name) {
		// The name row opens NameChangeDialogFragment.
		settings.findViewById(R.id.relative_name).performClick();
		DialogFragment dialog = dialog(com.lantazo.contacts2.NameChangeDialogFragment.class);
		((EditText) dialog.getView().findViewById(R.id.edtTxtName)).setText(name);
		dialog.getView().findViewById(R.id.doneBtn).performClick();

		// Waits for the label first, then checks the store, so both the shown name and the saved
		// name must equal what was typed.
		TestBackend.waitFor("the name shown", () -> name.equals(text(R.id.txtViewRingName).getText().toString()));
		assertEquals(name, alice.name);
	}

	@Test
	public void changingTheNameStoresItAndShowsIt() {
		rename("Alice Liddell");
	}

	@Test
	public void changingOnlyTheCaseOfTheNameStoresIt() {
		// "alice" differs from the stored "Alice" only in case, so the test fails if that change
		// is treated as no change.
		rename("alice");
	}

	/** Opens the password dialog, fills it with the old and (twice) the new password, taps done. */
	private DialogFragment changePassword(String oldPassword, String newPassword) {
		// The new password goes into both the new and confirm fields so they match; the dialog is
		// returned so callers can inspect it after the reply.
		settings.findViewById(R.id.relative_password).performClick();
		DialogFragment dialog = dialog(com.lantazo.contacts2.PasswordChangeDialog.class);
		((EditText) dialog.getView().findViewById(R.id.old_pass)).setText(oldPassword);
		((EditText) dialog.getView().findViewById(R.id.new_pass)).setText(newPassword);
		((EditText) dialog.getView().findViewById(R.id.confirm_new_pass)).setText(newPassword);
		dialog.getView().findViewById(R.id.doneBtn).performClick();
		return dialog;
	}

	@Test
	public void changingThePasswordMakesTheNewOneSignIn() {
		changePassword("secret1", "newpass9");

		// The server must store the new password, the success toast must show, and a fresh sign-in
		// with "newpass9" must return a home screen.
		TestBackend.waitFor("the new password stored", () -> "newpass9".equals(alice.password));
		TestBackend.waitFor("the success message", () -> settings.getString(R.string.pass_chng_suc_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.signIn(alice, "newpass9") != null);
	}

	@Test
	public void aRefusedPasswordChangeShowsTheServersErrorAndUncoversTheDialog() {
		// "wrong12" is not Alice's password, so the server refuses the change.
		DialogFragment dialog = changePassword("wrong12", "newpass9");

		AlertDialog[] alert = new AlertDialog[1];
		// Each poll stores the newest alert in the array and succeeds only when it exists and is
		// showing.
		TestBackend.waitFor("the error alert", () -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alert[0].isShowing());
		assertTrue(shadowOf(alert[0]).getMessage().toString().contains("Old password is wrong"));
		// the progress view no longer covers the dialog, so another try can be made
		assertEquals(View.GONE, dialog.getView().findViewById(R.id.progressHolder).getVisibility());
		// The refusal leaves the stored password as it was.
		assertEquals("secret1", alice.password);
	}

	@Test
	public void aTooShortPasswordIsRefusedOnTheDevice() {
		// "ab" is refused with the length toast on the device, and nothing reaches the store.
		changePassword("secret1", "ab");

		assertEquals(settings.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", alice.password);
	}

	@Test
	public void addingTheMobileNumberVerifiesTheDevicesNumberAndShowsIt() {
		TelephonyManager phone = (TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE);
		// The device's own number is set on the TelephonyManager shadow, which the add-mobile flow
		// reads.
		shadowOf(phone).setLine1Number("+8801712345678");
		// The add-mobile button is shown only after the screen has its own info, so the test waits
		// for that before tapping.
		TestBackend.waitFor("own info", () -> text(R.id.addMobileBtn).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.addMobileBtn).performClick();

		// Spaces are stripped because the shown number may be formatted into groups.
		TestBackend.waitFor("the number shown", () -> "+8801712345678".equals(text(R.id.mobileTv).getText().toString().replace(" ", "")));
		// The number "+8801712345678" is stored split in two: dialing code "+880" and the rest
		// "1712345678".
		assertEquals("+880", alice.dialingCode);
		assertEquals("1712345678", alice.mobile);
		// The device's own number is stored as verified without any code being typed.
		assertTrue(alice.mobileVerified);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.mobileVerifyImg).getVisibility());
	}

	@Test
	public void addingTheEmailWithItsCodeVerifiesItAndShowsIt() {
		TestBackend.waitFor("own info", () -> text(R.id.addEmailBtn).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.addEmailBtn).performClick();
		DialogFragment dialog = dialog(com.lantazo.contacts2.AddPhoneOrEmailDialogFragment.class);
		((EditText) dialog.getView().findViewById(R.id.rng_new_user_email)).setText("alice@example.org");
		// Sending asks the server for a code; the wait polls the store for the code kept under
		// "mail:" plus the address.
		dialog.getView().findViewById(R.id.rng_new_user_email_SendCode_BTN).performClick();
		TestBackend.waitFor("the code", () -> backend.server.store.code("mail:alice@example.org") != null);

		((PinEntryView) dialog.getView().findViewById(R.id.rng_new_user_vc_ET_email)).setText(backend.server.store.code("mail:alice@example.org"));
		dialog.getView().findViewById(R.id.rng_new_user_Next_BTN_email).performClick();

		// Both the address and its verified icon must show before the store is checked.
		TestBackend.waitFor("the email shown", () -> "alice@example.org".equals(text(R.id.emailTv).getText().toString())
				&& settings.findViewById(R.id.emailVerifyImg).getVisibility() == View.VISIBLE);
		assertEquals("alice@example.org", alice.email);
		assertTrue(alice.emailVerified);
	}

	@Test
	public void preferencesAreKeptAndWhoMayCallIsStored() {
		((Switch) settings.findViewById(R.id.switch_view_auto_download)).setChecked(true);
		((Switch) settings.findViewById(R.id.switch_view_im_sound)).setChecked(false);
		((Switch) settings.findViewById(R.id.switch_view_save_media_to_galery)).setChecked(true);
		((Switch) settings.findViewById(R.id.switch_alert_sound)).setChecked(false);
		SelectSpinner calls = (SelectSpinner) settings.findViewById(R.id.callSettingSpinner);
		// Position 1 is what the screen loads from the server's own info; waiting for it stops
		// that load from overwriting the choice made next.
		TestBackend.waitFor("own info", () -> calls.getSelectedItemPosition() == 1);
		calls.performClick();
		// performClick opens the spinner and setSelection(0) picks its first entry, which sends
		// the choice to the server.
		calls.setSelection(0);

		// The choice is stored as the value 0 under the store's "anc" setting.
		TestBackend.waitFor("who may call stored", () -> alice.settings.get("anc") == 0);
		TestBackend.waitFor("the update message", () -> settings.getString(R.string.update_suc_msg).equals(ShadowToast.getTextOfLatestToast()));
		// a new settings screen shows what was kept
		ProfileSettingsActivity again = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
		assertTrue(((Switch) again.findViewById(R.id.switch_view_auto_download)).isChecked());
		assertFalse(((Switch) again.findViewById(R.id.switch_view_im_sound)).isChecked());
		assertTrue(((Switch) again.findViewById(R.id.switch_view_save_media_to_galery)).isChecked());
		assertFalse(((Switch) again.findViewById(R.id.switch_alert_sound)).isChecked());
		// The call spinner on the new screen loads its position 0 from the server.
		TestBackend.waitFor("own info", () -> ((SelectSpinner) again.findViewById(R.id.callSettingSpinner)).getSelectedItemPosition() == 0);
	}

	@Test
	public void pickingTheLanguageReturnsHomeAndSettingsShowIt() {
		settings.findViewById(R.id.relative_language).performClick();
		Intent toLanguages = shadowOf(settings).getNextStartedActivity();
		LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, toLanguages).setup().get();
		RecyclerView list = languages.findViewById(R.id.recyclerView);
		// The RecyclerView creates no view holders until it is measured and laid out; without this
		// findViewHolderForAdapterPosition returns null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Taps the first language in the list.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// Runs the work the tap posted, which starts the home screen.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ProfileActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
		ProfileSettingsActivity again = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
		// A new settings screen shows the label of the language picked in the list.
		assertEquals("বাংলা", ((TextView) again.findViewById(R.id.txt_selected_language)).getText().toString());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheSettingsSetTheCoverShowItFullSizeAndRemoveIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both permissions are granted up front so the camera path does not stop at a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Creates the public pictures directory before the camera choice builds its capture
		// intent.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		settings.findViewById(R.id.edit_view).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
		// The capture intent carries in EXTRA_OUTPUT the file the camera app is to write.
		Intent capture = shadowOf(settings).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// Writes a 60x20 JPEG to that path, as a camera app would.
			Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The photo is already at the output path, so RESULT_OK is delivered with no data intent.
		shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		PhotoSortrActivity sortr = Robolectric.buildActivity(PhotoSortrActivity.class, crop).setup().get();
		// The capture button is enabled only once the picture has loaded, so the tap below acts on
		// a loaded image.
		TestBackend.waitFor("the picture to load", () -> sortr.findViewById(R.id.capture).isEnabled());
		sortr.findViewById(R.id.capture).performClick();
		// Hands PhotoSortrActivity's result code and intent back to the settings screen, as the
		// system returns an activity result.
		shadowOf(settings).receiveResult(crop, shadowOf(sortr).getResultCode(), shadowOf(sortr).getResultIntent());
		// A positive coverImageId shows the server stored the upload.
		TestBackend.waitFor("the cover stored", () -> alice.coverImageId > 0);

		settings.findViewById(R.id.edit_view).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ViewImage).performClick();
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(SingleImageViewActivity.class.getName(), view.getComponent().getClassName());
		// The viewer is given the image base URL joined with the stored cover path, and the stored
		// file must hold bytes.
		assertEquals(ServerConfig.getImageResourceBaseUrl() + alice.coverImage, view.getStringExtra("imageUrl"));
		assertTrue(backend.server.store.file(alice.coverImage).length > 0);

		settings.findViewById(R.id.edit_view).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.DeleteImage).performClick();
		TestBackend.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The confirmation dialog's tv_turn_on button confirms the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_turn_on).performClick();
		// Removal leaves the stored cover path empty, and the screen then shows the success toast.
		TestBackend.waitFor("the cover removed", () -> alice.coverImage.isEmpty());
		TestBackend.waitFor("the removal shown", () -> settings.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's preference singletons outlive one test's application: put English back. */
	@After
	public void restoreEnglish() {
		// English is set with code "en", so the next test starts from it whatever language this
		// one picked.
		LocaleHelper.setLanguage(RuntimeEnvironment.getApplication(), new LanguageDTO("English", "en", "Hello"));
	}
}
