/*
 * RecyclerView adapter that hands holder creation and binding to createMessageHolder and
 * bindMessage, casting each holder to MessageViewHolder. Its static fields hold the audio playback
 * state that this package's tasks and runnables read and write.
 */
package com.lantazo.messenger.common;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Starts at -1, before any play runnable has stored a row index.
     */
    public static int selectedPosition = -1;

    public static MediaPlayer player = null;

    public static boolean isPlaying = false;
    public static int playbackPosition = 0;
    public static boolean isPrepared = false;
    public static boolean isAudioActive = false;

    @Override
    public int getItemCount() {
        // With zero items RecyclerView asks for no rows, so this class's create and bind hooks are
        // not reached.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindMessage(MessageViewHolder holder, int position) {
    }
}
