/*
 * Dialog fragment that collects the old and new password, checks them locally, sends a change
 * request and waits for the reply. onCreateView registers it for its request codes, and
 * onDestroyView unregisters it and cancels the timer, so replies arrive only while its views
 * exist. validateAndSubmit sends the request and starts a five second timer. A reply of type 130
 * cancels the timer and posts a success or failure task to the UI thread; if the timer expires
 * instead, it shows a connection error and dismisses. Every alert goes through showAlert, which
 * hides the progress view and posts ShowPasswordAlertRunnable.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.R;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import org.json.JSONObject;

public class PasswordChangeDialog extends DialogFragment implements ResponseListener {

    private EditText oldPassField;
    private EditText newPassField;
    private EditText confirmPassField;
    private ProgressBar progressBar;
    /**
     * Static so the helper classes can reach resources through it; newInstance sets it, and all
     * instances share the last value.
     */
    static Activity activity;
    private View progressHolder;
    /**
     * Packet types this dialog registers for; onMessage acts only on 130.
     */
    private int[] requestCodes = {130, 216, 28};
    private String newPassword;
    /**
     * Written by ShowPasswordAlertRunnable and closed by PasswordAlertDismissListener.
     */
    AlertDialog alertDialog;
    /**
     * Values are in milliseconds: it finishes after five seconds with one tick interval of the
     * same length, so only onFinish matters.
     */
    CountDownTimer timeoutTimer = new PasswordTimeoutTimer(this, 5 * 1000, 5 * 1000);

    /**
     * Stores the activity before the fragment exists, because validation and the helper classes
     * read it.
     */
    public static PasswordChangeDialog newInstance(Activity activity) {
        PasswordChangeDialog.activity = activity;
        return new PasswordChangeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration pairs with the unregister call in onDestroyView.
        CommunicationProvider.getInstance().registerListener(requestCodes, this);

        // requestFeature must run before the window content is set, so it comes before the layout
        // is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Rect displayRectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View  view = inflater.inflate(R.layout.password_change_dialog, container, false);

        return initViews(view);
    }

    private View initViews(View view){
        this.oldPassField = (EditText) view.findViewById(R.id.old_pass);
        this.newPassField = (EditText) view.findViewById(R.id.new_pass);
        this.confirmPassField = (EditText) view.findViewById(R.id.confirm_new_pass);
        this.progressHolder = view.findViewById(R.id.progressHolder);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);

        view.findViewById(R.id.doneBtn).setOnClickListener(new SubmitClickListener(this));

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard on the old password field without forcing it.
        imm.showSoftInput(this.oldPassField, InputMethodManager.SHOW_IMPLICIT);
        return view;
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {
        Logger.debug("PasswordChangeDialog..", packetInfo.getJson().toString());

        try {
            JSONObject jsonObject = packetInfo.getJson();

            switch (packetInfo.getType()) {
                case 130: {
                  timeoutTimer.cancel();
                  // If the success key is missing, getBoolean throws and the catch logs it; by
                  // then the timer is already cancelled.
                  final boolean success = jsonObject.getBoolean(JsonKeys.successKey);

                  if (success) {
                      // Saves the new password captured at submit time, before the UI task runs.
                      FeedPrefs.putString("password", this.newPassword);
                      getActivity().runOnUiThread(new PasswordChangeSuccessTask(this));
                  } else {
                      // Without a message key, the failure alert shows the fixed prefix alone.
                      String message = "";
                      if(jsonObject.has(JsonKeys.messageKey)){
                          message = jsonObject.getString(JsonKeys.messageKey);
                      }

                      final String msg = message;

                      getActivity().runOnUiThread(new PasswordChangeFailureTask(this, msg));
                  }

                  break;
              }

            }
        } catch (Exception e) {
            Logger.debug("PasswordChangeDialog..", "Exception onReceivedMessage  " + e.toString());
        }
    }

    /**
     * Runs on each click of the done button. Checks stop at the first failure and show one toast;
     * the request is sent only when all of them pass.
     */
    final void validateAndSubmit() {
        String mOldPass = this.oldPassField.getText().toString();
        this.newPassword = this.newPassField.getText().toString();
        String confirmPass = this.confirmPassField.getText().toString();

        // The old password is checked only when one is already set; otherwise it may be empty and
        // is sent as typed.
        boolean isPassSet = FeedPrefs.getBoolean("prefIsPassSet", false);
        if (isPassSet) {
            if (mOldPass.length() == 0) {
                Toast.makeText(getActivity(), activity.getString(R.string.provid_old_pas), Toast.LENGTH_LONG).show();
                return;
            } else if (mOldPass.length() < 6 || mOldPass.length() > 12) {
                Toast.makeText(getActivity(), activity.getResources().getString(R.string.pass_length), Toast.LENGTH_LONG).show();
                return;
            }
        }

          // Limits come from integer resources and apply to both fields. With a minimum above
          // zero, an empty field already fails here, before the emptiness check.
          if (this.newPassword.length() < getResources().getInteger(R.integer.pass_min_lim) || confirmPass.length() < getResources().getInteger(R.integer.pass_min_lim) || this.newPassword.length() > getResources().getInteger(R.integer.pass_max_lim) || confirmPass.length() > getResources().getInteger(R.integer.pass_max_lim)) {
              Toast.makeText(getActivity(), activity.getResources().getString(R.string.pass_length), Toast.LENGTH_LONG).show();
          } else if (this.newPassword.equalsIgnoreCase("") || confirmPass.equalsIgnoreCase("")) {
              Toast.makeText(getActivity(), activity.getResources().getString(R.string.pas_cnt_emty), Toast.LENGTH_LONG).show();
          } else if (!this.newPassword.equals(confirmPass)) {
              Toast.makeText(getActivity(), activity.getResources().getString(R.string.pass_recovery_incorrect_new_pass), Toast.LENGTH_LONG).show();
          } else if (this.newPassword.contains(",") || confirmPass.contains(",")) {
              Toast.makeText(getActivity(), activity.getResources().getString(R.string.pass_cnt_cont), Toast.LENGTH_LONG).show();
          } else if (mOldPass.equals(this.newPassword)) {
              Toast.makeText(getActivity(), activity.getString(R.string.old_pas_as_new), Toast.LENGTH_LONG).show();
          } else {
              // The progress view and timer start only after sending; a reply of type 130 or the
              // timer's finish ends the wait.
              AuthServerRequests.sendChangePasswordRequest(mOldPass, this.newPassword);
              progressHolder.setVisibility(View.VISIBLE); // prog dialog
              this.timeoutTimer.start();
          }
      }

      void showAlert(String title, String message) {
          try {
              // The request has ended, refused or timed out, so its progress view goes.
              progressHolder.setVisibility(View.GONE);
              // The alert is built on the UI thread. Any exception here, such as getActivity
              // returning null, is printed and the alert is skipped.
              getActivity().runOnUiThread(new ShowPasswordAlertRunnable(this, title, message));

          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      @Override
      public void onResult(int i, Object o) {

      }

      @Override
      public void onDestroyView() {
          // Unregistering and cancelling before the view goes stops a late reply or the timer from
          // acting on the dialog.
          CommunicationProvider.getInstance().unregisterListener(requestCodes, this);
          timeoutTimer.cancel();
          super.onDestroyView();
      }
}
