/*
 * Plays the audio of one chat message row through the single player held statically in
 * MessageAdapter, along with a set of shared flags there. togglePlay chooses one of three paths:
 * pause in place, stop another clip and restart after a short delay, or start fresh.
 * startAudioPlayback marks audio active and prepares the source off the main thread, and
 * startPlayer begins playback and schedules progress updates. updateAudioView reads the same
 * shared flags to set the row's play and pause buttons, seek bar and remaining-time text, and
 * releases the player once audio is no longer active. Each stop path clears isAudioActive,
 * isPlaying and isPrepared together so the next start is not blocked.
 */
package com.lantazo.messenger.common;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * onLongClick always returns false, so a long press is never consumed by this row.
 */
public class AudioMessageViewCreator extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
    public static String TAG = "AudioMessageViewCreator";

    /**
     * Shared across rows; stopCurrentAudio passes it to saveAudioCache, where a null value skips
     * the cache update.
     */
    public static ChatMessage playingMessage;
    final String editedPrefix = "Edited ";

    /**
     * Holds the Handler created by startPlayer, which posts the first ProgressUpdater 500 ms after
     * playback starts.
     */
    Handler handler;
    /**
     * Filled by bindItem and shown in gray by updateAudioView once audio for the selected row is
     * no longer active.
     */
    protected String timeText = "";

    int playVisibility = View.GONE;
    int pauseVisibility = View.GONE;
    int progressVisibility = View.GONE;
    int timeVisibility = View.GONE;
    int seekVisibility = View.GONE;

    String durationText = "";

    protected int category = 0;

    public int getPlayVisibility() {
        return playVisibility;
    }

    public void setPlayVisibility(int playVisibility) {
        this.playVisibility = playVisibility;
    }

    public int getPauseVisibility() {
        return pauseVisibility;
    }

    public void setPauseVisibility(int pauseVisibility) {
        this.pauseVisibility = pauseVisibility;
    }

    public int getProgressVisibility() {
        return progressVisibility;
    }

    public void setProgressVisibility(int progressVisibility) {
        this.progressVisibility = progressVisibility;
    }

    public int getTimeVisibility() {
        return timeVisibility;
    }

    public void setTimeVisibility(int timeVisibility) {
        this.timeVisibility = timeVisibility;
    }

    public int getSeekVisibility() {
        return seekVisibility;
    }

    public void setSeekVisibility(int seekVisibility) {
        this.seekVisibility = seekVisibility;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void bindItem(MessageViewHolder viewHolder, View view) {
        // The "hh:mm a" pattern gives a 12-hour time with an AM/PM marker, e.g. 02:05 PM.
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(final View view) {
        boolean consumed = false;

        view.getId();

        return consumed;
    }

    public static boolean isPlaying() {

        // A null player, as left after updateAudioView releases it, counts as not playing.
        if (MessageAdapter.player != null) {
            return MessageAdapter.player.isPlaying();
        }
        return false;
    }

    /**
     * Returns true only when something was actually stopped; togglePlay uses that result to delay
     * the new start instead of starting at once.
     */
    public boolean stopIfPlaying() {
        if (isPlaying()) {
            // Clearing isAudioActive is what lets startAudioPlayback run again; without it the
            // next start would be ignored.
            MessageAdapter.isAudioActive = false;
            MessageAdapter.isPlaying = false;
            MessageAdapter.isPrepared = false;

            MessageAdapter.player.stop();
            getViewHolder().refresh();
            return true;
        } else return false;
    }

    public static void stopAudio() {
        stopCurrentAudio();
    }

    /**
     * Needs no instance, so it refreshes no row; instead it records the cache state of the message
     * held in playingMessage.
     */
    public static void stopCurrentAudio() {
        if (isPlaying()) {
            MessageAdapter.isAudioActive = false;
            MessageAdapter.isPlaying = false;
            MessageAdapter.isPrepared = false;
            MessageAdapter.player.stop();

            saveAudioCache(playingMessage);
        }
    }

    static void saveAudioCache(ChatMessage message) {
        if (message != null && message.getThumbnail() != null) {
            // Runs only for a message with a thumbnail; the peer id from MediaHelper is narrowed
            // to int before the status update.
            ChatSmsDatabase.getInstance().updateGroupChatStatus(message.getThumbnail(), (int) MediaHelper.getPeerId(message));
            ChatUtils.scanMediaFile(App.getAppContext(), message.getJsonData());
        }
    }

    public void onPlayResumed() {

    }

    public void onPlayPaused() {

    }

    public void onPlayCompleted() {

    }

    /**
     * Media type 9 messages update notifications instead of playing. In this branch only media types 2 and 7
     * go on to play.
     */
    public void togglePlay(int position) {
        ChatMessage message = getMessage();
        // Messages that fail the session check go through media-type filtering and the live pause
        // path; the other branch starts any message that has JSON data, whatever its media type.
        if (!UserSession.getInstance(App.getAppContext()).isCurrentUser(message.getServerTime())) {
            if (message.getMediaType() == 9) {
                String userId = MediaHelper.getUserIdFromJson(message.getJsonData());
                ArrayList<ConversationItem> items = new ArrayList<>();
                ConversationItem item = new ConversationItem(1);
                item.setContent(userId);
                item.setTitle(ChatUtils.getCaption(message.getJsonData()));
                items.add(item);
                getViewHolder().onConversationsLoaded(items);
                return;
            }

            if (message.getMediaType() != 2 && message.getMediaType() != 7) return;

            if (message.getJsonData() != null) {
                // Restores full volume on each toggle, undoing the zero volume set by muteAudio.
                float volume = 1;
                if (MessageAdapter.player != null) {
                    MessageAdapter.player.setVolume(volume, volume);
                }

                // Messages with a positive duration are treated as live; only these can take the
                // in-place pause path below.
                boolean isLive = message.getDuration() > 0;

                // Non-short-circuit & means isPlaying() is evaluated even when the position
                // differs. Pausing here only flips the shared flag and refreshes the row; the
                // player itself is not stopped.
                if ((MessageAdapter.selectedPosition == position) & isLive & isPlaying()) {
                    MessageAdapter.isPlaying = false;
                    getViewHolder().refresh();
                } else {

                    // When another clip was stopped, the start is deferred by 100 ms through
                    // ItemPlayRunnable on a new Handler instead of being done inline.
                    if (stopIfPlaying()) {
                        new Handler().postDelayed(new ItemPlayRunnable(AudioMessageViewCreator.this, position, message), 100);
                    } else {
                        // selectedPosition is set before playback so later refreshes can match
                        // this row.
                        MessageAdapter.selectedPosition = position;
                        startAudioPlayback(message, false);
                    }
                }
            }
        } else if (message.getJsonData() != null) {
            // Same stop-then-delay pattern, using OwnItemPlayRunnable.
            if (stopIfPlaying()) {
                new Handler().postDelayed(new OwnItemPlayRunnable(AudioMessageViewCreator.this, position, message), 100);
            } else {
                MessageAdapter.selectedPosition = position;
                startAudioPlayback(message, false);
            }
        }
    }

    public void startPlayer(MediaPlayer player) {
        MessageAdapter.player.start();

        // The seek range is the clip length in whole seconds, capped at 30. For example, a 45000
        // ms clip gives 45, which is cut to 30, and a 12500 ms clip gives 12.
        MessageAdapter.playbackPosition = (MessageAdapter.player.getDuration()) / 1000;
        if (MessageAdapter.playbackPosition > 30) MessageAdapter.playbackPosition = 30;
        getViewHolder().refresh();

        handler = new Handler();
        handler.postDelayed(new ProgressUpdater(AudioMessageViewCreator.this), 500);
    }

    public void startAudioPlayback(ChatMessage message, boolean isSecond) {
        // While audio is already active, the call does nothing, so a second prepare cannot start
        // on top of the first.
        if (!MessageAdapter.isAudioActive) {
            MessageAdapter.isAudioActive = true;
            MessageAdapter.isPlaying = false;

            String url = MediaHelper.getUserIdFromJson(message.getJsonData());
            Logger.debug("PUBLIC_CHAT", "playAudioFileWithPlayer>>url:" + url);
            // Preparation runs on the thread-pool executor, so it can overlap other AsyncTasks;
            // PrepareCallbackImpl receives this creator to report back to.
            new AudioPrepareTask(this, url, new PrepareCallbackImpl(this), isSecond).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // For a live message that passes the session check, the first playback stamps the
            // server-synced time once, and a non-zero lastSyncTime skips this on later plays. The
            // duration is multiplied by 1000 before it is passed on, so 10 becomes 10000.
            if (message.getDuration() > 0 && !UserSession.getInstance(App.getAppContext())
                    .isCurrentUser(message.getServerTime()) && getMessage().getLastSyncTime() == 0) {
                getMessage().setLastSyncTime(ChatManager.getInstance().getServerSyncedTime());
                getViewHolder().persistMessage(getMessage());

                getViewHolder().onMessageUpdated(message.getDuration() * 1000, message);
            }
        }
    }

    public void updateAudioView(MessageViewHolder holder) {
        if (MessageAdapter.selectedPosition == getViewType()) {
            if (isPlaying()) {
                // While the player runs, a false flag shows the pause button, and a true flag, as
                // set by muteAudio, shows the play button.
                if (!MessageAdapter.isPlaying) {
                    holder.playButtonRight.setVisibility(View.GONE);
                    holder.pauseButtonRight.setVisibility(View.VISIBLE);
                } else {
                    holder.playButtonRight.setVisibility(View.VISIBLE);
                    holder.pauseButtonRight.setVisibility(View.GONE);
                }
                holder.audioSeekBar.setMax(MessageAdapter.playbackPosition);
                int currentPosition = MessageAdapter.player.getCurrentPosition() / 1000;
                // Remaining seconds follow "0:". With a 30-second range and 12 s played, the text
                // is "0:18". At or past the end it shows "0:0" and the seek bar is not advanced.
                if (MessageAdapter.playbackPosition - currentPosition > 0) {
                    holder.audioTime.setText("0:" + (MessageAdapter.playbackPosition - currentPosition));
                    holder.audioSeekBar.setProgress(currentPosition);
                } else {
                    holder.audioTime.setText("0:0");
                }

            } else {
                holder.playButtonRight.setVisibility(View.VISIBLE);
                holder.pauseButtonRight.setVisibility(View.GONE);
            }
        } else {
            holder.playButtonRight.setVisibility(View.VISIBLE);
            holder.pauseButtonRight.setVisibility(View.GONE);
            holder.audioSeekBar.setProgress(0);
        }

        // All three flags are evaluated. Once audio is inactive for the selected row, the seek bar
        // and time text are reset, and the player is released and nulled so later isPlaying()
        // calls return false.
        if (!MessageAdapter.isAudioActive & MessageAdapter.selectedPosition == getViewType() & !MessageAdapter.isPlaying) {
            holder.audioSeekBar.setMax(0);
            holder.audioTime.setText("");
            holder.audioTime.append(ChatUtils.styleTimeText(timeText, R.color.gray));
            if (MessageAdapter.player != null) {
                MessageAdapter.player.release();
                MessageAdapter.player = null;
            }
        }
    }

    public void muteAudio(int position) {
        // Only the selected row reacts. Live messages are silenced with zero volume and flagged
        // while the player keeps running; other messages are stopped outright.
        if (MessageAdapter.selectedPosition == position) {
            if (getMessage().getDuration() > 0) {
                if (MessageAdapter.player != null) {
                    float volume = 0;
                    MessageAdapter.player.setVolume(volume, volume);
                    MessageAdapter.isPlaying = true;
                    getViewHolder().refresh();
                }
            } else {
                stopIfPlaying();
            }
        }
    }
}
