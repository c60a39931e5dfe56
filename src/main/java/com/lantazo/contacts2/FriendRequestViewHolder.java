/*
 * Holds the views of one profile row, looked up once by id so binding code can reuse them without
 * calling findViewById again. Every field is final and is set in the constructor. A layout without
 * one of these ids leaves that field null, because findViewById returns null. The casts require
 * each id to be the widget type declared for its field, or construction fails with a
 * ClassCastException.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class FriendRequestViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Stored as given; nothing in this class reads it.
	 */
	final ShortProfileAdapter adapter;
	final TextView userNameView;
	final TextView userIdView;
	final View addFriendButton;
	final View removeFriendButton;
	final View incomingRequestView;
	final View cancelRequestButton;
	final View acceptButton;
	final View rejectButton;
	final ImageView profileImageView;
	final ImageView coverPictureView;
	final Button blockButton;
	final Switch callAccessSwitch;
	final Switch chatAccessSwitch;

	final TextView infoText;
	final TextView subtitleText;
	
	final ImageView presenceStatusIcon;
	final TextView presenceStatusText;
	
	final ImageView voiceCallButton;
	final ImageView videoCallButton;
	final ImageView chatButton;
	
	/**
	 * bottomView becomes the holder's itemView through super, and only its subtree is searched for
	 * these ids.
	 */
	public FriendRequestViewHolder(ShortProfileAdapter adapter, View bottomView) {
		super(bottomView);
		this.adapter = adapter;
		userNameView = (TextView) bottomView.findViewById(R.id.userName);
		userIdView = (TextView) bottomView.findViewById(R.id.userId);
		addFriendButton = bottomView.findViewById(R.id.addFrndBtn);
		removeFriendButton = bottomView.findViewById(R.id.removeFrndBtn);
		incomingRequestView = bottomView.findViewById(R.id.incomingRequestBtnView);
		cancelRequestButton = bottomView.findViewById(R.id.cancelReqBtn);
		acceptButton = bottomView.findViewById(R.id.acceptBtn);
		rejectButton = bottomView.findViewById(R.id.rejectBtn);
		profileImageView = (ImageView) bottomView.findViewById(R.id.profile_img);
		coverPictureView = (ImageView) bottomView.findViewById(R.id.coverPic);
		blockButton = (Button) bottomView.findViewById(R.id.blockbtn);
		// call_access and chat_access must be Switch widgets in the layout, or this cast throws.
		callAccessSwitch = (Switch) bottomView.findViewById(R.id.call_access);
		chatAccessSwitch = (Switch) bottomView.findViewById(R.id.chat_access);

		// infoText and subtitleText come from the generic ids textView3 and textView, so a layout
		// change that renames them breaks the lookup.
		infoText = (TextView) bottomView.findViewById(R.id.textView3);
		subtitleText = (TextView) bottomView.findViewById(R.id.textView);
		
		presenceStatusIcon = (ImageView) bottomView.findViewById(R.id.presence_status);
		presenceStatusText = (TextView) bottomView.findViewById(R.id.presence_status_tv);
		voiceCallButton = (ImageView) bottomView.findViewById(R.id.voice_call);
		videoCallButton = (ImageView) bottomView.findViewById(R.id.video_call);
		chatButton = (ImageView) bottomView.findViewById(R.id.chat);
	}
}
