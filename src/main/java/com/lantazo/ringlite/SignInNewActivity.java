/*
 * Runs the sign-in screen: the user picks one of three modes (1 ID, 2 mobile number, 3 email),
 * types a username and password, and the activity validates them into the shared signUpData before
 * starting a SignInTask with code 1 from tryLogin, 2 from the forgot-password link or 3 from a
 * username check on focus loss. performLogin sends the request for the mode, shows progress and
 * arms a 10 second timeout keyed by loginAttempt. Replies of types 20 and 222 reach onMessage: 20
 * stores the session and profile and then finishes sign-in, or first shows an update prompt; 222
 * adds username suggestions. Static launch helpers set the intent extras that decide whether
 * onResume signs in by itself.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.messenger.common.KeyboardHeightProvider;
import com.lantazo.messenger.common.KeyboardVisibilityListener;
import com.lantazo.model.Profile;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.SignUpData;

/**
 * Display ringID Signin related views
 */
public class SignInNewActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseListener, KeyboardVisibilityListener {
	/**
	 * A dialog to show while time-consuming operations are taking place.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Whether a login request is taking place or not.
	 */
	boolean signInInProgress = false;
	/**
	 * Small circular progress bar.
	 */
	private ProgressBar ringIdProgress;
	/**
	 * Last trials mode of sign in:
	 * <ul>
	 * <li>1: ringID mode</li>
	 * <li>2: mobile phone number mode</li>
	 * <li>3: email mode</li>
	 * </ul>
	 */
	int loginMode = 1;

	/**
	 * Contains country icon.
	 */
	ImageView countryImage;
	
	/**
	 * Contains country code.
	 */
	TextView countryDialCode;
	
	/**
	 * Clicking it validates the username for the current mode and starts SignInTask with code 2;
	 * no password is needed on that path.
	 */
	private TextView forgetPasswordLink; 

	/**
	 * Holds the flag and dial code; it is visible only in mobile mode, and a click opens the
	 * country picker for a result.
	 */
	private LinearLayout countryHolder;

	/**
	 * Whether this screen was started at application start.
	 */
	private boolean appStart = true;

	/**
	 * Read from the "extAlrdyHv" extra; when true and a stored ID exists, onResume signs in
	 * without a button press.
	 */
	private boolean alreadyHaveAccount = false;

	/**
	 * Read from the "extNwUsr" extra and copied to AppConstants.NEW_LOGIN. It makes performLogin
	 * send the code login whatever the mode, makes onResume sign in straight away and picks the
	 * welcome toast.
	 */
	private boolean newUser = false;

	/**
	 * Whether sign-up data was passed with the launch intent.
	 */
	private boolean hasSignUpData = false;

	private boolean somethingWrong = false;

	private String lastSignInText = "";

	/**
	 * Intent that launched this activity
	 */
	private Intent launchIntent;
	/**
	 * Whether autologin is set by the user or not.
	 */
	private boolean autoLogin;

	/**
	 * Whether this is first time login or not.
	 */
	Boolean loggedInFirst;

	/**
	 * Session id saved from the last successful login.
	 */
	String sessionId;

	int retryCount = 0;

	/**
	 * Message types that we are listening to.
	 */
	private int[] messageTypes = {20, 222};
	
	Dialog dialog;
	
	/**
	 * Fallback dial code, used only when the country lookup in bindListeners returns null.
	 */
	private final String countryCode = "+1";
	
	/**
	 * Set true when a focus-loss check starts and false by the forgot-password link; the delayed
	 * watcher check raises its alert only while this is true.
	 */
	boolean validatingInput = false;
	
	/**
	 * Toggles the password between masked and plain text; the icon shows the state that a tap will
	 * switch to.
	 */
	ImageView showHidePassword;
	
	/**
	 * Username text as it stood when last sent for a focus-loss check. Leaving the field again
	 * with the same text does not send a second check.
	 */
	String lastCheckedInput = "";
	/**
	 * While false, a repeat of lastCheckedInput shows the wrong-username alert. The code here
	 * clears it on edits in modes 2 and 3 and after each alert.
	 */
	boolean inputChecked = false;
	boolean loginPending = false;
	
	/**
	 * Static, so it is shared by every instance of this screen. It is replaced by an empty list
	 * before each forgot-password request, and each 222 reply appends to it.
	 */
	public static ArrayList<String> suggestions;
	
	private TextView signUpText;
	private TextView ringTopText; 
	private TextView mobileTopText; 
	private TextView emailTopText;
	private RelativeLayout mainLayout;
	private RelativeLayout phoneTab;
	private RelativeLayout emailTab;
	private RelativeLayout ringIdTab;
	EditText usernameField;
	EditText passwordField;
	
	/**
	 * Page dots under the tabs; showTabDots marks one of the three as current.
	 */
	private ImageView firstDot;
	private ImageView secondDot;
	private ImageView thirdDot;
	
	/**
	 * Centre spinner and dimmed background of the auto sign-in overlay; while they show, the
	 * window also ignores touches.
	 */
	ProgressBar centerProgress;
	LinearLayout hiddenBgProgress;
	
	/**
	 * Floating hint above the username field; each tab sets its own text.
	 */
	private TextInputLayout inputLayout;
	/**
	 * Username typed in each mode, saved when the user leaves that tab and put back when the user
	 * returns. The password is not kept.
	 */
	private String ringIdInput = "";
	private String emailInput = "";
	private String phoneInput = "";
	/**
	 * Its click listener is attached only while the password holds six or more characters, so a
	 * shorter password makes a tap do nothing.
	 */
	Button signInButton;
	
	/**
	 * Shared input for every request: the mode, the "21"-prefixed ID, the phone number and dial
	 * code, the email and the password. bindViews makes sure it is never null.
	 */
	SignUpData signUpData; 

	/**
	 * Download address of a newer app version sent by the server.
	 */
	String newVersionUrl = "";
	/**
	 * Set from the NEW_VERSION flag of a successful login reply.
	 */
	boolean newVersionAvailable = false;

	/**
	 * The one error dialog of a failed sign-in shown at a time; its buttons set it back to null.
	 */
	Dialog errorDialog;
	String errorMessage = "";
	/**
	 * Set when a failed attempt is to be offered again through the retry dialog.
	 */
	boolean pendingRetry = false;
	/**
	 * Set when Recover asked for the account's recovery options (222): its reply opens recovery
	 * instead of the ringID list.
	 */
	boolean retryScheduled = false;
	String retryMessage = "";
	/**
	 * True while a posted LoadingTimeoutRunnable may still end the attempt.
	 */
	boolean timeoutActive = false;
	boolean passwordVisible = false;
	View passwordClearButton;
	boolean clearButtonShown = false;
	/**
	 * Whether cancelling the new-version prompt closes this screen instead of signing in.
	 */
	boolean exitAllowed = false;
	/**
	 * Profile of the successful sign-in that waits behind the new-version prompt.
	 */
	Profile pendingLogin;
	/**
	 * Number of the latest login request; only its timeout may end the attempt.
	 */
	int loginAttempt = 0;

