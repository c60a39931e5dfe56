/*
 * Lists suggested contacts in a RecyclerView built from the profiles left in contactDetailsById by
 * contactsReader.removeChatItems, and asks the server for details of ids that have none.
 * refreshList rebuilds suggestionItems from that map and notifies the ContactsAdapter;
 * loadContacts, which it calls, can start a details request. Responses reach onMessage for the
 * codes registered in onCreate. Each handled success posts a small task to the UI thread, which
 * calls back into refreshList or requestUserDetails. Scrolling to the end asks for the next batch
 * through SuggestionScrollListener.
 */
package com.lantazo.contacts2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.cache.CacheManager;
import com.lantazo.contacts.ContactsAdapter;
import com.lantazo.core.PacketInfo;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONObject;

public class SuggestionContactFragment extends Fragment implements ResponseListener {

	private String argOne;
	private String argTwo;
	private ContactsAdapter suggestionAdapter;
	private ArrayList<FeedItem> suggestionItems;
	private CacheManager contactsReader;
	/**
	 * Package-visible because the removal tasks read and edit it. It is cleared and refilled by
	 * loadContacts on every refreshList call.
	 */
	LinkedHashMap<Long, Profile> contactDetailsById;
	/**
	 * The batch of ids sent in the last details request. An id outside this set lets
	 * requestUserDetails send again without waiting for the interval.
	 */
	private LinkedHashSet<Long> knownUserIds;

	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Time in ms of the last details request. It stays 0 until the first request, so the first
	 * time difference equals the whole current time.
	 */
	private long lastSendTime = 0;
	/**
	 * initFields sets this to true for each new view. It is cleared by InitialLoadTask after its
	 * one request, and by loadContacts when it sends a request itself.
	 */
	boolean firstLoad = true;

	private ContactsListener listener;

	/**
	 * onCreate registers with this array and onDestroy() unregisters with it, so both always use the same
	 * set of codes.
	 */
	private int actionCodes[] = { 127, 327, 33, 31, 32, 172, 373, 372 };

	public SuggestionContactFragment() {
	}

	/**
	 * Also sent as the tag on every request made from this fragment.
	 */
	private String logTag = "SuggestionContactFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, not just its view, until onDestroy unregisters
		// it.
		CommunicationProvider.getInstance().registerListener(actionCodes, this);
		contactsReader = new CacheManager(App.getAppContext());
		if (getArguments() != null) {
			argOne = getArguments().getString("param1");
			argTwo = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(logTag, "onCreateView ");

		rootView = inflater.inflate(R.layout.fragment_suggestion_contact, container, false);
		// Must run before setupRecyclerView, which hands suggestionItems to the adapter, and
		// before refreshList.
		initFields();
		setupRecyclerView(rootView);
		refreshList();
		return rootView;
	}

