/*
 * Full-screen viewer that shows one image, with or without a caption, or plays one video, chosen
 * by the type_action extra. It closes itself on touch, completion, pause, back, a finishAction
 * broadcast or a timeout. onCreate reads the extras, binds the views and the finishing helper
 * classes, picks the display path, then starts the visible countdown and registers the finish
 * receiver. Those helpers each hold this activity and call finish() or read its package-private
 * fields such as timeout, startTime, videoView and timeSpentView. The timed image close and the
 * countdown apply only when isSender is false.
 */
package com.lantazo.messenger.multimedia;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.messenger.chat2.MediaHelper;

public class ImageViewActivity extends AppCompatActivity {

    /**
     * Refers to the open viewer from onCreate until onDestroy clears it.
     */
    public static ImageViewActivity instance = null;

    VideoView videoView;
    ImageView imageView;
    ImageView closeButton;
    TextView captionView;
    TextView timeSpentView;

    String imageUrl = "";
    int actionType = 0;
    /**
     * Seconds. At zero or below the item is untimed: there is no delayed finish and no countdown,
     * and video gets a close button and a media controller.
     */
    int timeout = 0;
    /**
     * Seconds left to play, counted back from the end of the video; PreparedSeekListener uses it
     * to seek.
     */
    int startTime = 0;
    boolean isSender = false;
    public static String finishAction = "finish_action";
    boolean secretVisible = false;
    BroadcastReceiver finishReceiver = new FinishActionReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        instance = this;
        bindViews();

        Intent intent = getIntent();

        imageUrl = intent.getExtras().getString("imageUrl");
        Logger.log("VIDEO_PATH", "path" + imageUrl);
        actionType = intent.getExtras().getInt("type_action");
        Logger.log("VIDEO_PATH", "path" + actionType);

        startTime = intent.getExtras().getInt("start_time");
        timeout = intent.getExtras().getInt("timeout");
        secretVisible = intent.getExtras().getBoolean("secret_visibilty");
        isSender = intent.getExtras().getBoolean("is_sender");

        // Types 10 and 7 take the same captioned-image path and 9 plays video with the caption
        // hidden. Any other value, including the 0 that getInt returns for a missing extra, shows
        // a bare image.
        if (actionType == 10) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageWithCaption();
        } else if (actionType == 7) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageWithCaption();
        } else if (actionType == 9) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            captionView.setVisibility(View.GONE);
            playVideo();
        } else {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImage();
        }

        // The countdown text appears only when secret visibility is on and a receiver is viewing a
        // timed item. With visibility off, the text is hidden outright.
        if (secretVisible) {
            if (timeout > 0 && (!isSender)) {
                startCountdown(timeout);
            }
        } else {
            timeSpentView.setVisibility(View.GONE);
        }

        // Registered only after the views are set up; onDestroy undoes it.
        IntentFilter filter = new IntentFilter(finishAction);
        registerReceiver(finishReceiver, filter);
    }

    private void showImage() {

        if (imageUrl != null) {
            captionView.setVisibility(View.GONE);
            // decodeFile returns null for a path it cannot decode, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            imageView.setImageBitmap(bitmap);
        }

    }


    private void playVideo() {

        Uri video = Uri.parse(imageUrl);

        Logger.log("VIDEO_PATH playVideo", "path" + actionType + ":imageUrl:" + imageUrl);

        // Timed video is started by PreparedSeekListener once it is prepared, so it can seek
        // first. It then closes after timeout seconds even if still playing; for example, timeout
        // 8 posts a finish at 8000 ms.
        if (timeout > 0) {
            Logger.log("getOnlyUrlFromMessage", "Message=    " + imageUrl);
            Logger.log("PLAY_IMAGE_VIDEO", "startTime:" + startTime + ":" + timeout);
            videoView.setVideoURI(video);
            videoView.requestFocus();

            videoView.setOnPreparedListener(new PreparedSeekListener(this));

            new Handler().postDelayed(new DelayedFinishRunnable(this), timeout * 1000);
        } else {
            // Untimed video starts at once with a media controller and a close button raised above
            // the video.
            closeButton.setVisibility(View.VISIBLE);
            closeButton.bringToFront();

            Logger.log("getOnlyUrlFromMessage", "From Else Message=    " + imageUrl);
            Logger.log("VIDEO_PATH playVideo", "path" + actionType + ":imageUrl:" + imageUrl);

            MediaController mc = new MediaController(this, false);
            videoView.setMediaController(mc);
            videoView.setVideoURI(video);
            videoView.start();
            videoView.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the viewer, so it is never resumed.
        finish();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets super.onDestroy still run.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void showImageWithCaption() {
        if (imageUrl != null) {
            // imageUrl carries both the file path and the caption. The path is extracted, trimmed
            // and has its spaces encoded as %20, while the caption has %20 turned back into
            // spaces.
            String newPath = MediaHelper.getUserIdFromJson(imageUrl).trim().replaceAll(" ", "%20");
            String caption = ChatUtils.getCaption(imageUrl);
            // A null or empty caption hides the caption view.
            if (caption != null && !caption.equals("")) {
                caption = caption.trim();
                String newCaption = caption.replaceAll("%20", " ");
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(newCaption);
            } else {
                captionView.setVisibility(View.GONE);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(newPath);
            imageView.setImageBitmap(bitmap);

            // Only the receiving side of a timed image closes automatically, after timeout
            // seconds.
            if (timeout > 0 && (!isSender)) {
                new Handler().postDelayed(new TimeoutFinishRunnable
                        (this), timeout * 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.imageFullView);
        closeButton =(ImageView) findViewById(R.id.close_button);
        videoView = (VideoView) findViewById(R.id.video_view);
        captionView = (TextView) findViewById(R.id.tv_caption);
        captionView.setVisibility(View.VISIBLE);
        imageView.setSelected(true);
        videoView.setSelected(true);
        timeSpentView = (TextView) findViewById(R.id.tvTimeSpent);

        MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 0);

        // Any touch on the image closes the viewer, while a touch on the video does so only when
        // it is timed.
        imageView.setOnTouchListener(new FinishOnTouchListener(this));
        videoView.setOnTouchListener(new FinishOnTimedTouchListener(this));
        videoView.setOnCompletionListener(new FinishOnCompletionListener(this));
        closeButton.setOnClickListener(new FinishOnClickListener(this));
    }

    public void startCountdown(int sec) {
        timeSpentView.setVisibility(View.VISIBLE);
        // One extra second is added to the timer: sec 5 gives a 6000 ms timer that ticks about
        // every 1000 ms.
        new CaptionCountdownTimer(this, (sec + 1) * 1000, 1000).start();
    }

}
