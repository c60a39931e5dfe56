/*
 * Runs sign-up by phone or by email, swapping an option panel and a verify panel as the user picks
 * a method or goes back. signupMode and signUpData together record which method is active. In
 * email mode the send-code button checks the address and opens a confirm dialog, and the next
 * button checks the entered code and starts SignupRequestTask. Server replies for the registered
 * auth packet types reach onMessage, which hands results to runnables posted on the UI thread.
 * onCreate must bind views before setting listeners, and onDestroy releases the listener
 * registration and the resend timer.
 */
package com.lantazo.ringlite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.messenger.common.KeyboardHeightProvider;
import com.lantazo.messenger.common.KeyboardVisibilityListener;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.SignUpData;
import com.lantazo.widgets.PinEntryView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupNewActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseListener, KeyboardVisibilityListener {

    /**
     * This list is static and shared by all instances. Replies of type 222 append to it and
     * nothing here clears it, so entries build up across replies.
     */
    public static ArrayList<String> suggestions;
    private ProgressDialog progressDialog;
    private LinearLayout emailSignupLayout;
    RelativeLayout emailLayout;
    private Button phoneNumberButton;
    EditText emailField;
    private final String defaultDialCode = "+1";
    private final String placeholderTag = "rngf_transparent";
    Button sendCodeButton;
    TextView sendCodeTimeText;
    private PinEntryView pinEntryView;
    Button nextButton;
    RelativeLayout sendCodeLayout;

    LinearLayout pinLayout;
    /**
     * Created in setListeners to run for 60 seconds with one-second ticks, started by
     * startResendTimer and cancelled in onDestroy.
     */
    CountDownTimer resendTimer;
    String savedNumber = null;
    /**
     * saveAuthSettings writes authServerIp and comPort to preferences on every resume, whatever
     * their current values are.
     */
    String authServerIp = null;
    int comPort = 0;
    /**
     * 2 means phone and 3 means email. It has to agree with signUpData.signUpType, which is set in
     * the same places.
     */
    int signupMode = 0;
    String countryCode = "";
    String dialCode = "";
    String phoneNumber = "";
    private ProgressBar progressBar;
    private RelativeLayout mainLayout;
    private RelativeLayout optionHolder;
    private RelativeLayout verifyHolder;
    private String verificationCode = "";
    SignUpData signUpData;
    String emailAddress = "";
    private String pickedEmail = "";
    boolean isEmailPicked = false;
    boolean isSubmitting = false;

    private com.digits.sdk.android.g digitsCallback;

    /**
     * onCreate registers and onDestroy unregisters with this same array. onMessage acts only on
     * 220 and 222.
     */
    private int[] authRequestIds = new int[]{101, 100, 220, 222};
    AlertDialog alertDialog;
    AlertDialog confirmDialog;
    Dialog dialog;
    private ImageButton backRightButton;
    private ImageButton backMainButton;
    private Button signupToggleButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_new);
        CommunicationProvider.getInstance().registerListener(authRequestIds, this);
        bindViews();
        setListeners();

        // Reset to false every time this screen is created.
        FeedPrefs.putBoolean("prefCongratsViewed", false);
        // A non-empty saved value under this key is kept as savedNumber and SignupServerPortTask
        // runs. A missing or empty value starts SignupNetworkCheckTask instead.
        if (FeedPrefs.hasKey("prefftchdrngd") && FeedPrefs.getString("prefftchdrngd", "").length() >= 1) {
            savedNumber = FeedPrefs.getString("prefftchdrngd", "");
            new SignupServerPortTask(this).execute();
        } else {
            new SignupNetworkCheckTask(this).execute();
        }
        // The keyboard callbacks further down are empty, so this only attaches the provider to the
        // main layout.
        new KeyboardHeightProvider(mainLayout, this).addListener(this);
        AppUtils.logScreenView("SignupNewActivity");
    }

    private void bindViews() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        verifyHolder = (RelativeLayout) findViewById(R.id.signup_verify_holder);
        optionHolder = (RelativeLayout) findViewById(R.id.signup_option_holder);
        backMainButton = (ImageButton) findViewById(R.id.btn_back_main);
        backRightButton = (ImageButton) findViewById(R.id.btn_back_right);
        // Phone mode is the default. It stays in step with signUpData.signUpType set below.
        signupMode = 2;
        signupToggleButton = (Button) findViewById(R.id.txt_signup_option_toggle);
        emailSignupLayout = (LinearLayout) findViewById(R.id.linear_email_signup);
        phoneNumberButton = (Button) findViewById(R.id.phn_number_btn);
        phoneNumberButton.setOnClickListener(this);

        emailLayout = (RelativeLayout) findViewById(R.id.hidden_layout_email);

        signUpData = new SignUpData();
        signUpData.signUpType = 2;

        emailLayout.setVisibility(View.GONE);
        emailField = (EditText) findViewById(R.id.rng_new_user_email);
        sendCodeButton = (Button) findViewById(R.id.rng_new_user_email_SendCode_BTN);
        sendCodeTimeText = (TextView) findViewById(R.id.rng_new_user_email_SendCodeTime_TV);
        pinEntryView = (PinEntryView) findViewById(R.id.rng_new_user_vc_ET_email);
        nextButton = (Button) findViewById(R.id.rng_new_user_Next_BTN_email);
        sendCodeLayout = (RelativeLayout) findViewById(R.id.relative_email_send_code);
        pinLayout = (LinearLayout) findViewById(R.id.linear_pin_view_email);

        // Drawn above its siblings so the back button stays on top where layouts overlap.
        backRightButton.bringToFront();
        mainLayout = (RelativeLayout) findViewById(R.id.relative_main);

        // The screen starts on the option panel. The verify panel appears only after the email
        // toggle.
        verifyHolder.setVisibility(View.GONE);
        optionHolder.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        backMainButton.setOnClickListener(this);
        backRightButton.setOnClickListener(this);
        signupToggleButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        emailField.setOnFocusChangeListener(this);
        mainLayout.setOnClickListener(this);
        // Runs after sendCodeButton is bound, because prefillPickedEmail enables that button. When
        // permissions are already granted, this fills the email field before the text watcher
        // below is attached.
        checkPermissions();
        emailField.setOnEditorActionListener(new SignupEditorActionListener(this));
        pinEntryView.setCodeEnteredCallback(new SendCodeCallback(this));
        // 60 * 1000 ms in total with a tick every 1000 ms, which matches the "60" that
        // startResendTimer shows first.
        resendTimer = new ResendCodeCountDownTimer(this, 60 * 1000, 1000);
        emailField.addTextChangedListener(new SendButtonTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rng_new_user_email_SendCode_BTN:
                AppUtils.hideKeyboard(this, v);
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Only email mode acts here; in phone mode this button just hides the
                    // keyboard.
                    if (signupMode == 3) {
                        emailAddress = emailField.getText().toString().trim();
                        signUpData.emailAddress = emailAddress;
                        // An empty or invalid address shows an alert, puts the cursor back in the
                        // field and returns without opening the dialog.
                        if (emailAddress.length() < 1 || !AppUtils.isValidEmail(emailAddress)) {
                            showMessage(getResources().getString(R.string.signin_email_not_valid_title),
                                    getResources().getString(R.string.signin_email_not_valid));
                            focusField(emailField);
                            return;
                        }
                        // Show verify dialog for verify your email then send verify code request
                        showVerifyDialog(1);
                    }
                } else {
                    AppUtils.showNetworkErrorToast(getApplicationContext());
                }
                break;

            case R.id.btn_back_right:
                // Moves from the verify panel back to the option panel without finishing, the same
                // as onBackPressed.
                hideKeyboard(this);
                verifyHolder.setVisibility(View.GONE);
                optionHolder.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_main:
                hideKeyboard(this);
                finish();
                break;

            case R.id.phn_number_btn:
                AppUtils.logScreenView("SignupNewActivity");
                // Created on the first tap and reused for later taps.
                if (digitsCallback == null) {
                    digitsCallback = new SignupDigitsAuthCallback(this);
                }
                com.digits.sdk.android.an.a(new com.digits.sdk.android.ba().a(digitsCallback)
                        .a(CountryPickerHelper.getPhoneNumberWithoutCode("SignupNewActivity", this)).a(false)
                        .a(R.style.CustomDigitsTheme).a());
                break;

            case R.id.txt_signup_option_toggle:
                // A fresh SignUpData discards data from the phone path and keeps only savedNumber.
                // signUpType and signupMode both switch to email together.
                signUpData = new SignUpData();
                signUpData.savedNumber = savedNumber;
                signUpData.signUpType = 3;
                signupMode = 3;
                emailSignupLayout.setVisibility(View.VISIBLE);
                verifyHolder.setVisibility(View.VISIBLE);
                optionHolder.setVisibility(View.GONE);
                break;

            case R.id.rng_new_user_Next_BTN_email:
                AppUtils.hideKeyboard(this, v);
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // In phone mode this block is skipped, and signUpData.isPickedEmail keeps
                    // whatever value it already had.
                    if (signupMode == 3) {
                        emailAddress = emailField.getText().toString().trim();
                        if (emailAddress.length() < 1 || !AppUtils.isValidEmail(emailAddress)) {
                            showMessage(getResources().getString(R.string.signin_email_not_valid_title),
                                    getResources().getString(R.string.signin_email_not_valid));
                            focusField(emailField);
                            return;
                        }

                        signUpData.emailAddress = emailAddress;
                        signUpData.signUpType = 3;

                        // The address counts as picked only when it exactly equals
                        // (case-sensitive) the address that AppUtils.getUserEmail returned.
                        if (pickedEmail != null && pickedEmail.length() > 0 && pickedEmail.equals(signUpData.emailAddress)) {
                            signUpData.isPickedEmail = true;
                        } else {
                            signUpData.isPickedEmail = false;
                        }
                    }
                    Logger.debug("SignupNewActivity", "mSignUpData.is_picked_email_from_phone " + signUpData.isPickedEmail);
                    String verifyTxt = pinEntryView.getText().toString().trim();
                    // Example: without a picked email, "123" is rejected and "1234" passes. With a
                    // picked email, "" passes, "12" is rejected and "1234" passes.
                    if ((!signUpData.isPickedEmail && verifyTxt.length() < 4) ||
                            (signUpData.isPickedEmail && verifyTxt.length() > 0 && verifyTxt.length() < 4)) {
                        showMessage("", "Valid verification Code is required!");
                        pinEntryView.requestFocus();
                    } else {
                        verificationCode = verifyTxt;
                        signUpData.verificationCode = verificationCode;
                        try {
                            // A code of two or more characters starts the task with 2. After the
                            // check above, only a picked email with an empty code reaches the
                            // second branch, which starts the task with 3.
                            if (verificationCode.length() > 1) {
                                new SignupRequestTask(this, 2).execute();
                            } else if (signUpData.isPickedEmail == true) {
                                new SignupRequestTask(this, 3).execute();
                            }
                        } catch (Exception e) {
                            showMessage("Error", "Please try again.");
                        }
                        return;
                    }

                } else {
                    showMessage("", getString(R.string.check_network));
                }
                break;
            case R.id.relative_main:
                hideKeyboard(this);
                break;
            default:
                break;
        }

    }

    private void setEmailText(String email) {
        emailField.setText(email);
        emailField.setSelection(emailField.getText().length());
    }

    private void checkPermissions() {
        // Both permissions are requested together under code 14 when either one is missing. When
        // both are held, the email is prefilled at once.
        if (!PermissionUtils.hasSmsPermission(this) || !PermissionUtils.hasAccountsPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.GET_ACCOUNTS}, 14);
        } else {
            prefillPickedEmail();
        }
    }

    private void prefillPickedEmail() {
        pickedEmail = AppUtils.getUserEmail("SignupNewActivity", getApplicationContext());
        Logger.debug("SignupNewActivity", "pickedEmail pickedEmail " + pickedEmail);
        // A null or empty address leaves the field and the button unchanged.
        if (pickedEmail == null) {
            Logger.debug("SignupNewActivity", "pickedEmail null");
        } else {
            if (pickedEmail.length() > 0) {
                Logger.debug("SignupNewActivity", "pickedEmail not null replace pickedEmail " + pickedEmail);
                setEmailText(pickedEmail);
                // The button is enabled directly because the text watcher may not be attached yet,
                // so the code can be sent without editing the prefilled address.
                sendCodeButton.setAlpha(1);
                sendCodeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 14:
                // Results follow the order requested in checkPermissions: index 0 is READ_SMS and
                // index 1 is GET_ACCOUNTS. Fewer than two results, such as the empty array from an
                // interrupted request, are ignored.
                if (grantResults.length < 2) {
                    break;
                }
                // A denied SMS permission only shows a toast. The email prefill depends only on
                // the accounts result.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Read Sms Permission Denied", Toast.LENGTH_SHORT).show();
                }

                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    prefillPickedEmail();
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Get Accounts Permission Denied", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                // Other permission asked.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.rng_new_user_email: {
                break;

            }
        }
    }

    void focusField(EditText et) {
        if (et != null) {
            et.requestFocus();
            // Appending an empty string and then selecting at the text length puts the cursor at
            // the end of the existing text. Any error from the selection is ignored.
            et.append("");
            try {
                et.setSelection(et.getText().length());
            } catch (Exception ex) {
            }
        }
    }

    void showMessage(String title, String message) {
        // Posted through runOnUiThread, so this works from any thread, including reply handling in
        // onMessage. showStatus and showAlert use the same pattern.
        try {
            runOnUiThread(new ShowAlertRunnable(this, title, message));

        } catch (Exception e) {
            Logger.error("SignupNewActivity", e);
        }
    }

    void showStatus(int msgType) {
        try {
            runOnUiThread(new ShowUserExistsDialogRunnable(this, msgType));

        } catch (Exception e) {
        }
    }

    void showVerifyDialog(int i) {
        // The dialog is not stored in a field, so no other method here can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupNewActivity.this);

        LayoutInflater inflater = LayoutInflater.from(SignupNewActivity.this);
        // The layout follows signupMode. The label shows "dialCode-phoneNumber" in phone mode and
        // the email address otherwise.
        View dialogView = inflater.inflate(signupMode == 3 ? R.layout.signup_email_verify_alert
                : R.layout.phone_number_varify_alert, null);
        TextView tvMobile = (TextView) dialogView.findViewById(R.id.phone_number_tv);
        if (signupMode == 2) {
            tvMobile.setText(dialCode + "-" + phoneNumber);
        } else {
            tvMobile.setText(emailAddress);
        }
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.send, new ResendCodeClickListener(this));
        builder.setNegativeButton(R.string.edit, new ConfirmClickListener(this));
        AlertDialog verifyDialog = builder.create();
        verifyDialog.show();
    }

    void toggleProgress(boolean show, int code) {
        if (show) {
            // Reuses a dialog that is already showing, so repeated calls never stack dialogs. A
            // new dialog is indeterminate and cannot be cancelled by the user.
            if (progressDialog == null || !progressDialog.isShowing()) {

                progressDialog = ProgressDialog.show(SignupNewActivity.this, getString(R.string.authorizing), getString(R.string.please_wait), true, false);
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            }
        } else {
            // With show false, the inline bar for code 2 or 3 is made visible and kept in
            // progressBar for hideProgress(false). Other codes do nothing.
            switch (code) {
                case 2:
                    progressBar = (ProgressBar) findViewById(R.id.a_progressbar_phn);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    progressBar = (ProgressBar) findViewById(R.id.a_progressbar_email);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    void hideProgress(boolean show) {
        if (show) {
            try {
                // Dismisses and forgets the dialog so that the next toggleProgress(true, ...)
                // builds a new one.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception ex) {
            }
        } else {
            try {
                // Hides the bar that toggleProgress last looked up. Before any lookup, progressBar
                // is null and the resulting exception is swallowed.
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception ex) {
            }
        }
    }


    //Will generate dialog
    void showAlert(String title, String message, boolean show) {
        try {
            runOnUiThread(new ShowAlertDialogRunnable(this, show, title, message));

        } catch (Exception ex) {
        }
    }

    /**
     * Resend code timer
     */
    void startResendTimer() {
        // Disables sending and shows the full 60 seconds before the first tick arrives.
        sendCodeButton.setEnabled(false);
        sendCodeTimeText.setText("60");
        sendCodeTimeText.setVisibility(View.VISIBLE);
        resendTimer.start();
    }

    private void hideKeyboard(Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        try {
            // Without a focused view there is no window token to use, so nothing is hidden.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAuthSettings() {
        // bindViews sets signUpData during onCreate, before the first onResume calls this.
        if (signUpData != null) {
            signUpData.savedNumber = savedNumber;
            FeedPrefs.putString("authServerIP", authServerIp);
            FeedPrefs.putInt("comPort", comPort);
        }
    }

    // this method will be called when result status arrived
    @Override
    public void onMessage(PacketInfo packetInfo) {

        Logger.debug("SignupNewActivity", "action = " + packetInfo.getType() + " data = " + packetInfo.getJson().toString());
        try {
            // Posted for every packet before its JSON is read, so it runs even when parsing fails
            // below.
            runOnUiThread(new ResetSubmitRunnable(this));

            final JSONObject jsonObject = packetInfo.getJson();
            switch (packetInfo.getType()) {

                case 220:
                    if (jsonObject.getBoolean(JsonKeys.successKey)) {

                        // A success reply carrying "evc" goes on to adding the user. A success
                        // reply without it only shows the server's message.
                        if (jsonObject.has("evc")) {
                            runOnUiThread(new StartAddUserRunnable(this));
                            break;

                        } else {
                            showMessage("Request Code", jsonObject.getString(JsonKeys.messageKey));
                        }
                    } else {
                        // On failure, rc 26 cancels the countdown and shows status dialog 3. Any
                        // other failure that carries a message cancels the resend timer and shows
                        // the message. A failure with neither shows nothing.
                        if (jsonObject.has("rc") && jsonObject.getInt("rc") == 26) {
                            runOnUiThread(new CancelCountdownRunnable(this));
                            showStatus(3);
                        } else {
                            if (jsonObject.has(JsonKeys.messageKey)) {
                                runOnUiThread(new CancelResendTimerRunnable(this));
                                showMessage("Request Code Error", jsonObject.getString(JsonKeys.messageKey));
                            }
                        }

                    }
                    break;

                case 222:
                    if (jsonObject.getBoolean(JsonKeys.successKey)) {
                        if (jsonObject.has("sgtns")) {
                            JSONArray jArray = jsonObject.getJSONArray("sgtns");
                            // Suggestions are appended in array order. ForgetPasswordRunnable is
                            // posted on every success, even when there is no "sgtns" array.
                            if (jArray != null && jArray.length() > 0) {
                                int sLen = jArray.length();
                                for (int i = 0; i < sLen; i++) {
                                    suggestions.add(jArray.getString(i));
                                }
                                Logger.debug("SignupNewActivity", "" + suggestions.size());
                            }
                        }
                        runOnUiThread(new ForgetPasswordRunnable(this));
                    } else {
                        if (jsonObject.has(JsonKeys.messageKey)) {
                            String msg = jsonObject.getString(JsonKeys.messageKey);
                            runOnUiThread(new SignupShowErrorRunnable(this, msg));
                        }
                    }
                    break;

                default:
                    break;
            }


        } catch (Exception e) {
            // A missing key makes getBoolean or getString throw JSONException, which lands here
            // and is only logged.
            Logger.log("SignupNewActivity", "Exception - onReceivedMessage : " + e.toString());
        }

    }

    @Override
    public void onResult(int i, Object o) {
    }

    @Override
    protected void onDestroy() {
        CommunicationProvider.getInstance().unregisterListener(authRequestIds, this);
        // Cancelling stops the ticks from updating views after the screen is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(this);
        // Back from the verify panel returns to the option panel. Only from the option panel does
        // back leave the screen.
        if (verifyHolder.getVisibility() == View.VISIBLE) {
            verifyHolder.setVisibility(View.GONE);
            optionHolder.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SignupNewActivity.class);
        // If an instance of this screen already exists in the task, CLEAR_TOP finishes the
        // activities above it instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard of the focused view before the screen loses the foreground.
        if (this.getCurrentFocus() != null)
            AppUtils.hideKeyboard(this, this.getCurrentFocus());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, including the first one after onCreate.
        saveAuthSettings();
        super.onResume();
    }

    @Override
    public void onHeightChanged(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden() {

    }
}