	/**
	 * The order matters. bindViews must fill the fields and signUpData before bindListeners uses
	 * them. resetLoginMode puts mode 1 in place before prefillSignUpData may switch tabs. The
	 * listener is registered before any request can be sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lantazo.ringlite.R.layout.activity_signin_new);
		// The same messageTypes array is handed to unregisterListener in onDestroy.
		CommunicationProvider.getInstance().registerListener(messageTypes, this);
		bindViews();
		bindListeners();
		
		resetLoginMode();
		prefillSignUpData();
		
		new KeyboardHeightProvider(mainLayout, this).addListener(this);
		
	}

	/**
	 * Runs only when sign-up data came with the launch intent. For type 3 or 2 it sets loginMode
	 * first and then clicks the tab. Because the mode already matches, onClick's "same tab" early
	 * exit would fire, and hasSignUpData is what lets the tab set itself up anyway. Any other type
	 * hides the button and signs in at once.
	 */
	private void prefillSignUpData() {
		if (hasSignUpData) {
			if (signUpData.signUpType == 3) {
				loginMode = signUpData.signUpType;
				// The saved text is stored before the click so that onClick puts it back into the
				// field.
				emailInput = signUpData.emailAddress;
				emailTab.performClick();
				if(signUpData.emailAddress!=null){
					if (!"".equalsIgnoreCase(signUpData.emailAddress)){
						usernameField.setText("" + signUpData.emailAddress);
					}
					else
					{
						usernameField.setText("");
						usernameField.requestFocus();
					}
				}
				else
				{
					usernameField.setText("");
					usernameField.requestFocus();
				}
			} else if (signUpData.signUpType == 2) {
				loginMode = signUpData.signUpType;
				phoneInput = signUpData.mobileNumber;
				phoneTab.performClick();
				if(!("" + signUpData.mobileNumber).equalsIgnoreCase("")){
					usernameField.setText("" + signUpData.mobileNumber);
					// This runs after bindListeners, so the dial code from the sign-up data
					// replaces the one found by the device country lookup.
					countryDialCode.setText("" + signUpData.mobileDialingCode);
					usernameField.requestFocus();
				}
				CountryPickerHelper.showFlag("SignInNewActivity", this, countryImage, signUpData.countryFlag);
			} else {
				// Covers type 1 and any other value; signing in needs no input from the user here.
				loginMode = signUpData.signUpType;
				signInButton.setVisibility(View.GONE);
				tryLogin();
			}
		}
	}

