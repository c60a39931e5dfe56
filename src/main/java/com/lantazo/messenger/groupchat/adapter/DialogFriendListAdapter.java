/*
 * Lists friend profiles in a dialog, each row showing a first name and an avatar. A tap on a row
 * starts a voice call, starts a video call or opens the profile, as actionMode decides. getView
 * reuses rows through a DialogFriendViewHolder stored as the view's tag, and attaches a
 * FriendClickListener for that row's friend.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.support.v4.app.FragmentActivity;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class DialogFriendListAdapter extends BaseAdapter {

    /**
     * Kept as passed and never copied; getCount reads its size, so it must not be null.
     */
    private ArrayList<Profile> friends;
    private final int rowType = 4;
    /**
     * Read by FriendClickListener at tap time: 1 starts a voice call, 2 starts a video call, and
     * anything else, including the default 0, opens the profile.
     */
    int actionMode = 0;
    Activity activity;

    public DialogFriendListAdapter(ArrayList<Profile> friends, Activity a) {
        this.friends = friends;
        this.activity = a;
    }

    /**
     * Listeners already attached read this field when tapped, so a new mode applies to existing
     * rows without rebinding.
     */
    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DialogFriendViewHolder holder = null;

        Profile friend = friends.get(i);
        // Views are looked up only when a row is first inflated; recycled rows take the holder
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.group_friendlist_row, null);
            holder = new DialogFriendViewHolder(this);
            holder.avatar = (ProfileImageView) view.findViewById(R.id.friend_image);
            holder.name = (TextView) view.findViewById(R.id.friend_name);

            holder.rightImage = (ImageView) view.findViewById(R.id.right_image);

            holder.noImageLayout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
            holder.chName = (TextView) view.findViewById(R.id.text_view_name_ch);
            holder.hiddenName = (TextView) view.findViewById(R.id.text_view_name_hidden_friends_chat_1);
            holder.noImageLayoutChat = (RelativeLayout) view.findViewById(R.id.no_image_layout_friends_chat_1);

            view.setTag(holder);
        } else {
            holder = (DialogFriendViewHolder) view.getTag();
        }

        holder.name.setText(friend.getTrimmedFirstName());

        // The signed-in user's own thumbnail comes from the session profile
            String thumbUrl;
            // friend.getUserIdentity() must be non-null here, because equals is called on it.
            if (!friend.getUserIdentity().equals(UserSession.getInstance(App.getInstance()).getMyUserIdentity()))
                thumbUrl = friend.getProfileThumbUrl();
            else
                thumbUrl = UserSession.getInstance(App.getInstance()).getMyProfile().getProfileThumbUrl();
            ImageLoader.loadProfileImage(Glide.with(App.getInstance()), holder.avatar, thumbUrl, friend.getTrimmedFirstName(), friend.getProfileColor());

        // A new listener is made on each bind, since a recycled row may now show a different
        // friend.
        view.setOnClickListener(new FriendClickListener(this, friend));

        return view;
    }

    /**
     * The activity must be an FragmentActivity, or this cast fails.
     */
    void openFriend(Profile friend) {
        MediaHelper.openFriendProfile((FragmentActivity) activity, friend);
    }
}
