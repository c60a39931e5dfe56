/*
 * Backs the main call log list: each row shows one UserInfo entry with its call type, date and
 * profile image, plus a call button, and rows can be selected for deletion. Selection lives in
 * selectedIds, which holds getAvatar() values, together with the selectionMode and allSelected
 * flags. The row, call-button and long-click listeners in this package read and change these
 * through toggleSelection. Deleting shows a progress dialog and runs CallLogDeleteRunnable on a
 * new thread. That runnable then posts CallLogDeleteFinishedRunnable to the UI thread, which
 * reloads callLogs from the database and clears the selection.
 */
package com.lantazo.voicecall.adapter;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.Profile;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.ImageLoader;
import com.lantazo.voicecall.callback.CallStateListener;
import com.lantazo.voicecall.calllog.CallLogManager;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter
		implements CallStateListener {

	private String tag = CallLogAdapter.class.getSimpleName();

	public static String friendIdKey = "friendId";

	ProfileActivity activity;
	List<UserInfo> callLogs;

	public boolean selectionMode;
	public boolean allSelected;
	private Animation clickAnimation;

	/**
	 * Keys are getAvatar() values, not row positions. toggleSelection checks contains before
	 * adding, so it never adds the same key twice. selectAll rebuilds the list from scratch.
	 */
	ArrayList<String> selectedIds;

	/**
	 * Created by deleteSelectedLogs. CallLogDeleteFinishedRunnable reloads the list only while
	 * this dialog is still showing.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Built on the application context, not the activity, so it does not depend on the activity's
	 * lifetime.
	 */
	CallLogManager callLogDb;

	/**
	 * Optional. The delete-finished step makes it visible when the reloaded list is empty. Nothing
	 * here hides it again.
	 */
	LinearLayout emptyView;

	/**
	 * Keeps the given list itself. setCallLogs and the delete-finished step later replace the
	 * reference.
	 */
	public CallLogAdapter(ProfileActivity context, List<UserInfo> profileList) {
		this.callLogs = profileList;
		this.activity = context;

		allSelected = false;
		selectionMode = false;
		selectedIds = new ArrayList<>();

		callLogDb = new CallLogManager(App.getAppContext());
		clickAnimation = AnimationUtils.loadAnimation(context, R.anim.click_animation);
	}

	/**
	 * Deletes whatever is selected. With nothing selected, the worker skips the database, but the
	 * finishing step still reloads the list and clears the selection.
	 */
	@Override
	public void onCallEnd() {
		deleteSelectedLogs();
	}

	/**
	 * With on true, a partial selection grows to a full one and a full one is cleared. For
	 * example, 2 of 5 selected becomes 5/5, and 5 of 5 becomes none. With 0 selected and 5 rows,
	 * nothing changes. With an empty list, 0 equals 0, so clearSelection runs.
	 */
	@Override
	public void setSpeaker(boolean on) {
		if (on) {
			// a partial selection becomes a full one, a full one is cleared
			if (selectedIds.size() != 0 && selectedIds.size() != callLogs.size()) {
				selectAll();
			} else if (selectedIds.size() == callLogs.size()) {
				clearSelection();
			}

		} else {
			// deselect all
			clearSelection();

		}
	}

	/**
	 * Builds a fresh list with one getAvatar() value per row, so the count shown is always "n/n".
	 * notifyDataSetChanged then repaints every row's highlight.
	 */
	public void selectAll() {
		selectedIds = new ArrayList<>();
		for (int i = 0; i < callLogs.size(); i++) {
			selectedIds.add(callLogs.get(i).getAvatar());
		}
		allSelected = true;
		selectionMode = true;
		notifyDataSetChanged();
		if (activity != null) {
			activity.setSelectionCount(selectedIds.size() + "/" + callLogs.size());
		}
	}

	/**
	 * Besides resetting both flags and redrawing, it tells the activity to leave selection mode.
	 * This is why the delete-finished step needs no separate call for that.
	 */
	public void clearSelection() {
		selectedIds.clear();
		allSelected = false;
		selectionMode = false;
		notifyDataSetChanged();
		if (activity != null) {
			activity.exitSelectionMode();
		}
	}

	/**
	 * RecyclerView passes the view type as the second argument, not a position. Only one row
	 * layout exists, so createItemViewHolder does not read it.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return createItemViewHolder(parent, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from createItemViewHolder, so the cast always holds.
		bindItemViewHolder((CallLogViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return callLogs.size();
	}

	public CallLogViewHolder createItemViewHolder(ViewGroup parent,
			int position) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.call_log_single_item, parent, false);
		return new CallLogViewHolder(v);
	}

	public void bindItemViewHolder(CallLogViewHolder holder, int at) {

		final UserInfo currentLog = callLogs.get(at);

		// allSelected overrides the per-row check, so all rows are highlighted even before
		// selectedIds is consulted.
		if (allSelected) {
			setRowHighlight(holder.contentView, true);
		} else {
			if (!selectedIds.contains(currentLog.getAvatar())) {
				setRowHighlight(holder.contentView, false);
			} else {
				setRowHighlight(holder.contentView, true);
			}
		}

		holder.nameText.setText(currentLog.getStatusText());

		String displayableDate = DateUtils2.formatDayAndTime(currentLog.getUpdatedAt());

		holder.dateText.setText(displayableDate);

		// Rank 1, 2 and 3 pick the outgoing, incoming and missed text. A getTotal() above 1 is
		// appended in brackets: rank 3 with total 4 shows the missed-call text plus " (4)" in the
		// missed colour. Any other rank matches no case, so typeText keeps what the holder last
		// showed.
		switch (currentLog.getRank()) {
		case 1:
			if (currentLog.getTotal() > 1) {
				holder.typeText.setText(activity.getString(R.string.txt_outgoing_call) + " (" + currentLog.getTotal() + ")");
			} else {
				holder.typeText.setText(activity.getString(R.string.txt_outgoing_call));
			}
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.rng_gray));
			break;
		case 2:
			if (currentLog.getTotal() > 1) {
				holder.typeText.setText(activity.getString(R.string.txt_incoming_call) + " (" + currentLog.getTotal() + ")");
			} else {
				holder.typeText.setText(activity.getString(R.string.txt_incoming_call));
			}
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.rng_gray));
			break;
		case 3:
			if (currentLog.getTotal() > 1) {
				holder.typeText.setText(activity.getString(R.string.txt_missed_call) + " (" + currentLog.getTotal() + ")");
			} else {
				holder.typeText.setText(activity.getString(R.string.txt_missed_call));
			}
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.call_log_missed_text_color));
			break;
		}
		
		// Level 2 gets the video drawable. Every other level, including 1, gets the call selector.
		switch (currentLog.getLevel()) {
		case 1:
			holder.callButton.setImageResource(R.drawable.call_log_call_selector);
			break;
		case 2:
			holder.callButton.setImageResource(R.drawable.vdo_call_log_bg);
			break;
		default:
			holder.callButton.setImageResource(R.drawable.call_log_call_selector);
			break;
				
		}
		// Listeners are rebuilt on every bind, so a recycled holder always acts on the log it
		// currently shows.
		holder.callButton.setOnClickListener(new CallLogCallButtonListener(this, currentLog, holder));

		// getLastSeen() is used as the friend id here. Only positive values are looked up in
		// UserSession.
		long friendId = currentLog.getLastSeen();

		Profile user = null;
		String pImageUrl = "";
		String fName = "";
		int color = 0;

		if (friendId > 0) {
			user = UserSession.getInstance(activity).getProfile(friendId);
		}

		// Without a profile, the row falls back to an empty image URL, the log's getStatusText()
		// as the name, and a colour from Profile.colorForId(friendId, null).
		if (user != null) {
			pImageUrl = user.getProfileCropUrl();
			fName = user.getTrimmedFirstName();
			color = user.getProfileColor();
		} else {
			pImageUrl = "";
			fName = currentLog.getStatusText();
			color = Profile.colorForId(friendId, null);
		}

		// Glide is bound to the application context, not the activity, for every row.
		ImageLoader.loadProfileImage(Glide.with(App.getAppContext()),
				holder.profileImage, pImageUrl, fName, color);
		holder.itemView.setOnClickListener(new CallLogItemClickListener(this, currentLog, holder));
		
		holder.itemView.setOnLongClickListener(new CallLogLongClickListener(this, currentLog, holder));
	}

	/**
	 * Selected rows get log_selected_color. Others get white, which resets recycled rows.
	 */
	private void setRowHighlight(View view, boolean select) {
		if (select) {
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.log_selected_color));
		} else {
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.white));
		}
	}

	public void setEmptyView(LinearLayout emptyView) {
		this.emptyView = emptyView;
	}

	/**
	 * Only swaps the reference. It neither notifies RecyclerView nor prunes selectedIds, so the
	 * caller must redraw.
	 */
	public void setCallLogs(List<UserInfo> logList) {
		this.callLogs = logList;
	}

	/**
	 * Repaints only the given view instead of the whole list. For example, with 3 rows and 2
	 * selected, tapping the third gives 3/3 and sets allSelected. Deselecting the last selected
	 * row drops selectionMode and calls exitSelectionMode, yet "0/3" is still sent to the activity
	 * afterwards.
	 */
	void toggleSelection(UserInfo currentLog, View view) {
		if (!selectedIds.contains(currentLog.getAvatar())) {
			selectedIds.add(currentLog.getAvatar());
			setRowHighlight(view, true);
		} else {
			selectedIds.remove(currentLog.getAvatar());
			setRowHighlight(view, false);
		}
		// if selection size is zero, exit selection mode
		if (selectedIds.size() == 0) {
			selectionMode = false;
			if (activity != null) {
				activity.exitSelectionMode();
			}
		}
		// if selection size is matching total log count, set select all
		// flag to true
		if (selectedIds.size() == callLogs.size()) {
			allSelected = true;
		} else {
			allSelected = false;
		}
		if (activity != null) {
			activity.setSelectionCount(selectedIds.size() + "/" + callLogs.size());
		}
	}

	/**
	 * The dialog must be showing before the thread starts, because CallLogDeleteFinishedRunnable
	 * reloads and clears the selection only while it is showing.
	 */
	public void deleteSelectedLogs() {

		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Deleting .....");
		progressDialog.show();

		new Thread(new CallLogDeleteRunnable(this)).start();

	}

	/**
	 * One Animation instance, loaded in the constructor, is shared by every call button.
	 */
	public void startClickAnimation(View view) {
		view.startAnimation(clickAnimation);
	}

}
