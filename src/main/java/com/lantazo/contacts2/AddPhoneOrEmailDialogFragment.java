/*
 * Shows a dialog that takes either an email address or a phone number with a dial code, and
 * handles the server responses that confirm them. newInstance stores the activity, contact type
 * and mode in static fields, and onCreateView reads them, so it must be called before the dialog
 * is shown. The view is built for the email section when the type is ContactType.Email and for the
 * phone section otherwise; its buttons and pin fields hand this fragment to small listener
 * classes. The fragment listens for response types 212 and 221 only while its view exists.
 * onMessage saves the returned phone or email into the stored profile and posts a runnable to the
 * UI thread to update the dialog.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.ProfileSettingsFragment;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.widgets.PinEntryView;

import org.json.JSONObject;

public class AddPhoneOrEmailDialogFragment extends DialogFragment implements ResponseListener {
	Button sendCodeButton;
	EditText phoneInput;
	EditText emailInput;
	PinEntryView pinEntryView;
	PinEntryView emailPinView;
	Button sendCodeEmailButton;
	Button nextButton;
	Button nextEmailButton;
	TextView countryCodeView;
	String pendingNumber;
	TextView resendCodeView;

	/**
	 * Static, so the value set by newInstance is shared by every instance and stays until the next
	 * newInstance call replaces it.
	 */
	private static ContactType verificationType;
	private static boolean isEmailMode;
	private String dialCode;
	private String phoneNumber;

	AlertDialog dialog;

	boolean verifyStarted;
	/**
	 * Reset to false whenever the progress dialog is hidden and when the view is destroyed.
	 */
	boolean verifying;
	/**
	 * The same array is used to register and unregister, and onMessage handles exactly these two
	 * types.
	 */
	private int[] actionCodes = { 212, 221 };
	/**
	 * Static and cleared in onDestroyView, so it holds the activity only from newInstance until
	 * the view is torn down.
	 */
	static Activity activity;
	/**
	 * Built with 60 * 1000 ms and 1000 ms; startResendCountdown writes "60" when it starts this
	 * timer, and onDestroyView cancels it.
	 */
	CountDownTimer resendTimer = new ResendCodeTimer(this, 60 * 1000, 1000);
	private ProgressDialog progressDialog;

	/**
	 * The arguments go into static fields rather than a Bundle, so a later call for another dialog
	 * changes what every instance reads.
	 */
	public static AddPhoneOrEmailDialogFragment newInstance(Activity a, ContactType type, boolean isEmailMode) {
		activity = a;
		AddPhoneOrEmailDialogFragment.verificationType = type;
		AddPhoneOrEmailDialogFragment.isEmailMode = isEmailMode;
		AddPhoneOrEmailDialogFragment f = new AddPhoneOrEmailDialogFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener is added each time a view is built and removed again in onDestroyView.
		CommunicationProvider.getInstance().registerListener(actionCodes, this);
		// This must run before the dialog's content view is set, which DialogFragment does after
		// onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		Window window = getDialog().getWindow();
		// Colour 0 is fully transparent, so only the inflated layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));

		Rect displayRectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		View rootView = inflater.inflate(R.layout.add_phone_email_dialog, container, false);

		// Only the Email type shows the email section; any other type gets the phone section.
		if (verificationType == ContactType.Email) {
			rootView.findViewById(R.id.relative_phone).setVisibility(View.GONE);
			rootView.findViewById(R.id.relative_email).setVisibility(View.VISIBLE);
			sendCodeEmailButton = (Button) rootView.findViewById(R.id.rng_new_user_email_SendCode_BTN);
			emailInput = (EditText) rootView.findViewById(R.id.rng_new_user_email);
			sendCodeEmailButton.setOnClickListener(new EmailSubmitClickListener(this));

			nextEmailButton = (Button) rootView.findViewById(R.id.rng_new_user_Next_BTN_email);
			emailPinView = (PinEntryView) rootView.findViewById(R.id.rng_new_user_vc_ET_email);
			nextEmailButton.setOnClickListener(new SendCodeClickListener(this));
			emailPinView.setCodeEnteredCallback(new PinInputCallback(this));

			// Prefills the current user's email and moves the cursor to its end.
			emailInput.setText(ProfileSettingsFragment.currentUser.getEmail());
			emailInput.setSelection(emailInput.getText().toString().length());

		} else {
			rootView.findViewById(R.id.relative_phone).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.relative_email).setVisibility(View.GONE);
			countryCodeView = (TextView) rootView.findViewById(R.id.rng_new_user_LoginCountryDialCode);
			// Element 1 of the returned array is shown as the dial code, and a null result leaves
			// the text from the layout. This value is replaced at the end of this branch by the
			// user's saved dialing code.
			String[] code = CountryPickerHelper.findCountryInfo("AddPhoneOrEmailDialogFragment", activity);
			if (code != null) {
				countryCodeView.setText(code[1]);
			}
			phoneInput = (EditText) rootView.findViewById(R.id.rng_new_user_phone_ET);

			rootView.findViewById(R.id.rng_new_user_CourtryHolderLLayout).setOnClickListener(new CountryPickerClickListener(this, rootView));
			sendCodeButton = (Button) rootView.findViewById(R.id.rng_new_user_SendCode_BTN);
			sendCodeButton.setOnClickListener(new PhoneSubmitClickListener(this));
			pinEntryView = (PinEntryView) rootView.findViewById(R.id.rng_new_user_vc_ET);
			nextButton = (Button) rootView.findViewById(R.id.rng_new_user_Next_BTN);
			nextButton.setOnClickListener(new PhoneVerifyClickListener(this));
			pinEntryView.setCodeEnteredCallback(new PinLengthListener(this));

			phoneInput.setText(ProfileSettingsFragment.currentUser.getMobilePhone());
			phoneInput.setSelection(phoneInput.getText().length());
			countryCodeView.setText(ProfileSettingsFragment.currentUser.getMobileDialingCode());
		}
		return rootView;
	}

	/**
	 * Dismisses the dialog opened by showVerifyProgress, so showVerifyProgress must have been
	 * called first.
	 */
	final void showVerifyFailure() {
		progressDialog.dismiss();
		Toast.makeText(getContext(), getResources().getString(R.string.unableToVerifyMsg), Toast.LENGTH_LONG).show();
	}

	final void showVerifyProgress() {
		// The last two arguments make the dialog indeterminate and not cancelable, so only
		// hideVerifyProgress or showVerifyFailure closes it.
		progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.verifyWaitMsg), true, false);
	}

	/**
	 * Can be called when no dialog is open. Dropping the reference makes a second call do nothing.
	 */
	final void hideVerifyProgress() {
		verifying = false;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * If the view has already been measured, its current size is fixed so the countdown text does
	 * not resize it; a view with width or height 0 keeps its size rules. The timer passed in is
	 * started, not necessarily the field.
	 */
	void startResendCountdown(TextView textView, CountDownTimer resendTimer) {
		resendCodeView = textView;
		if (resendCodeView.getWidth() > 0 && resendCodeView.getHeight() > 0) {
			resendCodeView.setWidth(resendCodeView.getWidth());
			resendCodeView.setHeight(resendCodeView.getHeight());
			resendCodeView.setGravity(Gravity.CENTER);
		}
		textView.setEnabled(false);
		textView.setText("60");
		resendTimer.start();
	}

	/**
	 * Undoes startResendCountdown: it cancels the timer and restores the enabled send-code label.
	 */
	void stopResendCountdown(TextView textView, CountDownTimer resendTimer) {
		resendTimer.cancel();
		textView.setText(getResources().getString(R.string.rng_send_code));
		textView.setEnabled(true);
	}

	@Override
	public void onMessage(PacketInfo response) {
		JSONObject jsonObject = null;
		Logger.debug("AddPhoneOrEmailDialogFragment", response.getJson().toString());

		jsonObject = response.getJson();
		int packetType = response.getType();
		Logger.debug("AddPhoneOrEmailDialogFragment", "" + packetType);
		String dc = null;
		String mbl = null;
		String email = null;
		String msg = null;
		try {
			switch (packetType) {
			// On success, mblDc and mbl become the dial code and number saved to the profile. The
			// message is optional and is passed as null when absent.
			case 212:
				if (jsonObject.getBoolean(JsonKeys.successKey)) {
					dc = (jsonObject.getString("mblDc"));
					mbl = (jsonObject.getString("mbl"));
					dialCode = dc;
					phoneNumber = mbl;
					Profile profile = UserSession.getInstance(getActivity()).getMyProfile();
					profile.setMobileDialingCode(dialCode);
					profile.setMobilePhone(phoneNumber);
					UserSession.getInstance(getActivity()).saveProfile(profile);
					if (jsonObject.has(JsonKeys.message)) {
						msg = jsonObject.getString(JsonKeys.message);
					}
					getActivity().runOnUiThread(new OnCodeSentRunnable(this, msg));

				} else {
					if (jsonObject.has(JsonKeys.message)) {
						msg = jsonObject.getString(JsonKeys.message);
						getActivity().runOnUiThread(new ShowErrorRunnable(this, msg));
					}
				}
				break;
			case 221:
				// On success, the returned emailAddress is saved to the profile; a failure that
				// carries a message posts ShowErrorAndResetRunnable with it.
				if (jsonObject.getBoolean(JsonKeys.successKey)) {
					email = jsonObject.getString(JsonKeys.emailAddress);
					Logger.debug("AddPhoneOrEmailDialogFragment", "Verified Success " + email);
					Profile profile = UserSession.getInstance(getContext()).getMyProfile();
					profile.setEmail(email);
					UserSession.getInstance(getContext()).saveProfile(profile);
					if (jsonObject.has(JsonKeys.message)) {
						msg = jsonObject.getString(JsonKeys.message);
					}
					getActivity().runOnUiThread(new ShowResultRunnable(this, msg));
				} else {
					if (jsonObject.has(JsonKeys.message)) {
						msg = jsonObject.getString(JsonKeys.message);
						getActivity().runOnUiThread(new ShowErrorAndResetRunnable(this, msg));
					}

				}
				break;
			}
		} catch (Exception e) {
			// A missing success key or any other JSON error ends here; it is logged, and the
			// response causes no UI change.
			Logger.error("AddPhoneOrEmailDialogFragment", e);
		}
	}

	@Override
	public void onResult(int result, Object object) {

	}

	@Override
	public void onDestroyView() {
		Logger.debug("AddPhoneOrEmailDialogFragment", "onDestroyView");
		// Stops the countdown so it does not keep running after the views are gone.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		verifying = false;
		CommunicationProvider.getInstance().unregisterListener(actionCodes, this);
		// Drops the static activity that newInstance set, so it is not kept past this view.
		activity = null;
		super.onDestroyView();
	}

	/**
	 * Can be called from any thread, because the alert is always shown through runOnUiThread.
	 */
	void showServerMessage(String title, String message) {
		getActivity().runOnUiThread(new ShowAddPhoneOrEmailAlertRunnable(this, title, message));
	}
}
