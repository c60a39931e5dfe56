/*
 * Plays a stream whose URL and media type come from the launching intent. Type 1, also the
 * default, plays audio at once over a placeholder background. Any other type waits for the surface
 * to be created, and only type 2 attaches that surface as the video display. The player, button
 * and playing flag are package-private and shared with the button and completion listeners. The
 * player is released when the surface is recreated and when the activity is destroyed.
 */
package com.lantazo.messenger.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.lantazo.ringlite.R;

public class SimpleMediaPlayerActivity extends Activity implements SurfaceHolder.Callback {
    private String mediaUrl;
    private int mediaType;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer player;
    ImageView pauseButton;
    boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        mediaUrl = getIntent().getStringExtra("strmURL");
        mediaType = getIntent().getIntExtra("mdaT", 1);
        surfaceView = (SurfaceView) findViewById(R.id.surface);

        if (mediaType == 1) {
            surfaceView.setBackgroundResource(R.drawable.media_music_default_icon);
            startPlayback();
        } else {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setOnTouchListener(new MediaTouchListener(this));
        }

        // Set true right away so the first tap pauses, even though startPlayback only schedules
        // the start.
        playing = true;
        pauseButton = (ImageView) findViewById(R.id.button_pause);
        pauseButton.setOnClickListener(new PlayPauseClickListener(this));
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // A recreated surface gets a fresh player; releasing the old one first restarts playback
        // from the beginning instead of leaving two players running.
        releasePlayer();
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    private void startPlayback() {
        try {
            player = new MediaPlayer();
            player.setDataSource(mediaUrl);
            if (mediaType == 2)
                player.setDisplay(surfaceHolder);
            // prepareAsync() returns at once and playback starts when the source is ready. Any
            // failure from here on leaves playback not started.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(new PlaybackCompletionListener(this));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // An unreachable or unsupported stream fails after prepareAsync returns, so it is
            // logged here; returning false still calls the completion listener.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("SimpleMediaPlayer", "Playback failed: " + what + "/" + extra);
                    return false;
                }
            });
            player.prepareAsync();

        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "Playback could not start", e);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes PlayPauseClickListener ignore taps and turns any later
            // release call into a no-op.
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
