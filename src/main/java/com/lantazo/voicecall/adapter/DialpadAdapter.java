/*
 * Lists profiles on the dialpad screen. Each row shows a first name and profile image; its call
 * button starts a voice call, and tapping the row opens a short profile dialog. Click handlers are
 * made on each bind with that row's Profile. They reach the activity and listener through this
 * adapter's fields.
 */
package com.lantazo.voicecall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

public class DialpadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<Profile> items;

	DialpadActionListener listener;

	/**
	 * Keeps the given list itself, so changes made to it elsewhere show after the next notify.
	 */
	public DialpadAdapter(ArrayList<Profile> items, Activity context,
			DialpadActionListener listener) {
		this.items = items;
		this.activity = context;
		this.listener = listener;
	}

	/**
	 * Public so the row listeners can use it. DialpadAddListener casts it to AppCompatActivity.
	 */
	public Activity activity;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.dialpad_single_row, parent, false);
		return new DialpadViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

		DialpadViewHolder contactHolder = (DialpadViewHolder) holder;
		Profile profile = items.get(position);

		contactHolder.nameText.setText(profile.getTrimmedFirstName());

		ImageLoader.loadProfileImage(Glide.with(App.getAppContext()),
				contactHolder.profileImage, profile.getProfileCropUrl(),
				profile.getTrimmedFirstName(),
				profile.getProfileColor());

		contactHolder.callButton
				.setOnClickListener(new DialpadCallListener(this, profile));
		contactHolder.rowView.setOnClickListener(new DialpadAddListener(this, profile));

		((DialpadViewHolder) holder).setProfileId(profile.getUserIdentity());

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
