/*
 * Lets the user pick friends from the session's profiles and returns them to the caller as JSON
 * strings. Contacts are loaded and sorted once. The adapter then shows either the full list or a
 * copy filtered by first name, driven by the search box. The activity is passed to the adapter as
 * its ItemsListener, and onItemsLoaded redraws the strip of chosen members. Done checks the share
 * limit and builds the result from the full contact list, so selections hidden by the current
 * filter are still sent.
 */
package com.lantazo.messenger.activity;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.events.ItemsListener;
import com.lantazo.messenger.groupchat.adapter.MemberListAdapter;
import com.lantazo.model.ItemLabelComparator;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ImageLoader;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class ShareContactActivity extends BaseActivity implements View.OnClickListener, ItemsListener {
    /**
     * Exactly 10 selected contacts still pass; 11 or more show the limit toast and keep the screen
     * open.
     */
    private static final int MAX_SHARE_CONTACT = 10;
    private MemberListAdapter adapter;
    private EditText searchEdit;
    private Toolbar toolbar;
    private TextView cancelButton;
    private TextView doneButton;
    private TextView memberCount;
    private LinearLayout memberHolder;
    private HorizontalScrollView selectedScroll;
    /**
     * Package-private because ContactClickListener reads contacts and moves this list's selection.
     */
    ListView contactList;

    ArrayList<Profile> contacts;
    private ArrayList<Long> selectedIds;
    private ArrayList<ContactItemHolder> memberViews;

    public ShareContactActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_friend);
        this.contactList = (ListView) this.findViewById(R.id.frind_list_view);
        this.selectedScroll = (HorizontalScrollView) this.findViewById(R.id.added_mem_scroll);
        this.memberHolder = (LinearLayout) this.findViewById(R.id.member_holder);
        this.memberCount = (TextView) this.findViewById(R.id.tv_grmem_count);
        this.searchEdit = (EditText) this.findViewById(R.id.search_name);
        ((RelativeLayout) this.findViewById(R.id.group_name_holder)).setVisibility(View.GONE);
        this.cancelButton = (TextView) this.findViewById(R.id.tv_cancel);
        this.cancelButton.setOnClickListener(this);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.contacts = new ArrayList();
        this.selectedIds = new ArrayList();

        // contacts and selectedIds must exist before setupAdapter, which fills the first and hands
        // the second to the adapter.
        this.setupToolbar();
        this.setupAdapter();
    }

    private void setupAdapter() {
        // Loading comes first so that setMembers receives the filled and sorted list.
        this.loadContacts();
        this.adapter = new MemberListAdapter(this, this.selectedIds, this);
        this.adapter.setMembers(this.contacts);
        this.adapter.setShowAddedBadge(false);
        this.contactList.setAdapter(this.adapter);
    }

    private void loadContacts() {
        // Any exception ends the scan early; profiles added before it are kept and still sorted.
        try {
            Iterator localIterator = UserSession.getInstance(this).getProfiles().keySet().iterator();
            while (localIterator.hasNext()) {
                long userId = ((Long) localIterator.next()).longValue();
                Profile profile = UserSession.getInstance(this).getProfile(userId);
                // Only profiles with friendship status 1 and a contact type other than 3 are
                // offered.
                if ((profile.getFriendShipStatus() == 1) && (profile.getContactType() != 3)) {
                    contacts.add(profile);
                }
            }
        } catch (Exception e) {
        }
        Collections.<Profile>sort(this.contacts, new ItemLabelComparator());
    }

    void filterContacts(String text) {
        // Case and surrounding spaces are ignored, so a query of only spaces counts as empty and
        // restores the full list.
        text = text.toString().toLowerCase().trim();
        if (text.length() > 0) {
            this.searchContacts(text);
        } else {
            this.adapter.setMembers(this.contacts);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void searchContacts(final String text) {
        ArrayList itemLabels = new ArrayList();
        for (int i = 0; i < contacts.size(); i++) {
            // Matches anywhere in the lowercased first name, so the query "ar" keeps any name
            // containing "ar" at any position, not only at its start; the copy keeps the sorted
            // order.
            if (contacts.get(i).getTrimmedFirstName().toLowerCase().indexOf(text) >= 0) {
                itemLabels.add(contacts.get(i));
            }
        }
        this.adapter.setMembers(itemLabels);
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public void updateMemberCount(int currentCount) {
        // The plural is used only above 1: a count of 1 shows "1 contact", 0 shows "0 contact" and
        // 3 shows "3 contacts".
        super.updateMemberCount(currentCount);
        String str = "contact";
        if (currentCount > 1) {
            str += "s";
        }
        this.memberCount.setText(currentCount + " " + str);
    }

    private void setupToolbar() {
        this.toolbar = this.setupToolbar(this, this.getResources().getString(R.string.select_contact));
        this.doneButton = (TextView) this.toolbar.findViewById(R.id.tv_done);
        this.doneButton.setVisibility(View.VISIBLE);
        this.doneButton.setOnClickListener(this);
        ((LinearLayout) this.toolbar.findViewById(R.id.actionbar_back_selection_layout)).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onItemsLoaded(ArrayList<Profile> memberList, int position) {
        // An empty selection hides the strip instead of rebuilding it, so showMembers is reached
        // only with at least one member.
        if (memberList.size() > 0) {
            this.showMembers(memberList, position);
        } else {
            this.selectedScroll.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                // Clearing the text fires SearchTextWatcher, which passes an empty query to
                // filterContacts and restores the full list.
                searchEdit.setText("");
                searchEdit.setHint(R.string.search);
                break;
            }
            case R.id.tv_done: {
                if (adapter.selectedIds.size() > MAX_SHARE_CONTACT) {
                    String msg = String.format(getResources().getString(R.string.share_contact_limit), MAX_SHARE_CONTACT);
                    Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<String> shareContactList = new ArrayList<>();
                    // Walks the full contact list rather than the adapter's filtered view, so the
                    // output follows the sorted contact order and includes selections the filter
                    // hides.
                    for (Profile profile : contacts) {
                        if (adapter.selectedIds.contains(profile.getUserTableId())) {
                            JSONObject contactInfoJson = new JSONObject();
                            try {
                                // Keys are u for the user table id, r for the identity, n for the
                                // trimmed first name and p for the trimmed image url; a profile
                                // whose fields throw is skipped silently.
                                contactInfoJson.put("u", profile.getUserTableId());
                                contactInfoJson.put("r", profile.getUserIdentity());
                                contactInfoJson.put("n", profile.getTrimmedFirstName());
                                contactInfoJson.put("p", profile.getDisplayImageUrl().trim());
                                shareContactList.add(contactInfoJson.toString());
                            } catch (Exception e) {
                            }
                        }
                    }

                    Intent intent = new Intent();
                    // Each entry is one contact's JSON text; with nothing selected the list is
                    // empty but the result is still RESULT_OK.
                    intent.putExtra("c_m_list", shareContactList);

                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            }
        }
    }

    private void bindMemberView(TextView nameText, ProfileImageView imageView, String name, String imageUrl, int profileColor) {
        nameText.setText(name);
        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), imageView, imageUrl, name, profileColor);
    }

    /**
     * Posting defers reading view positions until after the current message, by which time chips
     * just added to the strip can have been laid out.
     */
    private final void scrollToView(HorizontalScrollView scrollView, View view) {
        (new Handler()).post(new ScrollToViewRunnable(this, view, scrollView));
    }


    /**
     * Rebuilds the whole strip on every call: old chips are removed, memberViews is replaced, and
     * one chip per member is inflated in list order. The second argument is an index into
     * addedMembers and must be below its size, because it picks the chip to center.
     */
    public void showMembers(ArrayList<Profile> addedMembers, int view) {
        selectedScroll.setVisibility(View.VISIBLE);
        memberViews = new ArrayList<>();
        if (memberHolder.getChildCount() > 0) {
            memberHolder.removeAllViews();
        }
        for (int i = 0; i < addedMembers.size(); ++i) {
            ContactItemHolder h = new ContactItemHolder(this);
            h.itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_picker_for_group_add, null);
            h.photo = (ProfileImageView) h.itemView.findViewById(R.id.img_profile);
            h.nameView = (TextView) h.itemView.findViewById(R.id.tv_name);
            Profile member = addedMembers.get(i);
            bindMemberView(h.nameView, h.photo, member.getTrimmedFirstName(), member.getProfileThumbUrl(), member.getProfileColor());
            // The stored index lets ContactClickListener look this member up in addedMembers when
            // the chip is tapped.
            h.setPosition(i);
            memberHolder.addView(h.itemView);
            h.itemView.setOnClickListener(new ContactClickListener(this, addedMembers, h));
            memberViews.add(h);
        }
        scrollToView(selectedScroll, memberViews.get(view).itemView);
    }
}
