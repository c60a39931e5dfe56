/*
 * Lists group members from MemberDTO records. Under each name it shows either when the member saw
 * the message (when showSeenTime is true) or the member's plain ring id. Name, avatar and color
 * come from one of three sources: the signed-in user's own profile, a profile already held in
 * UserSession, or, for anyone else, a throwaway Profile for the color plus a name from
 * GroupChatDao or the record itself. The last row hides its bottom bar.
 */
package com.lantazo.messenger.groupchat.adapter;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class SeenListAdapter extends BaseAdapter {

    ArrayList<MemberDTO> members;
    private boolean showSeenTime;
    /**
     * Used only for members with no cached profile while in seen-time mode.
     */
    GroupChatDao nameResolver;

    public SeenListAdapter(ArrayList<MemberDTO> members, boolean showSeenTime) {
        this.members = members;
        this.showSeenTime = showSeenTime;
        nameResolver = new GroupChatDao();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, boxed as an Integer, not the member.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        SeenViewHolder holder;

        if (arg1 == null) {
            arg1 = LayoutInflater.from(App.getInstance()).inflate(R.layout.search_friend_item, arg2, false);
            holder = new SeenViewHolder();
            holder.name = (TextView) arg1.findViewById(R.id.name_tv);
            holder.avatar = (ProfileImageView) arg1.findViewById(R.id.contacts_profileImageView);
            holder.idText = (TextView) arg1.findViewById(R.id.id_tv);
            holder.bottomBar = arg1.findViewById(R.id.bottom_bar);

            arg1.setTag(holder);
        } else {
            holder = (SeenViewHolder) arg1.getTag();
        }

        MemberDTO member = members.get(arg0);

        Logger.debug("SeenListShowAdapter", "get member name:" + member.getFullName());

        // Defaults: with no description, the id line is hidden in ring-id mode. An empty image url
        // goes to ImageLoader along with the name and color.
        String description = null;
        String profileImageUrl = "";
        int colorCode = 0;
        String name = null;
        // The signed-in user is matched by user table id and labelled "You (name)".
        if (member.getMemberIdentity() == UserSession.getInstance(App.getInstance()).getMyUserTableId()) {
            name = UserSession.getInstance(App.getInstance()).getMyProfile().getTrimmedFirstName();
            holder.name.setText("You (" + name + ")");
            profileImageUrl = UserSession.getInstance(App.getInstance()).getMyProfile().getProfileThumbUrl();
            colorCode = UserSession.getInstance(App.getInstance()).getMyProfile().getProfileColor();
            description = Profile.toPlainRingId(UserSession.getInstance(App.getInstance()).getMyUserIdentity());
        } else {
            // Members already held in UserSession get their thumbnail, color, name and ring id
            // from that profile.
            if (UserSession.getInstance(App.getInstance()).containsProfile(member.getMemberIdentity())) {
                profileImageUrl = UserSession.getInstance(App.getInstance()).getProfile(member.getMemberIdentity()).getProfileThumbUrl();
                colorCode = UserSession.getInstance(App.getInstance()).getProfile(member.getMemberIdentity()).getProfileColor();
                name = UserSession.getInstance(App.getInstance()).getProfile(member.getMemberIdentity()).getTrimmedFirstName();
                description = Profile.toPlainRingId(UserSession.getInstance(App.getInstance()).getProfile(member.getMemberIdentity()).getUserIdentity());
                Logger.debug("SeenListShowAdapter", "has profile:" + description);
            } else {
                // A new Profile with only the user table id set is used to derive a color; no
                // image url is used.
                Profile p = new Profile();
                p.setUserTableId(member.getMemberIdentity());
                p.updateProfileColor();
                colorCode = p.getProfileColor();
                profileImageUrl = "";
                // In seen-time mode the name comes from GroupChatDao and description stays null,
                // since that mode shows the seen time instead.
                if (showSeenTime) {
                    name = nameResolver.getMemberName(member.getMemberIdentity());
                } else {
                    name = member.getFullName();
                    // The ring id is turned into a String by concatenation before it is formatted.
                    description = Profile.toPlainRingId(member.getRingId() + "");
                }
            }
            holder.name.setText(name);
        }

        Logger.debug("SeenListShowAdapter", "name:" + member.getFullName() + ":time:" + member.getSeenTime() + ":description:" + description);
        ImageLoader.loadProfileImage(Glide.with(App.getInstance()), holder.avatar, profileImageUrl, name, colorCode);

        if (showSeenTime) {
            // A seen time of 0 hides the line; any other value is shown through LastSeenFormatter.
            if (member.getSeenTime() == 0) {
                holder.idText.setText("");
                holder.idText.setVisibility(View.GONE);
            } else {
                holder.idText.setVisibility(View.VISIBLE);
                String time = LastSeenFormatter.formatLastSeen(member.getSeenTime());
                holder.idText.setText(time);
            }
        } else {
            if (description == null) {
                holder.idText.setVisibility(View.GONE);
            } else {
                holder.idText.setVisibility(View.VISIBLE);
                holder.idText.setText(description);
            }
        }

        // With 3 members, only the row at position 2 hides the bottom bar.
        if (arg0 == getCount() - 1)
            holder.bottomBar.setVisibility(View.GONE);
        else
            holder.bottomBar.setVisibility(View.VISIBLE);

        return arg1;
    }
}
