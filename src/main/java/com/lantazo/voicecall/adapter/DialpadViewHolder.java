/*
 * Caches one dialpad row's image, name and call button. It also keeps the whole row as rowView, so
 * the adapter can attach the row tap to it.
 */
package com.lantazo.voicecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class DialpadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public DialpadViewHolder(View v) {
		super(v);
		profileImage = (ProfileImageView) v.findViewById(R.id.friendProfImg);
		nameText = (TextView) v.findViewById(R.id.friendName);
		callButton = (ImageView) v.findViewById(R.id.callSingle_row_Btn);

		rowView = v;

	}

	ProfileImageView profileImage;

	TextView nameText;

	ImageView callButton;

	View rowView;

	/**
	 * The holder is not registered as a listener on any of its views. The adapter attaches
	 * separate listeners instead.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Set by the adapter on every bind from the profile's getUserIdentity().
	 */
	private String profileId;

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

}
