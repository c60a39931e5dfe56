/*
 * Lists candidate members with a checkbox each and tracks which user table ids are selected. The
 * constructor copies the given ids into selectedIds, which changes, and into originalIds, which
 * does not. setMembers derives one check state per member from selectedIds, and
 * MemberCheckListener updates the ids, selectedMembers and check states as boxes change.
 * setMembers must run before rows are drawn, since getView reads checkStates by position.
 */
package com.lantazo.messenger.groupchat.adapter;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.messenger.events.ItemsListener;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ImageLoader;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {

	BaseActivity		activity;
	ArrayList<Profile>	members;

	/**
	 * Ids selected at creation; MemberCheckListener keeps these checked.
	 */
	ArrayList<Long>		originalIds;

	public ArrayList<Long>		selectedIds;
	
	/**
	 * Profiles in selection order, passed with an index to the selection listener.
	 */
	ArrayList<Profile> selectedMembers = new ArrayList<Profile>();
	/**
	 * Parallel to members by position and rebuilt by setMembers.
	 */
	public ArrayList<Boolean>	checkStates;

	private LayoutInflater inflater;

	private MemberViewHolder	selectedHolder	= null;
	private Profile				selectedMember	= null;
	
	ItemsListener selectionListener;
	
	private boolean showAddedBadge = true;

	public MemberListAdapter(BaseActivity activity, ArrayList<Long> ids, ItemsListener selectionListener) {
		this.activity = activity;
		this.members = new ArrayList<Profile>();
		checkStates = new ArrayList<Boolean>();
		inflater = activity.getLayoutInflater();
		
		// Shallow copies, so changes to the selection leave the caller's list and the original set
		// untouched.
		selectedIds = (ArrayList<Long>) ids.clone();
		originalIds = (ArrayList<Long>) ids.clone();
		this.selectionListener = selectionListener;
	}
	
	/**
	 * Adds to selectedMembers only, not to selectedIds, so getSelectedCount is unaffected;
	 * selectionListener must be non-null here.
	 */
	public void addMember(Profile profile) {
		selectedMembers.add(profile);
		selectionListener.onItemsLoaded(selectedMembers, selectedMembers.size()-1);
	}
	
	public void setShowAddedBadge(boolean value) {
		this.showAddedBadge = value;
	}

	public void setMembers(ArrayList<Profile> members) {
		this.members = members;
		checkStates.clear();
		// Rebuilds check states in the same order as members; for example, ids 5 and 7 with
		// selectedIds [7] give [false, true].
		for (int i = 0; i < this.members.size(); i++) {
			if (selectedIds.contains(this.members.get(i).getUserTableId())) {
				checkStates.add(true);
			} else {
				checkStates.add(false);
			}
		}
	}
	
	public int getSelectedCount() {
		return selectedIds.size();
	}

	@Override
	public int getCount() {
		// A null list passed to setMembers is replaced here, so the count is 0 instead of failing.
		if (members == null) {
			members = new ArrayList<Profile>();
		}
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.member_inflate_in_group, null, false);
			holder = new MemberViewHolder();
			holder.headerText = (TextView) convertView.findViewById(R.id.rngPhoneContactheader);
			holder.headerLine = (LinearLayout) convertView.findViewById(R.id.rngPhoneContactheaderLine);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.rngPhoneContactContent);
			holder.avatar = (ProfileImageView) convertView.findViewById(R.id.rngPhoneContactImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.rngPhoneContactItemUserName);
			holder.mobileText = (TextView) convertView.findViewById(R.id.user_mobile);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_select);
			holder.addedText = (TextView) convertView.findViewById(R.id.tv_added);
			holder.mobileText.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// The tag lets the listener find the row; a new listener is attached on every bind.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(new MemberCheckListener(this));
		// Because the listener is attached first, setChecked fires it whenever the recycled box's
		// state differs, and it then stores the row's own state.
		holder.checkBox.setChecked(checkStates.get(position));
		// The added badge follows the check state unless setShowAddedBadge(false) was called.
		if(checkStates.get(position) && showAddedBadge) {
			holder.addedText.setVisibility(View.VISIBLE);
		} else {
			holder.addedText.setVisibility(View.GONE);
		}
		Profile userInfoDTO = members.get(position);
		holder.headerText.setVisibility(View.GONE);
		holder.headerLine.setVisibility(View.GONE);
		holder.contentLayout.setVisibility(View.VISIBLE);

		// Name
		if (userInfoDTO.getTrimmedFirstName() != null) {
			holder.nameText.setText(userInfoDTO.getTrimmedFirstName());
		} else {
			holder.nameText.setText("");
		}

		// Image
		if (userInfoDTO != null) {
			ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), holder.avatar, userInfoDTO.getDisplayImageUrl(),
					userInfoDTO.getTrimmedFirstName(), userInfoDTO.getProfileColor());
		}

		if (selectedMember != null && selectedMember.getUserTableId() == userInfoDTO.getUserTableId()) {
			selectedHolder = holder;
		}
		return convertView;
	}

}
