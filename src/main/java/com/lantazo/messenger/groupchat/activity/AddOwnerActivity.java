/*
 * Lets the user hand group ownership to another member. onCreate loads the group's members for the
 * "tid" extra, turns every member except the current user into a profile, and shows them in a
 * GroupMemberAdapter that tracks a single selected id. Search narrows the list by first name. Done
 * looks the chosen member up in GroupChatDao and, if found, sends one OWNER-status DTO with a "you
 * made ... as owner" text through ChatManager.changeGroupMemberStatus. A type 55 update then
 * returns RESULT_OK and closes the screen.
 */
package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.groupchat.adapter.GroupMemberAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.ItemLabelComparator;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AddOwnerActivity extends BaseActivity implements View.OnClickListener, MessageListener {

    Toolbar toolbar;
    TextView cancelButton;
    TextView doneButton;
    ListView friendListView;

    EditText searchName;
    GroupMemberAdapter adapter;

    private ArrayList<Profile> contacts;
    ArrayList<Profile> filteredContacts;
    private ArrayList<Profile> sourceContacts;
    private TextView actionbarTitle;
    ArrayList<MemberDTO> members;
    long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        ChatEventListener.getInstance().addListener(this);
        toolbar = setupToolbar(this, "Add member");
        // Order matters: loadOwnerArgs fills members and initLists creates contacts, both read by
        // loadContacts. bindViews finds friendListView, which setupAdapter then fills.
        loadOwnerArgs();
        initLists();
        bindViews();
        setupAdapter();
    }


    private void loadOwnerArgs() {
        groupId = getIntent().getLongExtra("tid", -1);
        GroupChatDao groupDao = new GroupChatDao();
        members = groupDao.getMembers(groupId);
    }

    private void setupAdapter() {
        loadContacts();
        adapter = new GroupMemberAdapter(contacts, this.getApplicationContext());
        friendListView.setAdapter(adapter);

    }

    /**
     * Same candidate build as the admin screen. Cached profiles are used directly, unknown members
     * get a placeholder, and the current user is skipped. An exception ends the loop with the
     * profiles collected so far, which are still sorted.
     */
    private void loadContacts() {

        try {
            long userId = UserSession.getInstance(AddOwnerActivity.this.getApplicationContext()).getUserId();
            for (MemberDTO member : members) {
                if (userId != member.getMemberIdentity()) {
                    if (UserSession.getInstance(App.getContext()).containsProfile(member.getMemberIdentity()))
                        contacts.add(UserSession.getInstance(App.getContext()).getProfile(member.getMemberIdentity()));
                    else {
                        // Placeholder with the member's full name as first name, so name search
                        // works, and the member id as table id.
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
        Collections.sort(contacts, new ItemLabelComparator());
    }

    private void initLists() {
        contacts = new ArrayList<>();
        sourceContacts = new ArrayList<>();
    }

    private void bindViews() {
        // Hides the group name row of the shared add_friend layout, which this screen does not
        // fill.
        findViewById(R.id.group_name_holder).setVisibility(View.GONE);
        searchName = (EditText) findViewById(R.id.search_name);
        friendListView = (ListView) findViewById(R.id.frind_list_view);
        actionbarTitle = (TextView) toolbar.findViewById(R.id.actionbar_title);
        doneButton = (TextView) toolbar.findViewById(R.id.tv_done);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        actionbarTitle.setText(getResources().getString(R.string.select_owner_group));
        searchName.addTextChangedListener(new AddOwnerSearchWatcher(this));

    }

    /**
     * Lowercases and trims, so "  Bo " becomes "bo". An empty result restores the full contacts
     * list.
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
     * Substring match on the lowercased trimmed first name into a new list; contacts itself is
     * only read.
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
                    // -1 means nothing is selected, and the tap then does nothing.
                    long newOwnerId = adapter.getSelectedId();
                    if (newOwnerId != -1) {
                        GroupChatDao groupDao = new GroupChatDao();
                        // The change is sent only if the chosen id is still recorded as a member
                        // of this group. Otherwise the tap does nothing and done stays enabled.
                        MemberDTO newOwnerDto = groupDao.getMember(groupId, newOwnerId);
                        if (newOwnerDto != null) {
                            ArrayList<MemberDTO> memberList = new ArrayList<>();
                            // The DTO carries just the id and OWNER status; the name used in the
                            // message text comes from the DAO record.
                            MemberDTO member = new MemberDTO();
                            member.setMemberIdentity(newOwnerId);
                            member.setStatus(MemberStatus.OWNER.getCode());
                            memberList.add(member);
                            long ownerId = UserSession.getInstance(App.getContext()).getUserId();

                            ChatMessage ownerMessage = new ChatMessage();
                            // Fields are reused: server time holds the current user's id, the JSON
                            // data holds the "you made X as owner" text, and the message id holds
                            // the group id.
                            ownerMessage.setServerTime(ownerId);
                            ownerMessage.setJsonData(getResources().getString(R.string.group_chat_you_made) + " " + newOwnerDto.getFullName() + " " + getResources().getString(R.string.group_chat_as_owner));
                            ownerMessage.setMessageId(groupId);
                            ownerMessage.setMembers(memberList);
                            ChatManager.getInstance().changeGroupMemberStatus(ownerMessage);
                            doneButton.setEnabled(false);
                        }
                    }

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ChatEventListener.getInstance().removeListener(this);
        // Drops the adapter reference after the listener is removed.
        adapter = null;
    }

    @Override
    public void onMessageUpdate(final int type, final ChatMessage chatMessage) {
        switch (type) {
            case 55:
                // Reports RESULT_OK to the launching activity before closing; other update types
                // are ignored.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
