/*
 * Backs the per-friend call details list. Rows are grouped under sticky date headers: rows with
 * equal getPriority() share a header id, and the header text comes from getName(). Each row shows
 * call type, time and duration. Selection works as in the main list but is reported through
 * CallLogDetailsListener. Deleting shows a dialog and starts CallLogDetailsDeleteRunnable. That
 * worker removes each deleted row on the UI thread, then posts
 * CallLogDetailsDeleteFinishedRunnable, which resets the selection.
 */
package com.lantazo.voicecall.adapter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lantazo.widgets.StickyHeaderAdapter;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;
import com.lantazo.util.TimeFormatter;
import com.lantazo.voicecall.CallLogDetailsActivity;
import com.lantazo.voicecall.calllog.CallLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {

	/**
	 * Package-visible, so both delete runnables log under the same tag.
	 */
	static String TAG = CallLogDetailsAdapter.class.getSimpleName();

	public static String friendIdKey = "friendId";

	CallLogDetailsActivity activity;
	List<UserInfo> callLogs;
	long friendId;

	private Handler handler = new Handler();

	HashMap<UserInfo, Runnable> runnableMap = new HashMap<UserInfo, Runnable>();

	/**
	 * Private, unlike selectionMode. Only toggleSelectAll, toggleSelection and clearSelection
	 * change it.
	 */
	private boolean allSelected = false;

	boolean selectionMode;
	private List<UserInfo> tempLogs;

	String friendName = "";

	ProgressDialog progressDialog = null;

	/**
	 * Holds getAvatar() values of selected rows. toggleSelection adds a value only if it is
	 * absent.
	 */
	ArrayList<String> selectedIds;

	private LayoutInflater inflater;

	/**
	 * Receives selection on/off, the "selected/total" count text and the empty-list notice. Every
	 * call to it in this class checks for null first.
	 */
	CallLogDetailsListener listener;

	CallLogManager callLogDb;

	public CallLogDetailsAdapter(CallLogDetailsActivity context,
			List<UserInfo> profileList, CallLogDetailsListener listener,
			long friendId, String friendName) {
		this.callLogs = profileList;

		this.friendId = friendId;
		this.friendName = friendName;
		tempLogs = new ArrayList<UserInfo>();
		this.activity = context;

		allSelected = false;
		selectionMode = false;
		selectedIds = new ArrayList<String>();
		this.listener = listener;

		callLogDb = new CallLogManager(context);

		// One inflater, made from the activity, serves both header and row layouts.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rows returning the same getPriority() value get the same header id.
	 */
	@Override
	public long getHeaderId(int position) {
		return callLogs.get(position).getPriority();
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		Logger.log(TAG, "onCreateHeaderViewHolder");
		View view = inflater.inflate(R.layout.call_logdetails_date_sectionheader, parent, false);
		return new DateHeaderViewHolder(this, view);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		Logger.log(TAG, "onBindHeaderViewHolder");
		if (holder instanceof DateHeaderViewHolder) {
			Logger.log(TAG, "onBindHeaderViewHolder 1");
			DateHeaderViewHolder dateHolder = (DateHeaderViewHolder) holder;
			// The header label is the getName() value of the row at the given position.
			String dateText = callLogs.get(position).getName();
			dateHolder.dateText.setText(dateText);
		}
	}

	@Override
	public String getHeaderText(int position) {
		return callLogs.get(position).getName();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View v = inflater.inflate(
				R.layout.call_log_details_single_element, parent, false);
		return new CallLogDetailsViewHolder(this, v);
	}

	private UserInfo getCallLog(int position) {
		return callLogs.get(position);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Only detail row holders are bound here; headers are bound in onBindHeaderViewHolder.
		if (holder instanceof CallLogDetailsViewHolder) {

			CallLogDetailsViewHolder item = (CallLogDetailsViewHolder) holder;

			final UserInfo currentLog = getCallLog(position);

			if (allSelected) {
				setRowHighlight(item.singleRoot, true);
			} else {
				if (!selectedIds.contains(currentLog.getAvatar())) {
					setRowHighlight(item.singleRoot, false);
				} else {
					setRowHighlight(item.singleRoot, true);
				}
			}
			// Duration text is built from getCreatedAt() as a string. The calling time is
			// getUpdatedAt() formatted with the pattern "hh:mm a".
			String time = TimeFormatter.formatDuration(String.valueOf(currentLog
					.getCreatedAt()));
			String callingTime = DateUtils2.formatWithWeekdayName(currentLog.getUpdatedAt(),
					"hh:mm a");

			item.callingTimeText.setText(callingTime);

			// Ranks 1 and 2 make the duration visible and show it. If it is null, or equals the
			// txt_0_sec_check string ignoring case, the cancel_log text is shown instead. Rank 3
			// always shows cancel_log but leaves the duration's visibility as the recycled row had
			// it. Other ranks change nothing.
			switch (currentLog.getRank()) {
			case 1:
				item.durationText.setVisibility(View.VISIBLE);
				item.callTypeText
						.setText(activity.getString(R.string.txt_outgoing_call));
				item.callTypeImage.setImageResource(R.drawable.out_going);
				if (time != null
						&& !time.equalsIgnoreCase(activity
								.getString(R.string.txt_0_sec_check))) {
					item.durationText.setText(time);
				} else {
					item.durationText.setText(activity
							.getString(R.string.cancel_log));
				}
				item.callTypeText.setTextColor(activity.getResources().getColor(
						R.color.rng_black));
				break;
			case 2:
				item.durationText.setVisibility(View.VISIBLE);
				item.callTypeText
						.setText(activity.getString(R.string.txt_incoming_call));
				item.callTypeImage.setImageResource(R.drawable.incoming);
				if (time != null
						&& !time.equalsIgnoreCase(activity
								.getString(R.string.txt_0_sec_check))) {
					item.durationText.setText(time);
				} else {
					item.durationText.setText(activity
							.getString(R.string.cancel_log));
				}
				item.callTypeText.setTextColor(activity.getResources().getColor(
						R.color.rng_black));
				break;
			case 3:
				item.callTypeImage.setImageResource(R.drawable.miss_call);
				item.callTypeText
						.setText(activity.getString(R.string.txt_missed_call));
				item.callTypeText.setTextColor(activity.getResources().getColor(
						R.color.call_log_missed_text_color));
				item.durationText.setText(activity
						.getString(R.string.cancel_log));
				break;
			}

		}

	}

	/**
	 * Only replaces the reference. The caller must notify RecyclerView and deal with any old
	 * selection.
	 */
	public void setCallLogs(List<UserInfo> logList) {
		this.callLogs = logList;
	}

	@Override
	public int getItemCount() {
		return callLogs.size();
	}

	/**
	 * Unselected rows become transparent here, where the main list uses white.
	 */
	private void setRowHighlight(View view, boolean select) {
		if (select) {
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.log_selected_color));
		} else {
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));
		}
	}

	/**
	 * The dialog is shown before the worker starts, since the finishing step acts only while it is
	 * showing.
	 */
	public void deleteSelectedLogs() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Deleting .....");
		progressDialog.show();
		
		new Thread(new CallLogDetailsDeleteRunnable(this)).start();
		
	}

	/**
	 * Does not notify the listener. The delete-finished step calls onSelectionToggled(false)
	 * itself before this.
	 */
	public void clearSelection() {
		selectedIds.clear();
		allSelected = false;
		selectionMode = false;
		notifyDataSetChanged();
	}

	/**
	 * When everything is already selected, this leaves selectedIds and both flags untouched and
	 * only calls onSelectionToggled(false). Otherwise it selects every row and reports "n/n", for
	 * example "5/5".
	 */
	public void toggleSelectAll() {
		if (allSelected) {
			if (listener != null) {
				listener.onSelectionToggled(false);
			}
		} else {
			selectedIds = new ArrayList<String>();
			for (int i = 0; i < callLogs.size(); i++) {
				selectedIds.add(callLogs.get(i).getAvatar());
			}
			allSelected = true;
			selectionMode = true;
			notifyDataSetChanged();
			if (listener != null) {
				listener.onCountChanged(selectedIds.size() + "/"
						+ callLogs.size());
			}
		}

	}

	/**
	 * Repaints only the tapped view. Deselecting the last row drops selectionMode and reports
	 * onSelectionToggled(false). The count is still sent afterwards, for example "0/4".
	 */
	void toggleSelection(UserInfo currentLog, View view) {
		if (!selectedIds.contains(currentLog.getAvatar())) {
			selectedIds.add(currentLog.getAvatar());

			setRowHighlight(view, true);
		} else {
			selectedIds.remove(currentLog.getAvatar());
			setRowHighlight(view, false);
		}

		if (selectedIds.size() == 0) {
			selectionMode = false;
			if (listener != null) {
				listener.onSelectionToggled(false);
			}
		}

		if (selectedIds.size() == callLogs.size()) {
			allSelected = true;
		} else {
			allSelected = false;
		}
		if (listener != null) {
			listener.onCountChanged(selectedIds.size() + "/" + callLogs.size());
		}
	}

	public UserInfo getCallLogAt(int position) {
		return callLogs.get(position);
	}

}
