/*
 * Lists pending incoming and outgoing contact requests read from the user session, each group
 * headed by a splitter row. loadContacts rebuilds and sorts the two profile lists, then calls
 * updateAdapter. updateAdapter flattens them into displayList for a single ContactsAdapter, or
 * shows the empty view when there are no rows. Server replies for the registered types trigger a
 * reload on success or on result code 36; any other failure shows a toast with the server's
 * message. When the menu becomes visible, a background thread updates the cache and then schedules
 * refreshRunnable on the handler.
 */
package com.lantazo.contacts2;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.contacts.ContactsAdapter;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.cache.CacheManager;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.ItemCountComparator;
import com.lantazo.model.Profile;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

public class PendingContactFragment extends Fragment implements ResponseListener {
    private CacheManager dataHelper;
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private PendingContactListener listener;
    private String param1;
    private String param2;
    private TextView emptyView;
    private String TAG = "PendingContactFragment";
    /**
     * Replaced by a new thread each time the menu becomes visible.
     */
    private Thread loaderThread;
    /**
     * Makes whichever of onCreate or setMenuVisibility runs first create the handler and
     * refreshRunnable, and only once.
     */
    private boolean initialized = false;
    /**
     * Registered in onStart and unregistered in onStop, so replies arrive only between those
     * calls; onMessage handles all of these types alike.
     */
    private int[] requestCodes = {129, 128, 328, 445, 244, 245, 329, 127, 327, 444, 24};

    /**
     * Filled by friendship status in loadContacts, which clears and refills both lists on each
     * call.
     */
    private ArrayList<Profile> incomingList;
    private ArrayList<Profile> outgoingList;

    private ArrayList<FeedItem> pendingItems;
    private ArrayList<FeedItem> incomingDisplayList;
    private ArrayList<FeedItem> outgoingDisplayList;
    /**
     * The list handed to the adapter. It is cleared and refilled in place, so the adapter keeps
     * the same instance.
     */
    private ArrayList<FeedItem> displayList;

    /**
     * Posted by ContactLoadThread; it is a RefreshAddFriendRunnable or a ReloadAddFriendRunnable,
     * depending on which initializer ran first.
     */
    Runnable refreshRunnable;
    Handler handler;

    public PendingContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        if (!initialized) {
            initialized = true;
            handler = new Handler();
            refreshRunnable = new RefreshAddFriendRunnable(this);


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger.debug(TAG, " onCreateView ");

        View view = inflater.inflate(R.layout.fragment_pending_contact, container, false);
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, " setUserVisibleHint " + isVisibleToUser);

