/*
 * Binds a voice or audio chat message into a MessageViewHolder and handles its play, pause and
 * content clicks. bindItem stores the holder, sets section visibilities and backgrounds, then uses
 * onPlayPaused to fill time, duration and button states and onPlayCompleted to apply padding. Play
 * stops other playback and swaps the buttons before toggling; pause swaps them back and mutes.
 * While ChatConstants.hasPendingSend is set, every handled click selects the message instead.
 * handleContentClick is shared with AudioMessageClickListener.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.AudioMessageViewCreator;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.App;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.voicesdk.CallProperty;

public class AudioMessage extends AudioMessageViewCreator {

	/**
	 * Assigned in bindItem; onPlayPaused, onPlayCompleted and onClick all read it.
	 */
	MessageViewHolder holder;


	@Override
	public int getOffset() {
		return 0;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		// Hides both sections first, then re-shows the message part and the audio controls, so the
		// result does not depend on the holder's previous bind.
		MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
		MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
		MessageViewHolder.setAudioControlsVisibility(this.holder, View.VISIBLE);
		// Read time formatted as a 12-hour clock with AM/PM; onPlayPaused reads timeText, so this
		// must run first.
		timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
		// The seek bar shows position only and cannot be dragged.
		this.holder.audioSeekBar.setEnabled(false);

		this.holder.messageLayout.setBackgroundResource(getCategory());
		this.holder.audioMessageLayout.setBackgroundResource(getCategory());
		this.holder.messageLayout.getBackground()
				.setAlpha(getMarginStart());
		this.holder.audioMessageLayout.getBackground()
				.setAlpha(getMarginStart());

		// Called here as binding steps: onPlayPaused fills texts and visibilities, onPlayCompleted
		// sets padding on both layouts.
		onPlayPaused();
		onPlayCompleted();

		this.holder.messageLayout.setOnClickListener(this);
		this.holder.audioMessageLayout.setOnClickListener(this);
		this.holder.pauseButtonRight.setOnClickListener(this);
		this.holder.playButtonRight.setOnClickListener(this);
		this.holder.messageLayout.setOnLongClickListener(this);
		this.holder.audioMessageLayout.setOnLongClickListener(this);
		this.holder.pauseButtonRight.setOnLongClickListener(this);
		this.holder.playButtonRight.setOnLongClickListener(this);
		updateAudioView(holder);
	}

	@Override
	public void onPlayCompleted() {
		holder.audioMessageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());
		holder.messageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());

	}

	@Override
	public void onPlayPaused() {

		holder.receiverDate.setVisibility(View.VISIBLE);
		holder.receiverDate.setText("");
		holder.receiverDate.append(ChatUtils.styleTimeText(timeText, R.color.gray));

		holder.messageText.setText(getDurationText());

		// Each control's visibility comes from a base-class getter rather than a fixed value.
		holder.playButtonRight.setVisibility(getProgressVisibility());
		holder.pauseButtonRight.setVisibility(getTimeVisibility());
		holder.audioSeekBar.setVisibility(getPauseVisibility());

		holder.audioMessageLayout.setVisibility(getPlayVisibility());
		holder.messageLayout.setVisibility(getSeekVisibility());

		holder.messageText.setText(getDurationText());
		holder.audioTime.setText("");
		holder.audioTime.append(ChatUtils.styleTimeText(timeText, R.color.gray));
		holder.audioLevel.setText(getDurationText());
		// A fresh listener is made on each bind and sends text taps to handleContentClick.
		holder.messageText.setOnClickListener(new AudioMessageClickListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ln_audio_message_content: {

			if (ChatConstants.hasPendingSend) {
				getViewHolder().onMessageSelected(getMessage());

			} else {
				handleContentClick();
			}
			break;
		}

		case R.id.play_btn_right: {

			if (ChatConstants.hasPendingSend) {
				getViewHolder().onMessageSelected(getMessage());

			} else if(CallProperty.getInstance().isConnected()) {
				Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
			} else {
				// Other playback is stopped first so only one audio plays at a time.
				getViewHolder().stopMediaPlayback();
				// Buttons are swapped before togglePlay so the bubble shows pause straight away.
				holder.playButtonRight.setVisibility(View.GONE);
				holder.pauseButtonRight.setVisibility(View.VISIBLE);
				togglePlay(getViewType());
			}
			break;

		}

		case R.id.pause_btn_right: {

			if (ChatConstants.hasPendingSend) {
				getViewHolder().onMessageSelected(getMessage());

			} else {
				holder.playButtonRight.setVisibility(View.VISIBLE);
				holder.pauseButtonRight.setVisibility(View.GONE);
				// Muting is passed the view type, the same argument togglePlay receives.
				muteAudio(getViewType());
			}
			break;

		}

		default: {

		}
		}
	}

	public void handleContentClick() {

		// Media type 3 triggers a download; media type 6, or a height of 104 or 100, triggers a
		// resend. Any other message ignores the tap.
		if (getMessage().getMediaType() == 3) {
			getViewHolder().downloadImage(getViewType());

		} else {

			if (getMessage().getMediaType() == 6
					|| getMessage().getHeight() == 104
					|| getMessage().getHeight() == 100) {
				getViewHolder().onResend(getViewType());

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		getViewHolder().onMessageSelected(getMessage());

		// Consumes the long press so no click follows it.
		return true;
	}

}
