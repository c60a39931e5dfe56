/*
 * Looks up each widget of one short-profile card by resource id just once and keeps the references
 * in package-visible final fields. The click and touch listeners in this package then compare
 * tapped view ids against these fields, change their alpha, or pass them to the dialog.
 */
package com.lantazo.contacts2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class ProfileViewHolder {

	final TextView userName;
	final TextView userId;
	/**
	 * Friend-request controls are kept as plain View, because BlockClickListener only compares
	 * their ids with the tapped view's id.
	 */
	final View addFriendButton;
	final View removeFriendButton;
	final View incomingRequestView;
	final View cancelRequestButton;
	final View acceptButton;
	final View rejectButton;
	final ImageView profileImage;
	final ImageView coverImage;
	/**
	 * The block button is the one control whose tap BlockClickListener passes to the dialog
	 * instead of sending a request itself; it also never schedules the delayed chat notification.
	 */
	final Button blockButton;
	final Switch callAccessSwitch;
	final Switch chatAccessSwitch;
	final TextView primaryLabel;
	final TextView secondaryLabel;

	final ImageView presenceStatusIcon;
	final TextView presenceStatusText;
	final TextView accessTooltipText;
	final TextView permissionTitleText;
	final ImageView voiceCallButton;
	final ImageView videoCallButton;
	final ImageView chatButton;

	/**
	 * An id missing from the inflated layout leaves its field null, while a view of a different
	 * type than its cast throws ClassCastException here.
	 */
	public ProfileViewHolder(View view) {
		userName = (TextView) view.findViewById(R.id.userName);
		userId = (TextView) view.findViewById(R.id.userId);
		addFriendButton = view.findViewById(R.id.addFrndBtn);
		removeFriendButton = view.findViewById(R.id.removeFrndBtn);
		incomingRequestView = view.findViewById(R.id.incomingRequestBtnView);
		cancelRequestButton = view.findViewById(R.id.cancelReqBtn);
		acceptButton = view.findViewById(R.id.acceptBtn);
		rejectButton = view.findViewById(R.id.rejectBtn);
		profileImage = (ImageView) view.findViewById(R.id.profile_img);
		coverImage = (ImageView) view.findViewById(R.id.coverPic);
		blockButton = (Button) view.findViewById(R.id.blockbtn);
		callAccessSwitch = (Switch) view.findViewById(R.id.call_access);
		chatAccessSwitch = (Switch) view.findViewById(R.id.chat_access);
		primaryLabel = (TextView) view.findViewById(R.id.textView3);
		secondaryLabel = (TextView) view.findViewById(R.id.textView);

		presenceStatusIcon = (ImageView) view
				.findViewById(R.id.presence_status);
		presenceStatusText = (TextView) view
				.findViewById(R.id.presence_status_tv);
		voiceCallButton = (ImageView) view.findViewById(R.id.voice_call);
		videoCallButton = (ImageView) view.findViewById(R.id.video_call);
		chatButton = (ImageView) view.findViewById(R.id.chat);
		accessTooltipText = (TextView) view.findViewById(R.id.access_tooltip_text);
		permissionTitleText = (TextView) view.findViewById(R.id.permission_title_text);
	}

}
