/*
 * Runs the password recovery screen. Recovery options come from the suggestion list: valid emails
 * fill the email panel and "+code-number" entries fill the phone panel. The email path sends a
 * recovery request and then a verification request, each guarded by a progress dialog and a 5000
 * ms delayed runnable; the phone path hands the number to an external verification library.
 * onMessage parses server replies 217, 218 and 219 and posts the outcome to the UI thread. A
 * successful reset slides the left panel out and the reset panel in. returnResult then either
 * opens sign-in with the new credentials or returns them to the caller.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.util.AppUtils;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.SignUpData;
import com.lantazo.widgets.PinEntryView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Password recovery screen. The user picks an email or phone entry from
 * SignInNewActivity.suggestions, and the replies arrive as messages 217, 218 and 219.
 */
public class ForgetPasswordActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,ResponseListener{

    Button resetButton, emailSendCodeButton, emailDoneButton;
    EditText newPasswordField, confirmPasswordField;
    TextView phoneText, emailSendCodeTimeText;
    RelativeLayout rightPanel, leftPanel;

    /**
     * Created lazily on the first phone send-code tap and reused after that.
     */
    private com.digits.sdk.android.g digitsCallback;
    AlertDialog primaryDialog, secondaryDialog;

    private TextView emailText;
    private PinEntryView emailCodeEntry;
    private ProgressDialog progressDialog;
    private LinearLayout phoneLayout;
    private Button phoneSendCodeButton;
    private CountDownTimer emailResendTimer;
    private RelativeLayout closeEmailSignin, closePhoneSignin;
    private RelativeLayout emailSigninExpanded,emailCollapsed;
    private RelativeLayout phoneSigninExpanded,phoneCollapsed;
    private ScrollView firstPanel, secondPanel;
    private ImageButton backButton;
    /**
     * Read from the "extMonVolaUser" extra; it picks the branch in populateRecoveryOptions and in
     * returnResult.
     */
    private boolean monVolaUser = false;

    private final String countryCode = "+1", recoveryTag = "rngf_ca";
    private boolean active = true;

    /**
     * Holds the ring ID from the intent, the verification code typed by the user and the password
     * that returnResult passes on.
     */
    SignUpData recoveryInfo;

    /**
     * Set when a request goes out and cleared by onMessage or showNetworkError, so it is true only
     * while no reply or error has been handled.
     */
    boolean requestPending = false;

