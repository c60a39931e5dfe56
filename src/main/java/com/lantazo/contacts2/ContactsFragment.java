/*
 * Shows the contacts list: the user's own profile, up to ten recently added friends, the processed
 * friend list, suggested people and a hidden official-account row. rebuildItems builds all of
 * these into the items list that ContactsAdapter holds. Server pushes for the types in pushTypes
 * arrive in onMessage and local results arrive in onResult. Each one becomes a small Runnable
 * posted with runOnUiThread, which usually rebuilds the list, or only marks pendingReload while
 * the fragment is hidden so that onUserVisible rebuilds later. Suggestion ids come from
 * CacheManager, and their details are requested through sendUserDetailsForSuggestions, which
 * throttles repeat requests. Lifecycle order matters: onAttach sets activity, onCreate creates
 * contactsLoader, and onCreateView creates the recycler view and adapter that rebuildItems needs.
 */
package com.lantazo.contacts2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.cache.CacheManager;
import com.lantazo.cache.FnfDatabaseHelper;
import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.contacts.db.ProcessedFriendListHelper;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.ServerConfig;
import com.lantazo.widgets.FastScroller;
import com.lantazo.widgets.FastScrollerCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import com.lantazo.util.NetworkUtils;

public class ContactsFragment extends LazyLoadFragment implements ResponseListener,
        FastScrollerCallBack {
    private Activity activity;

    /**
     * Set from the first and last characters of the range string in a successful type 32 response;
     * for "3-7", rangeStart is 3 and rangeEnd is 7.
     */
    int rangeStart, rangeEnd;
    private View rootView;
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    /**
     * Message types this fragment listens for. Registered in onCreateView and removed in onDestroy() using
     * this same array.
     */
    private int[] pushTypes = {78, 63, 23, 98, 129, 4, 128, 127, 172, 75, 373, 372, 327, 329, 328, 447, 247, 204,
            5001, 5002, 5004, 193, 33, 31, 32, 284, 5031, 24, 484};

    /**
     * The list passed to ContactsAdapter when it is created; rebuildItems clears and refills this
     * same object in place, then passes it to setContacts again.
     */
    private ArrayList<FeedItem> items = new ArrayList<FeedItem>();

    /**
     * Static, so one listener is shared by every instance of this fragment; onUserVisible passes
     * it the adapter's first contact.
     */
    static OnContactSelectedListener selectionListener = null;

    /**
     * Suggested people keyed by id, in the order CacheManager supplied them; RemoveSuggestion and
     * RequestSentRemover delete entries, and loadSuggestions clears and refills it on each
     * rebuild.
     */
    LinkedHashMap<Long, Profile> suggestions;
    private CacheManager contactsLoader;
    /**
     * Ids of the last suggestion batch sent for details; created on first use and replaced by the
     * sent set after each request.
     */
    private LinkedHashSet<Long> sentIds;

    /**
     * Starts true so that the first onUserVisible builds the list; the visibility-checking
     * runnables set it again when an update arrives while the fragment is hidden.
     */
    boolean pendingReload = true;
    public boolean visible = true;
    /**
     * Time of the last id-list request; 0 means none was sent yet, which makes the elapsed time as
     * large as the current clock value.
     */
    private long lastSentTime = 0;

    /**
     * Called when this fragment becomes visible to the user.
     */
    @Override
    protected void onUserVisible() {
        Logger.debug("ContactsFragment","OnVisible");
        visible = true;
        // A suggestion request goes out on every visibility change, before any pending rebuild
        // runs.
        AuthServerRequests.sendInitialSuggestionRequest("ContactsFragment", this.activity);
        reloadIfPending();

        // When a selection listener is set, the first contact of the rebuilt adapter is reported
        // to it; a null first contact reports nothing.
        if (selectionListener != null) {
            FeedItem fitm = adapter.getFirstContact();
            if (fitm != null)
                selectionListener.onContactSelected(fitm);
        }
    }

    /**
     * Rebuilds the items if a reload is pending.
     */
    public void reloadIfPending() {
        if (pendingReload) {
            rebuildItems();
        }
        // The flag is cleared whether or not a rebuild ran, so several calls rebuild at most once
        // per pending update.
        pendingReload = false;
    }

    /**
     * Called when this fragment is no longer visible to the user.
     */
    @Override
    protected void onUserInvisible() {
        visible = false;
        Logger.debug("ContactsFragment","OnInvisible");
    }

    /**
     * Requests the official account info if it has not been fetched yet.
     */
    private void refreshLoginState() {
        // Called on each resume; once isOfficialInfoFetched is true, no further status requests go
        // out.
        if (!ServerConfig.isOfficialInfoFetched()) {
            AuthServerRequests.sendUserStatusRequest(ServerConfig.getOfficialUtid(), "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("ContactsFragment","onDestroyView");
        // Persists the user session each time the view is torn down.
        UserSession.getInstance(getActivity()).save(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("ContactsFragment","onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("ContactsFragment","Oncreate");
        // Creates the list before onCreateView passes it to the adapter, so the adapter and
        // rebuildItems work on this instance.
        items = new ArrayList<FeedItem>();
        // loadSuggestions and sendUserDetailsForSuggestions both use contactsLoader, so onCreate must
        // run before either of them.
        contactsLoader = new CacheManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("ContactsFragment","onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("ContactsFragment","Oncreate View");
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Pushes arriving before this registration, or after onDestroy() removes it, are not received.
        CommunicationProvider.getInstance().registerListener(pushTypes, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new ContactsAdapter(items, activity, this, recyclerView);
        recyclerView.setAdapter(adapter);

        FastScroller fastScroller = (FastScroller) rootView.findViewById(R.id.fastScroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setCallBack(this);

        // Runs after the adapter exists; a sync is only attempted when FriendListProcessor reports
        // that a refresh is needed.
        tryToSyncPhoneContacts();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for runOnUiThread, CacheManager and adapter construction; onAttach precedes
        // onCreate, so contactsLoader gets this activity.
        this.activity = activity;
    }

    /**
     * Requests the details of the suggested users if any id is new
     * or the last request is too old
     */
    synchronized void sendUserDetailsForSuggestions(LinkedHashSet<Long> sids) {
        // A negative diff means the clock moved back since the last send, and the check below
        // treats that as a reason to resend.
        long diff = System.currentTimeMillis() - lastSentTime;

        if (sentIds == null) {
            sentIds = new LinkedHashSet<Long>();
        }

        // With no ids given, the ids are read through the same saveChatItems call that
        // loadSuggestions uses, but with no suggestion map.
        if (sids == null) {
            sids = new LinkedHashSet<Long>();
            contactsLoader.saveChatItems(
                    UserSession.getInstance(App.getAppContext())
                            .getUserName(), sids, null);
        }

        ArrayList<Long> ids = new ArrayList<Long>();
        Iterator<Long> itr = sids.iterator();
        boolean hasAnyNewId = false;

        while (itr.hasNext()) {
            long id = itr.next();
            ids.add(id);
            // Becomes true once any id is missing from sentIds; for example, sentIds {1, 2} and
            // sids {2, 3} give true because of 3.
            hasAnyNewId = !sentIds.contains(id) || hasAnyNewId;
        }

        Logger.debug("ContactsFragment", "sendUserDetailsForPeopleYouMayKnow "
                + (sids == null) + " hasAnyNewId " + hasAnyNewId);
        // Sends when there is a new id, when the clock went back, or when the resend interval has
        // passed. An empty set never sends, and lastSentTime and sentIds change only when a
        // request goes out. With sentIds {1, 2}, a sids of {1} inside the interval sends nothing.
        if ((hasAnyNewId || (diff < 0) || diff > AppUtils.ID_LIST_RESEND_INTERVAL)) {
            if (ids.size() > 0) {
                AuthServerRequests.sendIdListRequest("ContactsFragment", ids);
                lastSentTime = System.currentTimeMillis();
                // The sent set becomes the baseline for the next comparison.
                sentIds = sids;
            }
        }
    }

    /**
     * Handles the server responses of the registered types.
     */
    @Override
    public void onMessage(PacketInfo packetInfo) {
        // Any exception below, including a JSONException from a missing key, is caught and only
        // logged, so a malformed packet drops that one update.
        try {
            int type = packetInfo.getType();
            Logger.debug("ContactsFragment", "onReceive " + type);
            // Packets larger than one entry are handled only for type 23; every other type is read
            // as a single JSON object.
            if (packetInfo.getSize() > 1) {
                switch (type) {
                    case 23:
                        activity.runOnUiThread(new LogReceivedMessage(this));
                        break;
                    default:
                }
            } else {
                Logger.debug("ContactsFragment", packetInfo.getJson().toString());
                JSONObject json = packetInfo.getJson();
                switch (type) {
                    case 24:
                        // Rebuilds now or defers the rebuild, then dispatches local type 5000 with
                        // the user's ring id as a string.
                        activity.runOnUiThread(new ReloadIfVisible(this));
                        CommunicationProvider.getInstance().dispatchLocal(5000,
                                "" + UserSession.getInstance(getActivity()).getRingId());
                        break;

                    case 32:

                        // A missing success key counts as failure here; cases that call getBoolean
                        // directly instead throw and end in the catch below.
                        if (json.has(JsonKeys.successKey)
                                ? json.getBoolean(JsonKeys.successKey)
                                : false) {
                            char[] range = json.getString(JsonKeys.rangeKey).toCharArray();

                            // Only the first and last characters are used, each parsed as one
                            // digit; a non-digit character throws NumberFormatException, which the
                            // catch logs.
                            rangeStart = Integer.parseInt(String.valueOf(range[0]));
                            rangeEnd = Integer.parseInt(String.valueOf(range[range.length - 1]));
                            activity.runOnUiThread(new ReloadIfVisibleOnPageSwitch(this));
                        }

                        break;

                    case 31:

                        if (json.has(JsonKeys.successKey)
                                ? json.getBoolean(JsonKeys.successKey)
                                : false) {
                            // This runnable requests suggestion details rather than rebuilding, or
                            // marks a pending reload when the fragment is hidden.
                            activity.runOnUiThread(new ReloadIfVisibleAfterAck(this));
                        }

                        break;

                    case 78:
                        // ReloadOnResponse rebuilds only if this JSON holds a user table id.
                        activity.runOnUiThread(new ReloadOnResponse(this, json));
                        break;

                    case 129:

                        if (json.getBoolean(JsonKeys.successKey)) {
                            activity.runOnUiThread(new ReloadTask(this));
                            CommunicationProvider.getInstance().dispatchLocal(5000,
                                    "" + UserSession.getInstance(getActivity()).getRingId());
                        } else {
                            // On failure, rc 36 rebuilds and dispatches 5000 like the success
                            // path; rc 35 and every other code only show the server message.
                            int rc = json.getInt("rc");
                            String message = json.getString(JsonKeys.messageKey);
                            if (rc == 35) {
                                AppUtils.showToast(activity, message);
                            } else if (rc == 36) {
                                activity.runOnUiThread(new ReloadAfterRc36(this));
                                CommunicationProvider.getInstance().dispatchLocal(5000,
                                        "" + UserSession.getInstance(getActivity()).getRingId());
                            } else {
                                AppUtils.showToast(activity, message);
                            }
                        }

                        break;

                    case 128:
                        activity.runOnUiThread(new ReloadAfterDelete(this));
                        break;

                    case 127:

                        if (json.getBoolean(JsonKeys.successKey)) {
                            // Rows change only when a local profile exists for the returned user
                            // table id.
                            Profile cnc = UserSession.getInstance(getActivity()
                                    .getApplicationContext())
                                    .getProfile(json.getString(JsonKeys.userTableIdKey));

                            if (cnc != null) {
                                activity.runOnUiThread(new RequestSentRemover(this, cnc));
                            }
                        }

                        break;

                    case 33:

                        if (json.has(JsonKeys.successKey)
                                ? json.getBoolean(JsonKeys.successKey)
                                : false) {
                            // The utId key is required here; if it is missing, getLong throws and
                            // the error is logged.
                            long id = json.getLong("utId");
                            activity.runOnUiThread(new RemoveSuggestion(this, id));
                        }

                        break;

                    case 247:

                    case 329:

                    case 447:

                        // Types 247, 329 and 447 fall through to the same success check and
                        // rebuild.
                        if (json.getBoolean(JsonKeys.successKey)) {
                            activity.runOnUiThread(new ReloadAfterUpdate(this));
                        }

                        break;

                    case 172:

                        if (json.getBoolean(JsonKeys.successKey)) {
                            getActivity().runOnUiThread(new ReloadOnCase172(this));
                        }

                        break;
                    case 204:
                        if (json.getBoolean(JsonKeys.successKey)) {
                            // Only the official account's details are applied; details for any
                            // other user under this type are ignored.
                            if (json.has("utId")
                                    && json.getLong("utId") == ServerConfig.getOfficialUtid()) {

                                JSONObject userDetails = json.getJSONObject(JsonKeys.userDetailsKey);

                                final String fullName = userDetails.getString(JsonKeys.fullNameKey);
                                final String profImageUrl = userDetails.getString(JsonKeys.profileImageKey);
                                final String userTableId = userDetails.getString(JsonKeys.userTableIdKey);

                                if (fullName != null && profImageUrl != null && userTableId != null) {

                                    // ApplyContactUpdate stores the details and rebuilds when
                                    // visible, but only marks a pending reload when hidden.
                                    activity.runOnUiThread(new ApplyContactUpdate(this, userTableId, fullName, profImageUrl));
                                }
                            }
                        }
                        break;
                    case 327:

                    case 372:
                    case 373:

                        // Types 327, 372 and 373 share this success check and rebuild.
                        if (json.getBoolean(JsonKeys.successKey)) {
                            activity.runOnUiThread(new ReloadOnCase327(this));
                        }

                        break;

                    case 328:

                        if (json.getBoolean(JsonKeys.successKey)) {
                            activity.runOnUiThread(new ReloadOnCase328(this));
                        }

                        break;

                    case 284:

                        if (json.has(JsonKeys.successKey) ? json.getBoolean(JsonKeys.successKey)
                                : false) {
                            // Success refreshes the friend list; failure marks it for refresh, so
                            // tryToSyncPhoneContacts syncs on a later view creation.
                            FriendListProcessor.getInstance().refreshFriendList(App.getAppContext(), true);
                        } else {
                            FriendListProcessor.getInstance().markNeedsRefresh();
                        }

                        break;

                    case 484:
                        activity.runOnUiThread(new ReloadOnCase484(this));
                        break;
                }
            }

        } catch (Exception e) {
            Logger.debug("ContactsFragment", "" + e.toString());
        }
    }

    @Override
    public void onResult(int result, Object obj) {
        try {
            Logger.debug("ContactsFragment Aise", "onLocalDataReceived " + result);
            // Only local results 5001 and 5002 are handled, and both rebuild regardless of
            // visibility.
            switch (result) {
                case 5001:
                    getActivity().runOnUiThread(new ReloadOnLocalData5001(this));
                    break;

                case 5002:
                    getActivity().runOnUiThread(new ReloadOnLocalData5002(this));
                    break;
            }
        } catch (Exception e) {
            Logger.logException("ContactsFragment", e);
        }
    }

    /**
     * Rebuilds the list: own profile, recently added friends, friends,
     * suggestions and the official account
     */
    final void rebuildItems() {
        // Creates the adapter if none exists yet; recyclerView must already be set by
        // onCreateView, or this throws NullPointerException.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            adapter = new ContactsAdapter(items, activity, this, recyclerView);
            recyclerView.setAdapter(adapter);
        }

        ProcessedFriendListHelper pflh = UserSession.getInstance(activity).getProcessedFriendList();
        ArrayList<String> recentFids = FnfDatabaseHelper.getInstance(activity)
                .getRecentlyAddedFriendIds(UserSession.getInstance(App.getAppContext()).getUserName());

        // The friend count comes from the friend items, not from the display items added below.
        adapter.setFriendCount(pflh.getFriendItems().size());

        // Rebuilt in this order: own header and row, recently added friends, friends, suggestions,
        // then the official account.
        items.clear();

        Profile userProfile = UserSession.getInstance(activity).getMyProfile();
        items.add(new FeedItem(null, getString(R.string.you), null, null, false, null, false));
        items.add(new FeedItem(null, userProfile.getTrimmedFirstName(), userProfile.getMobileNumber(), userProfile.getProfileThumbUrl(),
                false, userProfile, true, true));

        // Counts the recently added rows actually added, so the header is placed once and the loop
        // stops at ten.
        int rc = 0;

        if (recentFids != null && recentFids.size() > 0) {
            for (String id : recentFids) {
                Profile userToAdd = UserSession.getInstance(activity).getProfile(id);
                // Ids without a stored profile are skipped and do not count toward the limit.
                if (userToAdd == null) continue;

                long curTime = System.currentTimeMillis();
                long expireTime = userToAdd.getContactRecentExpireTime();

                // An expire time of 0 means the friend has not been shown yet; otherwise the row
                // is kept until the current time passes the expire time.
                if (expireTime == 0 || curTime <= expireTime) {
                    FeedItem item = new FeedItem(null,
                            userToAdd.getTrimmedFirstName(), userToAdd.getMobileNumber(),
                            userToAdd.getProfileThumbUrl(), false, userToAdd, true);
                    item.setFlagged(true);

                    if (rc == 0) {
                        items.add(new FeedItem(null, getString(R.string.recently_added), null, null, false, null, false));
                    }

                    items.add(item);

                    // On first display, the expiry is set to now plus RECENT_CONTACT_DURATION and
                    // saved under "cret" through CacheManager and on the profile, so a later
                    // rebuild drops the row once that time passes.
                    if (expireTime == 0) {
                        List<NameValuePair> params = new ArrayList<>();
                        expireTime = curTime + AppUtils.RECENT_CONTACT_DURATION;
                        params.add(new BasicNameValuePair("cret", expireTime + ""));

                        CacheManager cacheManager = new CacheManager(getActivity());
                        cacheManager.saveParams(userToAdd.getUserTableId(), params);
                        userToAdd.setContactRecentExpireTime(expireTime);
                    }

                    // With 15 eligible recent ids, only the first 10 are added.
                    if (++rc == 10) {
                        break;
                    }
                }
            }
        }

        items.addAll(pflh.getDisplayItems());

        // Refreshes the suggestions map, and may request their details, before the map is read
        // below.
        loadSuggestions();

        if (suggestions != null && suggestions.size() > 0) {
            items.add(new FeedItem(null, getString(R.string.ppl_you_may_know), null, null, false,
                    null, false));

            for (Map.Entry<Long, Profile> entry : suggestions.entrySet()) {
                Profile ppl = entry.getValue();
                items.add(new FeedItem(null, ppl.getTrimmedFirstName(), ppl.getMobileNumber(),
                        ppl.getProfileThumbUrl(), false, ppl, true, true));
            }
        }

        if (ServerConfig.isOfficialInfoFetched()) {
            FeedItem officialItem = new FeedItem(null, ServerConfig.getOfficialName(),
                    null, ServerConfig.getOfficialImageUrl(), false, null, true, true);
            // The official account row is appended last and marked hidden.
            officialItem.setHidden(true);
            items.add(officialItem);
        }

        // The adapter receives the same list object that was filled above.
        adapter.setContacts(items);
    }

    private void loadSuggestions() {
        if (suggestions == null) {
            suggestions = new LinkedHashMap<Long, Profile>();
        }

        // The map is cleared, then CacheManager fills it and sids for the current user; details
        // are requested only when sids is non-empty.
        LinkedHashSet<Long> sids = new LinkedHashSet<Long>();
        suggestions.clear();
        contactsLoader.saveChatItems(
                UserSession.getInstance(App.getAppContext())
                        .getUserName(), sids, suggestions);

        if (sids.size() > 0) {
            sendUserDetailsForSuggestions(sids);
        }
    }

    @Override
    public void onFastScrollStart() {
        ((ProfileActivity)getActivity()).onFastScrollStopped();
    }

    /**
     * The fast-scroll callbacks cast the host to ProfileActivity, so this fragment must sit in
     * that activity or these calls throw ClassCastException.
     */
    @Override
    public void onFastScrollDragStart() {
        ((ProfileActivity)getActivity()).onFastScrollStarted();
    }

    @Override
    public void onFastScrollStop() {
        ((ProfileActivity)getActivity()).onFastScrollStopped();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3:
                // Code 3 matches the request made in tryToSyncPhoneContacts; an empty result, as
                // when the dialog is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SyncPhoneContactsTask(this).execute();
                } else {
                    Toast.makeText(getActivity(), R.string.read_contacts_permision_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Try to sync the phone contacts
     */
    private void tryToSyncPhoneContacts() {
        if (FriendListProcessor.getInstance().getNeedsRefresh()) {
            // The flag is cleared before trying and set again below when there is no network, so a
            // later call retries.
            FriendListProcessor.getInstance().clearNeedsRefresh();

            if (NetworkUtils.isNetworkAvailable(App.getAppContext()) || AppUtils.forceContactSync) {
                // forceContactSync lets one sync start without network and is reset, so it applies
                // only once.
                AppUtils.forceContactSync = false;

                if (PermissionUtils.hasContactsPermission(getActivity())) {
                    Logger.debug("ContactsFragment" + "tryToSyncPhoneContactsMain Aise", "if");
                    new SyncPhoneContactsTask(this).execute();
                } else {
                    Logger.debug("ContactsFragment" + "tryToSyncPhoneContactsMain Aise", "else");

                    // Request code 3 routes the answer to onRequestPermissionsResult, which starts
                    // the sync when permission is granted.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 3);
                }
            } else {
                FriendListProcessor.getInstance().markNeedsRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreateView, before calling super.onDestroy().
        CommunicationProvider.getInstance().unregisterListener(pushTypes, this);
        super.onDestroy();
    }

    public void setSelectionListener(OnContactSelectedListener listener) {
        // Sets the static field, so the new listener replaces the one for every instance.
        selectionListener = listener;
    }
}