	/**
	 * Wires the field watchers, the password toggle, the tab and link clicks and the country
	 * picker, then shows the default country. signUpData must already exist, because the country
	 * lookup writes its dial code when no sign-up data was passed.
	 */
	private void bindListeners() {
		
		// Groups ID digits as "1234 5678". This watcher stays attached permanently;
		// setUsernameText removes only usernameWatcher.
		usernameField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (loginMode == 1) {
					// Typing the fourth digit makes "1234", so a space is appended to give "1234
					// ". The 9-character filter of mode 1 then allows eight digits plus that
					// space. A paste of several characters at once skips this, because the length
					// must be exactly 4.
					if (s.toString().length() == 4 && count > 0) {
						usernameField.append(" ");
			        	}
			        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs in every mode. When the field holds 9 characters and an edit begins at
				// index 8, the text is first cut back to its first 8 characters with the cursor at
				// the end, e.g. "1234 5678" becomes "1234 567".
				if (s.length() == 9 && start == 8) {
			            usernameField.setTextKeepState(s.subSequence(0, 8).toString());
			            usernameField.setSelection(8);
			        }
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Six is the threshold. With "abcde" the button loses its listener and shows the
				// inactive background; one more character brings the listener back. Tab switches
				// clear the password, so they also turn the button off.
				if(s.length() >= 6){
					signInButton.setOnClickListener(SignInNewActivity.this);
					signInButton.setBackgroundResource(com.lantazo.ringlite.R.drawable.signin_btn_background_selector);
				}
				else
				{
					signInButton.setOnClickListener(null);
					signInButton.setBackgroundResource(R.drawable.signinbk);
				}
			}
		});
		
		passwordField.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key hides the keyboard and clicks the button, so it signs in only when
				// the password watcher has left the listener attached.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					AppUtils.hideKeyboard(SignInNewActivity.this, v);
					signInButton.performClick();
					return true;
				}     
				return false;
			}
		});
		
		// Kept in a field so that setUsernameText can detach it while rewriting the text. Each
		// change posts its own check 500 ms later, so fast typing queues several checks.
		usernameWatcher = new TextWatcher(){
			
			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Only the next statement depends on this test; the delayed check below is posted
				// in every mode.
				if(loginMode != 1)
				inputChecked = false;
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							showAlert("", "Problem with server communication. Please check your internet or try again later.");
							inputChecked = false;
							return;
						}

						// Email mode with any text, or phone mode with more than 6 characters: if
						// the field still equals the last checked text, that check has not
						// succeeded and a focus-loss check started it, the wrong-username alert is
						// shown.
						if (usernameField.length() > 0 && loginMode == 3 && lastCheckedInput.equalsIgnoreCase(usernameField.getText().toString()) && !inputChecked
								&& validatingInput) {
							showWrongUsernameAlert(3);
							inputChecked = false;
							return;
						}

						if (usernameField.length() > 6 && loginMode == 2 && lastCheckedInput.equalsIgnoreCase(usernameField.getText().toString()) && !inputChecked
								&& validatingInput) {
							showWrongUsernameAlert(2);
							inputChecked = false;
							return;
						}
					}
				}, 500);
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			
		};
		
		
		usernameField.addTextChangedListener(usernameWatcher);
		
		showHidePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), the
				// same value the else branch sets. A masked field therefore turns plain and a
				// plain one turns masked.
				if(passwordField.getInputType()==129){
					passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					showHidePassword.setImageResource(R.drawable.hide_pass_icon);
				}
				else
				{
					showHidePassword.setImageResource(R.drawable.show_pass_icon);
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		signUpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignupNewActivity.start(SignInNewActivity.this, 2);
			}
		});
		
		usernameField.setOnFocusChangeListener(this);
		signInButton.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		emailTab.setOnClickListener(this);
		ringIdTab.setOnClickListener(this);
		forgetPasswordLink.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
		
		// Index 1 of the returned array is the dial code and index 2 the flag key passed to
		// showFlag. When no country is found, the "+1" code and a fixed flag are shown.
		String[] countryInfo = CountryPickerHelper.findCountryInfo("SignInNewActivity", SignInNewActivity.this);
		if (countryInfo != null) {
			countryDialCode.setText(countryInfo[1]);
			if (!hasSignUpData) signUpData.mobileDialingCode = countryInfo[1];
			CountryPickerHelper.showFlag("SignInNewActivity", SignInNewActivity.this, countryImage, countryInfo[2]);
		} else {
			countryDialCode.setText(countryCode);
			if (!hasSignUpData) signUpData.mobileDialingCode = countryCode;
			CountryPickerHelper.showFlag("SignInNewActivity", SignInNewActivity.this, countryImage, "rngf_ca");
		}
		
		// countrycode holder layout click
		countryHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent countryPicker = new Intent(SignInNewActivity.this, CountryPickerActivity.class);
				startActivityForResult(countryPicker, Constants.COUNTRY_ITEM);
				SignInNewActivity.this.overridePendingTransition(com.lantazo.ringlite.R.anim.right_to_left, 0);
			}
		});
		
	}

	/**
	 * Reads the launch extras and looks up every view. ringIdProgress starts as the phone spinner
	 * and is later swapped by showProgress. If the serialized sign-up data cannot be read, the
	 * error is logged and an empty SignUpData takes its place, so signUpData is never null after
	 * this.
	 */
	private void bindViews() {
		this.launchIntent = getIntent();
		loginPending = false;
		ringIdProgress = (ProgressBar) findViewById(com.lantazo.ringlite.R.id.a_progressbar_phn);
		
		appStart = launchIntent.getBooleanExtra("applicaton_start", true);

		alreadyHaveAccount = launchIntent.getBooleanExtra("extAlrdyHv", false);

		newUser = launchIntent.getBooleanExtra("extNwUsr", false);
		AppConstants.NEW_LOGIN = newUser;

		hasSignUpData = launchIntent.getBooleanExtra("extMonVolaUser", false);
		
		// Replaced with a new empty list on every creation, which drops suggestions left over from
		// an earlier instance.
		suggestions = new ArrayList<String>();
		try {
			if (hasSignUpData) {
				signUpData = (SignUpData) launchIntent.getSerializableExtra("extSignUpData");
			}
		} catch (Exception ex) {
			Logger.error("SignInNewActivity", ex);
		}
		if (signUpData == null) {
			signUpData = new SignUpData();
		}

		somethingWrong = launchIntent.getBooleanExtra("extSmthngWrg", false);
		lastSignInText = "";
		
		phoneTab = (RelativeLayout) findViewById(com.lantazo.ringlite.R.id.relative_phone_no_collapsed);
		emailTab = (RelativeLayout) findViewById(com.lantazo.ringlite.R.id.relative_email_collapsed);
		ringIdTab = (RelativeLayout) findViewById(com.lantazo.ringlite.R.id.relative_ringid_collapsed);
		countryHolder = (LinearLayout) findViewById(com.lantazo.ringlite.R.id.rng_new_signin_CourtryHolderLLayout);
		countryImage = (ImageView) findViewById(com.lantazo.ringlite.R.id.rng_new_signin_LoginCountryImage);
		countryDialCode = (TextView) findViewById(com.lantazo.ringlite.R.id.rng_new_signin_LoginCountryDialCode);
		inputLayout = (TextInputLayout) findViewById(com.lantazo.ringlite.R.id.id_txt_input_one);
		usernameField = (EditText) findViewById(com.lantazo.ringlite.R.id.edt_txt_username);
		passwordField = (EditText) findViewById(com.lantazo.ringlite.R.id.edt_txt_password);
		showHidePassword = (ImageView) findViewById(com.lantazo.ringlite.R.id.show_hide_pass);
		signInButton = (Button) findViewById(com.lantazo.ringlite.R.id.btn_signin);
		forgetPasswordLink = (TextView) findViewById(com.lantazo.ringlite.R.id.txt_view_forget_password);
		loginMode = 1;
		mainLayout = (RelativeLayout) findViewById(R.id.relative_main);
		centerProgress = (ProgressBar) findViewById(R.id.center_progress_dialog);
		hiddenBgProgress = (LinearLayout) findViewById(R.id.linear_hidden_bg_progress);
		
		centerProgress.setVisibility(View.GONE);
		hiddenBgProgress.setVisibility(View.GONE);
		
		signUpText = (TextView) findViewById(R.id.txt_sign_up);
		ringTopText = (TextView) findViewById(R.id.txt_ring_top);
		mobileTopText = (TextView) findViewById(R.id.txt_mobile_top);
		emailTopText = (TextView) findViewById(R.id.txt_email_top);
		firstDot = (ImageView) findViewById(R.id.rng_new_signin_img_1);
		secondDot = (ImageView) findViewById(R.id.rng_new_signin_img_2);
		thirdDot = (ImageView) findViewById(R.id.rng_new_signin_img_3);
		
	}

	@Override
	protected void onDestroy() {
		CommunicationProvider.getInstance().unregisterListener(messageTypes, this);
		super.onDestroy();
	}

	private void resetLoginMode() {
		loginMode = 1;
	}

	@Override
	public void onBackPressed() {
		if (hasSignUpData) {
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A tab click saves the outgoing mode's text, switches loginMode and signUpData.signUpType,
	 * restyles the three tabs, sets the length filter, input type and hint, puts back the text
	 * saved for the new mode and clears the password. Clicking the current tab does nothing unless
	 * sign-up data was passed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.lantazo.ringlite.R.id.relative_phone_no_collapsed:
				if(loginMode == 2){
					if (!hasSignUpData) {
						break;
					}
				}
				else if(loginMode == 3) emailInput = usernameField.getText().toString();
				else ringIdInput = usernameField.getText().toString();
				// The dots do not follow the mode numbers: phone marks dot 1, ID dot 2 and email
				// dot 3.
				showTabDots(1);
				loginMode = 2;
				signUpData.signUpType = 2;
				countryHolder.setVisibility(View.VISIBLE);
				ringIdTab.setBackgroundResource(R.color.white);
				phoneTab.setBackgroundResource(R.drawable.btn_selected_bg);
				emailTab.setBackgroundResource(R.color.white);
				
				emailTopText.setTypeface(null, Typeface.NORMAL);
				ringTopText.setTypeface(null, Typeface.NORMAL);
				mobileTopText.setTypeface(null, Typeface.BOLD);
				
				InputFilter[] phoneFilters = new InputFilter[1]; 
				phoneFilters[0] = new InputFilter.LengthFilter(100); 
				usernameField.setFilters(phoneFilters);
				usernameField.setText(""+phoneInput);
				usernameField.setHint("");
				usernameField.setSelection(usernameField.getText().toString().length());
				inputLayout.setHint(getString(R.string.phn_number_signin_hint));
				passwordField.setText("");
				usernameField.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case com.lantazo.ringlite.R.id.relative_email_collapsed:
				if(loginMode == 3){
					if (!hasSignUpData) {
						break;
					}
				}
				else if(loginMode == 2) phoneInput = usernameField.getText().toString();
				else ringIdInput = usernameField.getText().toString();
				showTabDots(3);
				loginMode = 3;
				signUpData.signUpType = 3;
				ringIdTab.setBackgroundResource(R.color.white);
				phoneTab.setBackgroundResource(R.color.white);
				emailTab.setBackgroundResource(R.drawable.btn_selected_bg);
				
				emailTopText.setTypeface(null, Typeface.BOLD);
				ringTopText.setTypeface(null, Typeface.NORMAL);
				mobileTopText.setTypeface(null, Typeface.NORMAL);
				countryHolder.setVisibility(View.GONE);
				usernameField.setText(""+emailInput);
				usernameField.setHint("");
				usernameField.setSelection(usernameField.getText().toString().length());
				
				InputFilter[] emailFilters = new InputFilter[1]; 
				emailFilters[0] = new InputFilter.LengthFilter(100); 
				usernameField.setFilters(emailFilters);
				
				inputLayout.setHint(getString(R.string.email_signin_hint));
				passwordField.setText("");
				usernameField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case com.lantazo.ringlite.R.id.btn_back_right:
				
				onBackPressed();
				break;
			case R.id.relative_main:
				AppUtils.hideKeyboard(this, v);
				break;
			case com.lantazo.ringlite.R.id.relative_ringid_collapsed:
				if(loginMode == 1){
					if (!hasSignUpData) {
						break;
					}
				}
				else if(loginMode == 3) emailInput = usernameField.getText().toString();
				else phoneInput = usernameField.getText().toString();
				showTabDots(2);
				loginMode = 1;
				signUpData.signUpType = 1;
				countryHolder.setVisibility(View.GONE);
				ringIdTab.setBackgroundResource(R.drawable.btn_selected_bg);
				phoneTab.setBackgroundResource(R.color.white);
				emailTab.setBackgroundResource(R.color.white);
				
				emailTopText.setTypeface(null, Typeface.NORMAL);
				ringTopText.setTypeface(null, Typeface.BOLD);
				mobileTopText.setTypeface(null, Typeface.NORMAL);
				
				usernameField.setText(""+ringIdInput);
				usernameField.setHint("");
				InputFilter[] ringIdFilters = new InputFilter[1]; 
				// Nine characters hold eight digits plus the space added by the grouping watcher.
				ringIdFilters[0] = new InputFilter.LengthFilter(9); 
				usernameField.setFilters(ringIdFilters);
				inputLayout.setHint(getString(R.string.type_ringID));
				passwordField.setText("");
				usernameField.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			// Checks only the username of the current mode, never the password, and on success
			// starts SignInTask with code 2. The suggestions list is emptied first, so a 222 reply
			// lists only fresh names.
			case com.lantazo.ringlite.R.id.txt_view_forget_password:
				if (loginMode == 1) {
					suggestions = new ArrayList<String>();
					validatingInput = false;

					// The ID is "21" followed by the digits with spaces removed. For "1234 5678"
					// this gives "2112345678". With an empty field the result is just "21", 2
					// characters long, so it fails the length check below.
					signUpData.ringId = "21" + getTrimmedUsername();
					if (signUpData.ringId.length() < "21".length() + 1) {
						showAlert(getString(R.string.signin_alert), getString(R.string.signin_ringID_not_given_alert));
						focusField(usernameField);
						return;
					}
					FeedPrefs.putString("authServerIP", "");
					(new SignInTask(SignInNewActivity.this, 2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else if (loginMode == 3) {
					suggestions = new ArrayList<String>();
					validatingInput = false;

					signUpData.emailAddress = usernameField.getText().toString().trim();
					if (signUpData.emailAddress.length() < 1) {
						showAlert(getString(R.string.signin_alert), getString(R.string.signin_email_not_given_alert));
						focusField(usernameField);
						return;
					}
					if (!AppUtils.isValidEmail(signUpData.emailAddress)) {
						showAlert(getResources().getString(R.string.signin_email_not_valid_title), getResources().getString(R.string.signin_email_not_valid));
						focusField(usernameField);
						return;
					}

					FeedPrefs.putString("authServerIP", "");
					(new SignInTask(SignInNewActivity.this, 2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else if(loginMode == 2){
					suggestions = new ArrayList<String>();
					validatingInput = false;
					
					//get countrycode
					signUpData.mobileDialingCode = countryDialCode.getText().toString().trim();
					
					// set mobile number
					signUpData.mobileNumber = usernameField.getText().toString().trim();
					// The number with its dial code removed is written back into the field, which
					// fires the username watchers.
					signUpData.mobileNumber = AppUtils.stripCountryCode(signUpData.mobileDialingCode, signUpData.mobileNumber);
					// set into editext
					usernameField.setText(signUpData.mobileNumber);
					
					// check if mobile number is empty
					if (signUpData.mobileNumber.length() < 1) {
						showAlert(getString(R.string.signin_alert), getString(R.string.signin_mobile_not_given_alert));
						focusField(usernameField);
						return;
					}
					
					FeedPrefs.putString("authServerIP", "");
					(new SignInTask(SignInNewActivity.this, 2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;	
			case com.lantazo.ringlite.R.id.btn_signin:
				// A tap while a request is pending is ignored. performLogin sets the flag;
				// onMessage, the timeout and showNetworkError clear it.
				if (!signInInProgress) {
					FeedPrefs.putString("authServerIP", "");
					validateAndLogin();
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Posts to the UI thread, so handlers and message callbacks can call it from any thread. If
	 * the dialog cannot be built, a short toast is shown in its place.
	 */
	void showAlert(final String title, final String msg) {
		try {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						AlertDialogHelper.showDefaultAlertDialog(SignInNewActivity.this, title, msg);
					} catch (Exception e) {
						Toast.makeText(SignInNewActivity.this, "Unable to display message!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {}
	}

	/**
	 * Drops every space, including the grouping one, e.g. " 1234 5678 " becomes "12345678".
	 */
	final String getTrimmedUsername() {
		return usernameField.getText().toString().trim().replace(" ", "");
	}

	/**
	 * Detaches usernameWatcher so that the rewrite does not post delayed checks. The grouping
	 * watcher stays attached. A longer name is inserted in one piece with a space after the fourth
	 * character, e.g. "12345678" becomes "1234 5678". A name of exactly 4 characters gets its
	 * space from the grouping watcher in mode 1.
	 */
	void setUsernameText(String username) {
		usernameField.removeTextChangedListener(usernameWatcher);
		usernameField.setText("");
		if(username.length() > 4){
			usernameField.append(username.subSequence(0, 4)+" "+username.subSequence(4, username.length()));
		}
		else{
			usernameField.append(username);
		}
		usernameField.addTextChangedListener(usernameWatcher);
	}

	
	/**
	 * Checks only the network. In ID mode it shows the stored ID without its two-character prefix,
	 * e.g. "2112345678" is shown as "1234 5678", and then starts SignInTask with code 1.
	 */
	private void tryLogin() {
		
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			if(loginMode == 1){
				if(signUpData.ringId != null && signUpData.ringId.length() > 0){
					setUsernameText(signUpData.ringId.substring(2));
				}
			}
			(new SignInTask(SignInNewActivity.this, 1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showAlert("", "Problem with server communication. Please check your internet or try again later.");
		}
		
	}

	private TextWatcher usernameWatcher; 
	
	/**
	 * Chooses the request by mode: newUser and mode 1 send the code login with the ID and
	 * password, mode 2 sends the mobile request and mode 3 the email request. Any other mode sends
	 * nothing but still marks a request as pending.
	 */
	final void performLogin() {
		try {
			if (newUser) {
				AuthServerRequests.sendLoginWithCodeRequest("SignInNewActivity", getApplicationContext(), signUpData.ringId, signUpData.password);
			} else if (loginMode == 1) {
				AuthServerRequests.sendLoginWithCodeRequest("SignInNewActivity", getApplicationContext(), signUpData.ringId, signUpData.password);
			} else if (loginMode == 2 || loginMode == 3) {
				if (loginMode == 2) {
					AuthServerRequests.sendMobileLoginRequest("SignInNewActivity", getApplicationContext(), signUpData);
				} else if (loginMode == 3) {
					AuthServerRequests.sendEmailLoginRequest("SignInNewActivity", getApplicationContext(), signUpData);
				}
			}
			signInInProgress = true;
			showProgress(true, 0);
			// Each call takes a new number, and the timeout closes over it. Example: attempt 1
			// starts at 0 s and attempt 2 at 4 s; attempt 1's runnable fires at 10 s, sees
			// loginAttempt == 2 and does nothing. A reply disarms the timeout through
			// signInInProgress.
			final int attempt = ++loginAttempt;
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (signInInProgress && attempt == loginAttempt) {
						hideProgress(true);
						hideProgress(false);
						if(centerProgress != null && hiddenBgProgress != null){
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							centerProgress.setVisibility(View.GONE);
							hiddenBgProgress.setVisibility(View.GONE);
						}
						signInInProgress = false;
						showAlert("Error", "Please try again.");
					}
				}
			}, 10000);
		} catch (Exception ex) {
			showAlert("Error", "Please try again.");
		}
		
	}
	

	/**
	 * Hides progress loading symbol for main progress dialog.
	 * 
	 * @param mainProgressBar
	 *            Whether main progress dialog is being hided or the small one next to button
	 */
	void hideProgress(boolean mainProgressBar) {
		// Nulling progressDialog makes the next showProgress(true, ...) build a new dialog.
		// Failures in either branch are ignored.
		if (mainProgressBar) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception ex) {}
		} else {
			try {
				ringIdProgress.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Shows a {@link Toast} message saying network error happened while communicating with server.
	 */
	final void showNetworkError() {
		// Clears the pending flag so the sign-in button works again.
		hideProgress(true);
		signInInProgress = false;
		Toast.makeText(SignInNewActivity.this, com.lantazo.ringlite.R.string.check_network, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each mode copies its fields into signUpData. The first check that fails shows an alert,
	 * usually moves focus to the field at fault, and returns without sending anything. Modes
	 * outside 1 to 3 blank the password and go straight to tryLogin.
	 */
	private void validateAndLogin() {
		
		if (loginMode == 1) {
			signUpData.password = passwordField.getText().toString();
			
			// Same "21" prefix and length rule as the forgot-password link: an empty field gives
			// "21", which is too short.
			signUpData.ringId = "21" + getTrimmedUsername();
			if (signUpData.ringId.length() < "21".length() + 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.signin_ringID_not_given_alert));
				focusField(usernameField);
				return;
			}
			
			if (signUpData.password.length() < 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.password_not_given_error));
				focusField(passwordField);
				return;
			}
			
		} else if (loginMode == 2) {
			// get countrycode
			signUpData.mobileDialingCode = countryDialCode.getText().toString().trim();
			signUpData.password = passwordField.getText().toString();
			
			// set mobile number
			signUpData.mobileNumber = usernameField.getText().toString().trim();
			signUpData.mobileNumber = AppUtils.stripCountryCode(signUpData.mobileDialingCode, signUpData.mobileNumber);
			// set into editext
			usernameField.setText(signUpData.mobileNumber);
			
			// validate input
			if (signUpData.mobileDialingCode.length() < 1 && loginMode == 2) {
				showAlert(getString(R.string.signin_alert), "Please Select Country.");
				return;
			}
			// check if mobile number is empty
			else if (signUpData.mobileNumber.length() < 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.signin_mobile_not_given_alert));
				focusField(usernameField);
				if (loginMode == 2) {
					showAlert(getString(R.string.signin_alert), getString(R.string.signin_mobile_not_given_alert));
					focusField(usernameField);
					return;
				}
				if (loginMode == 1) {
					showAlert(getString(R.string.signin_alert), getString(R.string.signin_ringID_not_given_alert));
					focusField(usernameField);
					return;
				}
				if (loginMode == 3) {
					showAlert(getString(R.string.signin_alert), getString(R.string.signin_email_not_given_alert));
					focusField(usernameField);
				}
				return;
			}
			// password must not be empty
			else if (signUpData.password.length() < 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.password_not_given_error));
				focusField(passwordField);
				return;
			}
		} else if (loginMode == 3) {
			
			signUpData.password = passwordField.getText().toString();
			signUpData.emailAddress = usernameField.getText().toString().trim();
			if (signUpData.emailAddress.length() < 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.signin_email_not_given_alert));
				focusField(usernameField);
				return;
			}
			if (!AppUtils.isValidEmail(signUpData.emailAddress)) {
				showAlert(getString(R.string.signin_alert), getString(R.string.signin_email_not_valid));
				focusField(usernameField);
				return;
			}
			
			if (signUpData.password.length() < 1) {
				showAlert(getString(R.string.signin_alert), getString(R.string.password_not_given_error));
				focusField(passwordField);
				return;
			}
		} else if (loginMode == 4) {
			signUpData.password = "";
		}else {
			signUpData.password = "";
		}
		tryLogin();
	}

	/**
	 * Loads progress dialog or small circular progress bar depending on <code>mainProgressBar</code>.
	 * 
	 * @param mainProgressBar
	 *            if <code>true</code> shows {@link #progressDialog}, otherwise shows small progress beside submit button.
	 */
	void showProgress(boolean mainProgressBar, int code) {
		// The dialog cannot be cancelled by the user, and a second one is never stacked while one
		// is showing. Codes 1 to 3 all show the ID spinner and keep it in ringIdProgress, so that
		// hideProgress(false) hides the spinner that was shown; other codes show nothing.
		if (mainProgressBar) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(SignInNewActivity.this, getString(com.lantazo.ringlite.R.string.authorizing), getString(com.lantazo.ringlite.R.string.please_wait), true, false);
				progressDialog.setIndeterminate(true);
				progressDialog.setIndeterminateDrawable(getResources().getDrawable(com.lantazo.ringlite.R.drawable.ringprogress));
			}
		} else {
			switch (code) {
				case 1:
					ringIdProgress = (ProgressBar) findViewById(com.lantazo.ringlite.R.id.a_progressbar_ringid);
					ringIdProgress.setVisibility(View.VISIBLE);
					break;
				case 2:
					ringIdProgress = (ProgressBar) findViewById(com.lantazo.ringlite.R.id.a_progressbar_ringid);
					ringIdProgress.setVisibility(View.VISIBLE);
					break;
				case 3:
					ringIdProgress = (ProgressBar) findViewById(com.lantazo.ringlite.R.id.a_progressbar_ringid);
					ringIdProgress.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Without sign-up data, every resume reloads the stored ID, phone, dial code, password and
	 * session into signUpData, overwriting what was typed. At most one automatic sign-in follows,
	 * in this order: auto login on a launch that counts as app start, a new user, then an existing
	 * account with a stored ID.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!hasSignUpData) {
			signUpData.ringId = FeedPrefs.getString("prefRingID", (String) null);
			signUpData.mobileNumber = FeedPrefs.getString("mobilePhone", "");
			signUpData.mobileDialingCode = FeedPrefs.getString("dialingCode", "");
			signUpData.password = FeedPrefs.getString("password", "");
			autoLogin = FeedPrefs.getBoolean("autologin", false);
			loggedInFirst = FeedPrefs.getBoolean("LOGGED_IN_FIRST", true);
			sessionId = FeedPrefs.getString("sessionid", "");
			
			if(signUpData.ringId != null && signUpData.ringId.length() > 0){
				Logger.debug("SignInNewActivity", "onRes 1 " + signUpData.ringId);
			}
			if(signUpData.mobileDialingCode != null && signUpData.mobileDialingCode.length() > 0){
			}

			if (loginMode == 2 || loginMode == 1 || loginMode != 3) {
			}

			Logger.debug("SignInNewActivity", "autoLogin: " + autoLogin + " appStart: " + appStart + " trying: " + signInInProgress);

			// Auto signin
			if (autoLogin && appStart && !signInInProgress) {
				try {
					if(hiddenBgProgress != null){
						// The overlay blocks touches on the whole window until onMessage, the
						// timeout or launchIntent clear the flag again.
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						hiddenBgProgress.setVisibility(View.VISIBLE);
						centerProgress.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				tryLogin();
			} else if (newUser) {
				tryLogin();
			} else if (alreadyHaveAccount && signUpData.ringId != null && signUpData.ringId.length() > 0) {
				tryLogin();
			}
		}
	}

	private void focusField(EditText editText) {
		// Does nothing when given null.
		if (editText != null) {
			editText.requestFocus();
			editText.append("");
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Validates the username when it loses focus and moves the cursor to the end of the text.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the username field loses focus, the text for the current mode is checked and
		// SignInTask is started with code 3. The text sent is kept in lastCheckedInput. Leaving
		// the field again with the same text does not resend it; the wrong-username alert appears
		// instead when inputChecked is false. The comparison uses the raw field text and ignores
		// case.
		switch (v.getId()) {
			case com.lantazo.ringlite.R.id.edt_txt_username:
				if (!hasFocus && loginMode == 1) {
					if(!usernameField.getText().toString().trim().equalsIgnoreCase("")){
						validatingInput = true;
						
						lastInputType = 1;
						signUpData.ringId = "21" + getTrimmedUsername();
						if (signUpData.ringId.length() < "21".length() + 1) {
							showAlert(getString(R.string.signin_alert), getString(R.string.signin_ringID_not_given_alert));
							focusField(usernameField);
							return;
						}
						
						// Example: "1234 5678" on the first blur is stored here and the check is
						// sent. On a second blur with the text unchanged, the next branch matches
						// and no request is made.
						if (lastCheckedInput.equalsIgnoreCase("")) {
							lastCheckedInput = ""+usernameField.getText().toString();
						}
						else if(lastCheckedInput.equalsIgnoreCase(usernameField.getText().toString())){
							lastCheckedInput = ""+usernameField.getText().toString();
							if (!inputChecked) {
								showWrongUsernameAlert(1);
							}
							return;
						}
						else
						{
							lastCheckedInput = ""+usernameField.getText().toString();
						}
						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							FeedPrefs.putString("authServerIP", "");
							(new SignInTask(SignInNewActivity.this, 3)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							showAlert("", "Problem with server communication. Please check your internet or try again later.");
						}
					}
				}
				// check for valid mobile number
				else if (!hasFocus && loginMode == 2) {
					if(!usernameField.getText().toString().trim().equalsIgnoreCase("")){
						// More than 20 characters is rejected at once with the alert, and no
						// request is sent.
						if(usernameField.getText().toString().length() > 20){
							showWrongUsernameAlert(2);
						}
						else
						{
							validatingInput = true;
							
							lastInputType = 2;
							// get countrycode
							signUpData.mobileDialingCode = countryDialCode.getText().toString().trim();
							
							// set mobile number
							signUpData.mobileNumber = usernameField.getText().toString().trim();
							signUpData.mobileNumber = AppUtils.stripCountryCode(signUpData.mobileDialingCode, signUpData.mobileNumber);
							// set into editext
							usernameField.setText(signUpData.mobileNumber);
							
							// check if mobile number is empty
							if (signUpData.mobileNumber.length() < 1) {
								showAlert(getString(R.string.signin_alert), getString(R.string.signin_mobile_not_given_alert));
								focusField(usernameField);
								return;
							}
							
							// The stripped number was written back just above, so the comparison
							// uses the number without its dial code.
							if (lastCheckedInput.equalsIgnoreCase("")) {
								lastCheckedInput = ""+usernameField.getText().toString();
							}
							else if(lastCheckedInput.equalsIgnoreCase(usernameField.getText().toString())){
								lastCheckedInput = ""+usernameField.getText().toString();
								
								if (!inputChecked) {
									showWrongUsernameAlert(2);
								}
								return;
							}
							else
							{
								lastCheckedInput = ""+usernameField.getText().toString();
							}
							if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
								FeedPrefs.putString("authServerIP", "");
								(new SignInTask(SignInNewActivity.this, 3)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								showAlert("", "Problem with server communication. Please check your internet or try again later.");
							}
						}
					}
					
				} else if (!hasFocus && loginMode == 3) {
					if(!usernameField.getText().toString().trim().equalsIgnoreCase("")){
					
						if(AppUtils.isValidEmail(usernameField.getText().toString().trim())){
						
							validatingInput = true;
							
							lastInputType = 3;
							signUpData.emailAddress = usernameField.getText().toString().trim();
							if (signUpData.emailAddress.length() < 1) {
								showAlert(getString(R.string.signin_alert), getString(R.string.signin_email_not_given_alert));
								focusField(usernameField);
								return;
							}
							if (!AppUtils.isValidEmail(signUpData.emailAddress)) {
								showAlert(getResources().getString(R.string.signin_email_not_valid_title), getResources().getString(R.string.signin_email_not_valid));
								focusField(usernameField);
								return;
							}
							
							if (lastCheckedInput.equalsIgnoreCase("")) {
								lastCheckedInput = ""+usernameField.getText().toString();
							}
							else if(lastCheckedInput.equalsIgnoreCase(usernameField.getText().toString())){
								lastCheckedInput = ""+usernameField.getText().toString();
								
								if (!inputChecked) {
									showWrongUsernameAlert(3);
								}
								return;
							}
							else
							{
								lastCheckedInput = ""+usernameField.getText().toString();
							}
							if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
								FeedPrefs.putString("authServerIP", "");
								(new SignInTask(SignInNewActivity.this, 3)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								showAlert("", "Problem with server communication. Please check your internet or try again later.");
							}
						}
						else{
							showAlert(getResources().getString(R.string.signin_email_not_valid_title), getResources().getString(R.string.signin_email_not_valid));
						}
					}
				}
				// Runs after any focus change of the field, gained or lost. It moves the cursor to
				// the end 800 ms later, after the rewrites above.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Selection.setSelection(usernameField.getText() , usernameField.getText().length());
					}
				}, 800);
				break;
			default:
				break;
		}
	}

	@Override
	public void onHeightChanged(int heightInPxl) {
		// Only logs the height; onKeyboardHidden below does nothing.
		Logger.debug("onSoftKeyboardOpened", "keyboardHeightInPx " + heightInPxl);
	}

	@Override
	public void onKeyboardHidden() {
	}
	
	private void showMessageOnUi(final String message) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialogHelper.showDefaultAlertDialog(SignInNewActivity.this, "", message);
					} catch (Exception ex) {
						Toast.makeText(SignInNewActivity.this, "Unable to display message!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception ex) {}
	}
	
	private void showStatusOnUi(final String message){
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SignInNewActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ex) {}
	}
	
	final void setSomethingWrong() {
		somethingWrong = true;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("SignInNewActivity", "new signin with code " + requestCode);
		switch (requestCode) {
			// A picked country updates both the shown code and signUpData; a cancelled picker
			// leaves both unchanged.
			case Constants.COUNTRY_ITEM:
				if (resultCode == RESULT_OK && data != null && data.hasExtra(CountryPickerActivity.EXTRA_DIAL_CODE)) {
					countryDialCode.setText(data.getStringExtra(CountryPickerActivity.EXTRA_DIAL_CODE));
					signUpData.mobileDialingCode = data.getStringExtra(CountryPickerActivity.EXTRA_DIAL_CODE);
				}
				break;
			// Request 1001 returns an ID and password. Both must be present; the password is
			// stored in the preferences and sign-in is started.
			case 1001:		
				if (resultCode == RESULT_OK && data != null && data.hasExtra("extUidStr") && data.hasExtra("extPassStr")) {
					signUpData.ringId = data.getStringExtra("extUidStr");
					signUpData.password = data.getStringExtra("extPassStr");
					
					FeedPrefs.putString("password", signUpData.password);
					Logger.debug("SignInNewActivity", signUpData.ringId);
					
					if (loginMode == 2 || loginMode == 1 || loginMode != 3) {
					}
					
					tryLogin();	
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		//KeyBoard hide 
		if (getCurrentFocus() != null) {
			AppUtils.hideKeyboard(this, getCurrentFocus());
		}
		super.onPause();
	}
	
	@Override
	public void onResult(int txnId, Object data) {
		
	}

	/**
	 * Called for message types 20 and 222. Every such message first posts the progress and overlay
	 * cleanup and clears signInInProgress, which also disarms a pending timeout. Only packets
	 * whose getSize() is at most 1 are then parsed. Any JSON error is caught and logged at the
	 * end, which stops the rest of the handling.
	 */
	@Override
	public void onMessage(PacketInfo packet) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress(true);
					hideProgress(false);
					if(centerProgress != null && hiddenBgProgress != null){
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						centerProgress.setVisibility(View.GONE);
						hiddenBgProgress.setVisibility(View.GONE);
					}

					signInInProgress = false;
				}
			});
			if (packet.getSize() <= 1) {
				JSONObject json = packet.getJson();
				Logger.debug("SignInNewActivity", "onReceivedMessage " + packet.getType() + " " + json.toString());
				switch (packet.getType()) {
					case 20:
						final Profile profile = new Profile();
						
						// The session, the logged-in flags and the service start happen before the
						// required keys below are read. If a reply lacks, for example, "utId",
						// getLong throws, those preferences are already written, and neither
						// completeSignIn nor the update prompt runs.
						boolean success = json.getBoolean(JsonKeys.SUCCESS);
						if (success) {
							//store in prefs
							FeedPrefs.putString("sessionid", json.getString(JsonKeys.SESSION_ID));

							AuthServerRequests.sendKeepAliveToAuth("SignInNewActivity");

							FeedPrefs.putBoolean("pref_is_loggedin", true);
							FeedPrefs.putBoolean("issessionexpire", false);
							// as AuthRegisterService.applyLoginResponse does: the push token goes to the server (205)
							startService(new Intent(this, RegistrationIntentService.class));
							FeedPrefs.putBoolean("LOGGED_IN_FIRST", false);
							
							profile.setUserIdentity(json.getString(JsonKeys.USER_IDENTITY));

							if (json.has(JsonKeys.EMAIL)) {
								profile.setEmail(json.getString(JsonKeys.EMAIL));
							}

							if (json.has("mbl")) {
								profile.setMobilePhone(json.getString("mbl"));
							} else {
								profile.setMobilePhone("");
							}

							profile.setFirstName(json.getString(JsonKeys.FIRST_NAME));
							
							if (json.has("mblDc")) {
								profile.setMobileDialingCode(json.getString("mblDc"));
							}
							
							if (json.has(JsonKeys.PROFILE_IMAGE)) {
								String profileImage = json.getString(JsonKeys.PROFILE_IMAGE);
								if (profileImage.length() > 1) {
									profile.setHasImage(true);
									profile.setImagePath(profileImage);
								} else {
									profile.setHasImage(false);
								}
							} else {
								profile.setHasImage(false);
							}
							
							if (json.has("prImId")) {
								profile.setProfileImageId(json.getLong("prImId"));
							}

							if (json.has("cImId")) {
								profile.setCoverImageId(json.getLong("cImId"));
							}

							if (json.has(JsonKeys.coverImageCropPathKey)) {
								String coverImage = json.getString(JsonKeys.coverImageCropPathKey);
								if (coverImage.length() > 1) {
									profile.setHasCoverImage(true);
									profile.setCoverImageCropPath(coverImage);
								} else {
									profile.setHasCoverImage(false);
								}
							}
							
							profile.setUserTableId(json.getLong("utId"));

							String imUrl = json.getString(JsonKeys.imUrl);
							int imPort = json.getInt(JsonKeys.imPort);

							FeedPrefs.putString("offline_im_ip", imUrl);
							FeedPrefs.putInt("offline_im_port", imPort);
							FeedPrefs.putString("username", profile.getUserIdentity());
							FeedPrefs.putString("prefRingID", profile.getUserIdentity());
							
							FeedPrefs.putInt("prefImnv", json.getInt("imnv"));
							// The password falls back to empty when the reply does not contain
							// one; auto login is switched on only after all the required keys were
							// read.
							FeedPrefs.putString("password", json.optString(JsonKeys.PASSWORD, ""));
							
							if (json.has("pstd")) {
								FeedPrefs.putBoolean("prefIsPassSet", json.getBoolean("pstd"));
							}
							else{
								FeedPrefs.putBoolean("prefIsPassSet", true);
							}
							
							if (json.has(JsonKeys.LAST_ONLINE_TIME)) {
								FeedPrefs.putLong("prefLastOnlineTime_new", json.getLong(JsonKeys.LAST_ONLINE_TIME));
							}else{
								FeedPrefs.putLong("prefLastOnlineTime_new", 0L);
							}

							// enable auto-login
							FeedPrefs.putBoolean("autologin", true);
							
							if (json.has("mood")) {
								FeedPrefs.putInt("prefMoodInt", json.getInt("mood"));
							}
							
							// The key's presence alone sends this path through the update prompt,
							// whether its value is true or false, and then MESSAGE must also be
							// present as the download address.
							if(json.has(JsonKeys.NEW_VERSION)){
								newVersionAvailable = json.getBoolean(JsonKeys.NEW_VERSION);
								newVersionUrl = json.getString(JsonKeys.MESSAGE);
								updateThenSignIn(newVersionUrl, profile);
							}
							else
							{
								completeSignIn(profile);
							}
							
						} else {
							// A failure without MESSAGE shows nothing beyond the progress cleanup.
							// With NEW_VERSION true, only the update alert is shown; otherwise the
							// error toast and the recovery offer are shown with the message text.
							if (json.has(JsonKeys.MESSAGE)) {
								newVersionUrl = json.getString(JsonKeys.MESSAGE);
								if (json.has(JsonKeys.NEW_VERSION) && json.getBoolean(JsonKeys.NEW_VERSION)) {
									showUpdateAlert("ringID New Version is available!", newVersionUrl);
									Logger.debug("SignInNewActivity", json.getString(JsonKeys.MESSAGE));
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(SignInNewActivity.this, getString(com.lantazo.ringlite.R.string.error_trying_logging_in), Toast.LENGTH_LONG).show();
										}
									});
									// offers to recover the account
									showRetryDialog(newVersionUrl);
								}
							}
						}
						break;
					case 222:
						
						// New suggestions are added to any already in the list; only the
						// forgot-password path empties it first.
						if(json.getBoolean(JsonKeys.SUCCESS)){
							if(json.has("sgtns")){
								JSONArray jArray = json.getJSONArray("sgtns");
								
								if(jArray != null && jArray.length() > 0){
									int length = jArray.length();
									for(int i=0; i < length; i++){
										suggestions.add(jArray.getString(i));
									}
									
									Logger.debug("SignInNewActivity", ""+suggestions.size());
								}
							}
							
							// the reply to Recover holds the account's recovery options
							if (retryScheduled) {
								retryScheduled = false;
								runOnUiThread(new SuggestionsReadyRunnable(this));
								break;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Picking an entry stores the full value as the ID and shows
									// it without its two-character prefix, grouped as in
									// setUsernameText.
									final String[] items = suggestions.toArray(new String[suggestions.size()]);
									new AlertDialog.Builder(SignInNewActivity.this)
											.setItems(items, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialogInterface, int which) {
													ringIdInput = signUpData.ringId = items[which];
													setUsernameText(signUpData.ringId.substring(2));
												}
											})
											.show();
								}
							});
							
						}
						else
						{
							if(json.has(JsonKeys.MESSAGE)){
								final String message = json.getString(JsonKeys.MESSAGE);
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(SignInNewActivity.this, message, Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			Logger.error("SignInNewActivity", e);
		}
	}
	
	
	/**
	 * Can be called off the UI thread from onMessage, so only the toast and the screen change are
	 * posted to the UI thread. The toast text depends on AppConstants.NEW_LOGIN, which bindViews
	 * copies from the new-user extra.
	 */
	void completeSignIn(final Profile profile) {
		UserSession.saveProfile(App.getAppContext(), profile);
		FriendListProcessor.getInstance().refreshFriendList(App.getAppContext(), true);
		
		AuthServerRequests.sendUserInfoRequest("SignInNewActivity", profile.getUserIdentity());
		// as SignInDoneRunnable did: the service keeps the session and starts chat (ChatManager)
		startService(new Intent(this, AuthRegisterService.class));
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String firstToast = AppConstants.NEW_LOGIN ? getString(com.lantazo.ringlite.R.string.welcome_ringid) : getString(com.lantazo.ringlite.R.string.welcome_back);
				Toast.makeText(SignInNewActivity.this, firstToast, Toast.LENGTH_LONG).show();
				ProfileActivity.launch(SignInNewActivity.this);
			}
		});
	}

	private void showDialogOnUi(final String message) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAlert(getString(R.string.signin_alert), message);
				}
			});
		} catch (Exception ex) {}
	}
	
	/**
	 * The dialog cannot be cancelled; the exit area closes only the dialog, and Update opens the
	 * address in a viewer before closing it. The background is dimmed to 0.5.
	 */
	private void showUpdateAlert(String title, final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(SignInNewActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(com.lantazo.ringlite.R.layout.dialog_update);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.dimAmount = 0.5f;
				TextView updateTxtView = (TextView) dialog.findViewById(com.lantazo.ringlite.R.id.dialogbottminback);
				updateTxtView.setText("Update");
				RelativeLayout exitAppTxtView = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutExit);
				exitAppTxtView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				updateTxtView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						SignInNewActivity.this.startActivity(viewIntent);
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false);
				dialog.getWindow().setAttributes(lp);
				dialog.show();
			}
		});
	}

	private void updateThenSignIn(final String url, final Profile profile) {
		// Kept in pendingLogin as well as passed to the runnable.
		pendingLogin = profile;
		runOnUiThread(new UpdateThenSignInRunnable(this, url, profile));
	}

	/**
	 * Ends the attempt whose LoadingTimeoutRunnable fired: progress goes and the user is told to try
	 * again.
	 */
	void onLoadingTimeout() {
		// Clearing the flags first stops a later reply or timeout from treating this attempt as
		// still pending.
		timeoutActive = false;
		signInInProgress = false;
		hideProgress(true);
		hideProgress(false);
		launchIntent();
		showAlert("Error", "Please try again.");
	}

	/**
	 * Puts the screen back as it was launched: the auto sign-in overlay goes and touches reach the
	 * views again.
	 */
	void launchIntent() {
		// Acts only while the overlay is visible, which is when onResume has blocked touches.
		if (hiddenBgProgress != null && hiddenBgProgress.getVisibility() == View.VISIBLE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			hiddenBgProgress.setVisibility(View.GONE);
			centerProgress.setVisibility(View.GONE);
		}
	}

	void dismissErrorDialog() {
		// The field is cleared even when the dialog is already gone, so no stale reference
		// remains.
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		errorDialog = null;
	}

	/**
	 * Wrong sign-in details: offers to try again or to sign up.
	 */
	void showErrorDialog(String message) {
		// Posted to the UI thread, so this and the next two methods can be called from any thread.
		runOnUiThread(new MessageOnUiRunnable(this, message));
	}

	/**
	 * Failed social sign-in: offers to cancel or to create the account.
	 */
	void showErrorMessage(String message) {
		runOnUiThread(new StatusOnUiRunnable(this, message));
	}

	/**
	 * Offers to cancel or to recover the account.
	 */
	void showRetryDialog(String message) {
		runOnUiThread(new DialogOnUiRunnable(this, message));
	}

	/**
	 * Opens sign-in; without rememberLogin the stored auto sign-in is turned off first.
	 */
	public static void start(Activity activity, boolean rememberLogin) {
		if (!rememberLogin) {
			FeedPrefs.putBoolean("autologin", false);
		}
		// launchFresh then finishes the calling activity.
		launchFresh(activity);
	}
	
	/**
	 * No extras are set, so the defaults apply: the launch counts as app start, and there is no
	 * new user and no sign-up data.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, SignInNewActivity.class));
		activity.finish();
	}

	/**
	 * The new-user extra makes performLogin use the code login and makes onResume sign in at once.
	 * CLEAR_TOP removes activities above an existing sign-in screen.
	 */
	public static void launchNewUser(Activity activity) {
		Intent signInIntent = new Intent(activity, SignInNewActivity.class);
		
		signInIntent.putExtra("extAlrdyHv", false);
		signInIntent.putExtra("extNwUsr", true);
		signInIntent.putExtra("applicaton_start", true);
		
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.startActivity(signInIntent);
		activity.finish();
	}

	public static void launchFresh(Activity activity) {
		Intent signInIntent = new Intent(activity, SignInNewActivity.class);
		
		signInIntent.putExtra("extAlrdyHv", false);
		signInIntent.putExtra("extNwUsr", false);
		signInIntent.putExtra("applicaton_start", true);
		
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.startActivity(signInIntent);
		activity.finish();
	}
	

	/**
	 * With the sign-up data flag set, onResume skips the stored credentials and prefillSignUpData
	 * selects the tab or signs in.
	 */
	public static void launchWithSignUpData(Activity activity, SignUpData useData) {
		Intent signInIntent = new Intent(activity, SignInNewActivity.class);
		
		signInIntent.putExtra("extAlrdyHv", false);
		signInIntent.putExtra("extNwUsr", false);
		signInIntent.putExtra("applicaton_start", true);
		signInIntent.putExtra("extMonVolaUser", true);
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		signInIntent.putExtra("extSignUpData", useData);
		activity.startActivity(signInIntent);
		activity.finish();
	}	

	/**
	 * Because "applicaton_start" is false, onResume never starts auto sign-in. NEW_TASK with
	 * CLEAR_TASK leaves this screen as the only activity in its task.
	 */
	public static void launchWithError(Activity activity, boolean somethingWrong) {
		Intent signInIntent = new Intent(activity, SignInNewActivity.class);
		
		signInIntent.putExtra("extAlrdyHv", false);
		signInIntent.putExtra("extNwUsr", false);
		signInIntent.putExtra("applicaton_start", false);
		signInIntent.putExtra("extSmthngWrg", somethingWrong);
		
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		activity.startActivity(signInIntent);
		activity.finish();
	}

	/**
	 * Replaces the literal word "type" in the string resources with the mode's name. Type 1 has
	 * its own message text, and values other than 1 to 3 show nothing.
	 */
	private void showWrongUsernameAlert(int type) {
		if (type == 1) {
			showAlert(getResources().getString(R.string.signin_wrong_username_title).replaceAll("type", "ringID"), getResources().getString(R.string.signin_wrong_ringid_username_msg));
		} else if (type == 3) {
			showAlert(getResources().getString(R.string.signin_wrong_username_title).replaceAll("type", "email"), getResources().getString(R.string.signin_wrong_username_msg).replaceAll("type", "email"));
		} else if (type == 2) {
			showAlert(getResources().getString(R.string.signin_wrong_username_title).replaceAll("type", "phone number"), getResources().getString(R.string.signin_wrong_username_msg).replaceAll("type", "phone number"));
		}
	}

	/**
	 * Mode of the username last validated on focus change.
	 */
	int lastInputType;
	
	boolean matchesPhonePattern(String inputString) {
	    Pattern mPattern;
	    Matcher mMatcher;
	    String PHONE_PATTERN = "\\+[0-9]{1,4}-[0-9]*";
	    mPattern = Pattern.compile(PHONE_PATTERN);
	    mMatcher = mPattern.matcher(inputString);
	    Logger.debug("SignInNewActivity", ""+mMatcher.matches());
	    return mMatcher.matches();
	}
	
	/**
	 * The given index gets the dot_1 image and the other two get dot_2. Indices follow tab
	 * position, not mode number: phone 1, ID 2, email 3.
	 */
	private void showTabDots(int clickedButton){
		if(clickedButton == 1){
			firstDot.setImageResource(R.drawable.calling_single_dot_1);
			secondDot.setImageResource(R.drawable.calling_single_dot_2);
			thirdDot.setImageResource(R.drawable.calling_single_dot_2);
		}
		else if(clickedButton == 2){
			firstDot.setImageResource(R.drawable.calling_single_dot_2);
			secondDot.setImageResource(R.drawable.calling_single_dot_1);
			thirdDot.setImageResource(R.drawable.calling_single_dot_2);
		}
		else if(clickedButton == 3){
			firstDot.setImageResource(R.drawable.calling_single_dot_2);
			secondDot.setImageResource(R.drawable.calling_single_dot_2);
			thirdDot.setImageResource(R.drawable.calling_single_dot_1);
		}
	}
	
}
