/*
 * Lets the user edit their first name in a dialog and sends it to the auth server. The fragment
 * registers with CommunicationProvider in onCreateView and unregisters in onDestroyView.
 * DoneClickListener calls saveName, which sends the update, shows the progress view and starts a
 * five-second timer. A reply of type 25 then runs a success or failure task on the UI thread. The
 * current name is read from ProfileSettingsFragment.currentUser, which must be set before the
 * views are created.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.ProfileSettingsFragment;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.LocaleHelper;
import com.lantazo.util.Logger;

import org.json.JSONObject;

public class NameChangeDialogFragment extends DialogFragment implements ResponseListener {

    private View dialogView;

    EditText nameEdit;

    AlertDialog dialog;
    private ProgressBar progressBar;
    // request types this dialog listens for
    private int[] requestTypes = { 25, 216, 28 };
    private View progressHolder;
    /**
     * Started by saveName and cancelled in onDestroyView, so it does not fire after the view is
     * destroyed.
     */
    CountDownTimer timer = new ConnectTimeoutTimer(this, 5000L, 5000L);

    /**
     * Static, so all instances share it. newInstance sets it and onCreate sets it again to the
     * attached activity, so a restored dialog has it too; ConnectTimeoutTimer reads it.
     */
    static Activity activity;

    public static NameChangeDialogFragment newInstance(Activity from) {
        activity = from;
        NameChangeDialogFragment f = new NameChangeDialogFragment();
        return f;
    }

    boolean saving;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Applies the saved language setting to the activity's base context in onCreate, which
        // runs before onCreateView inflates any views.
        LocaleHelper.applySavedLanguage(activity.getBaseContext());
        Logger.debug("onConfigurationChanged", "" + getResources().getConfiguration().locale.getDisplayLanguage());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView().
        CommunicationProvider.getInstance().registerListener(requestTypes, this);
        // requestFeature must be called before the dialog's content is set, so it comes ahead of
        // inflating and returning the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Rect windRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(windRect);

        dialogView = inflater.inflate(R.layout.name_change_dialog, container, false);
        return initViews(dialogView);
    }

    private View initViews(View v) {
        nameEdit = (EditText) v.findViewById(R.id.edtTxtName);

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        nameEdit.setText(""+ProfileSettingsFragment.currentUser.getTrimmedFirstName());
        // Puts the cursor after the last character, so typing continues the current name.
        nameEdit.setSelection(nameEdit.getText().length());
        progressHolder = v.findViewById(R.id.progressHolder);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);

        v.findViewById(R.id.doneBtn).setOnClickListener(new DoneClickListener(this));

        nameEdit.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard; the system may decline to show it.
        mgr.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);

        return v;
    }


    @Override
    public void onMessage(final PacketInfo info) {

        Logger.debug("NameChangeDialogFragmen", info.getJson().toString());
        try {
            JSONObject jObje = info.getJson();
            // Only type 25 is handled; other registered types fall through the switch untouched.
            switch (info.getType()) {

                case 25: {
                    Logger.debug("full json", "" + jObje.toString());
                    if (jObje.getBoolean(JsonKeys.successKey)) {
                        getActivity().runOnUiThread(new UpdateSuccessTask(NameChangeDialogFragment.this));
                    } else {
                        getActivity().runOnUiThread(new NameUpdateFailureTask(NameChangeDialogFragment.this));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.debug("NameChangeDialogFragmen", "Exception onReceivedMessage  " + e.toString());
        }
    }

    @Override
    public void onResult(int type, Object data) {

    }


    /**
     * Posts the alert to the UI thread. An exception, such as no attached activity, is printed and
     * otherwise dropped.
     */
    void showErrorMessage(String title, String message) {
        try {
            getActivity().runOnUiThread(new ShowAlertDialogRunnable(
                    NameChangeDialogFragment.this, title, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistering and cancelling the timer here stop packets and the timeout from reaching a
        // fragment whose views are gone.
        CommunicationProvider.getInstance().unregisterListener(requestTypes, this);
        timer.cancel();
        super.onDestroyView();
    }
    /**
     * Hides the keyboard 100 ms later through a Handler on the calling thread's looper. It sends
     * the update only when the trimmed text is non-empty and differs from the trimmed current
     * name. The comparison is case-sensitive, so a change of letter case alone is sent. Otherwise
     * nothing is sent and the progress view stays hidden.
     */
    final void saveName() {
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new HideKeyboardRunnable(this), 100);
        if (!ProfileSettingsFragment.currentUser.getTrimmedFirstName().trim()
                .equals(nameEdit.getText().toString().trim())) {
            if (nameEdit.getText().toString().trim().length() > 0) {
                AuthServerRequests.sendStatusUpdateRequest(nameEdit.getText());
                progressHolder.setVisibility(View.VISIBLE);
                timer.start();
            }
        }
    }


}
