/*
 * Binds an outgoing audio message into a shared MessageViewHolder and handles taps on it. bindItem
 * stores the holder and sets visibilities, text and backgrounds. It then registers this object as
 * click and long-click listener on the bubble and its play and pause buttons. onPlayResumed and
 * onPlayCompleted are called from bindItem and read the stored holder, so they must not run before
 * bindItem. While ChatConstants.hasPendingSend is set, taps select the message; otherwise they
 * play or mute through the inherited togglePlay and muteAudio.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.AudioMessageViewCreator;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.voicesdk.CallProperty;

public class SenderAudioMessageViewCreator extends AudioMessageViewCreator {

    @Override
    public int getOffset() {
        return 1;
    }

    /**
     * Holder from the latest bindItem; null until then, and read by onPlayResumed, onPlayCompleted
     * and onClick.
     */
    MessageViewHolder holder;

    @Override
    public void bindItem(MessageViewHolder holder, View view) {
        this.holder = holder;
        MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
        MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
        MessageViewHolder.setAudioControlsVisibility(this.holder, View.VISIBLE);
        // Stores the read time, formatted with the 12-hour pattern "hh:mm a", in the inherited
        // timeText field.
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        this.holder.audioSeekBar.setEnabled(false);
        // Needs this.holder, set above; it fills the date, duration text and view visibilities
        // before the backgrounds are applied.
        onPlayResumed();
        this.holder.messageLayout.setBackgroundResource(getCategory());
        this.holder.audioMessageLayout.setBackgroundResource(getCategory());
        // Drawable.setAlpha takes 0 to 255; the value comes from getMarginStart.
        this.holder.messageLayout.getBackground().setAlpha(getMarginStart());
        this.holder.audioMessageLayout.getBackground().setAlpha(getMarginStart());
        // Padding is applied after setBackgroundResource, because setting a background resource
        // can replace the view's padding with the drawable's own.
        onPlayCompleted();
        // One instance serves four views, and onClick tells them apart by view id.
        this.holder.messageLayout.setOnClickListener(this);
        this.holder.audioMessageLayout.setOnClickListener(this);
        this.holder.pauseButtonRight.setOnClickListener(this);
        this.holder.playButtonRight.setOnClickListener(this);
        this.holder.messageLayout.setOnLongClickListener(this);
        this.holder.audioMessageLayout.setOnLongClickListener(this);
        this.holder.pauseButtonRight.setOnLongClickListener(this);
        this.holder.playButtonRight.setOnLongClickListener(this);
        updateAudioView(this.holder);
        // Only media type 2 is reported to the view holder as displayed.
        if (getMessage().getMediaType() == 2)
            getViewHolder().onMessageDisplayed(getMessage());

    }

    @Override
    public void onPlayCompleted() {
        // setPadding takes left, top, right, bottom, fed here from getBottomMargin, getSpacing,
        // getTopMargin and getCornerRadius in that order; each float is truncated to int.
        holder.messageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
        holder.audioMessageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
    }

    @Override
    public void onPlayResumed() {
        holder.receiverDate.setVisibility(View.VISIBLE);
        // Clears the text, then appends, so a rebound holder does not keep text from a previous
        // message.
        holder.receiverDate.setText("");
        holder.receiverDate.append(getSpannedText());
        holder.messageText.setText(getDurationText());
        holder.playButtonRight.setVisibility(getProgressVisibility());
        holder.pauseButtonRight.setVisibility(getTimeVisibility());
        holder.audioSeekBar.setVisibility(getPauseVisibility());
        holder.audioMessageLayout.setVisibility(getPlayVisibility());
        holder.messageLayout.setVisibility(getSeekVisibility());
        holder.audioTime.setText("");
        holder.audioTime.append(getSpannedText());
        holder.audioLevel.setText(getDurationText());
        // A new AudioClickListener is created on each call and replaces any earlier one on
        // messageText.
        holder.messageText.setOnClickListener(new AudioClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the content area does nothing unless a send is pending.
            case R.id.ln_audio_message_content:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                }
                break;
            case R.id.play_btn_right:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                }
                // While CallProperty reports a connected call, playback is refused and a toast is
                // shown instead.
                if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                    return;
                }
                // Stops any other playback before this message starts.
                getViewHolder().stopMediaPlayback();
                // For media type 9 the buttons are left as they are, but togglePlay still runs.
                if (getMessage().getMediaType() != 9) {
                    holder.playButtonRight.setVisibility(View.GONE);
                    holder.pauseButtonRight.setVisibility(View.VISIBLE);
                }
                togglePlay(getViewType());
                break;
            case R.id.pause_btn_right:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                }
                holder.playButtonRight.setVisibility(View.VISIBLE);
                holder.pauseButtonRight.setVisibility(View.GONE);
                // Swaps the buttons back first, then calls muteAudio with the view type.
                muteAudio(getViewType());
                break;

        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Any long press selects the message and consumes the event.
        getViewHolder().onMessageSelected(getMessage());
        return true;
    }
}
