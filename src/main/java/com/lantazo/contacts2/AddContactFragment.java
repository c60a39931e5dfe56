/*
 * Searches for contacts as the user types and lists the results in a RecyclerView whose adapter
 * wraps contactList. Text changes reach searchContacts, which keeps the latest text in searchText
 * and posts a delayed TagUpdateTask. onStart registers with CommunicationProvider for types 34 and
 * 127, and onStop unregisters. A type 34 reply is parsed only while its searchParam still matches
 * searchText. A type 127 reply removes one entry from contactMap and calls refreshContacts.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.FeedItem;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

public class AddContactFragment extends Fragment implements ResponseListener {


    /**
     * Points at the most recently created instance; each onCreate overwrites it.
     */
    static AddContactFragment instance;
    /**
     * Latest query from searchContacts. It decides whether a type 34 reply is still current and
     * whether refreshContacts empties contactMap.
     */
    String searchText;


    LinearLayoutManager layoutManager;
    View emptyView;

    TextView inputText;


    static String TAG = "AddContactFragment";
    SearchResultsAdapter adapter;

    private String firstParam;
    private String secondParam;
    // search results and contact removal responses
    private int[] messageTypes = {
            34,
            127
    };
    EditText searchField;
    View crossButton;


    /**
     * Delays TagUpdateTask. It is kept apart from debounceHandler because
     * removeCallbacksAndMessages(null) on a shared handler would also cancel the other pending
     * task.
     */
    final Handler searchHandler = new Handler();

    Activity activity;
    private final Handler debounceHandler = new Handler();


    /**
     * Keyed by Long, the same type a type 127 reply removes by; contactList is the list copy the
     * adapter shows.
     */
    HashMap<Long, FeedItem> contactMap = new HashMap<Long, FeedItem>();
    ArrayList<FeedItem> contactList = new ArrayList<FeedItem>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
        activity = getActivity();
        instance = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger.debug(TAG, " onCreateView ");

        View view = inflater.inflate(R.layout.fragment_add_contact, container, false);

        setupViews(view);
        return view;
    }

    /**
     * Wires the clear button, text watcher, list, scroll listener and input toggle; activity, set
     * in onCreate, supplies the layout manager and adapter context.
     */
    private void setupViews(View view) {

        searchField = (EditText) view.findViewById(R.id.searchEt);
        crossButton = view.findViewById(R.id.crossBtn);


        emptyView = view.findViewById(R.id.empty_pending_TV);
        crossButton.setOnClickListener(new SearchClearClickListener(this));

        searchField.addTextChangedListener(new SearchTextWatcher(this));
        RecyclerView contactList = (RecyclerView) view.findViewById(R.id.add_contact_recyclerview);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        // this.contactList is the field; the local RecyclerView of the same name shadows it here.
        adapter = new SearchResultsAdapter(this.contactList, activity);
        contactList.setAdapter(adapter);

        contactList.addOnScrollListener(new LoadMoreScrollListener(this));

        inputText = (TextView) view.findViewById(R.id.inputTv);
        View btn = view.findViewById(R.id.inputBtn);
        btn.setOnClickListener(new InputTypeToggleListener(this));
    }


    /**
     * Debounces SuggestionRefreshTask. Only text of two or more characters schedules it, and each
     * call cancels the pending one, so typing ab then abc within 750 ms runs it once, 750 ms after
     * abc. searchText must already be set by searchContacts.
     */
    final void scheduleSearch() {
        if (searchText.length() > 1) {
            debounceHandler.removeCallbacksAndMessages(null);
            debounceHandler.postDelayed(new SuggestionRefreshTask(this), 750);
        }
    }


    void searchContacts(String tags) {
        searchText = tags;


        // Same debounce at 1000 ms: for ab then abc typed under a second apart, only the abc
        // TagUpdateTask runs.
        if (tags.length() > 1) {
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler.postDelayed(new TagUpdateTask(this, tags), 1000);

        } else {
            // Under two characters the map is emptied but no refresh is posted here, so the list
            // keeps its rows until refreshContacts runs.
            contactMap.clear();
        }
    }


    /**
     * Despite the name, it only hands msg to AuthServerRequests.sendSettingUpdateRequest with TAG
     * and 0; no view is touched here.
     */
    void showToast(String msg) {
        AuthServerRequests.sendSettingUpdateRequest(TAG, msg, 0);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration here is undone in onStop with the same messageTypes array, so a screen
        // left and returned to handles search results again.
        CommunicationProvider.getInstance().registerListener(messageTypes, this);
    }

    @Override
    public void onStop() {
        CommunicationProvider.getInstance().unregisterListener(messageTypes, this);
        super.onStop();
    }


    @Override
    public void onMessage(PacketInfo packet) {
        Logger.debug(TAG, "jsonObject " + packet.getJson().toString());

        int type = packet.getType();
        JSONObject jsonObject = packet.getJson();
        try {

            switch (type) {
                case 34:
                    if (jsonObject.getBoolean(JsonKeys.successKey)) {
                        // Drops replies for an older query: with searchText abc, a reply for ab is
                        // ignored, while one for ABC passes because the match ignores case.
                        if (jsonObject.getString(JsonKeys.searchParam).equalsIgnoreCase(searchText)) {
                            processSearchResult(jsonObject, jsonObject.getString(JsonKeys.searchParam));
                        }

                    }
                    break;
                case 127:
                    if (jsonObject.getBoolean(JsonKeys.successKey)) {
                        if (jsonObject.has("utId")) {
                            // getLong autoboxes to Long, matching the map's key type. An id not in
                            // the map removes nothing but still triggers a refresh.
                            contactMap.remove(jsonObject.getLong("utId"));
                            refreshContacts();
                        }

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int requestId, Object result) {

    }

    /**
     * Runs SearchResultParser synchronously on the calling thread rather than starting a new one.
     */
    private void processSearchResult(JSONObject object, String searchText) {
        new SearchResultParser(this, object, searchText).run();
    }


    /**
     * Does nothing without an activity. With 0 or 1 characters it clears contactMap first; either
     * way ResultsRefreshTask copies the map into the list on the UI thread, as removals and
     * results arrive on the network thread.
     */
    final void refreshContacts() {
        if (activity != null) {
            if (searchText.length() <= 1) {

                contactMap.clear();
            }
            activity.runOnUiThread(new ResultsRefreshTask(this));
        }
    }

}
