/*
 * Feeds a sectioned contact list to a RecyclerView, with sticky headers and fast-scroll section
 * text. The incoming list mixes disabled items, which act as section headers, with enabled items,
 * which become rows. buildItems flattens this so each row remembers the last header before it.
 * Rows are bound one of three ways: the user's own entry opens profile settings, a hidden entry
 * opens the official list, and every other entry gets call, chat, info and more buttons. Those
 * buttons' listeners read back the adapter's activity, items and selection fields, and
 * SuggestionClickListener writes selectedPosition and selectedHolder.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.widgets.FastScrollerAdapter;
import com.lantazo.widgets.StickyHeaderAdapter;
import com.lantazo.widgets.StickyHeaderItemDecorator;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter,FastScrollerAdapter {

    private final RecyclerView recyclerView;
    /**
     * Rows built from the last list passed in. Only enabled feed items become rows; header items
     * do not.
     */
    ArrayList<ContactItem> items;
    final Activity activity;
    final ContactsFragment fragment;
    /**
     * Shown only in the header of the user's own section, through getFriendCountText.
     */
    private int friendCount = 0;
    private LayoutInflater inflater;
    /**
     * Kept so setContacts can remove the previous decorator before adding a new one; otherwise one
     * more decorator would be attached per call.
     */
    StickyHeaderItemDecorator itemDecoration;
    /**
     * Position of the row whose action buttons are expanded, or -1 when none. Rows bound at any
     * other position are collapsed, so a recycled holder does not show another row's expanded
     * buttons.
     */
    int selectedPosition = -1;
    /**
     * Holder last tapped through the more button. It is collapsed when a different row's more
     * button is tapped.
     */
    ContactViewHolder selectedHolder;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        return createHeaderHolder(parent);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindContact((ContactViewHolder)holder, position);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent ,viewType);
    }

    /**
     * The constructor adds no header decorator. Sticky headers appear only after setContacts is
     * called with a non-empty list.
     */
    public ContactsAdapter(ArrayList<FeedItem> items, Activity activity, ContactsFragment fragment, RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.items =buildItems(items);
        this.activity = activity;
        this.fragment = fragment;
        inflater = LayoutInflater.from(activity);

    }

    /**
     * Returns the first row's contact, or null when there are no rows. Header items never become
     * rows, so this is the first enabled feed item.
     */
    public FeedItem getFirstContact() {
        if(items != null && items.size() > 0){
            return items.get(0).contact;
        }
        return null;
    }

    /**
     * Walks the feed list once. A disabled item starts a new section, and its text and its index
     * in feedItems become the header and headerPosition of each enabled item after it. Enabled
     * items before any disabled one get an empty header and headerPosition -1. Example: [H0
     * disabled, A, B, H3 disabled, C] gives rows A and B with H0's text and position 0, and row C
     * with H3's text and position 3.
     */
    public ArrayList<ContactItem> buildItems(ArrayList<FeedItem> feedItems) {
        ArrayList<ContactItem> itemList = new ArrayList<>();
        String header = "";
        int headerPosition = -1;
        for(int i=0; i<feedItems.size(); i++){
            if(feedItems.get(i).isEnabled()) {
                ContactItem obj  = new ContactItem(this);
                obj.contact = feedItems.get(i);
                obj.header = header;
                obj.headerPosition = headerPosition;

                itemList.add(obj);
            }
            else {
                header = feedItems.get(i).getText();
                headerPosition = i;
            }
        }
        return itemList;
    }

    public void setContacts(ArrayList<FeedItem> contacts) {
        if (items != null) {
            items.clear();
            items.addAll(buildItems(contacts));
        } else {
            items = buildItems(contacts);
        }

        notifyDataSetChanged();

        // The decorator is replaced only when the new list is non-empty; with an empty list, an
        // existing decorator stays attached. Index 0 places it first among the recycler's
        // decorations.
        if(contacts.size() > 0) {
            if(itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new StickyHeaderItemDecorator(this);
            recyclerView.addItemDecoration(itemDecoration, 0);
        }
    }

    public void setFriendCount(int count){
        friendCount = count;
    }

    /**
     * Collects the friend rows, skipping hidden, disabled and non-friend contacts. For each
     * skipped row before the tapped position, it lowers posi by one, so posi indexes the tapped
     * contact in contactList. Example: for rows [S, A, T, B], where S and T are not friends, a tap
     * at 3 skips indices 0 and 2, giving posi 1 and contactList [A, B]. Callers check isFriend
     * first, because posi matches the tapped contact only if that row is itself kept.
     */
    public void showFriendDialog(int position){
        ArrayList<FeedItem> contactList = new ArrayList<>();
        int posi = position;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contact.isHidden() || !items.get(i).contact.isEnabled()
                    || !(UserSession.getInstance(App.getAppContext()).isFriend(items.get(i).contact.getOwner().getUserIdentity()))){
                if(position > i)
                    posi--;
                continue;
            }
            contactList.add(items.get(i).contact);
        }
        Logger.debug("ContactsFragment", "position Non "+posi+"  contactList "+contactList.size());
        // With a static selection listener set, the tapped friend goes to it instead of the
        // dialog. Otherwise the short-profile dialog gets the whole friend list and the starting
        // index.
        if(ContactsFragment.selectionListener == null){
            FragmentManager fragmentManager =fragment.getFragmentManager();
            ShortProfileDialogFragment profileDialog = ShortProfileDialogFragment.newInstance(fragment.getActivity(),contactList,posi);
            profileDialog.show(fragmentManager,null);
        }else{
            ContactsFragment.selectionListener.onContactSelected(contactList.get(posi));
        }
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = inflater.inflate(R.layout.contacts_single_item,parent,false);
        return new ContactViewHolder(v);
    }

    /**
     * Chooses one of three bindings. Holders are recycled, so each branch sets the name, id
     * visibility, background, more button and card click listener again rather than relying on a
     * previous bind.
     */
    public void bindContact(ContactViewHolder holder, int position) {

        final FeedItem contact = items.get(position).contact;

        // The user's own entry gets a white background and no id, more button or divider line.
        // Tapping it opens profile settings.
        if(!contact.isHidden() &&
                (UserSession.getInstance(activity).isOwnId(contact.getOwner()
                        .getUserIdentity()))) {
            holder.nameText.setText(contact.getText());
            holder.idText.setVisibility(View.GONE);
            holder.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.moreButton.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            ImageLoader.loadProfileImage(
                    Glide.with(activity.getApplicationContext()),
                    holder.profileImage, contact.getFooter(), contact.getText(),
                    contact.getOwner().getProfileColor());

            holder.cardView.setOnClickListener(new OpenProfileSettingsListener(this));
        }else if(contact.isHidden()){
            holder.nameText.setText(contact.getText());
            holder.idText.setVisibility(View.GONE);
            holder.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.rng_orange_opacity));
            holder.moreButton.setVisibility(View.GONE);
            ImageLoader.loadProfileImage(
                    Glide.with(activity.getApplicationContext()),
                    holder.profileImage, contact.getFooter(), contact.getText(),
                    Color.parseColor("#f47727"));

            holder.cardView.setOnClickListener(new OfficialListClickListener(this));
        } else {
            Profile currentUser = contact.getOwner();
            Profile contactDetails =null;
            // contactDetails stays null when the owner is missing or the session holds no profile
            // for this table id. Null selects the add_user icon and makes the more button open the
            // suggestion list instead of expanding the row.
            if (currentUser != null) {
                contactDetails = UserSession.getInstance(activity).getProfile(currentUser.getUserTableId());
            }
            // Collapsing every row except the selected one stops a recycled holder from carrying
            // another row's expanded buttons.
            if (selectedPosition != position) {
                holder.collapse();
            }
            final FeedItem item = items.get(position).contact;
            holder.nameText.setText(contact.getText());
            holder.idText.setVisibility(View.VISIBLE);
            holder.idText.setText(contact.getOwner().getFormatedUId());

            ImageLoader.loadProfileImage(
                    Glide.with(activity.getApplicationContext()),
                    holder.profileImage, contact.getOwner().getProfileCropUrl(), contact.getOwner().getTrimmedFirstName(),
                    contact.getOwner().getProfileColor());

            holder.moreButton.setVisibility(View.VISIBLE);
            if (contactDetails == null) {
                ((ImageView) holder.moreButton).setImageResource(R.drawable.add_user);
            } else {
                ((ImageView) holder.moreButton).setImageResource(R.drawable.menu);
            }
            // Each bind attaches new listeners carrying this row's position, item and profiles,
            // replacing those left from the row the holder showed before.
            holder.moreButton.setOnClickListener(new SuggestionClickListener(this, contactDetails, holder, position, item, currentUser));
            holder.voiceCallButton.setOnClickListener(new VoiceCallClickListener(this,item));
            holder.voiceCallButton.setOnTouchListener(new VoiceCallTouchListener(this, holder));

            holder.videoCallButton.setOnClickListener(new VideoCallClickListener(this,item));
            holder.videoCallButton.setOnTouchListener(new VideoCallTouchListener(this, holder));

            holder.chatButton.setOnClickListener(new ChatClickListener(this,item));
            holder.chatButton.setOnTouchListener(new ChatTouchListener(this, holder));

            holder.shortInfoButton.setOnClickListener(new FriendClickListener(this,item,position));
            holder.shortInfoButton.setOnTouchListener(new ShortInfoTouchListener(this, holder));

            // Flagged contacts show who added them in place of the formatted id. A matchedBy of 2
            // or 3 picks added_by_text_pc; any other value picks added_by_text_fr.
            if ((contact != null) && contact.isFlagged()) {
                if (currentUser.getMatchedBy() != 2
                        && currentUser.getMatchedBy() != 3) {
                    holder.idText.setText(activity.getString(R.string.added_by_text_fr));
                } else {
                    holder.idText.setText(activity.getString(R.string.added_by_text_pc));
                }
            }
            // A flagged contact whose isRecentSeen is not 1 gets the tinted background with the
            // divider hidden. SuggestionClickListener sets isRecentSeen to 1 on first expand, so
            // later binds show white.
            if ((contact != null) && (contact.isFlagged()) && (currentUser != null)) {
                if (currentUser.getIsRecentSeen() == 1) {
                    holder.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.rng_orange_opacity));
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            holder.cardView.setOnClickListener(new FriendActionListener(this,item,position));
        }
    }

    @Override
    public int getItemCount() {
        // Header items are not rows, so they are not counted.
        return items.size();
    }

    @Override
    public long getHeaderId(int position){
        // Rows sharing a headerPosition share one header. Rows before any header item all return
        // -1.
        return items.get(position).headerPosition;
    }

    public HeaderViewHolder createHeaderHolder( ViewGroup parent) {
        View v = inflater.inflate(R.layout.contacts_header, parent, false);
        return new HeaderViewHolder(v);

    }

    /**
     * Takes the header text from the row at position. The friend count shows only when that row is
     * the user's own entry, and visibility is changed only when it differs from the wanted state.
     */
    public void bindHeader(HeaderViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).header);
        FeedItem feed = items.get(position).contact;
        if(feed != null && !feed.isHidden() && ( UserSession.getInstance(activity).isOwnId(feed.getOwner()
                .getUserIdentity()))){
            holder.friendCountText.setText(getFriendCountText());
            if(holder.friendCountText.getVisibility() != View.VISIBLE ){
                holder.friendCountText.setVisibility(View.VISIBLE);
            }
        }else{
            if(holder.friendCountText.getVisibility() != View.GONE ){
                holder.friendCountText.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public String getHeaderText(int position) {
        return items.get(position).header;
    }

    @Override
    public String getSectionText(int position) {
        return getHeaderText(position);
    }



    /**
     * Picks the string by count: 0 uses no_friend, 1 uses one_friend, and anything else uses
     * more_friend, with the count as the format argument.
     */
    private String getFriendCountText(){

        if(friendCount == 0){
            return activity.getResources().getString(R.string.no_friend);
        }else if(friendCount == 1){
            return activity.getResources().getString(R.string.one_friend,friendCount);
        }else{
            return activity.getResources().getString(R.string.more_friend,friendCount);
        }

    }

    /**
     * The four touch listeners dim and restore their buttons through this method.
     */
    void setViewAlpha(View view, float v) {
        view.setAlpha(v);
    }

}
