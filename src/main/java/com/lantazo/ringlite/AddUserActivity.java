/*
 * Collects the last sign-up details and runs the sign-up request over the auth server connection.
 * onCreate fills the form from the SignUpData extra, attaches listener classes to the fields and
 * the button, and registers for packet type 126. onDestroy unregisters and closes the progress
 * dialog. startSignUp sets signingUp, shows progress and schedules a 30-second runnable. onMessage
 * handles 126 replies only while signingUp is set, building a Profile on success or showing the
 * server's message otherwise. The dialog helpers go through runOnUiThread, so onMessage can call
 * them.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.model.Profile;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.SignUpData;

import org.json.JSONObject;

/**
 * Last sign-up step: name, password and (when the account is not made from a phone number) a mobile
 * number. The number is looked up first (AddUserServerPortTask); a number that already has an
 * account offers sign-in instead, otherwise the sign-up request (126) is sent and its reply opens
 * NewUserCongratulateActivity.
 */
public class AddUserActivity extends Activity implements ResponseListener {

	/**
	 * Static auth server address and port, which persistSignUpState writes to FeedPrefs under
	 * authServerIP and comPort.
	 */
	static String authServerIp;
	static int comPort;

	EditText nameEditText;
	EditText phoneEditText;
	EditText passwordEditText;
	EditText retypePasswordEditText;
	View phoneLayout;
	TextView ringIdText;
	TextView countryDialCode;
	ImageView countryFlag;
	View doneButton;

	String dialCode = "";
	String countryCode = "";
	/**
	 * mobileNumber is what the confirm dialog shows; pickedMobile is the number that came with
	 * SignUpData and prefills the phone field.
	 */
	String mobileNumber = "";
	String pickedMobile = "";
	String savedMobile;
	SignUpData signUpData;
	/**
	 * Set by startSignUp; while it is false, onMessage ignores 126 replies.
	 */
	boolean signingUp;

	AlertDialog alertDialog;
	AlertDialog confirmDialog;
	AlertDialog signUpDialog;
	Dialog dialog;
	private ProgressDialog progressDialog;

	/**
	 * Packet types this screen listens for; the same array is passed to unregister in onDestroy.
	 */
	private final int[] actions = new int[]{126};
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		// A missing extra falls back to an empty SignUpData, so the reads below never dereference
		// null.
		signUpData = (SignUpData) getIntent().getSerializableExtra("extSignUpData");
		if (signUpData == null)
			signUpData = new SignUpData();

		nameEditText = (EditText) findViewById(R.id.add_user_name);
		phoneEditText = (EditText) findViewById(R.id.add_user_phone);
		passwordEditText = (EditText) findViewById(R.id.add_user_password);
		retypePasswordEditText = (EditText) findViewById(R.id.add_user_retype_password);
		phoneLayout = findViewById(R.id.add_user_phone_layout);
		ringIdText = (TextView) findViewById(R.id.add_user_ringid);
		countryDialCode = (TextView) findViewById(R.id.add_user_dial_code);
		countryFlag = (ImageView) findViewById(R.id.add_user_flag);
		doneButton = findViewById(R.id.add_user_done);

		// A phone sign-up already holds a verified number; other sign-ups ask for one.
		phoneLayout.setVisibility(signUpData.signUpType == 2 ? View.GONE : View.VISIBLE);
		dialCode = signUpData.mobileDialingCode != null && signUpData.mobileDialingCode.length() > 0 ? signUpData.mobileDialingCode
				: CountryPickerHelper.getPhoneNumberWithoutCode("AddUserActivity", this);
		if (signUpData.countryCode != null)
			countryCode = signUpData.countryCode;
		if (signUpData.mobileNumber != null) {
			pickedMobile = signUpData.mobileNumber;
			phoneEditText.setText(pickedMobile);
		}
		countryDialCode.setText(dialCode);
		if (signUpData.ringId != null)
			ringIdText.setText(signUpData.ringId);

		nameEditText.addTextChangedListener(new AddUserTextWatcher(this));
		retypePasswordEditText.setOnEditorActionListener(new AddUserEditorActionListener(this));
		findViewById(R.id.add_user_country_holder).setOnClickListener(new AddUserPickerClickListener(this));
		doneButton.setOnClickListener(new AddUserSubmitClickListener(this));
		doneButton.setAlpha(0.5f);
		doneButton.setEnabled(false);

