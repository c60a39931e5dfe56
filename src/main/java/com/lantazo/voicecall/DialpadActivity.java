/*
 * Shows a numeric dialpad that builds a number in an EditText, looks up matching profiles and
 * starts a voice call. Each key click goes to onClick, which feeds a synthetic key event into
 * numberField, plays a DTMF tone and recomputes the enabled state of the call, erase and clear
 * controls. Matches come from two places that share userMap and userList. performLocalSearch scans
 * the ids in UserSession, and onMessage takes server replies of type 34 for the listener
 * registration made in onCreate and removed in onDestroy. Helper classes built with this activity
 * call back into its package-private methods to search, redraw the list and hide or show the
 * dialer.
 */
package com.lantazo.voicecall;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.adapter.DialpadActionListener;
import com.lantazo.voicecall.adapter.DialpadAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class DialpadActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ResponseListener, DialpadActionListener {

    String TAG = "DialpadActivity";

    /**
     * Created in initViews, then released and set back to null in onDestroy, so any code using it
     * must check for null as playTone does.
     */
    private ToneGenerator toneGenerator = null;
    /**
     * The action codes this activity registers and unregisters with CommunicationProvider;
     * onMessage acts only on type 34.
     */
    private int[] actionCodes = {34};
    /**
     * Set only through setCallee. The call layout falls back to this id when the typed number
     * names no known profile, and uses it only when it is greater than zero.
     */
    private long callerId;
    String calleeName;

    private LinearLayout eraseLayout;
    private RecyclerView dialpadRecycler;
    FloatingActionButton callButton;
    EditText numberField;

    Animation hideAnimation, showAnimation;
    private FrameLayout dialerContainer;
    RelativeLayout callButtonLayout;


    /**
     * Keyed by user table id and filled together with userList by performLocalSearch.
     */
    HashMap<Long, Profile> userMap;
    ProgressBar progressBar;
    /**
     * This is the same list instance handed to DialpadAdapter, so adding to it changes what the
     * recycler shows once the adapter is refreshed.
     */
    ArrayList<Profile> userList;

    /**
     * searchText starts empty in onCreate and is compared, ignoring case, with the search text
     * echoed in server replies.
     */
    String searchText, lastDialed;
    DialpadAdapter searchAdapter;
    private RelativeLayout clearKeyLayout;
    private ImageView addUserImage;
    private TextView keyOneView;
    private TextView keyTwoView;
    private TextView keyThreeView;
    private TextView keyFourView;
    private TextView keyFiveView;
    private TextView keySixView;
    private TextView keySevenView;
    private TextView keyEightView;
    private TextView keyNineView;
    private TextView keyZeroView;
    private LinearLayoutManager layoutManager;
    private final int maxDigits = 8;
    final Handler handler = new Handler();
    int counter = 0;


    /**
     * Starts the activity from the application context rather than from an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK must be set for startActivity to succeed.
     */
    public static void launch() {
        Intent dialpadIntennt = new Intent(App.getInstance(), DialpadActivity.class);
        dialpadIntennt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(dialpadIntennt);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged ");
    }

    /**
     * initViews runs last because it builds DialpadAdapter over userList, so the list must already
     * exist at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate ");
        setContentView(R.layout.dialpad_layout);
        CommunicationProvider.getInstance().registerListener(actionCodes, this);
        userMap = new HashMap<>();
        userList = new ArrayList<>();
        searchText = "";
        initViews();
    }

    /**
     * Unregisters with the same actionCodes array used in onCreate and releases the tone
     * generator. Setting the field to null makes playTone skip any tone requested later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        CommunicationProvider.getInstance().unregisterListener(actionCodes, this);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Looks up and wires every view, sets up the search list and the tone generator, and hides the
     * soft keyboard.
     */
    private void initViews() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_down_on);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_down_off);
        dialerContainer = (FrameLayout) findViewById(R.id.activity_dialer_frame_container);
        progressBar = (ProgressBar) findViewById(R.id.dialPadprogressBar);
        callButtonLayout = (RelativeLayout) findViewById(R.id.callBtn);

        callButton = (FloatingActionButton) findViewById(R.id.action_call_Btn);
        callButton.setOnClickListener(this);
        dialerContainer.setVisibility(View.VISIBLE);
        // post queues the reveal runnable on the UI thread, so it runs after this method returns
        // rather than during view setup.
        callButtonLayout.post(new DialpadRevealRunnable(this));
        // bindKeys assigns clearKeyLayout, so it must run before that view is dimmed below;
        // otherwise that access would throw a NullPointerException.
        bindKeys();
        numberField = (EditText) findViewById(R.id.dialpad_Number);
        eraseLayout = (LinearLayout) findViewById(R.id.erase_DialNum);
        eraseLayout.setOnClickListener(this);
        callButtonLayout.setOnClickListener(this);
        eraseLayout.setOnLongClickListener(new DialpadClearOnLongClickListener(this));
        dialpadRecycler = (RecyclerView) findViewById(R.id.dialPadrecyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dialpadRecycler.setLayoutManager(layoutManager);
        searchAdapter = new DialpadAdapter(userList, this, this);
        dialpadRecycler.setAdapter(searchAdapter);
        // The number field starts empty, so call, erase and clear start dimmed and disabled, the
        // same state updateButtonsState gives empty text.
        callButtonLayout.setAlpha(0.5f);
        callButtonLayout.setEnabled(false);
        eraseLayout.setAlpha(0.5f);
        eraseLayout.setEnabled(false);
        clearKeyLayout.setAlpha(0.5f);
        clearKeyLayout.setEnabled(false);
        // FLAG_DISMISS_KEYGUARD lets this window appear over a lock screen that has no security.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Plays tones on the ring stream at volume 100, the maximum ToneGenerator accepts.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, 100);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Keeps the soft keyboard closed so digits are entered only through the on-screen keys.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberField.getWindowToken(), 0);

        numberField.setOnTouchListener(new DialpadHideKeyboardTouchListener(this));
        numberField.addTextChangedListener(new DialpadTextWatcher(this));
        dialpadRecycler.setOnTouchListener(new DialpadTouchListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        updateButtonsState();
    }

    /**
     * Each call creates and executes a new DialpadSearchTask bound to this activity; the search
     * work itself is done in that class.
     */
    final void startSearch() {


        DialpadSearchTask callLog_SearchTask = new DialpadSearchTask(this);
        callLog_SearchTask.execute();
    }

    /**
     * local search method.
     *
     * @param searchString
     */

    final boolean performLocalSearch(String searchString) {

        // Each session id is matched after dropping its first two characters. For example, for id
        // "215550", substring(2) gives "5550", which contains the search "55". Profiles with
        // contact type 3 are skipped. Any exception for one id, such as an id shorter than two
        // characters, is logged and the loop moves on. The UI is refreshed whether or not anything
        // matched, and the return value only reports whether userList is non-empty.
        Set<String> userIds = UserSession.getInstance(this).getUserIdMap().keySet();
        for (String utid : userIds) {

            try {
                String shrtUtid = utid.substring(2);
                if (shrtUtid.contains(searchString)) {
                    Profile user = UserSession.getInstance(this).getProfile(utid);
                    if (user.getContactType() != 3) {
                        userMap.put(user.getUserTableId(), user);
                        userList.add(user);
                    }

                }
            } catch (Exception e) {
                Logger.warn(TAG, "performLocalSearch " + e.toString());
            }

        }
        Logger.debug(TAG, " userids ==" + userList.size());

        if (userList.size() > 0) {
            updateSearchUi();
            return true;
        } else {
            updateSearchUi();
            return false;
        }

    }

    final void updateSearchUi() {
        // Runs DialpadUpdateRunnable on the UI thread, so this can be called from a background
        // task.
        runOnUiThread(new DialpadUpdateRunnable(this));
    }


    /**
     * Binds the dialpad keys and sets this activity as their click listener.
     */
    private void bindKeys() {


        // All ten digit keys, the add-user image and the clear key share onClick, which tells them
        // apart by view id.
        keyZeroView = (TextView) findViewById(R.id.key_0);
        keyOneView= (TextView) findViewById(R.id.key_1);
        keyTwoView = (TextView) findViewById(R.id.key_2);
        keyThreeView = (TextView) findViewById(R.id.key_3);
        keyFourView = (TextView) findViewById(R.id.key_4);
        keyFiveView = (TextView) findViewById(R.id.key_5);
        keySixView = (TextView) findViewById(R.id.key_6);
        keySevenView = (TextView) findViewById(R.id.key_7);
        keyEightView= (TextView) findViewById(R.id.key_8);
        keyNineView = (TextView) findViewById(R.id.key_9);
        clearKeyLayout= (RelativeLayout) findViewById(R.id.key_C);
        addUserImage = (ImageView) findViewById(R.id.key_add_user);

        keyZeroView.setOnClickListener(this);
        keyOneView.setOnClickListener(this);
        keyTwoView.setOnClickListener(this);
        keyThreeView.setOnClickListener(this);
        keyFourView.setOnClickListener(this);
        keyFiveView.setOnClickListener(this);
        keySixView.setOnClickListener(this);
        keySevenView.setOnClickListener(this);
        keyEightView.setOnClickListener(this);
        keyNineView.setOnClickListener(this);
        addUserImage.setOnClickListener(this);
        clearKeyLayout.setOnClickListener(this);
    }

    /**
     * Simulate keypress due to a click.
     *
     * @param keyCode
     */
    private void simulateKey(int keyCode) {
        // Passing an ACTION_DOWN event to the EditText makes it insert the digit at its cursor, as
        // a hardware key would. The button state is then recomputed from the new text.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        numberField.onKeyDown(keyCode, event);
        updateButtonsState();
    }

    /**
     * Update the enabled state of the call, erase and clear buttons
     * depending on the entered number.
     */
    private void updateButtonsState() {

        // The call control is enabled only when "21" plus the exact untrimmed text is a profile in
        // UserSession; for example, the text "345" checks "21345". Erase and clear depend only on
        // the trimmed text being non-empty.
        if (UserSession.getInstance(this).containsProfile("21" + numberField.getText().toString())) {
            callButtonLayout.setAlpha(1.0f);
            callButtonLayout.setEnabled(true);
        } else {
            callButtonLayout.setAlpha(0.5f);
            callButtonLayout.setEnabled(false);
        }

        if (numberField.getText().toString().trim().length() > 0) {
            eraseLayout.setAlpha(1.0f);
            eraseLayout.setEnabled(true);
            clearKeyLayout.setAlpha(1.0f);
            clearKeyLayout.setEnabled(true);
        } else {
            eraseLayout.setAlpha(0.5f);
            eraseLayout.setEnabled(false);
            clearKeyLayout.setAlpha(0.5f);
            clearKeyLayout.setEnabled(false);
        }
    }

    /**
     * Plays the tone for 100 ms. After onDestroy has released the generator, nothing is played.
     */
    private void playTone(int tone) {
        if (toneGenerator != null) {
            toneGenerator.startTone(tone, 100);
        }

    }

    /**
     * Makes the container visible before starting the slide-in. The visibility check stops a
     * repeat call from restarting the animation.
     */
    private void showDialer() {
        if (dialerContainer.getVisibility() != View.VISIBLE) {
            showAnimation.setAnimationListener(new DialpadFadeInListener(this));
            dialerContainer.setVisibility(View.VISIBLE);
            dialerContainer.startAnimation(showAnimation);
        }
    }

    /**
     * Sets the container to GONE first, then starts the slide-out animation on it;
     * DialpadHideAnimationListener receives the animation's callbacks.
     */
    final void hideDialer() {
        if (dialerContainer.getVisibility() == View.VISIBLE) {
            hideAnimation.setAnimationListener(new DialpadHideAnimationListener(this));
            dialerContainer.setVisibility(View.GONE);
            dialerContainer.startAnimation(hideAnimation);
        }
    }


    /**
     * Scales the view down to nothing after a 30 ms delay; growView undoes this.
     */
    private void shrinkView(View shrinkView) {
        shrinkView.animate().setStartDelay(30).scaleX(0).scaleY(0).start();
    }

    private void growView(View shrinkView) {
        shrinkView.animate().setStartDelay(30).scaleX(1).scaleY(1).start();
    }

    /**
     * Shows the view and slides it in from the right to its place, growing it back if shrunk.
     */
    final void animateToLeft(View view) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(view.getWidth());
        view.animate().translationX(0).start();
        growView(view);
    }

    final void hideItem(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * KEYCODE_BACK is never passed to the field. Unlike simulateKey, this does not refresh the
     * buttons, so the caller must do that.
     */
    private void sendKeyEvent(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            numberField.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The floating call button shrinks itself and slides the dialer back in; it does not
            // place a call.
            case R.id.action_call_Btn:
                shrinkView(callButton);
                showDialer();
                break;

            // Erase clears the whole number and starts a new search, whereas the C key deletes one
            // character and does not search.
            case R.id.erase_DialNum:
                playTone(ToneGenerator.TONE_PROP_BEEP);
                numberField.setText("");
                startSearch();
                updateButtonsState();
                break;

            case R.id.key_1:
                simulateKey(KeyEvent.KEYCODE_1);
                playTone(ToneGenerator.TONE_DTMF_1);
                break;
            case R.id.key_2:
                simulateKey(KeyEvent.KEYCODE_2);
                playTone(ToneGenerator.TONE_DTMF_2);
                break;
            case R.id.key_3:
                simulateKey(KeyEvent.KEYCODE_3);
                playTone(ToneGenerator.TONE_DTMF_3);
                break;
            case R.id.key_4:
                simulateKey(KeyEvent.KEYCODE_4);
                playTone(ToneGenerator.TONE_DTMF_4);
                break;
            case R.id.key_5:
                simulateKey(KeyEvent.KEYCODE_5);
                playTone(ToneGenerator.TONE_DTMF_5);
                break;
            case R.id.key_6:
                simulateKey(KeyEvent.KEYCODE_6);
                playTone(ToneGenerator.TONE_DTMF_6);
                break;
            case R.id.key_7:

                simulateKey(KeyEvent.KEYCODE_7);
                playTone(ToneGenerator.TONE_DTMF_7);
                break;
            case R.id.key_8:
                simulateKey(KeyEvent.KEYCODE_8);
                playTone(ToneGenerator.TONE_DTMF_8);
                break;
            case R.id.key_9:
                simulateKey(KeyEvent.KEYCODE_9);
                playTone(ToneGenerator.TONE_DTMF_9);
                break;
            case R.id.key_add_user:
                hideDialer();
                break;


            case R.id.key_0:
                simulateKey(KeyEvent.KEYCODE_0);
                playTone(ToneGenerator.TONE_DTMF_0);
                break;


            case R.id.key_C:
                sendKeyEvent(KeyEvent.KEYCODE_DEL);
                playTone(ToneGenerator.TONE_PROP_BEEP);
                updateButtonsState();
                break;

            case R.id.callBtn:
                // Builds the same "21"-prefixed id as updateButtonsState but from trimmed text. If
                // no profile matches, it calls the callee stored by setCallee, and it does nothing
                // when that id is zero or negative.
                String friendId = "21" + numberField.getText().toString().trim();


                if (UserSession.getInstance(this).containsProfile(friendId)) {

                    long utId = UserSession.getInstance(this).getUserTableId(friendId);
                    Profile frnd = UserSession.getInstance(this).getProfile(utId);
                    Logger.debug(TAG, "utid ==" + utId);
                    CallStarter.startCall(utId, frnd.getTrimmedFirstName(), this);


                } else if (getCallId() > 0) {
                    CallStarter.startCall(getCallId(), calleeName, this);
                }

                Logger.debug(TAG, "friendId ==" + friendId);


                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
        }
        return false;
    }

    public long getCallId() {
        return callerId;
    }

    /**
     * Stores the fallback id and name that the call layout uses when the typed number is not a
     * known profile.
     */
    public void setCallee(long id, String name) {
        callerId = id;
        calleeName = name;
    }

    @Override
    public void onMessage(final PacketInfo packetInfo) {

        try {

            if (packetInfo.getSize() <= 1) {
                JSONObject msg = packetInfo.getJson();
                int actn = packetInfo.getType();

                Logger.debug(TAG, "actn = " + actn + "  msg=   " + msg.toString());


                Logger.debug(TAG, "=====================Aise searchText =" + searchText);

                switch (actn) {
                    case 34:

                        if (msg.getBoolean(JsonKeys.successKey) && msg.getString(JsonKeys.searchTextKey).equalsIgnoreCase(searchText)) {

                            Logger.debug(TAG, "=====================Aise");
                            runOnUiThread(new ContactSearchResultParser(this, msg));

                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onResult(int i, Object o) {

    }


    @Override
    public void onActionDone(int code) {
        hideDialer();
    }
}