    /**
     * The same array is given to registerListener and unregisterListener so both cover the same
     * ids.
     */
    private int[] messageIds = new int[]{217, 218, 219};


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);


        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        CommunicationProvider.getInstance().registerListener(messageIds, this);

        // Extras are read before initViews because populateRecoveryOptions, reached from
        // initViews, branches on monVolaUser.
        readIntentExtras();

        initTopBar();

        initViews();

        requestSmsPermission();

        AppUtils.setCurrentScreen("ForgetPasswordActivity");


    }

    private void initTopBar() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.bringToFront();
        backButton.setOnClickListener(new ForgetPasswordBackClickListener(this));

        rightPanel = (RelativeLayout) findViewById(R.id.right);
        leftPanel = (RelativeLayout) findViewById(R.id.left);
        // The reset panel starts invisible. The runnable is posted so it runs after the current
        // layout pass, when leftPanel has its size.
        rightPanel.setVisibility(View.INVISIBLE);
        leftPanel.post(new ForgetPasswordShowPanelRunnable(this));
    }

    private void readIntentExtras() {
        recoveryInfo = new SignUpData();
        try {
            Intent intent = getIntent();
            // ringId stays null if the extra is absent, and that null is later sent with the
            // verification request.
            recoveryInfo.ringId = intent.getStringExtra("recoverRingID");
            monVolaUser = intent.getBooleanExtra("extMonVolaUser", false);
            Logger.debug("mon vola", "" + monVolaUser);
        } catch (Exception ex) {
            Logger.logException("ForgetPasswordActivity", ex);
        }
    }

    private void initViews() {

        firstPanel = (ScrollView) findViewById(R.id.fpa_first_RL_left);
        firstPanel.setVisibility(View.VISIBLE);

        secondPanel = (ScrollView) findViewById(R.id.fpa_second_RL);
        secondPanel.setVisibility(View.GONE);

        phoneLayout = (LinearLayout) findViewById(R.id.rng_phn_no_layout);


        phoneText = (TextView) findViewById(R.id.rng_new_user_phone_TV);

        phoneSendCodeButton = (Button) findViewById(R.id.rng_new_user_SendCode_BTN);
        phoneSendCodeButton.setOnClickListener(this);


        emailSigninExpanded = (RelativeLayout) findViewById(R.id.relative_email_signin_bg_expanded);
        emailCollapsed = (RelativeLayout) findViewById(R.id.relative_email_collapsed);

        phoneSigninExpanded = (RelativeLayout) findViewById(R.id.relative_phone_signin_bg_expanded);
        phoneCollapsed = (RelativeLayout) findViewById(R.id.relative_phone_no_collapsed);

        closeEmailSignin = (RelativeLayout) findViewById(R.id.relative_close_email_signin);
        closePhoneSignin = (RelativeLayout) findViewById(R.id.relative_close_phone_no_signin);
        closeEmailSignin.setOnClickListener(this);
        closePhoneSignin.setOnClickListener(this);
        emailCollapsed.setOnClickListener(this);
        phoneCollapsed.setOnClickListener(this);

        emailText = (TextView) findViewById(R.id.rng_new_user_email_TV);
        emailSendCodeButton = (Button) findViewById(R.id.rng_new_user_email_SendCode_BTN);
        emailSendCodeTimeText = (TextView) findViewById(R.id.rng_new_user_email_SendCodeTime_TV);
        emailCodeEntry = (PinEntryView) findViewById(R.id.rng_new_user_vc_ET_email);

        emailDoneButton = (Button) findViewById(R.id.rng_new_user_done_BTN_email);
        emailDoneButton.setOnClickListener(this);

        emailSendCodeButton.setOnClickListener(this);
        emailCodeEntry.setOnClickListener(this);

        // The 60000 and 1000 passed here match the "60" that startResendCountdown writes before
        // starting the timer.
        emailResendTimer = new ForgetPasswordResendTimer(this, 60000, 1000);
        emailCodeEntry.setCodeEnteredCallback(new ForgetPasswordCodeListener(this));

        initResetViews();

        populateRecoveryOptions();



    }

    private void initResetViews() {
        newPasswordField = (EditText) findViewById(R.id.fpa_reset1_ET);
        confirmPasswordField = (EditText) findViewById(R.id.fpa_reset2_ET);
        resetButton = (Button) findViewById(R.id.fpa_reset_BTN);
        // Reset fields are cleared and the button re-enabled each time this runs, so stale input
        // is not carried over.
        resetButton.setAlpha(1.f);
        resetButton.setEnabled(true);

        newPasswordField.setText("");
        confirmPasswordField.setText("");

        resetButton.setOnClickListener(new ForgetPasswordSubmitListener(this));
        confirmPasswordField.setOnEditorActionListener(new ForgetPasswordEditorActionListener(this));

    }

    void showMessage(String title, String message) {

        // Plain messages never finish the activity; only showMessageDialog callers that pass true
        // do.
        showMessageDialog(title, message, false);
    }

    private void showMessageDialog(final String title,
                                   final String message,
                                   final boolean finishActivity) {
        try {
            // Posting to the UI thread lets this be called from reply callbacks; any exception
            // from posting is ignored.
            runOnUiThread(new ForgetPasswordAlertRunnable(this, title, message, finishActivity));
        } catch (Exception e) {

        }

    }

    final void startResendCountdown() {

        // Clearing codeSent and disabling the button blocks a second email request until the
        // countdown ends.
        codeSent = false;
        emailSendCodeButton.setEnabled(false);
        emailSendCodeTimeText.setText("60");
        emailSendCodeTimeText.setVisibility(View.VISIBLE);
        emailResendTimer.start();

    }

    @Override
    public void onBackPressed() {

        // A translationX of exactly 0 means the reset panel is on screen, so Back slides it away
        // instead of leaving the activity.
        if (rightPanel.getTranslationX() == 0.f) {
            rightPanel.animate().translationX(rightPanel.getWidth());
            leftPanel.animate().translationX(0);
        } else {
            super.onBackPressed();
        }

    }

    boolean codeSent;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rng_new_user_SendCode_BTN: {
                AppUtils.setCurrentScreen("ForgetPasswordActivity");
                if (digitsCallback == null) {
                    digitsCallback = new DigitsAuthCallback(this);
                }

                // The phone text is trimmed and its hyphens removed before it is passed in, so
                // "+1-5551234" goes out as "+15551234".
                com.digits.sdk.android.an.a(new com.digits.sdk.android.ba().a(digitsCallback)
                        .a(phoneText.getText().toString().trim().replace("-", ""))
                        .a(false)
                        .a(R.style.CustomDigitsTheme)
                        .a());
            }
            break;

            case R.id.rng_new_user_email_SendCode_BTN: {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // The request carries the displayed email, trimmed; with no network only a
                    // toast is shown and no flags change.
                    AuthServerRequests.sendRecoveryRequest("ForgetPasswordActivity", getApplicationContext(), emailText.getText().toString().trim());
                    codeSent = true;
                    requestPending = true;
                    showProgress();
                    // The runnable fires 5000 ms later whether or not a reply came; onMessage
                    // clears requestPending first, which is how a reply is told apart from
                    // silence.
                    new Handler().postDelayed(new ForgetPasswordSendCodeRetryRunnable(this), 5000);

                } else {
                    AppUtils.showNetworkErrorToast(getApplicationContext());
                }

            }
            break;

            case R.id.rng_new_user_vc_ET_email: {
                emailCodeEntry.requestFocus();
            }
            break;

            case R.id.rng_new_user_done_BTN_email: {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    String incomingCode = emailCodeEntry.getText().toString().trim();

                    // An empty or all-space code is refused locally and no request is sent.
                    if (incomingCode.length() < 1) {
                        showMessage("", "Verification Code is required!");
                        emailCodeEntry.requestFocus();
                    } else {
                        recoveryInfo.verificationCode = incomingCode;
                        // The code is stored in recoveryInfo before sending, so the same value is
                        // kept if a later step needs it.
                        AuthServerRequests.sendVerifyCodeRequest("ForgetPasswordActivity", getApplicationContext(), recoveryInfo.ringId, recoveryInfo.verificationCode);
                        requestPending = true;
                        showProgress();
                        new Handler().postDelayed(new ForgetPasswordRetryRunnable(this), 5000);
                    }

                } else {
                    AppUtils.showNetworkErrorToast(getApplicationContext());
                }


            }
            break;

            // Expanding one option collapses the other. The other header is shown only if
            // suggestions holds an entry of that kind.
            case R.id.relative_phone_no_collapsed: {
                // Expand the phone panel, keep the email option available if there is one

                for (String entry : SignInNewActivity.suggestions) {

                    // Scanning every suggestion means the email header reappears if at least one
                    // entry is a valid email.
                    if (AppUtils.isValidEmail(entry)) {

                        emailCollapsed.setVisibility(View.VISIBLE);

                    }

                }
                phoneCollapsed.setVisibility(View.GONE);
                phoneSigninExpanded.setVisibility(View.VISIBLE);
                emailSigninExpanded.setVisibility(View.GONE);
            }
            break;

            case R.id.relative_email_collapsed: {
                // Expand the email panel, keep the phone option available if there is one

                for (String entry : SignInNewActivity.suggestions) {

                    // An entry must start with "+" and also match phoneRegex before the phone
                    // header is shown.
                    if (entry.startsWith("+")) {

                        if (isPhoneNumber(entry)) {
                            phoneCollapsed.setVisibility(View.VISIBLE);
                        }

                    }

                }

                emailCollapsed.setVisibility(View.GONE);
                phoneSigninExpanded.setVisibility(View.GONE);
                emailSigninExpanded.setVisibility(View.VISIBLE);

            }
            break;
        }

    }

    @Override
    public void onMessage(PacketInfo packet) {

        try {

            // The pending flag and dialog are cleared before parsing, so even a reply that throws
            // below still closes the progress dialog.
            requestPending = false;
            dismissProgress();
            Logger.debug("ForgetPasswordActivity", "action = " + packet.getType() + " data = " + packet.getJson().toString());

            JSONObject json = packet.getJson();
            switch (packet.getType()) {

                case 217: {

                    // getBoolean throws when SUCCESS is missing; the catch below logs it and
                    // nothing is shown to the user.
                    boolean status = json.getBoolean(JsonKeys.SUCCESS);
                    if (status) {
                        String errorMsg = null;
                        if (json.has(JsonKeys.MESSAGE)) {
                            errorMsg = json.getString(JsonKeys.MESSAGE);
                        }
                        runOnUiThread(new ForgetPasswordErrorRunnable(this, errorMsg));
                    } else {


                        // On failure a message is shown only if the reply carries one; without
                        // MESSAGE the reply is handled silently.
                        if (json.has(JsonKeys.MESSAGE)) {
                            String msg = json.getString(JsonKeys.MESSAGE);
                            runOnUiThread(new ForgetPasswordShowMessageRunnable(this, msg));
                        }

                    }


                }
                break;

                case 218: {

                    boolean status = json.getBoolean(JsonKeys.SUCCESS);
                    if (status) {
                        String errorMsg = null;
                        if (json.has(JsonKeys.MESSAGE)) {
                            errorMsg = json.getString(JsonKeys.MESSAGE);
                        }
                        runOnUiThread(new ForgetPasswordProgressErrorRunnable(this, errorMsg));
                    } else {


                        if (json.has(JsonKeys.MESSAGE)) {
                            String msg = json.getString(JsonKeys.MESSAGE);
                            runOnUiThread(new ForgetPasswordNotifyRunnable(this, msg));
                        }

                    }


                }
                break;

                case 219: {

                    boolean status = json.getBoolean(JsonKeys.SUCCESS);
                    if (status) {
                        // A success reply must contain RECOVERY_TOKEN or getString throws; a
                        // missing MESSAGE falls back to "Password reset completed.".
                        String recoveryToken = json.getString(JsonKeys.RECOVERY_TOKEN);
                        String message = json.has(JsonKeys.MESSAGE) ? json.getString(JsonKeys.MESSAGE) : "Password reset completed.";
                        runOnUiThread(new ForgetPasswordSaveRunnable(this, message, recoveryToken));

                    } else {


                        if (json.has(JsonKeys.MESSAGE)) {
                            String msg = json.getString(JsonKeys.MESSAGE);
                            runOnUiThread(new ForgetPasswordLogRunnable(this, msg));
                        }

                    }

                }
                break;
            }

        } catch (Exception e) {
            // Any parse or key error in a reply ends up here as a warning only.
            Logger.warn("ForgetPasswordActivity", "Exception - onReceivedMessage : " + e.toString());
        }

    }

    /**
     * Mirrors onBackPressed: the reset panel moves to 0 and the left panel moves off by its full
     * width, which is the state Back checks for.
     */
    final void slideToReset() {
        rightPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.VISIBLE);
        rightPanel.animate().translationX(0);
        leftPanel.animate().translationX(-leftPanel.getWidth());
    }

    private synchronized void populateRecoveryOptions() {

        // Becomes true when at least one entry fills a panel; with several of one kind, the last
        // matching entry is the one shown.
        boolean optionFound = false;


        if (monVolaUser) {
            for (String key : SignInNewActivity.suggestions) {

                if (AppUtils.isValidEmail(key)) {
                    emailCollapsed.setVisibility(View.VISIBLE);
                    emailText.setText(key.trim());
                    optionFound = true;
                } else {

                    if (key.startsWith("+")) {
                        if (isPhoneNumber(key)) {
                            phoneCollapsed.setVisibility(View.VISIBLE);
                            phoneText.setText(key.trim());
                            optionFound = true;
                        }

                    }
                }
            }
        } else {
            // Only this branch checks for a null list; when it is null the no-option message is
            // shown and the method returns before the check at the end.
            if (SignInNewActivity.suggestions == null) {
                showMessage(getString(R.string.pass_recovery_no_option), getString(R.string.pass_recovery_no_option_msg));
                return;
            } else {
                Logger.warn("size is", "" + SignInNewActivity.suggestions.size());
                for (String key : SignInNewActivity.suggestions) {

                    if (AppUtils.isValidEmail(key)) {
                        emailCollapsed.setVisibility(View.VISIBLE);
                        emailText.setText(key.trim());
                        optionFound = true;
                    } else {

                        if (key.startsWith("+")) {
                            if (isPhoneNumber(key)) {
                                phoneCollapsed.setVisibility(View.VISIBLE);
                                phoneText.setText(key.trim());
                                optionFound = true;
                            }

                        }
                    }
                }
            }


        }


        // Reached when the list is empty or has no valid email and no matching phone entry.
        if (!optionFound)

        {
            showMessage(getString(R.string.pass_recovery_no_option), getString(R.string.pass_recovery_no_option_msg));
        }


    }


    @Override
    protected void onPause() {

        // The keyboard is hidden only when a view has focus, since hideKeyboard is given that
        // view.
        if (getCurrentFocus() != null)
            AppUtils.hideKeyboard(this, getCurrentFocus());

        super.onPause();
    }

    final void returnResult() {
        // monVola users go straight to sign-in with signUpType 1; everyone else gets the ring ID
        // and password back as RESULT_OK extras and this screen finishes.
        if (monVolaUser) {
            SignUpData data = new SignUpData();
            data.signUpType = 1;
            data.ringId = recoveryInfo.ringId;
            data.password = recoveryInfo.password;

            SignInNewActivity.launchWithSignUpData(this, data);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extUidStr", recoveryInfo.ringId);
            intent.putExtra("extPassStr", recoveryInfo.password);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResult(int action, Object data) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops replies from reaching an activity being torn down; the timer
        // is null-checked before cancel.
        CommunicationProvider.getInstance().unregisterListener(messageIds, this);
        if (emailResendTimer != null) {
            emailResendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Screens started this way always take the monVola branch. The caller is not finished, so the
     * launching screen stays on the back stack.
     */
    public static void launch(Activity activity, String uid) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra("recoverRingID", uid);
        intent.putExtra("extMonVolaUser", true);
        activity.startActivity(intent);
    }

    final void showProgress() {
        // An already visible dialog is reused, so repeated taps do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // The last argument makes the dialog non-cancelable, so it closes only through
        // dismissProgress.
        progressDialog = ProgressDialog.show(this, getString(R.string.authorizing), getString(R.string.please_wait), true, false);
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.ringprogress));
    }

    private void dismissProgress() {
        try {


            if (progressDialog != null) {
                progressDialog.dismiss();
                // Nulling the reference makes the next showProgress build a fresh dialog;
                // exceptions from dismiss are ignored.
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    final void showNetworkError() {
        // Clears the same state as onMessage, so the screen is ready for another attempt.
        dismissProgress();
        requestPending = false;
        Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
    }

    /**
     * Whole-string match: a "+" then one to four digits, a hyphen, then any digits.
     * "+880-1712345678" and even "+1-" match, while "+8801712345678" without a hyphen does not.
     */
    static final String phoneRegex = "\\+[0-9]{1,4}-[0-9]*";

    private boolean isPhoneNumber(String input) {


        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(input);

        Logger.debug("ForgetPasswordActivity", matcher.matches() + "");


        return matcher.matches();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // Empty grantResults count as denial; a grant needs no further action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Read Sms Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }

        }

    }

    private void requestSmsPermission() {
        if (!PermissionUtils.hasSmsPermission(this)) {
            // Request code 12 is the one handled in onRequestPermissionsResult; nothing is asked
            // when the permission is already held.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_SMS}, 12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void showToastMessage(final String message) {

        try {
            // Posted to the UI thread like showMessageDialog; any exception from posting is
            // ignored.
            runOnUiThread(new ForgetPasswordDialogRunnable(this, message));
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
