/*
 * Runs a loading screen while contacts sync. It animates a figure and its shadow into place and
 * starts a timer. It starts emoticon downloads, chat background setup and default sticker
 * fetching. It then shows a percentage taken from listener replies. The listener is registered in
 * onCreate and unregistered in onDestroy, using the same messageIds array both times. onPause and
 * onResume replay the entrance animation when the screen comes back into view.
 */
package com.lantazo.ringlite;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.emoticon.EmoticonDownloader;
import com.lantazo.emoticon.EmoticonRepository;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.stickermarket.utils.DefaultStickerManager;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.DebugLog;

public class ContactsSyncActivity extends android.support.v7.app.AppCompatActivity implements ResponseListener {

    /**
     * Shared by the DecelerateInterpolator in animateIn and the AccelerateInterpolator in
     * animateOut, so both movements ease by the same amount.
     */
    public float interpolatorFactor = 0.8f;
    /**
     * Translation of the hidden position in pixels: objectView starts 100 px above its laid-out
     * spot and animateOut returns it there.
     */
    private static float hiddenOffsetY = -100f;
    private View objectView, shadowView;
    /**
     * Last integer reported by a 5001 or 5013 reply, shown as "N%"; it stays 0 until one arrives.
     */
    int progress = 0;

    boolean paused;
    CountDownTimer timer;
    private int[] messageIds = {5001, 5031, 5013};
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CommunicationProvider.getInstance().registerListener(messageIds, this);
        setContentView(R.layout.activity_contacts_sync);

        statusText = (TextView) findViewById(R.id.loading_status);
        objectView = findViewById(R.id.object);
        shadowView = findViewById(R.id.shadow);

        animateIn();

        startTimer();

        EmoticonRepository emoticons = EmoticonRepository.getInstance();

        // Downloading starts only when the repository already holds emoticons; an empty list skips
        // it.
        if(emoticons.getEmoticons().size()>0) {
            (new EmoticonDownloader()).downloadAll();
        }

        ChatBackgroundPrefs.initialize();

        // The "" + concatenation turns the sticker name into a preference key; a missing key reads
        // as false, so the fetch runs until something stores true under it.
        boolean defaultStickerStatus = AppPreferences.getBoolean(""+ StickerUtils.defaultStickerName, false);
        Logger.debug("DEFAULT_STICKER", "defaultStickerStatus" + defaultStickerStatus);
        if (!defaultStickerStatus) {
            DefaultStickerManager defaultStickerManager = new DefaultStickerManager(this, true);
            defaultStickerManager.fetchDefaultStickers();
        }

        // Puts the initial "0%" on screen before any progress reply arrives.
        setLoadingStatus(progress+"%");
    }

    /**
     * Finishing the caller removes it from the back stack, so Back from this screen does not
     * return to it.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ContactsSyncActivity.class));
        activity.finish();
    }

    private void startTimer() {
        // The timer is kept in a field so restartTimer and onDestroy can reach it.
        timer = new ContactsSyncTimer(this,15000,15000);
        timer.start();
    }

    final void openProfile() {
        ProfileActivity.launch(this);
    }

    public void animateIn() {
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(objectView,"translationY",hiddenOffsetY,0f);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(shadowView,"scaleX",0.2f,1f);
        moveAnimator.setDuration(550);
        moveAnimator.setInterpolator(new DecelerateInterpolator(interpolatorFactor));
        AnimatorSet set = new AnimatorSet();
        // AnimatorSet.setDuration overrides each child's duration, so the scale animation also
        // runs for 550 ms even though only the move animator sets it.
        set.setDuration(550);
        set.playTogether(moveAnimator,scaleAnimator);
        set.addListener(new ContactsHideAnimationListener(this));
        set.start();
    }

    public void animateOut() {
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(objectView,"translationY",0f,hiddenOffsetY);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(shadowView,"scaleX",1f,0.2f);
        moveAnimator.setDuration(550);
        moveAnimator.setInterpolator(new AccelerateInterpolator(interpolatorFactor));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(550);
        set.playTogether(moveAnimator,scaleAnimator);
        set.addListener(new ContactsShowAnimationListener(this));
        set.start();
    }

    /**
     * The status is put into the single placeholder of loading_status_text, for example "42%".
     */
    void setLoadingStatus(String status) {
        String text = String.format(getString(R.string.loading_status_text),status);
        statusText.setText(text);
    }

    @Override
    public void onMessage(PacketInfo packet) {

    }

    /**
     * cancel followed by start makes the CountDownTimer count again from its full duration rather
     * than resume.
     */
    final void restartTimer() {
        timer.cancel();
        timer.start();
    }

    @Override
    protected void onPause() {

        // Marks that the screen left the foreground so onResume knows to play the entrance again;
        // the first onResume after onCreate does not replay it.
        paused = true;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            animateIn();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from calling back into an activity that is gone.
        timer.cancel();
        CommunicationProvider.getInstance().unregisterListener(messageIds, this);
    }

    @Override
    public void onResult(int action, Object data) {

        try {

            DebugLog.debug("ContactsSyncActivity","action " + action);

            switch (action) {

                // 5001 and 5013 are handled the same way: an Integer payload replaces progress,
                // while null or any other type keeps the old value, and the text is refreshed on
                // the UI thread in both cases.
                case 5001: {
                    DebugLog.error("ContactsSyncActivityOnject:", String.valueOf(data));
                    if(data != null) {
                        if(data instanceof Integer) {
                            progress = (Integer)data;
                        }
                    }
                    runOnUiThread(new ContactsProgressRunnable(this));
                }
                break;
                case 5031:
                {
                    // 5031 only posts a runnable to the UI thread; other action values fall
                    // through the switch unhandled.
                    runOnUiThread(new ContactsTimeoutRunnable(this));
                }
                break;

                case 5013:
                {
                    DebugLog.error("ContactsSyncActivityOnject:", String.valueOf(data));
                    if(data != null) {
                        if(data instanceof Integer) {
                            progress = (Integer)data;
                        }
                    }
                    runOnUiThread(new ContactsProgressRunnable(this));
                }
                break;

            }

        }catch (Exception e) {
            // Any exception while handling a reply is logged and does not reach the caller.
            DebugLog.logException("ContactsSyncActivity",e);
        }


    }
}
