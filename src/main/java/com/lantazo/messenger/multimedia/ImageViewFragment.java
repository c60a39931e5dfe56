/*
 * Dialog fragment that shows one media file full screen, picked by the type given to setMedia. It
 * closes itself on a touch, the back key, video completion, a display-time delay or a
 * FINISH_ACTION broadcast. setMedia has to be called before the fragment starts, because onStart
 * reads the path and type to choose between an image, a captioned image and a video. When timed is
 * set and displaySeconds is positive, a countdown label shows the seconds left. The helper
 * listener and runnable classes call back into dismissView to close it.
 */
package com.lantazo.messenger.multimedia;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.R;
import com.lantazo.messenger.chat2.MediaHelper;

public class ImageViewFragment extends android.support.v4.app.DialogFragment {
    /**
     * Any instance that is between onStart and onDestroyView receives this broadcast and dismisses
     * itself.
     */
    public static String FINISH_ACTION = "finish_action";

    ImageView imageView;
    VideoView videoView;

    TextView timeSpentView;
    private String mediaPath = "";
    private int mediaType = 0;
    TextView captionView;

    /**
     * Seconds the media stays open before it closes on its own; 0 or less turns off both the
     * delayed close and the countdown.
     */
    int displaySeconds = 0;
    /**
     * Seconds before the end of the video where playback starts; VideoPreparedListener applies it.
     */
    int seekSeconds = 0;
    /**
     * When true, neither the countdown nor the delayed close of a captioned image is started.
     */
    boolean finished = false;
    /**
     * Turns on the countdown label; when false, onStart hides the label.
     */
    boolean timed = false;

    BroadcastReceiver finishReceiver = new FragmentFinishActionReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs first in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.activity_image_view, container, false);

        v.setBackgroundResource(R.color.transparent);

        bindViews(v);

        // The back key on the root view closes the dialog through ImageViewKeyListener.
        v.setOnKeyListener(new ImageViewKeyListener(this));
        return v;
    }


    /**
     * Only stores the values; nothing is displayed until onStart.
     */
    public void setMedia(String path, int mediaTypeId) {
        this.mediaType = mediaTypeId;
        this.mediaPath = path;
    }

    @Override
    public void onStart() {
        super.onStart();

        // types 10 and 7 carry a caption with the path, 9 is a video, anything else is a plain image
        if (mediaType == 10) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageWithCaption();
        } else if (mediaType == 7) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageWithCaption();
        } else if (mediaType == 9) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            captionView.setVisibility(View.GONE);

            playVideo();
        } else {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImage();
        }

        // The countdown starts only when timed is set, displaySeconds is positive and finished is
        // false; for example, displaySeconds 5 runs a 6-second timer that ticks every second.
        if (timed) {
            if (displaySeconds > 0 && !finished) {
                startCountdown(displaySeconds);

            }
        } else {
            timeSpentView.setVisibility(View.GONE);
        }

        // Paired with unregisterReceiver in onDestroyView(). Unregistering a receiver that was never
        // registered throws, so keep the two calls together.
        getActivity().registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));

    }

    /**
     * Decodes the file at full size on the main thread; a failed decode yields null, which leaves
     * the image view empty.
     */
    private void showImage() {
        if (mediaPath != null) {
            captionView.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * With a display time, playback starts in VideoPreparedListener after an optional seek, and a
     * delayed VideoDelayFinisher closes the dialog (10 seconds gives 10000 ms). Without one,
     * playback starts at once and the dialog closes through VideoCompletionListener.
     */
    private void playVideo() {
        if (displaySeconds > 0) {
            videoView.setVideoPath(mediaPath);
            videoView.requestFocus();


            videoView.setOnPreparedListener(new VideoPreparedListener(this));


            // new Handler() binds to the main looper, since onStart runs on the main thread.
            new Handler().postDelayed(new VideoDelayFinisher(this), this.displaySeconds * 1000);
        } else {
            videoView.setVideoPath(mediaPath);
            videoView.start();
            videoView.requestFocus();
        }
    }

    /**
     * Single close path used by the receiver and by the touch, key, completion and delay helpers.
     */
    final void dismissView() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a video that is still playing before the views go away.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        getActivity().unregisterReceiver(finishReceiver);
    }

    private void showImageWithCaption() {
        if (mediaPath != null) {
            // The file to decode comes from getUserIdFromJson(mediaPath). Spaces become %20 before
            // decoding, e.g. "a b.jpg" becomes "a%20b.jpg".
            String imagePath = MediaHelper.getUserIdFromJson(mediaPath);
            imagePath = imagePath.trim();
            imagePath = imagePath.replaceAll(" ", "%20");
            // The caption is read from the same raw mediaPath, and %20 is turned back into spaces
            // for display, so "nice%20view" shows as "nice view".
            String caption = ChatUtils.getCaption(mediaPath);
            if (caption != null && !caption.equals("")) {
                caption = caption.trim();
                caption = caption.replaceAll("%20", " ");
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(caption);
            } else {
                captionView.setVisibility(View.GONE);
            }
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

            // Same delayed-close rule as for video: a positive displaySeconds with finished false
            // schedules ImageDelayFinisher.
            if (this.displaySeconds > 0 && !finished) {
                new Handler().postDelayed(new ImageDelayFinisher(this), this.displaySeconds * 1000);
            }
        }
    }

    /**
     * Looks up the views of activity_image_view; the caption and its scroll view start hidden, and
     * onStart decides whether to show the caption.
     */
    private void bindViews(View v) {
        imageView = (ImageView) v.findViewById(R.id.imageFullView);
        videoView = (VideoView) v.findViewById(R.id.video_view);

        captionView = (TextView) v.findViewById(R.id.tv_caption);
        ScrollView scrollValue = (ScrollView) v.findViewById(R.id.caption_scroll_view);
        scrollValue.setVisibility(View.GONE);
        captionView.setVisibility(View.GONE);
        imageView.setSelected(true);
        videoView.setSelected(true);

        timeSpentView = (TextView) v.findViewById(R.id.tvTimeSpent);

        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
        // Any touch on either view closes the dialog, and so does the end of the video.
        imageView.setOnTouchListener(new ImageTouchListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }

    /**
     * One second is added so the first tick shows the full count: 5 gives a 6000 ms timer, whose
     * first tick just under 6000 ms displays 5.
     */
    public void startCountdown(int _seconds) {
        timeSpentView.setVisibility(View.VISIBLE);
        CountDownTimer t = new TimeSpentCountdownTimer(this, (_seconds + 1) * 1000, 1000);
        t.start();

    }

}