		// Pairs with unregisterListener in onDestroy; from here on, type 126 packets reach
		// onMessage.
		CommunicationProvider.getInstance().registerListener(actions, this);
		if (NetworkUtils.isNetworkAvailable(this)) {
			new AddUserNetworkCheckTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		CommunicationProvider.getInstance().unregisterListener(actions, this);
		hideAuthProgress();
		super.onDestroy();
	}

	public static void launch(Activity activity, SignUpData signUpData) {
		Intent intent = new Intent(activity, AddUserActivity.class);
		intent.putExtra("extSignUpData", signUpData);
		activity.startActivity(intent);
	}

	void focusEditText(EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
	}

	void showAuthProgress() {
		// At most one dialog is shown, because a call while it is visible does nothing. The dialog
		// is indeterminate and cannot be cancelled.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.authorizing), getString(R.string.please_wait), true, false);
		}
	}

	void hideAuthProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showAuthProgress create a new dialog and makes a
			// second hide do nothing.
			progressDialog = null;
		}
	}

	void showErrorMessage(String title, String message) {
		runOnUiThread(new AddUserMessageDialogRunnable(this, title, message));
	}

	void showMessage(String title, String message, boolean finishOnClose) {
		runOnUiThread(new AddUserDialogRunnable(this, finishOnClose, title, message));
	}

	void showErrorDialog(String message) {
		runOnUiThread(new ShowMessageDialogRunnable(this, message));
	}

	/**
	 * Asks the user to confirm the number before it is looked up; "edit" returns to the phone field.
	 */
	void showPhoneConfirmDialog(int type) {
		// For dialCode "+1" and mobileNumber "5550100", the message reads "+1-5550100".
		alertDialog = new AlertDialog.Builder(this).setTitle(R.string.signup_alert)
				.setMessage(dialCode + "-" + mobileNumber)
				.setPositiveButton(R.string.send, new AddUserRetryClickListener(this))
				.setNegativeButton(R.string.edit, new AddUserResendClickListener(this)).create();
		alertDialog.show();
	}

	/**
	 * The looked-up number already has an account.
	 */
	void onSignUpTimeout() {
		runOnUiThread(new UserExistDialogRunnable(this));
	}

	void onSignUpFailed() {
		// Both calls go through runOnUiThread, so the refresh runs before the failure message.
		runOnUiThread(new AddUserRefreshRunnable(this));
		showMessage("", "Problem with server communication. Please check your internet or try again later.", false);
	}

	/**
	 * Keeps the number and the auth server address for the next sign-in.
	 */
	void persistSignUpState() {
		signUpData.savedNumber = savedMobile;
		FeedPrefs.putString("authServerIP", authServerIp);
		FeedPrefs.putInt("comPort", comPort);
	}

	/**
	 * Sends the sign-up request; without a reply in 30 s the sign-up counts as failed.
	 */
	void startSignUp() {
		// Set before the request goes out, so a fast reply is not dropped by onMessage.
		signingUp = true;
		showAuthProgress();
		AuthServerRequests.sendSignupRequest("AddUserActivity", getApplicationContext(), signUpData);
		// After 30000 ms, AddUserResumeRunnable runs on the main thread through handler.
		handler.postDelayed(new AddUserResumeRunnable(this), 30000);
	}

	@Override
	public void onMessage(PacketInfo packetInfo) {
		// Other packet types, and replies when no sign-up was started, are ignored.
		if (packetInfo.getType() != 126 || !signingUp)
			return;
		// The refresh is queued for every accepted reply, success or failure, before the JSON is
		// read.
		runOnUiThread(new AddUserRefreshRunnable(this));
		try {
			JSONObject json = packetInfo.getJson();
			if (json.optBoolean(JsonKeys.SUCCESS, false)) {
				Profile profile = Profile.parseBasicInfo(this, json, null);
				// The server's ring id is used first; the one from SignUpData is used only when
				// the reply has none.
				profile.setUserIdentity(json.optString(JsonKeys.RING_ID, signUpData.ringId));
				profile.setFirstName(signUpData.name);
				runOnUiThread(new NewUserRegisteredRunnable(this, profile));
			} else {
				showErrorMessage(getString(R.string.signup_alert), json.optString(JsonKeys.MESSAGE, ""));
			}
		} catch (Exception e) {
			Logger.error("AddUserActivity", e);
		}
	}

	@Override
	public void onResult(int status, Object data) {
	}
}
