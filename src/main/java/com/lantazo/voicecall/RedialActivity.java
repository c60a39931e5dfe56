/*
 * Shows a redial screen for one callee whose user table id comes from the launching intent,
 * offering voice call, video call, chat or cancel. onCreate takes the profile from UserSession or
 * builds a bare Profile carrying only that id, so the later views always have a Profile to read.
 * Each resume schedules RedialFinishTask 15 seconds ahead, and each pause cancels it. Voice and
 * video calls start only when CallProperty reports no connected call; otherwise a snackbar notice
 * is shown and the screen stays open.
 */
package com.lantazo.voicecall;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.snackbar.TSnackbar;
import com.lantazo.voicesdk.CallProperty;

/**
 * Activity class to redial.
 */
public class RedialActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private String TAG = "RedialActivity";

    /**
     * Zero when the launching intent carries no friendUtIdKey extra.
     */
    private long calleeId;
    private Profile callee;

    private RelativeLayout parentLayout;
    private ImageButton redialButton;

    private TextView calleeNameView;
    private ImageView chatButton;
    private ImageView videoCallButton;
    private Button cancelButton;

    /**
     * Holds the delayed RedialFinishTask posted in onResume.
     */
    private final Handler finishHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redial_layout);
        calleeId = getIntent().getLongExtra(CallUtils.friendUtIdKey, 0);

        // When the id has no stored profile, the bare Profile holds only the id, so the name shown
        // may be empty.
        if (UserSession.getInstance(this).containsProfile(calleeId)) {
            callee = UserSession.getInstance(this).getProfile(calleeId);
        } else {
            callee = new Profile();
            callee.setUserTableId(calleeId);
        }
        setupToolbar();
    }

    /**
     * Besides setting up the toolbar, this binds every button and writes the callee's name, so it
     * must run after callee is assigned.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.redial_text));
        toolbar.setNavigationOnClickListener(new RedialBackListener(this));
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        redialButton = (ImageButton) findViewById(R.id.redialBtn);
        redialButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.cancel_Redial_Btn);
        cancelButton.setOnClickListener(this);

        calleeNameView = (TextView) findViewById(R.id.callee_name);
        calleeNameView.setText(callee.getTrimmedFirstName());

        chatButton = (ImageView) findViewById(R.id.chat_btn);
        chatButton.setOnClickListener(this);

        videoCallButton = (ImageView) findViewById(R.id.video_call_Btn);
        videoCallButton.setOnClickListener(this);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations turns off the transition when this screen comes back into
        // view.
        overridePendingTransition(0, 0);
        try {
            // A new 15000 ms (15 s) RedialFinishTask is posted on every resume, and it is
            // removed again in onPause.
            finishHandler.postDelayed(new RedialFinishTask(this), 15000);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // A null token removes every pending callback and message on this handler, including the
        // scheduled finish task.
        finishHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.redialBtn:
                // Each successful action calls finish, so the screen closes once a call or chat is
                // started.
                if (CallProperty.getInstance().isConnected()==false) { // checking call property
                    CallStarter.startCall(calleeId, this);
                    finish();
                } else {
                    // Showing the engage notice
                    showEngageNotice();
                }
                break;

            case R.id.chat_btn:
                if (callee != null) {
                    ChatNavigator.startSingleFriendChat(this, callee.getUserTableId(), callee.getTrimmedFirstName(), false, false);
                    finish();
                }
                break;

            case R.id.video_call_Btn:
                if (CallProperty.getInstance().isConnected()==false) { // checking call property
                    CallStarter.startVideoCall(calleeId, this);
                    finish();
                } else {
                    // Showing the engage notice
                    showEngageNotice();
                }

                break;
            case R.id.cancel_Redial_Btn:
                finish();
                break;

        }
    }

    /**
     * method to show the engage notice with the help of <code>TSnackBar</code>
     */
    private void showEngageNotice() {
        // The notice is attached to parentLayout and uses the call_engage_notice string; the
        // activity stays open so the user can retry or cancel.
        TSnackbar tSnackbar = TSnackbar.make(parentLayout, getResources().getString(R.string.call_engage_notice), -1);
        tSnackbar.show();
    }

}
