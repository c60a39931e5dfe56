/*
 * Lets the user pick friends and a group name, then asks the chat manager to create a group with
 * them plus the user as owner. onCreate registers for server responses and chat events, builds the
 * sorted friend list with alphabetical section headers, and hands it to a selectable list adapter;
 * a friend id passed in the intent starts preselected. Text in the search box narrows the adapter
 * to matching names, and each selection change redraws a horizontal strip of chosen members.
 * Pressing done checks the name, the network and the member count before building the member list,
 * and onDestroy removes both listeners added in onCreate.
 */
package com.lantazo.messenger.groupchat.activity;

import com.bumptech.glide.Glide;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.common.Common;
import com.lantazo.messenger.customview.StictyListWithSideBar;
import com.lantazo.messenger.groupchat.adapter.MemberListAdapter;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.listener.MemberSelectionListener;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.ItemLabelComparator;
import com.lantazo.model.Profile;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.NetworkUtils;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Collections;

public class CreateNewGroupChatActivity
extends BaseActivity
implements View.OnClickListener,
ResponseListener,
MessageListener,
MemberSelectionListener {
    /**
     * All accepted friends, sorted by label; the unfiltered list that search reads from and that
     * resetSearch restores.
     */
    ArrayList<Profile> friendList;
    /**
     * Points at friendList once a search has run; assigning it shares the list rather than copying
     * it.
     */
    private ArrayList<Profile> searchSource;
    /**
     * Size of the list last passed to buildHeaders.
     */
    private int itemCount;
    /**
     * Header positions and labels given to the sticky list while a search is active.
     */
    private ArrayList<Integer> searchHeaderPositions;
    /**
     * Header positions and labels for the full friend list, filled by buildHeaders in loadFriends
     * and restored by resetSearch.
     */
    private ArrayList<Integer> headerPositions;
    private ArrayList<String> searchHeaderLabels;
    private ArrayList<String> headerLabels;
    /**
     * Taken from the adapter when done is pressed; the assignment shares the adapter's own list
     * rather than copying it.
     */
    ArrayList<Long> selectedIds;
    /**
     * Set by readIntent when the intent carries a friendId; it drives preselection and the
     * starting member count of 1.
     */
    private boolean hasPresetFriend;
    LinearLayout memberHolder;
    HorizontalScrollView memberScroll;
    EditText groupNameInput;
    EditText searchInput;
    TextView memberCountText;
    TextView cancelButton;
    Toolbar toolbar;
    ArrayList<MemberViewHolder> memberViews;
    StictyListWithSideBar friendListView;
    ListView listView;
    MemberListAdapter memberAdapter;
    TextView doneButton;
    ArrayList<Profile> filteredList;
    private ProgressDialog progressDialog = null;
    /**
     * Number of accepted friends, set at the end of loadFriends.
     */
    int friendCount = 0;
    int memberCount = 0;
    private long friendId = 0L;
    /**
     * Action types registered with the communication provider; onDestroy passes this same array to
     * unregister.
     */
    private int[] actionTypes = {105};
    /**
     * Text that was in the search box when cancel was last pressed; searchCancelled records that
     * cancel was used.
     */
    String lastSearchText = "";
    boolean searchCancelled = false;

    // Static entry point used by the search text watcher of this screen.
    static void access$2700(CreateNewGroupChatActivity activity, String text) {
        activity.filter(text);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same action types and listener object used in onCreate, so the
        // destroyed activity gets no further callbacks.
        super.onDestroy();
        CommunicationProvider.getInstance().unregisterListener(this.actionTypes, this);
        ChatEventListener.getInstance().removeListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommunicationProvider.getInstance().registerListener(this.actionTypes, this);
        ChatEventListener.getInstance().addListener(this);
        // The order matters: setupToolbar must come before initViews, which reads the done button
        // from the toolbar; readIntent and initLists must come before setupMemberAdapter, which
        // uses hasPresetFriend and friendList; and initViews must come before the adapter is
        // attached to listView.
        this.setContentView(R.layout.create_new_group);
        this.setupToolbar();
        this.readIntent();
        this.initLists();
        this.initViews();
        this.setupMemberAdapter();
        // Starts at 1 when a friend was preselected, because setupMemberAdapter has already added
        // that friend to the adapter.
        if (this.hasPresetFriend) {
            this.updateMemberCount(1);
        } else {
            this.updateMemberCount(0);
        }
    }

    private void setupToolbar() {
        // The title passed here is replaced straight away by the add_friend string, and the back
        // area gets a CreateGroupChatCloseListener.
        this.toolbar = this.setupToolbar(this, "Add member");
        TextView textView = (TextView)this.toolbar.findViewById(R.id.actionbar_title);
        textView.setText(this.getResources().getString(R.string.add_friend));
        LinearLayout linearLayout = (LinearLayout)this.toolbar.findViewById(R.id.actionbar_back_selection_layout);
        linearLayout.setOnClickListener(new CreateGroupChatCloseListener(this));
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // Without the extra, friendId stays 0 and no friend is preselected.
        if (intent.hasExtra("friendId")) {
            this.friendId = intent.getExtras().getLong("friendId");
            this.hasPresetFriend = true;
        } else {
            this.hasPresetFriend = false;
        }
    }

    private void setupMemberAdapter() {
        // Friends are loaded first so the adapter is given the full list below.
        this.loadFriends();
        // Initial selection: the preset friend's id, or an empty list.
        ArrayList<Long> selected = new ArrayList<Long>();
        if (this.hasPresetFriend) {
            selected.add(Long.valueOf(this.friendId));
        }
        this.memberAdapter = new MemberListAdapter(this, selected, this);
        this.memberAdapter.setMembers(this.friendList);
        this.listView.setAdapter(this.memberAdapter);
        if (this.hasPresetFriend) {
            Profile profile;
            // A preset friend who is not in the session gets a minimal Profile made from the id
            // and a name looked up by id, so the adapter can still show them.
            if (!UserSession.getInstance(this).containsProfile(this.friendId)) {
                profile = new Profile();
                profile.setUserTableId(this.friendId);
                profile.setFirstName(MediaHelper.getUserName(this.friendId));
            } else {
                profile = UserSession.getInstance(App.getInstance()).getProfile(this.friendId);
            }
            this.memberAdapter.addMember(profile);
        }
    }

    private void loadFriends() {
        // Keeps only profiles whose friendship status is 1. Any exception ends the loop and keeps
        // the friends gathered so far.
        try {
            for (String id : UserSession.getInstance(this).getFriendMap().keySet()) {
                Profile profile = UserSession.getInstance(this).getProfile(id);
                if (profile.getFriendShipStatus() == 1) {
                    this.friendList.add(profile);
                }
            }
        }
        catch (Exception exception) {}
        // Sorting must come before header building, because a header is emitted only where the
        // first letter differs from the previous item's.
        Collections.sort(this.friendList, new ItemLabelComparator());
        this.buildHeaders(this.friendList, this.friendListView, this.headerPositions, this.headerLabels);
        this.friendCount = this.friendList.size();
    }

    // Collects the positions and labels of the alphabetical section headers;
    // names that are empty or do not start with a letter go under "#".
    private boolean buildHeaders(ArrayList<Profile> arrayList, StictyListWithSideBar stictyListWithSideBar, ArrayList<Integer> positions, ArrayList<String> labels) {
        this.itemCount = arrayList.size();
        // Holds the last header emitted, so consecutive names with the same first letter share one
        // header. For the names Amy, Ann, Ben and an empty name, in that order, positions become
        // [0, 2, 3] and labels become [A, B, #].
        String lastHeader = "";
        // A null list is replaced by a new local list, and that new list is what goes to
        // setHeaderData below.
        if (positions == null) {
            positions = new ArrayList<Integer>();
        }
        if (labels == null) {
            labels = new ArrayList<String>();
        }
        for (int i = 0; i < arrayList.size(); ++i) {
            String name = arrayList.get(i).getTrimmedFirstName();
            if (name != null) {
                if (name.length() > 0) {
                    // Uppercasing first makes "amy" and "Amy" share the header A.
                    char first = name.toUpperCase().charAt(0);
                    if (Character.isLetter(first)) {
                        if (!lastHeader.equals("" + first)) {
                            lastHeader = "" + first;
                            positions.add(Integer.valueOf(i));
                            labels.add(lastHeader);
                        }
                    } else if (!lastHeader.equals("#")) {
                        lastHeader = "#";
                        positions.add(Integer.valueOf(i));
                        labels.add("#");
                    }
                } else if (!lastHeader.equals("#")) {
                    lastHeader = "#";
                    positions.add(Integer.valueOf(i));
                    labels.add("#");
                }
            } else if (!lastHeader.equals("#")) {
                lastHeader = "#";
                positions.add(Integer.valueOf(i));
                labels.add("#");
            }
        }
        stictyListWithSideBar.setHeaderData(positions, labels, false);
        return false;
    }

    private void initLists() {
        this.friendList = new ArrayList<Profile>();
        this.searchSource = new ArrayList<Profile>();
        this.searchHeaderPositions = new ArrayList<Integer>();
        this.searchHeaderLabels = new ArrayList<String>();
        this.headerPositions = new ArrayList<Integer>();
        this.headerLabels = new ArrayList<String>();
    }

    private void initViews() {
        this.friendListView = (StictyListWithSideBar)this.findViewById(R.id.frind_list_view);
        this.groupNameInput = (EditText)this.findViewById(R.id.group_name);
        // The name box starts with a default name, so done passes the empty-name check unless the
        // user clears it.
        this.groupNameInput.setText(this.getResources().getString(R.string.default_group_name));
        this.memberCountText = (TextView)this.findViewById(R.id.tv_grmem_count);
        this.searchInput = (EditText)this.findViewById(R.id.search_name);
        this.cancelButton = (TextView)this.findViewById(R.id.tv_cancel);
        // The adapter is attached to the list view held inside the sticky list, not to the sticky
        // list itself.
        this.listView = this.friendListView.getStickyLV();
        // The done button is part of the toolbar layout, so setupToolbar must already have run.
        this.doneButton = (TextView)this.toolbar.findViewById(R.id.tv_done);
        this.memberScroll = (HorizontalScrollView)this.findViewById(R.id.added_mem_scroll);
        this.memberHolder = (LinearLayout)this.findViewById(R.id.member_holder);
        this.doneButton.setVisibility(View.VISIBLE);
        this.doneButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.groupNameInput.addTextChangedListener(new CreateGroupChatLengthWatcher(this));
        this.searchInput.addTextChangedListener(new CreateGroupChatTextWatcher(this));
    }

    @Override
    public void updateMemberCount(int count) {
        super.updateMemberCount(count);
        // A count of 1 shows "1 member" and 3 shows "3 members"; 0 shows "0 member", because only
        // counts above 1 get the plural.
        String label = count > 1 ? "member" + "s" : "member";
        this.memberCountText.setText(count + " " + label);
    }

    private void filter(String text) {
        // Lowercased and trimmed once here so searchFriends can compare it with lowercased names;
        // input of only spaces counts as empty and restores the full list.
        String query = text.toLowerCase().trim();
        if (query.length() > 0) {
            this.searchFriends(query);
        } else {
            this.resetSearch();
        }
    }

    private void resetSearch() {
        // Puts back the full list and its headers.
        this.memberAdapter.setMembers(this.friendList);
        this.friendListView.setHeaderData(this.headerPositions, this.headerLabels, false);
        this.memberAdapter.notifyDataSetChanged();
    }

    private void searchFriends(String query) {
        this.filteredList = new ArrayList<Profile>();
        // Every call searches the full friend list, never an earlier result, so each query is
        // applied from scratch.
        this.searchSource = this.friendList;
        for (int i = 0; i < this.searchSource.size(); ++i) {
            String name = this.searchSource.get(i).getTrimmedFirstName();
            // Case-insensitive substring match on the trimmed first name: "an" matches both Ann
            // and Dan. Profiles with a null name never match.
            if (name != null && name.toLowerCase().indexOf(query) >= 0) {
                this.filteredList.add(this.searchSource.get(i));
            }
        }
        // Switches the sticky list to the search header data before the adapter gets the filtered
        // list.
        this.friendListView.setHeaderData(this.searchHeaderPositions, this.searchHeaderLabels, false);
        this.memberAdapter.setMembers(this.filteredList);
        this.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                // Saves the typed text before clearing it. setText also fires the TextWatchers
                // attached to the box in initViews.
                this.searchCancelled = true;
                this.lastSearchText = this.searchInput.getText().toString();
                this.searchInput.setText("");
                this.searchInput.setHint(R.string.search);
                break;
            }
            case R.id.tv_done: {
                // The checks run in this order: non-empty name, network, fewer than 100 selected,
                // more than 1 selected. Each failure shows a toast and leaves the screen open.
                String groupName = this.groupNameInput.getText().toString().trim();
                if (groupName.length() < 1) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.group_chat_please_enter_group_name), Toast.LENGTH_SHORT).show();
                    break;
                }
                this.selectedIds = this.memberAdapter.selectedIds;
                // A new id is generated on every press that passes the name check, even when a
                // later check stops the creation.
                long groupId = Common.generateUniqueId();
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    Toast.makeText(App.getInstance(), R.string.check_network, Toast.LENGTH_SHORT).show();
                    break;
                }
                int size = this.selectedIds.size();
                // 100 or more selected ids are refused, and 1 or fewer are refused too, so 2 to 99
                // friends are allowed; with the owner added, the group has 3 to 100 members.
                if (size >= 100) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.group_max_select), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (size <= 1) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.group_chat_please_select_mem), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The user's own id is recorded as the adder of every member and as the owner's
                // identity.
                long ownId = UserSession.getInstance(App.getInstance()).getUserTableId();
                ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
                for (int i = 0; i < this.selectedIds.size(); ++i) {
                    Profile profile = UserSession.getInstance(App.getInstance()).getProfile(this.selectedIds.get(i).longValue());
                    MemberDTO member = new MemberDTO();
                    if (profile == null) {
                        // A preset friend may be missing from the session; use the id and a name
                        // looked up by id, as setupMemberAdapter does.
                        long memberId = this.selectedIds.get(i).longValue();
                        member.setMemberIdentity(memberId);
                        member.setFullName(MediaHelper.getUserName(memberId));
                    } else {
                        member.setMemberIdentity(profile.getUserTableId());
                        // The ring id is parsed as a long from the profile's identity string.
                        member.setRingId(Long.parseLong(profile.getUserIdentity()));
                        member.setFullName(profile.getFirstName());
                    }
                    member.setStatus(MemberStatus.MEMBER.getCode());
                    member.setAddedBy(ownId);
                    members.add(member);
                }
                // The owner is added after all selected friends, so members holds
                // selectedIds.size() plus one entries.
                MemberDTO owner = new MemberDTO();
                owner.setMemberIdentity(ownId);
                owner.setRingId(Long.parseLong(UserSession.getInstance(App.getInstance()).getRingId()));
                owner.setFullName(UserSession.getInstance(App.getInstance()).getMyProfile().getTrimmedFirstName());
                owner.setStatus(MemberStatus.OWNER.getCode());
                owner.setAddedBy(ownId);
                members.add(owner);
                // Creation is handed to the chat manager; this method neither closes the screen
                // nor shows progress itself.
                ChatManager.getInstance().createGroup(groupId, groupName, "", members);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onMessageUpdate(int n2, ChatMessage chatMessage) {
        // Handling is posted to the UI thread through CreateGroupRunnable, which gets the event
        // code and the message.
        this.runOnUiThread(new CreateGroupRunnable(this, n2, chatMessage));
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {
        try {
            packetInfo.getJson();
            packetInfo.getType();
        }
        catch (Exception exception) {}
    }

    @Override
    public void onResult(int n2, Object object) {
    }

    private void bindMember(TextView textView, ProfileImageView profileImageView, String name, String imageUrl, int color) {
        textView.setText(name);
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than to this activity's.
        ImageLoader.loadProfileImage(Glide.with(App.getInstance()), profileImageView, imageUrl, name, color);
    }

    private final void scrollToView(HorizontalScrollView scrollView, View view) {
        // Posting to a Handler delays the scroll until the current UI-thread message has finished,
        // which gives the views just added a chance to be laid out first.
        new Handler().post(new CenterScrollRunnable(this, view, scrollView));
    }

    public void showSelectedMembers(ArrayList<Profile> arrayList, int n2) {
        this.memberScroll.setVisibility(View.VISIBLE);
        // Every chip is rebuilt on each call instead of adding or removing one, and memberViews is
        // replaced so its indexes match arrayList.
        this.memberViews = new ArrayList<MemberViewHolder>();
        if (this.memberHolder.getChildCount() > 0) {
            this.memberHolder.removeAllViews();
        }
        for (int i2 = 0; i2 < arrayList.size(); ++i2) {
            MemberViewHolder holder = new MemberViewHolder(this);
            holder.container = ((LayoutInflater)this.getSystemService("layout_inflater")).inflate(R.layout.profile_picker_for_group_add, null);
            holder.avatar = (ProfileImageView)holder.container.findViewById(R.id.img_profile);
            holder.name = (TextView)holder.container.findViewById(R.id.tv_name);
            this.bindMember(holder.name, holder.avatar, arrayList.get(i2).getTrimmedFirstName(), arrayList.get(i2).getProfileThumbUrl(), arrayList.get(i2).getProfileColor());
            // The position goes with the holder so the click listener below can tell which member
            // was tapped.
            holder.setPosition(i2);
            this.memberHolder.addView(holder.container);
            holder.container.setOnClickListener(new SelectMemberListener(this, arrayList, holder));
            this.memberViews.add(holder);
        }
        // n2 must be a valid index into arrayList, or get throws IndexOutOfBoundsException.
        this.scrollToView(this.memberScroll, this.memberViews.get(n2).container);
    }

    @Override
    public void onSelectionChanged(ArrayList<Profile> arrayList, int n2) {
        // An empty selection only hides the strip; its old chips stay until the next non-empty
        // selection rebuilds them.
        if (arrayList.size() > 0) {
            this.showSelectedMembers(arrayList, n2);
        } else {
            this.memberScroll.setVisibility(View.GONE);
        }
    }
}
