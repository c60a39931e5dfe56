/*
 * Handles the more button on a contact row. When a session profile was found for the contact at
 * bind time, the tap expands that row's action buttons and collapses the previously selected row.
 * It also marks a flagged, unseen contact as seen for a fixed period. When no profile was found,
 * the tap collects the non-friend rows and opens them in the short-profile dialog, or hands the
 * tapped one to the static selection listener.
 */
package com.lantazo.contacts2;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.cache.CacheManager;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SuggestionClickListener implements View.OnClickListener {
    private final ContactsAdapter adapter;
    /**
     * Session profile found at bind time; null selects the suggestion branch.
     */
    private final Profile contactDetails;
    private final ContactViewHolder holder;
    private final int position;
    private final FeedItem contact;
    /**
     * The row owner's profile as bound. Its recent-seen fields are updated on the first expand of
     * a flagged contact.
     */
    private final Profile friendDetails;

    SuggestionClickListener(ContactsAdapter contactsAdapter, Profile contactProfile, ContactViewHolder viewHolder, int pos, FeedItem item,
            Profile currentUser) {
        super();
        adapter = contactsAdapter;
        contactDetails = contactProfile;
        holder = viewHolder;
        position = pos;
        contact = item;
        friendDetails = currentUser;
    }

    @Override
    public void onClick(View view) {
        if (contactDetails != null) {
            // Keeps one row expanded. The old selection is collapsed unless it is this same
            // holder, in which case toggle() handles it.
            if (adapter.selectedHolder != null && adapter.selectedHolder != holder) {
                adapter.selectedHolder.collapse();
            }
            adapter.selectedHolder = holder;
            // Recorded so later binds collapse the holders at every other position.
            adapter.selectedPosition = position;
            holder.toggle();
            if (holder.expanded) {
                // Marks the contact seen. The expiry is now plus RECENT_EXPIRE_DURATION; it is set
                // on the profile with isRecentSeen 1 and saved under its table id as cret, with
                // cres 1. The next bind then shows a white background.
                if ((contact != null) && contact.isFlagged() && (friendDetails.getIsRecentSeen() == 0)) {
                    long ts = System.currentTimeMillis();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    long expTime = ts + AppUtils.RECENT_EXPIRE_DURATION;
                    params.add(new BasicNameValuePair("cret", "" + expTime));
                    params.add(new BasicNameValuePair("cres", "" + (1)));
                    friendDetails.setIsRecentSeen(1);
                    friendDetails.setContactRecentExpireTime(expTime);
                    CacheManager cm = new CacheManager(adapter.activity);
                    cm.saveParams(friendDetails.getUserTableId(), params);
                }
                // Repaints at once rather than waiting for a rebind, matching what bindContact
                // shows for a seen or unflagged contact.
                holder.backgroundLayout.setBackgroundColor(adapter.activity.getResources().getColor(R.color.white));
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            // Same index shift as showFriendDialog, but this keeps rows that are neither friends
            // nor the user's own entry. Example: for rows [own, friend, X, Y], a tap at 3 skips
            // indices 0 and 1, giving posi 1, which points at Y in [X, Y].
            int posi = position;
            ArrayList<FeedItem> suggestionList = new ArrayList<FeedItem>();

            for (int i = 0; i < adapter.items.size(); i++) {
                FeedItem feedItem = adapter.items.get(i).contact;
                if (feedItem.isHidden() || !feedItem.isEnabled()
                        || UserSession.getInstance(App.getAppContext()).isFriend(feedItem.getOwner()
                                .getUserIdentity())
                        || UserSession.getInstance(App.getAppContext()).isOwnId(feedItem.getOwner()
                                .getUserIdentity())) {
                    if (position > i)
                        posi--;
                    continue;
                }
                suggestionList.add(adapter.items.get(i).contact);
            }

            Logger.debug("ContactsFragment", "position Non " + posi + "  suggestionList " + suggestionList.size());
            if (ContactsFragment.selectionListener == null){
                FragmentManager fragmentManager =adapter.fragment.getFragmentManager();
                ShortProfileDialogFragment profileDialog = ShortProfileDialogFragment.newInstance(adapter.fragment.getActivity(),suggestionList,posi);
                profileDialog.show(fragmentManager,null);
            }
            else
                ContactsFragment.selectionListener.onContactSelected(suggestionList.get(posi));
        }
    }
}
