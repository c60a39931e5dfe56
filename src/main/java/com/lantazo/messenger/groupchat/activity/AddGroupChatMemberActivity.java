/*
 * Lets the user add friends to an existing group chat. onCreate reads the group id and name from
 * the intent, the current member ids from GroupChatDao and the user's qualifying friends from
 * UserSession. It gives them to a MemberListAdapter, whose selection drives the avatar strip
 * through onItemsLoaded. Done checks the selection size, then hands MEMBER-status DTOs for
 * selected friends not yet in the group, plus a "you added" text, to ChatManager.addGroupMembers.
 * Server packets arrive through onMessage and chat updates through onMessageUpdate; a successful
 * type 135 reply finishes the screen, and onDestroy removes both registrations.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.events.ItemsListener;
import com.lantazo.messenger.groupchat.adapter.MemberListAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.ItemLabelComparator;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupChatMemberActivity extends BaseActivity implements View.OnClickListener, ResponseListener, MessageListener, ItemsListener {

    LinearLayout memberHolder;
    HorizontalScrollView addedMemberScroll;
    Toolbar toolbar;
    TextView cancelButton;
    TextView groupNameView;
    ListView friendListView;
    TextView memberCount;
    TextView doneButton;
    long groupId;
    String groupName;
    EditText searchName;
    MemberListAdapter adapter;
    /**
     * Ids of current group members read once in loadGroupArgs. They are passed to the adapter and
     * used for the initial count; done re-reads the DAO instead of using this list.
     */
    ArrayList<Long> memberIds;
    ArrayList<Profile> contacts;
    /**
     * Outgoing member DTOs: created in onCreate, appended to on done and sent as one batch, then
     * cleared and released in onDestroy.
     */
    private ArrayList<MemberDTO> members;
    private ArrayList<Integer> unusedIds1, unusedIds2;
    private ArrayList<String> unusedNames1, unusedNames2;
    /**
     * Tags awaiting a type 240 packet. Each such packet removes its tag, and the screen finishes
     * once the list is empty.
     */
    ArrayList<String> pendingTags = new ArrayList<>();
    // packet types this screen listens for
    private int[] authTypes = new int[]{135, 335};
    /**
     * Avatar holders for the selection strip, rebuilt on each showSelectedMembers call.
     */
    ArrayList<AddGroupChatMemberViewHolder> selectedViews;
    String pickerTitle = "Friend Picker";
    private ProgressDialog progressDialog = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommunicationProvider.getInstance().unregisterListener(authTypes, this);
        ChatEventListener.getInstance().removeListener(this);
        members.clear();
        members = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        // Created before anything else so the done handler always has a list to add to.
        members = new ArrayList<>();
        CommunicationProvider.getInstance().registerListener(authTypes, this);
        ChatEventListener.getInstance().addListener(this);
        // Order matters: loadToolbar sets toolbar, which bindViews searches for the done button.
        // loadGroupArgs fills memberIds and initLists creates contacts before setupAdapter uses
        // both.
        loadToolbar();
        loadGroupArgs();
        initLists();
        bindViews();
        setupAdapter();
        // The initial count is the current group size from the DAO, not the number of friends
        // listed.
        if (memberIds != null) {
            updateMemberCount(memberIds.size());
        } else {

            updateMemberCount(0);
        }

    }

    private void loadToolbar() {
        // The returned toolbar is kept because bindViews looks up the done button inside it. The
        // toolbar's back area is wired to AddGroupChatMemberCloseListener.
        toolbar = setupToolbar(this, "Add member");
        ((TextView) toolbar.findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.add_friend));
        ((LinearLayout) toolbar.findViewById(R.id.actionbar_back_selection_layout)).setOnClickListener(new AddGroupChatMemberCloseListener(this));
    }

    private void loadGroupArgs() {
        // A missing "tid" yields -1. The "tagName" extra holds the group name shown in the header.
        groupId = getIntent().getLongExtra("tid", -1);
        groupName = getIntent().getExtras().getString("tagName");

        GroupChatDao dao = new GroupChatDao();
        memberIds = dao.getMemberIds(groupId);
    }

    private void setupAdapter() {
        loadContacts();

        adapter = new MemberListAdapter(this, memberIds, this);
        adapter.setMembers(contacts);
        friendListView.setAdapter(adapter);

    }

    /**
     * Candidates are all cached profiles with friendship status 1 and a contact type other than 3,
     * sorted with ItemLabelComparator. Existing members are not filtered out here; their ids reach
     * the adapter separately through memberIds. An exception is logged under pickerTitle, and the
     * profiles collected before it are kept.
     */
    private void loadContacts() {
        Profile profile;
        try {

            Map<Long, ?> hashmap = UserSession.getInstance(this).getProfiles();
            Iterator<Long> iter = hashmap.keySet().iterator();
            while (iter.hasNext()) {
                long Id = iter.next();
                profile = UserSession.getInstance(this).getProfile(Id);
                // accepted friends only, pages excluded
                if ((profile.getFriendShipStatus() == 1 &&
                        profile.getContactType() != 3)) {

                    contacts.add(profile);
                }

            }

        } catch (Exception e) {
            Logger.logError(pickerTitle, e);
        }
        Collections.sort(contacts, new ItemLabelComparator());
    }

    private void initLists() {
        contacts = new ArrayList<>();
        unusedIds1 = new ArrayList<>();
        unusedNames1 = new ArrayList<>();
        unusedIds2 = new ArrayList<>();
        unusedNames2 = new ArrayList<>();
    }

    private void bindViews() {
        searchName = (EditText) findViewById(R.id.search_name);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        memberCount = (TextView) findViewById(R.id.tv_grmem_count);
        friendListView = (ListView) findViewById(R.id.frind_list_view);
        doneButton = (TextView) toolbar.findViewById(R.id.tv_done);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        addedMemberScroll = (HorizontalScrollView) findViewById(R.id.added_mem_scroll);
        memberHolder = (LinearLayout) findViewById(R.id.member_holder);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        groupNameView.setText(groupName);
        searchName.addTextChangedListener(new AddGroupChatMemberSearchWatcher(this));
    }

    @Override
    public void updateMemberCount(int count) {
        super.updateMemberCount(count);
        // Plural only above one: 1 gives "1 member", 3 gives "3 members".
        String displayString = (count > 1) ? "member" + "s" : "member";
        memberCount.setText(count + " " + displayString);
    }

    /**
     * Same normalization as the search: an empty or all-space query puts the unfiltered contacts
     * back into the adapter.
     */
    void applyFilter(String filter) {
        filter = filter.toString().toLowerCase().trim();
        if (filter.length() > 0)
            filterByName(filter);
        else {
            adapter.setMembers(contacts);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive substring match on the trimmed first name into a new local list, so
     * contacts keeps its full content for later resets and for done.
     */
    private void filterByName(String filter) {
        ArrayList<Profile> filteredContacts = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getTrimmedFirstName().toLowerCase().indexOf(filter) >= 0) {
                filteredContacts.add(contacts.get(i));
            }
        }
        adapter.setMembers(filteredContacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                searchName.setText("");
                searchName.setHint(R.string.search);
                break;

            case R.id.tv_done:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // The cap applies to the whole selection size. 101 selected ids shows the
                    // group_max_select toast and leaves without sending, while exactly 100 passes.
                    final int MAX_MEMBER = 100;
                    if (adapter.selectedIds.size() > MAX_MEMBER) {
                        Toast.makeText(AddGroupChatMemberActivity.this.getApplicationContext(), getResources().getString(R.string.group_max_select), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    GroupChatDao groupDao = new GroupChatDao();
                    // Member ids are re-read at tap time, so anyone already in the group by then
                    // is skipped instead of being added again.
                    ArrayList<Long> groupMembers = groupDao.getMemberIds(groupId);
                    StringBuilder addedBuilder = new StringBuilder(getResources().getString(R.string.group_chat_you_added));
                    boolean memberChanged = false;
                    // Iterates the full contacts list, not the filtered view, so selections hidden
                    // by a search still count.
                    for (int i = 0; i < contacts.size(); i++) {
                        long contactId = contacts.get(i).getUserTableId();
                        // The contact's user identity string is parsed as the ring id; a
                        // non-numeric value throws NumberFormatException out of onClick.
                        long contactRingId = Long.parseLong(contacts.get(i).getUserIdentity());
                        if (adapter.selectedIds.contains(contactId)) {
                            if (!groupMembers.contains(contactId)) {
                                MemberDTO member = new MemberDTO();
                                member.setMemberIdentity(contactId);
                                member.setRingId(contactRingId);
                                member.setFullName(contacts.get(i).getTrimmedFirstName());
                                member.setStatus(MemberStatus.MEMBER.getCode());
                                member.setAddedBy(com.lantazo.contacts.db.UserSession.getInstance(getApplicationContext()).getUserId());
                                members.add(member);
                                // Builds the summary: the first name gets a leading space and
                                // later names get " , ". Adding Ann then Bob gives the you-added
                                // text followed by " Ann , Bob".
                                if (!memberChanged) {
                                    memberChanged = true;
                                    addedBuilder.append(" ").append(member.getFullName());
                                } else {
                                    addedBuilder.append(" , ").append(member.getFullName());
                                }
                            }
                        }
                    }
                    if (members.size() > 0) {
                        ChatMessage addMessage = new ChatMessage();
                        // The message fields carry other data here: server time holds the current
                        // user id, the JSON data holds the summary text, and the message id holds
                        // the group id, in the form addGroupMembers receives them.
                        addMessage.setServerTime(UserSession.getInstance(App.getContext()).getUserId());
                        addMessage.setJsonData(addedBuilder.toString());
                        addMessage.setMessageId(groupId);
                        addMessage.setMembers(members);
                        ChatManager.getInstance().addGroupMembers(addMessage);
                        // Done is disabled once the batch is handed off. With no new members
                        // nothing is sent and done stays enabled.
                        doneButton.setEnabled(false);
                    }
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onMessageUpdate(final int type, final ChatMessage message) {
        // Every chat update is handed to AddGroupChatMemberSendRunnable on the UI thread, so it
        // can touch views whatever thread raised the event.
        runOnUiThread(new AddGroupChatMemberSendRunnable(this, type, message));
    }

    @Override
    public void onMessage(PacketInfo packet) {
        try {
            JSONObject json = packet.getJson();
            switch (packet.getType()) {
                case 135:

                    // On success the screen is finished on the UI thread; otherwise only a toast
                    // is shown, also from the UI thread.
                    if (json.getBoolean(JsonKeys.successKey)) {

                        runOnUiThread(new AddGroupChatMemberFinishRunnable(this));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Tagging friend failed.Please try again.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    break;
                // The dialog is dismissed only if one exists and is showing. The screen finishes
                // only when the last pending tag is removed; a tag that was not pending leaves the
                // list unchanged.
                case 240:
                    String tag = json.getString(JsonKeys.tagKey);
                    pendingTags.remove(tag);
                    if (pendingTags.size() == 0) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Required by ResponseListener; this screen does nothing with results delivered here.
     */
    @Override
    public void onResult(int arg0, Object arg1) {

    }

    private void bindProfile(final TextView name, final ProfileImageView profileImage, final String fname, final String profileLink, final int profileColor) {
        name.setText(fname);
        ImageLoader.loadProfileImage(Glide.with(App.getContext()), profileImage,
                profileLink, fname, profileColor);

    }

    private final void scrollToView(final HorizontalScrollView scrollView,
                                    final View view) {

        // Posting defers the scroll until after the current call, once the rebuilt strip children
        // are attached.
        new Handler().post(new AddGroupChatMemberScrollRunnable(this, view, scrollView));
    }

    /**
     * Clears and refills the strip with one inflated avatar per selected profile, then scrolls to
     * the one at position. position must index into members.
     */
    public void showSelectedMembers(ArrayList<Profile> members, int position) {
        addedMemberScroll.setVisibility(View.VISIBLE);
        selectedViews = new ArrayList<>();
        if (memberHolder.getChildCount() > 0)
            memberHolder.removeAllViews();
        for (int i = 0; i < members.size(); i++) {
            AddGroupChatMemberViewHolder holder = new AddGroupChatMemberViewHolder(this);
            holder.view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_picker_for_group_add, null);
            holder.avatarView = (ProfileImageView) holder.view.findViewById(R.id.img_profile);
            holder.nameView = (TextView) holder.view.findViewById(R.id.tv_name);
            Profile member = members.get(i);
            bindProfile(holder.nameView, holder.avatarView, member.getTrimmedFirstName(), member.getProfileThumbUrl(), member.getProfileColor());
            holder.setPosition(i);
            memberHolder.addView(holder.view);
            holder.view.setOnClickListener(new AddGroupChatMemberSelectClickListener(this, members, holder));
            selectedViews.add(holder);
        }
        scrollToView(addedMemberScroll, selectedViews.get(position).view);
    }

    /**
     * An empty selection hides the strip rather than calling showSelectedMembers, which needs at
     * least one view to scroll to.
     */
    @Override
    public void onItemsLoaded(ArrayList<Profile> selectedIds, int sPosition) {
        if (selectedIds.size() > 0)
            showSelectedMembers(selectedIds, sPosition);
        else
            addedMemberScroll.setVisibility(View.GONE);
    }
}
