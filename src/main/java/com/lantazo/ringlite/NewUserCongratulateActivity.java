/*
 * Shows the sign-up congratulation screen with the user name passed in by start(). On creation it
 * sets the "autologin" and "prefCongratsViewed" prefs, before the user taps anything, and leaves
 * the done button to NewUserCongratulateClickListener.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.SignUpData;

public class NewUserCongratulateActivity extends android.support.v7.app.AppCompatActivity {

    private String logTag = "NewUserCongratulateActivity";
    private TextView congratsNameView;
    private Button doneButton;
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.authentication_congratulation2);

        initViews();
    }

    private void initViews() {
        congratsNameView = (TextView) findViewById(R.id.auth_congrats_name_tv);

        try {
            // getStringExtra gives null when the extra is absent; the catch only covers a thrown
            // exception and resets the name to empty.
            userName = getIntent().getStringExtra("userName");
        } catch (Exception e) {
            userName = "";
            Logger.logException(logTag, e);
        }

        congratsNameView.setText(userName);
        // Both flags are written every time the screen is created, whether or not the user presses
        // done.
        FeedPrefs.putBoolean("autologin", true);
        FeedPrefs.putBoolean("prefCongratsViewed", true);
        doneButton = (Button) findViewById(R.id.auth_congrats_password_done_btn);
        doneButton.setOnClickListener(new NewUserCongratulateClickListener(this));
    }


    /**
     * Finishes the calling activity right after launching, so Back does not return to it; only the
     * user name is put in the intent.
     */
    public static void start(Activity activity, String userName, SignUpData signUpData) {
        Intent intent = new Intent(activity, NewUserCongratulateActivity.class);
        intent.putExtra("userName", userName);

        activity.startActivity(intent);
        activity.finish();
    }
}