	private void setupRecyclerView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.suggestion_recyclerview);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(mLayoutManager);

		// The adapter is created only once per fragment instance, and each new view gets it.
		if (suggestionAdapter == null) {
			suggestionAdapter = new ContactsAdapter(this, suggestionItems);
		}
		recyclerView.setAdapter(suggestionAdapter);

		// Sent each time a view is set up, so a recreated view asks again.
		AuthServerRequests.sendInitialSuggestionRequest(logTag, getActivity().getApplicationContext());

		// When the end of the list is reached, this listener calls requestUserDetails(null).
		recyclerView.addOnScrollListener(new SuggestionScrollListener(this, mLayoutManager));
	}

	/**
	 * Keeps any lists and sets left from an earlier view, so items survive view recreation; only
	 * firstLoad is reset every time.
	 */
	private void initFields() {
		if (suggestionItems == null) {
			suggestionItems = new ArrayList<FeedItem>();
		}
		
		if (contactDetailsById == null) {
			contactDetailsById = new LinkedHashMap<Long, Profile>();
		}

		if (suggestionItems == null) {
			suggestionItems = new ArrayList<FeedItem>();
		}
		
		if (knownUserIds == null) {
			knownUserIds = new LinkedHashSet<Long>();
		}
		firstLoad = true;
	}

	/**
	 * Rebuilds the map from scratch on every call. If no profile has details but some ids lack
	 * them, it requests those ids right away and clears firstLoad so InitialLoadTask will not ask
	 * again.
	 */
	private void loadContacts() {
		if (contactDetailsById == null) {
			contactDetailsById = new LinkedHashMap<Long, Profile>();
		} else {
			contactDetailsById.clear();
		}
		LinkedHashSet<Long> noDetailHashSet = new LinkedHashSet<Long>();
		contactsReader.removeChatItems(UserSession.getInstance(App.getAppContext()).getCurrentUserId(), noDetailHashSet, contactDetailsById);
		if (contactDetailsById.size() == 0 && noDetailHashSet.size() > 0) {
			firstLoad = false;
			requestUserDetails(noDetailHashSet);
		}
	}

	final void refreshList() {
		// An existing list is cleared in place rather than replaced, because the adapter was built
		// with this same list object.
		if (suggestionItems == null) {
			suggestionItems = new ArrayList<FeedItem>();
		} else {
			suggestionItems.clear();
		}

		loadContacts();

		try {
			if (contactDetailsById != null) {
				for(Map.Entry<Long, Profile> userDetail : contactDetailsById.entrySet()) {
					Profile feedItem = userDetail.getValue();
					// One FeedItem per profile, in the map's insertion order because it is a
					// LinkedHashMap.
					FeedItem dto = new FeedItem(null, feedItem.getFirstName(), feedItem.getMobileNumber(), feedItem.getEmail(), false, feedItem, true, true);
					suggestionItems.add(dto);
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, e);
		}

		// Covers a call made before setupRecyclerView creates the adapter; recyclerView must
		// already exist at that point.
		if (suggestionAdapter == null) {
			suggestionAdapter = new ContactsAdapter(this, suggestionItems);
			recyclerView.setAdapter(suggestionAdapter);
		}

		suggestionAdapter.notifyDataSetChanged();

		Logger.debug(logTag, "suggestionPhoneContactDTOs " + suggestionItems.size());
	}

	// Requests details for up to 10 ids; skipped when no new id is seen and the last request is still recent.
	synchronized boolean requestUserDetails(LinkedHashSet<Long> noDetailHashSet) {
		long currentTime = System.currentTimeMillis();
		// A negative difference means the clock moved back since the last send, and is treated
		// below as a reason to send again.
		long timeDiff = currentTime - lastSendTime;
		boolean requested = false;

		if (knownUserIds == null) {
			knownUserIds = new LinkedHashSet<Long>();
		}

		// With no ids given, as on the scroll and initial-load paths, the id set is filled from
		// contactsReader without a profile map.
		if (noDetailHashSet == null) {
			noDetailHashSet = new LinkedHashSet<Long>();
			contactsReader.removeChatItems(UserSession.getInstance(App.getAppContext()).getCurrentUserId(), noDetailHashSet , null);
		}

		Logger.debug(logTag, "noDetailHashSet " + noDetailHashSet.size());

		ArrayList<Long> idListTemp = new ArrayList<Long>();
		Iterator<Long> keyIterator = noDetailHashSet.iterator();
		LinkedHashSet<Long> newSet = new LinkedHashSet<Long>();
		boolean hasAnyNewId = false;
		// Takes ids in set order, up to 10. Example: 25 ids without details give a batch of the
		// first 10, and hasAnyNewId is true if any of those 10 is missing from knownUserIds.
		while (keyIterator.hasNext()) {
			long uid = keyIterator.next();
			idListTemp.add(uid);
			newSet.add(uid);
			if (!knownUserIds.contains(uid)) {
				hasAnyNewId = true;
			}
			if (idListTemp.size() == 10) {
				break;
			}
		}
		
		Logger.debug(logTag, "sendUserDetailsForSuggestion " +(noDetailHashSet == null) + " hasAnyNewId "+ hasAnyNewId+ " idListTemp "+ idListTemp.size());
		
		// Sends if the batch has a new id, the clock went back, or more than REQUEST_INTERVAL ms
		// have passed, and never for an empty batch. For example, the same 10 ids asked for again
		// within the interval are skipped.
		if ((hasAnyNewId || timeDiff < 0 || timeDiff > AppUtils.REQUEST_INTERVAL) && idListTemp.size() > 0) {
			AuthServerRequests.sendIdListRequest(logTag, idListTemp);
			lastSendTime = System.currentTimeMillis();
			requested = true;
			// The whole batch replaces knownUserIds, so only ids from the most recent request
			// count as known.
			knownUserIds = newSet;
		}
		return requested;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onDestroy() {
		CommunicationProvider.getInstance().unregisterListener(actionCodes, this);
		super.onDestroy();
	}

	@Override
	public void onResult(int result, Object message) {
	}

	@Override
	public void onMessage(PacketInfo response) {
		JSONObject jsonObject;
		try {
			jsonObject = response.getJson();
			int packetType = response.getType();
			Logger.debug(logTag, "onReceive " + packetType);

			switch (packetType) {
			// On success, InitialLoadTask makes the one-time details request, or does nothing once
			// firstLoad is false.
			case 31:
				// A missing success key counts as failure here instead of throwing.
				boolean successKey = (jsonObject.has(JsonKeys.successKey))? jsonObject.getBoolean(JsonKeys.successKey):false;
					if (successKey) {
						getActivity().runOnUiThread(new InitialLoadTask(this));
					}
				break;
			case 32:
				boolean successPhoneSync = (jsonObject.has(JsonKeys.successKey))? jsonObject.getBoolean(JsonKeys.successKey):false;
					if (successPhoneSync) {
						getActivity().runOnUiThread(new RefreshTask(this));
					}
				break;
			case 33:
				boolean successRemove = (jsonObject.has(JsonKeys.successKey))? jsonObject.getBoolean(JsonKeys.successKey):false;
					if (successRemove) {
						// utId names the suggestion to drop from the map before the list
						// refreshes.
						long removedId = jsonObject.getLong("utId");
						getActivity().runOnUiThread(new SuggestionRemovedTask(this, removedId));
					}
				break;
			case 127:
			case 172:
			case 327:
			case 372:
			case 373:
					// getBoolean throws when the success key is absent, and getString does the
					// same for email, so a response without either key reaches the catch and posts
					// nothing.
					boolean status = jsonObject.getBoolean(JsonKeys.successKey);
					if (status) {
						long utId = jsonObject.getLong("utId");
						jsonObject.getString(JsonKeys.email);
						getActivity().runOnUiThread(new ContactRemovedTask(this, utId));
					}
				break;
			case 128:
			case 328:
					successKey = jsonObject.getBoolean(JsonKeys.successKey);
					if (successKey) {
					}
				break;
				default:
					break;
			}

		} catch (Exception e) {
			// Any error, including a missing key, is only logged at debug level, and the response
			// is dropped.
			Logger.debug(logTag, "" + e.toString());
		}
	}
}
