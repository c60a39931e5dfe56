/*
 * Lets the user pick members of a group chat to promote to admin, then sends the promotion.
 * onCreate reads the group id from the "tid" extra and loads the group's members from
 * GroupChatDao. Every member whose status code is above MEMBER's goes into adminIds, and the other
 * members' profiles and adminIds go to a MemberListAdapter. Typing in the search box narrows the
 * list by first name, and the adapter reports the current selection through onItemsLoaded, which
 * redraws a strip of chosen avatars. Done sends the selected non-admins with ADMIN status, and a
 * type 55 update from ChatEventListener closes the screen.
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
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatMessageSender;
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
import com.lantazo.util.NetworkUtils;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Collections;

public class AddAdminsActivity extends BaseActivity implements View.OnClickListener, MessageListener, ItemsListener {

    /**
     * Static handles that onCreate sets and onDestroy clears, so they refer to this screen only
     * while it is alive.
     */
    public static AddAdminsActivity instance;
    public static BaseActivity activity;
    String pickerTitle = "Friend Picker";
    ArrayList<String> names = new ArrayList<>();
    ArrayList<Profile> contacts;
    /**
     * Ids of members whose status is already above MEMBER. loadMembers fills it, it is passed to
     * the adapter, and the done handler uses it to skip people who are already admins.
     */
    ArrayList<Long> adminIds;
    long groupId;
    private TextView actionbarTitle;
    private ArrayList<Profile> sourceContacts;
    private ProgressDialog progressDialog = null;
    /**
     * Holders for the avatars in the selection strip, rebuilt on each showSelectedMembers call;
     * index i matches position i of the profile list passed in.
     */
    private ArrayList<AddAdminsViewHolder> selectedViews;
    LinearLayout memberHolder;
    HorizontalScrollView addedMemberScroll;
    Toolbar toolbar;
    TextView cancelButton;
    ListView friendListView;
    TextView memberCount;
    TextView doneButton;
    EditText searchName;
    MemberListAdapter adapter;
    private ArrayList<MemberDTO> members;
    private ArrayList<Integer> unusedIds1, unusedIds2;
    private ArrayList<String> unusedNames1, unusedNames2;
    ArrayList<Profile> filteredContacts;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        instance = null;
        // Unregistering stops ChatEventListener from delivering onMessageUpdate to a destroyed
        // activity.
        ChatEventListener.getInstance().removeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = AddAdminsActivity.this;
        activity = AddAdminsActivity.this;

        setContentView(R.layout.add_friend);
        toolbar = setupToolbar(this, "Friends");
        // initLists must run first, because loadMembers adds to adminIds and setupAdapter fills
        // contacts.
        initLists();
        loadMembers();

        // bindViews must come before setupAdapter, which attaches the adapter to the
        // friendListView found here.
        bindViews();
        setupAdapter();
        if (members != null) {
            updateMemberCount(members.size());
        } else {

            updateMemberCount(0);
        }
        ChatEventListener.getInstance().addListener(this);
    }

    private void loadMembers() {

        // A missing "tid" extra yields -1, which is then passed to the DAO as the group id.
        groupId = getIntent().getLongExtra("tid", -1);
        members = new GroupChatDao().getMembers(groupId);
        for (MemberDTO member : members) {
            // Status codes above MEMBER's count as already privileged; these ids go to the adapter
            // and are excluded from the promotion list on done.
            if (member.getStatus() > MemberStatus.MEMBER.getCode())
                adminIds.add(member.getMemberIdentity());
        }

    }

    private void setupAdapter() {
        // contacts must be filled before the adapter is built, since setMembers receives that same
        // list.
        loadContacts();

        adapter = new MemberListAdapter(this, adminIds, this);
        adapter.setMembers(contacts);
        friendListView.setAdapter(adapter);

    }

    /**
     * Builds the candidates from the group's members. Cached profiles are used as they are, and
     * unknown members get a minimal Profile. The current user's own id is left out. An exception
     * ends the loop, and whatever was added so far is still sorted.
     */
    private void loadContacts() {
        try {
            long userId = UserSession.getInstance(AddAdminsActivity.this.getApplicationContext()).getUserId();
            for (MemberDTO member : members) {
                if (userId != member.getMemberIdentity()) {
                    if (UserSession.getInstance(App.getContext()).containsProfile(member.getMemberIdentity()))
                        contacts.add(UserSession.getInstance(App.getContext()).getProfile(member.getMemberIdentity()));
                    else {
                        // Placeholder for a member with no cached profile. The full name goes into
                        // the first-name field so name filtering works, and the table id lets done
                        // match it against the adapter's selection.
                        Profile profile = new Profile();
                        profile.setFirstName(member.getFullName());
                        profile.setUserTableId(member.getMemberIdentity());
                        profile.updateProfileColor();
                        contacts.add(profile);
                    }
                }

            }
        } catch (Exception e) {
        }
        // Sorted in place; the adapter, the filters and the done loop all see contacts in this
        // order.
        Collections.sort(contacts, new ItemLabelComparator());
    }

    private void initLists() {
        adminIds = new ArrayList<>();
        contacts = new ArrayList<>();
        sourceContacts = new ArrayList<>();
        unusedIds1 = new ArrayList<>();
        unusedNames1 = new ArrayList<>();
        unusedIds2 = new ArrayList<>();
        unusedNames2 = new ArrayList<>();
    }

    private void bindViews() {
        searchName = (EditText) findViewById(R.id.search_name);
        memberCount = (TextView) findViewById(R.id.tv_grmem_count);
        friendListView = (ListView) findViewById(R.id.frind_list_view);
        actionbarTitle = (TextView) toolbar.findViewById(R.id.actionbar_title);
        doneButton = (TextView) toolbar.findViewById(R.id.tv_done);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        addedMemberScroll = (HorizontalScrollView) findViewById(R.id.added_mem_scroll);
        memberHolder = (LinearLayout) findViewById(R.id.member_holder);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        actionbarTitle.setText(getResources().getString(R.string.add_friend));
        searchName.addTextChangedListener(new SearchTextWatcher(this));

    }

    @Override
    public void updateMemberCount(int count) {
        super.updateMemberCount(count);
        // Plural only above one: 0 gives "0 member", 1 gives "1 member", 2 gives "2 members".
        String displayString = (count > 1) ? "member" + "s" : "member";
        memberCount.setText(count + " " + displayString);
    }

    /**
     * Normalizes the query, so "  AnN " becomes "ann". An empty or all-space query restores the
     * full list instead of filtering.
     */
    void applyFilter(String filter) {
        filter = filter.toString().toLowerCase().trim();
        if (filter.length() > 0)
            filterByName(filter);
        else
            resetAdapter();
    }

    private void resetAdapter() {
        adapter.setMembers(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on the trimmed first name, so "ann" keeps both "Joanna" and
     * "Ann". A fresh list is built each call, and contacts itself is only read.
     */
    private void filterByName(String filter) {
        filteredContacts = new ArrayList<Profile>();
        sourceContacts = contacts;
        for (int i = 0; i < sourceContacts.size(); i++) {
            if (sourceContacts.get(i).getTrimmedFirstName().toLowerCase().indexOf(filter) >= 0) {
                filteredContacts.add(sourceContacts.get(i));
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
                    ArrayList<MemberDTO> newAdminList = new ArrayList<>();
                    // Walks the full contacts list rather than the filtered one, so people
                    // selected before a search narrowed the view are still included.
                    for (int i = 0; i < contacts.size(); i++) {
                        long selectedTableId = contacts.get(i).getUserTableId();
                        if (adapter.selectedIds.contains(selectedTableId)) {
                            // Ids already in adminIds are skipped, so only new promotions are
                            // sent. Selecting only existing admins leaves newAdminList empty.
                            if (!adminIds.contains(selectedTableId)) {
                                MemberDTO dto = new MemberDTO();
                                dto.setMemberIdentity(selectedTableId);
                                dto.setFullName(contacts.get(i).getTrimmedFirstName());
                                dto.setStatus(MemberStatus.ADMIN.getCode());
                                // The current user is recorded as the one who made the change.
                                dto.setAddedBy(com.lantazo.contacts.db.UserSession.getInstance(getApplicationContext()).getUserId());
                                newAdminList.add(dto);
                            }
                        }
                    }
                    if (newAdminList.size() > 0) {
                        // The ADMIN-status DTOs go out together with the group id. Done is then
                        // disabled so a second tap cannot resend; when nothing new was chosen,
                        // nothing is sent and done stays enabled.
                        ChatMessageSender.sendGroupCreated(getApplicationContext(), newAdminList, groupId);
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
    public void onMessageUpdate(int type, ChatMessage chatMessage) {
        switch (type) {
            // A type 55 update closes the screen; other types are ignored.
            case 55:

                finish();
                break;
        }
    }

    private void bindProfile(final TextView name, final ProfileImageView profileImage, final String fname, final String profileLink, final int profileColor) {
        name.setText(fname);
        ImageLoader.loadProfileImage(Glide.with(App.getContext()), profileImage,
                profileLink, fname, profileColor);

    }

    /**
     * Posting through a Handler defers the scroll until after the current call returns, once the
     * newly added strip children are attached.
     */
    private final void scrollToView(final HorizontalScrollView scrollView,
                                    final View view) {

        new Handler().post(new AddAdminsScrollRunnable(this, view, scrollView));
    }

    /**
     * Rebuilds the strip from scratch: it removes the old views, then inflates and adds one avatar
     * per selected profile, each with a click listener holding the list and its holder position.
     * position must be a valid index into members, since it picks the view to scroll to.
     */
    public void showSelectedMembers(ArrayList<Profile> members, int position) {
        addedMemberScroll.setVisibility(View.VISIBLE);
        selectedViews = new ArrayList<>();
        if (memberHolder.getChildCount() > 0)
            memberHolder.removeAllViews();
        for (int i = 0; i < members.size(); i++) {
            AddAdminsViewHolder holder = new AddAdminsViewHolder(this);
            holder.view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_picker_for_group_add, null);
            holder.avatarView = (ProfileImageView) holder.view.findViewById(R.id.img_profile);
            holder.nameView = (TextView) holder.view.findViewById(R.id.tv_name);
            bindProfile(holder.nameView, holder.avatarView, members.get(i).getTrimmedFirstName(), members.get(i).getProfileThumbUrl(), members.get(i).getProfileColor());
            holder.setPosition(i);
            memberHolder.addView(holder.view);
            holder.view.setOnClickListener(new AddAdminsSelectClickListener(this, members, holder));
            selectedViews.add(holder);
        }
        scrollToView(addedMemberScroll, selectedViews.get(position).view);
    }

    /**
     * An empty selection hides the strip instead of calling showSelectedMembers, whose final
     * scroll needs at least one view.
     */
    @Override
    public void onItemsLoaded(ArrayList<Profile> selectedIds, int sPosition) {
        if (selectedIds.size() > 0)
            showSelectedMembers(selectedIds, sPosition);
        else
            addedMemberScroll.setVisibility(View.GONE);
    }
}
