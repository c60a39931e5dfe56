/*
 * Lists friend profiles with a name, avatar, identity line and presence line built from per-user
 * status maps. Presence arrives through updateMember from a JSON object or through updateStatus
 * from plain values, and both write the same three maps. getView reads those maps for each row, so
 * a friend with no entry shows no status text and no right icon. The row count comes from
 * setItemCount, not from the friends list, so callers must keep it no larger than that list.
 */
package com.lantazo.messenger.groupchat.adapter;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListAdapter extends BaseAdapter {

	private ArrayList<Profile> friends;

	private LayoutInflater inflater;
	private FriendViewHolder selectedHolder=null;
	private Profile selectedFriend=null;
	
	/**
	 * All three maps are keyed by user table id and are written together by both update methods.
	 */
	private Map<Long, Integer> statusCodes;
	private Map<Long, Integer> moodCodes;
	private Map<Long, String> statusTexts;
	private int itemCount;

	public FriendListAdapter(ArrayList<Profile> friends){
		this.friends=friends;
		statusCodes=new ConcurrentHashMap<Long, Integer>();
		moodCodes=new ConcurrentHashMap<Long, Integer>();
		statusTexts=new ConcurrentHashMap<Long, String>();
		inflater = LayoutInflater.from(App.getAppContext());
	}
	
	public void setItemCount(int count) {
		itemCount = count;
	}
	
	public int getItemCount() {
		return itemCount;
	}
	
	public void updateMember(JSONObject jsonObj) {
		long futId=0;
		String status = "";
		Integer statusCode=3,moodCode=0,isLoggedIn = null;
		// Defaults apply when a key is missing: id 0, status 3, mood code 0 and empty text. A
		// JSONException stops parsing at the first missing key, so later fields keep their
		// defaults while earlier ones stay set.
		try {
			 // The last-seen time becomes the status text unless the presence equals stateTwo,
			 // which overwrites it below.
			 if(jsonObj.has(LastSeenFormatter.lotLabel)) {
				String lastSeen =  LastSeenFormatter.formatLastSeen(jsonObj.optLong(LastSeenFormatter.lotLabel));
				status = lastSeen;
			 } 
			 futId = jsonObj.getLong("futId");
			 statusCode=jsonObj.getInt(JsonKeys.PRESENCE);
			 isLoggedIn = jsonObj.getInt("mood");
			 moodCode=jsonObj.getInt(JsonKeys.DEVICE);
			 if(statusCode==LastSeenFormatter.stateTwo) status = ""+ LastSeenFormatter.stateTwo;
		} catch (JSONException e) {
			
		}
		// A value of 2 under the "mood" key overrides presence with code 40 and text "40", which
		// getView shows as do-not-disturb.
		if(isLoggedIn != null && isLoggedIn == 2) {
			 statusCode = 40;
			 status = 40 + "";
		 }
		statusCodes.put(futId, statusCode);
		moodCodes.put(futId, moodCode);
		statusTexts.put(futId, status);
		// Counts distinct ids, so repeated updates for one friend trigger no refresh until enough
		// others have reported; once the map is full, every update refreshes.
		if(statusCodes.size()>=friends.size()){
			this.notifyDataSetChanged();
		}
	}
	
	public void updateStatus(long contactId,int status, int mood, String online) {
		// A null text is stored as empty, since ConcurrentHashMap rejects null values.
		if(online == null) online = "";
		statusCodes.put(contactId, status);
		moodCodes.put(contactId, mood);
		statusTexts.put(contactId, online);
		if(statusCodes.size() >= friends.size()) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return getItemCount();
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
	public View getView(int position, View view, ViewGroup parent) {
		final FriendViewHolder holder;
		String avatarImageUrl = "";
		// Inflates and caches child views only for a new row; recycled rows reuse the holder from
		// the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.search_friend_item, parent, false);
			holder = new FriendViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.name_tv);
			holder.avatar = (ProfileImageView) view.findViewById(R.id.contacts_profileImageView);
			holder.idText = (TextView) view.findViewById(R.id.id_tv);
			holder.uidText = (TextView) view.findViewById(R.id.uid_tv);
			holder.rightImage = (ImageView) view.findViewById(R.id.right_image);
			holder.bottomBar = view.findViewById(R.id.bottom_bar);
			view.setTag(holder);
		} else {
			holder = (FriendViewHolder) view.getTag();
		}

		Profile userInfoDTO=friends.get(position);
		
		String name = "";
		// Reset to visible because a recycled row may have hidden it.
		holder.uidText.setVisibility(View.VISIBLE);
		// The signed-in user's row shows "You (name)" and that user's own thumbnail.
		if (userInfoDTO.getUserTableId() == UserSession.getInstance(App.getAppContext()).getUserTableId()) {
			name = UserSession.getInstance(App.getAppContext()).getProfile().getTrimmedFirstName();
			holder.nameText.setText("You (" + name + ")");
			avatarImageUrl = UserSession.getInstance(App.getAppContext()).getProfile().getProfileThumbUrl();
			holder.uidText.setVisibility(View.GONE);
		} else if (userInfoDTO.getTrimmedFirstName() != null) {
			name = userInfoDTO.getTrimmedFirstName();
			holder.nameText.setText(name);
		} else {
			holder.nameText.setText("");
		}

		// Falls back to the profile's display image when no own thumbnail was set or it is empty.
		if (avatarImageUrl == null || avatarImageUrl.equals("")) {
			avatarImageUrl = userInfoDTO.getDisplayImageUrl();
		}
		
		ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), holder.avatar, avatarImageUrl, name,
				userInfoDTO.getProfileColor());
		
		if(selectedFriend!=null && selectedFriend.getUserTableId()==userInfoDTO.getUserTableId()){
			selectedHolder=holder;
		}
		Integer status = statusCodes.get(userInfoDTO.getUserTableId());
		Integer mood = moodCodes.get(userInfoDTO.getUserTableId());
		String lastOnlineTime = statusTexts.get(userInfoDTO.getUserTableId());
		String statusText = "";
		if(lastOnlineTime != null) {
			
			// The text slot doubles as a marker: stateTwo shows the online string, "40" shows the
			// do-not-disturb string, and anything else is shown as is.
			if(lastOnlineTime.equals("" + LastSeenFormatter.stateTwo)) {
				statusText = App.getAppContext().getString(R.string.online);
			} else if(lastOnlineTime.equals("40")) {
				statusText = App.getAppContext().getString(R.string.do_not_distrub);
			} else {
				statusText = lastOnlineTime;
			}
		}
			
		if(statusText.length()>0){
			holder.idText.setVisibility(View.VISIBLE);
			holder.idText.setText(statusText);
		}else{
			holder.idText.setVisibility(View.GONE);
		}
		Logger.debug("FriendListAdapter","Status:"+status+":lastOnlineTime:"+lastOnlineTime);
		if (status != null) {
			holder.rightImage.setVisibility(View.VISIBLE);
			
			// Code 40 shows the do-not-disturb icon, 2 shows a device icon from the mood map, and
			// any other code hides the icon.
			if(status == 40) {
				holder.rightImage.setImageResource(R.drawable.do_not_disturb);
			} else if (status == 2) {
				
				// online
				if(mood!=null) {
					ChatHelper.setDeviceIcon(mood, holder.rightImage);
				}
			} else if(status == 3) {
				holder.rightImage.setVisibility(View.GONE);
			} else {
				holder.rightImage.setVisibility(View.GONE);
			}
			
		} else {
			holder.rightImage.setVisibility(View.GONE);
		}
		
		// The divider is hidden on the last row as counted by getCount.
		if(position== getCount()-1) {
			holder.bottomBar.setVisibility(View.GONE);
		} else {
			holder.bottomBar.setVisibility(View.VISIBLE);
		}
		
		String userIdentity=userInfoDTO.getUserIdentity();
		if(userIdentity!=null && userIdentity.length()>0){
			holder.uidText.setText(Profile.toPlainRingId(userIdentity));
		}else{
			holder.uidText.setVisibility(View.GONE);
		}
		
		return view;
	}
	
}