        // Reloads only after the first updateAdapter has created the adapter, because recyclerView
        // and emptyView are set in onCreateView.
        if (isVisibleToUser) {
            if (adapter != null) {
                loadContacts();
            }
        }

    }

    @Override
    public void onPause() {
        Logger.debug(TAG, " onPause ");
        super.onPause();
    }

    /**
     * Runs on each view creation. The profile and display lists survive view recreation; only
     * dataHelper and pendingItems are replaced.
     */
    private void initData() {
        dataHelper = new CacheManager(getActivity());
        pendingItems = new ArrayList<>();

        if (incomingList == null) {
            incomingList = new ArrayList<>();
        }

        if (outgoingList == null) {
            outgoingList = new ArrayList<>();
        }

        if (incomingDisplayList == null) {
            incomingDisplayList = new ArrayList<>();
        }

        if (outgoingDisplayList == null) {
            outgoingDisplayList = new ArrayList<>();
        }

        if (displayList == null) {
            displayList = new ArrayList<>();
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.pending_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        emptyView = (TextView) view.findViewById(R.id.empty_pending_TV);

        // The first load creates the adapter; later visibility changes call loadContacts again.
        loadContacts();

    }

    /**
     * Builds displayList in this order: an incoming splitter if any, the incoming rows, an
     * outgoing splitter if any, then the outgoing rows. Example: 2 incoming and 0 outgoing give 3
     * rows, one splitter and two contacts.
     */
    private void updateAdapter() {
        if (incomingDisplayList == null) {
            incomingDisplayList = new ArrayList<>();
        } else {
            incomingDisplayList.clear();
        }

        if (outgoingDisplayList == null) {
            outgoingDisplayList = new ArrayList<>();
        } else {
            outgoingDisplayList.clear();
        }

        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }

        FeedItem holder;
        Logger.debug(TAG, "incoming " + incomingList.size() + " outgoing " + outgoingList.size());
        try {

            if (!incomingList.isEmpty()) {
                // A splitter row passes a null profile and false as the last argument, while
                // contact rows pass the profile and true.
                FeedItem splitter = new FeedItem(null, "" + getActivity().getString(R.string.incoming_request), null, null, false, null, false);
                displayList.add(splitter);
            }

            for (Profile item : incomingList) {
                holder = new FeedItem(null, item.getTrimmedFirstName(), item.getMobileNumber(), item.getProfileThumbUrl(), false, item, true);
                incomingDisplayList.add(holder);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        displayList.addAll(incomingDisplayList);

        try {
            if (!outgoingList.isEmpty()) {
                FeedItem splitter = new FeedItem(null, "" + getActivity().getString(R.string.sent_request), null, null, false, null, false);
                displayList.add(splitter);
            }

            for (Profile item : outgoingList) {
                holder = new FeedItem(null, item.getTrimmedFirstName(), item.getMobileNumber(), item.getProfileThumbUrl(), false, item, true);
                outgoingDisplayList.add(holder);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        displayList.addAll(outgoingDisplayList);
        Logger.debug(TAG, "total " + displayList.size());

        // Created once with displayList; later calls only refill that same list.
        if (adapter == null) {
            adapter = new ContactsAdapter(this, displayList);

        }

        // With no rows, the adapter is neither attached nor notified, and the empty view shows
        // instead.
        if (displayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Synchronized on the fragment, so two callers cannot interleave clearing and refilling the
     * lists.
     */
    final synchronized void loadContacts() {
        Logger.debug(TAG, "setInComingOutGoingList");

        try {
            if (this.incomingList == null) {
                this.incomingList = new ArrayList<>();
            } else {
                this.incomingList.clear();
            }

            if (this.outgoingList == null) {
                this.outgoingList = new ArrayList<>();
            } else {
                this.outgoingList.clear();
            }

            // Each contact key is looked up as a profile. A null profile throws, and the catch
            // then skips sorting and the adapter update for this call.
            Set set = UserSession.getInstance(App.getAppContext()).getContacts().keySet();
            for (Object userId : set) {
                Profile item = UserSession.getInstance(App.getAppContext()).getProfile((String) userId);
                // 2: incoming request, 3: outgoing request
                if (item.getFriendShipStatus() == 2) {
                    this.incomingList.add(item);
                    Logger.debug(TAG, "in upTime " + item.getTrimmedFirstName() + " " + item.getUpdateTime());

                }
                if (item.getFriendShipStatus() == 3) {
                    this.outgoingList.add(item);
                    Logger.debug(TAG, "out upTime " + item.getTrimmedFirstName() + " " + item.getUpdateTime());
                }
            }

            // Sorted before updateAdapter flattens them, so rows appear in comparator order within
            // each group.
            Collections.sort(incomingList, new ItemCountComparator());
            Collections.sort(outgoingList, new ItemCountComparator());

            updateAdapter();
        } catch (Exception e) {
            // Any failure leaves the lists partly refilled and the display as it was.
            Logger.debug(TAG, "" + e.toString());
        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Each time the menu becomes visible, a new load thread starts; its refresh is posted 500
        // ms after the cache work.
        if (menuVisible) {
            loaderThread = new ContactLoadThread(this);
            loaderThread.start();

            // Skipped if onCreate already ran, which keeps RefreshAddFriendRunnable.
            if (!initialized) {
                initialized = true;

                handler = new Handler();
                refreshRunnable = new ReloadAddFriendRunnable(this);


            }
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        CommunicationProvider.getInstance().registerListener(requestCodes, this);
    }

    @Override
    public void onStop() {
        CommunicationProvider.getInstance().unregisterListener(requestCodes, this);
        super.onStop();
    }

    @Override
    public void onResult(int returnCode, Object data) {

    }

    @Override
    public void onMessage(PacketInfo packetInfo) {
        try {
            JSONObject jsonObject = packetInfo.getJson();
            int pType = packetInfo.getType();
            Logger.debug(TAG, "jsonObject " + jsonObject.toString());
            switch (pType) {
                case 24:
                case 127:
                case 128:
                case 129:
                case 244:
                case 245:
                case 327:
                case 328:
                case 329:
                case 444:
                case 445: {
                    final boolean success = jsonObject.getBoolean(JsonKeys.successKey);

                    if (success) {
                        getActivity().runOnUiThread(new RefreshListRunnable(this));
                        break;
                    } else {
                        // getString throws when the message key is missing, so the catch logs it
                        // and no UI task is posted.
                        final String msg = jsonObject.getString(JsonKeys.messageKey);

                        // Without an rc key, the code is 0, which takes the toast branch.
                        int rc = jsonObject.has("rc") ? jsonObject.getInt("rc") : 0;

                        // Result code 36 reloads the list instead of showing the message.
                        if (rc == 36) {
                            getActivity().runOnUiThread(new RefreshListRetryRunnable(this));
                        } else {
                            getActivity().runOnUiThread(new ShowToastRunnable(this, msg));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }
    }


    /**
     * Argument keys read in onCreate when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

}
