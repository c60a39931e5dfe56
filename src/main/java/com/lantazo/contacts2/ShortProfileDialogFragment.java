/*
 * Shows a list of profiles as a horizontal pager, one card per page, inside a full-screen dialog
 * that cannot be cancelled. The list comes from the arguments in onCreate and the adapter is built
 * over that same list, so onMessage and onActivity edit entries in place and then post a refresh
 * runnable to the UI thread. Page changes go through a static handler with a delay before status
 * requests are sent. A static reference to the last started instance lets other code dismiss it.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.widgets.PageScrollListener;
import com.lantazo.widgets.RecyclerViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager dialog showing one short profile per page. It listens for auth-server responses and
 * messenger events only between view creation and onDestroyView(), and updates the listed profiles in place.
 */
public class ShortProfileDialogFragment extends android.support.v4.app.DialogFragment implements
		ResponseListener, ActivityListener, PageScrollListener {

	/**
	 * Set in onAttach and again in onCreate; cleared in both onDestroyView and onDestroy.
	 */
	Activity activity;
	RecyclerViewPager pager;
	ShortProfileAdapter adapter;
	private ContactsCallback callback;
	private LinearLayoutManager layoutManager;

	private int selectedIndex;
	/**
	 * Action codes registered with CommunicationProvider in onCreateView and unregistered in
	 * onDestroyView using this same array; their packets arrive in onMessage.
	 */
	private int[] authActions = { 127, 128, 129, 329, 243, 199, 204, 24,
			327, 328, 82 };
	/**
	 * Event types registered with ActivityRegistry; their events arrive in onActivity.
	 */
	private int[] messengerActions = { 1023 };

	private View rootView;
	int pendingIndex = -1;
	/**
	 * The handler is static and shared by every instance, so clearing it in onPageChanged drops
	 * pending page requests from any instance.
	 */
	static Handler handler = new Handler();
	/**
	 * This is the list held by the ProfileListHolder from the arguments and it is shared with the
	 * adapter, so edits made in place appear after notifyDataSetChanged.
	 */
	ArrayList<FeedItem> profiles;

	/**
	 * Set in onStart before the superclass call, so refreshIfShowing acts on whichever fragment ran onStart
	 * last.
	 */
	private static ShortProfileDialogFragment instance = null;

	/**
	 * Dismisses the last started dialog unless it has already been destroyed, and does nothing
	 * when no instance is set.
	 */
	public static void refreshIfShowing() {
		if (instance != null) {
			instance.dismiss();
		}
	}

	@Override
	public void onStart() {
		instance = this;
		super.onStart();
		setCancelable(false);
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Stretches the window to full width and height; getDialog() is null when the fragment
			// is not shown as a dialog.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	public void onDestroy() {
		// The static reference is cleared only if it still points here, so a newer instance's
		// reference survives this one's destruction.
		if (instance == this) {
			instance = null;
		}
		activity = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Stores the list and start index under the keys that onCreate reads back, wrapping the list
	 * in a ProfileListHolder so the Bundle can serialize it.
	 */
	public static ShortProfileDialogFragment newInstance(Activity activity,
			ArrayList<FeedItem> profiles, int selectedIndex) {

		ShortProfileDialogFragment instance = new ShortProfileDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable("arg_profiles", new ProfileListHolder(profiles));
		args.putInt("arg_intSelectedIndex", selectedIndex);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onActivity(final int type, final Object data) {
		switch (type) {
		case 1023:

			ListItem item = (ListItem) data;

			// The ListItem's updated-time field is compared with user table ids; each matching
			// entry posts its own refresh, so a user listed twice triggers two.
			for (int i = 0; i < profiles.size(); i++) {
				if (profiles.get(i).getOwner().getUserTableId() == item
						.getUpdatedTime()) {
					getActivity().runOnUiThread(new ReceivedActionRefreshRunnable(this));
				}
			}
			break;
		}
	}

	@Override
	public void onActivityChanged(int type, Object data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing index defaults to 0, the first card.
		selectedIndex = args.getInt("arg_intSelectedIndex", 0);
		profiles = ((ProfileListHolder) args.getSerializable("arg_profiles"))
				.getProfiles();
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on every view creation and removed again in onDestroyView().
		CommunicationProvider.getInstance().registerListener(authActions, this);
		ActivityRegistry.getInstance().register(messengerActions, this);
		// requestFeature must run before the dialog's content is set, which DialogFragment does
		// after onCreateView returns; ColorDrawable(0) is fully transparent, so only the layout's
		// own background shows.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		rootView = inflater.inflate(R.layout.short_profile_dialog_with_pager,
				container, false);

		return setupPager(rootView);
	}

	private View setupPager(View rootContainer) {
		pager = (RecyclerViewPager) rootContainer
				.findViewById(R.id.recyclerViewPager);
		layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
		pager.setLayoutManager(layoutManager);
		adapter = new ShortProfileAdapter(this, profiles);
		pager.setAdapter(adapter);
		pager.setHasFixedSize(true);
		pager.setSinglePageFling(true);
		pager.addOnScrollListener(new ScaleScrollListener(this));
		pager.addOnPageChangedListener(this);
		// Scrolls to selectedIndex without animation, so the pager opens on that card.
		pager.scrollToPosition(selectedIndex);
		return rootContainer;
	}

	@Override
	public void onMessage(PacketInfo packet) {

		Logger.log("ShortProfileDialog Onrecieve", packet.getJson().toString());
		JSONObject json = packet.getJson();
		int action = packet.getType();
		Logger.log("ShortProfileDialog", action + "");
		try {

			// Every case edits listed entries or stored profiles and then posts an adapter refresh
			// to the UI thread; an exception anywhere, such as a missing JSON key, is caught below
			// and only printed.
			switch (action) {
			case 82: {
				if (json.getBoolean(JsonKeys.successKey)) {
					// For action 82, sn selects which access setter applyProfileUpdate calls and
					// sv is the value it sets; the change goes to UserSession's stored profile for
					// utId, not to the listed entry, and nothing changes when no profile is
					// stored.
					int sn = json.getInt("sn");
					int sv = json.getInt("sv");
					long utId = json.getLong("utId");

					for (int i = 0; i < profiles.size(); i++) {
						if (profiles.get(i).getOwner().getUserTableId() == utId) {
							applyProfileUpdate(
									sn,
									sv,
									utId,
									UserSession.getInstance(
											App.getAppContext())
											.getProfile(utId));
							getActivity().runOnUiThread(
									new AdapterRefreshRunnable(this));
						}
					}
				}

				break;
			}
			// Action 243 changes no data here; a successful response only redraws all cards.
			case 243: {

				if (json.getBoolean(JsonKeys.successKey)) {
					getActivity().runOnUiThread(
							new AdapterRefreshRunnableC(this));
				}
				break;
			}
			case 199: {
				long futId = 0;

				int status = 0;
				long regionalTime = 0;
				int deviceClass = 0;
				int mood = 0;

				// This inner try keeps JSON errors of action 199 from reaching the outer catch;
				// they are printed and the case ends.
				try {

					// Without futId the packet changes nothing and no refresh is posted.
					if (json.has("futId")) {
						futId = json.getLong("futId");
						Profile item = UserSession.getInstance(
								App.getAppContext()).getProfile(futId);

						// only profiles that are not stored locally take the status from the packet
						if (item == null) {
							for (int i = 0; i < profiles.size(); i++) {
								if (profiles.get(i).getOwner()
										.getUserTableId() == futId) {
									// Absent keys leave mood and last online time at 0 and set
									// device type and online status to 0, so older values on the
									// entry are overwritten with zeros.
									if (json.has("mood")) {
										mood = json.optInt("mood");
									}

									if (json.has(JsonKeys.deviceType)) {
										deviceClass = json.getInt(JsonKeys.deviceType);
									} else {
										deviceClass = 0;
									}

									if (json.has(LastSeenFormatter.lotLabel)) {

										regionalTime = json
												.getLong(LastSeenFormatter.lotLabel);
									}

									if (json.has(JsonKeys.onlineStatus)) {
										status = json.getInt(JsonKeys.onlineStatus);
									} else {
										status = 0;
									}

									Profile profile = profiles.get(i)
											.getOwner();
									profile.setMood(mood);
									profile.setStatusSet(true);
									profile.setDeviceType(deviceClass);
									profile.setLastOnlineTime(regionalTime);
									profile.setOnlineStatus(status);
									// Stops at the first match, so a user listed twice has only
									// the first entry updated.
									break;
								}
							}
						}

						// The refresh is posted whenever futId is present, even when the stored
						// profile was found and nothing changed here.
						getActivity().runOnUiThread(
								new AdapterRefreshRunnableB(this));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			case 204: {
				if (json.getBoolean(JsonKeys.successKey)) {
					if (json.has(JsonKeys.userDetails)) {
						JSONObject details = json
								.getJSONObject(JsonKeys.userDetails);
						// optLong gives 0 when utId is absent; 0 skips parsing, but the refresh
						// below is still posted.
						long utId = json.optLong("utId");
						if (utId != 0) {
							Profile profile = UserSession.getInstance(
									App.getAppContext()).getProfile(utId);
							// A stored profile receives the details; without one, they are parsed
							// into the first listed entry that has this utId.
							if (profile == null) {
								for (int i = 0; i < profiles.size(); i++) {
									if (profiles.get(i).getOwner()
											.getUserTableId() == utId) {
										Profile.parseFriend(
												"ShortProfileDialog",
												details,
												profiles.get(i).getOwner());
										break;
									}
								}
							} else {
								Profile.parseFriend("ShortProfileDialog",
										details, profile);
							}
						}
					}
					getActivity().runOnUiThread(
							new AdapterRefreshRunnableA(this));
				}
				break;
			}
			case 127:
			case 129:
			case 327:
			case 329: {

				boolean success = json.getBoolean(JsonKeys.successKey);

				if (success) {
					if (json.has("utId")) {
						Profile profile = UserSession.getInstance(
								activity).getProfile(json.getLong("utId"));
						// Copies the friendship status of UserSession's profile for utId into
						// every listed entry with that id, posting one card refresh per match.
						for (int i = 0; i < profiles.size(); i++) {
							if (profiles.get(i).getOwner().getUserTableId() == profile
									.getUserTableId()) {
								Logger.log(
										"ShortProfileDialog",
										"Name-->"
												+ profiles.get(i).getOwner()
														.getTrimmedFirstName()
												+ " CoverImage-->"
												+ profiles.get(i).getOwner()
														.getCoverImageUrl());
								profiles.get(i)
										.getOwner()
										.setFriendShipStatus(
												profile.getFriendShipStatus());
								getActivity().runOnUiThread(
										new ProfileCardRefreshRunnable(this));
							}
						}
					}

				} else {
					if (action == 129) {
						json.getInt("rc");
					} else if (action == 127) {
						json.getInt("rc");
					}
				}

				break;
			}

			case 128:
			case 328: {

				// Actions 128 and 328 skip the success check, so any packet with utId resets the
				// friendship status of matching entries to 0.
				if (json.has("utId")) {
					Long utId = json.getLong("utId");
					for (int i = 0; i < profiles.size(); i++) {
						if (profiles.get(i).getOwner().getUserTableId() == utId.longValue()) {
							profiles.get(i)
									.getOwner()
									.setFriendShipStatus(0);
							getActivity().runOnUiThread(
									new ProfileCardResetRefreshRunnable(this));
						}
					}
				}

				break;
			}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResult(int action, Object result) {
	}

	@Override
	public void onDestroyView() {
		// Uses the same arrays as registration, so each registered code is removed.
		CommunicationProvider.getInstance().unregisterListener(authActions,
				this);
		ActivityRegistry.getInstance().unregister(messengerActions, this);
		if (callback != null) {
		}
		activity = null;
		super.onDestroyView();
	}

	public void setPagerListener(ContactsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPageChanged(int oldPosition, int newPosition) {

		// A repeated position leaves selectedIndex as it is but still reschedules the status
		// request.
		if (oldPosition != newPosition) {
			selectedIndex = newPosition;
		}
		Logger.log("ShortProfileDialog", "oldPosition-->" + oldPosition
				+ " newPosition-->" + newPosition);

		// only the page that stays selected for a moment requests fresh status
		handler.removeCallbacksAndMessages(null);
		// Each call cancels everything pending on the handler, so swiping from page 2 to 3 to 4
		// with less than 500 ms between pages sends requests only for page 4.
		handler.postDelayed(new PageSelectedRunnable(this, newPosition), 500);
	}

	/**
	 * Applies an access change from the server to the given profile, but only
	 * when {@code utId} matches the profile's user table id.
	 *
	 * @param sn       setting code (6 = call, 7 = chat, 8 = feed)
	 * @param sv       the new access value to set
	 * @param utId     user table id from the response
	 * @param profile  the profile to update
	 */
	private void applyProfileUpdate(int sn, int sv, long utId, Profile profile) {
		if (profile != null && profile.getUserTableId() == utId) {
			// Any other sn, such as 9, leaves the profile unchanged.
			switch (sn) {
			case 6:
				profile.setCallAccess(sv);
				break;
			case 7:
				profile.setChatAccess(sv);
				break;
			case 8:
				profile.setFeedAccess(sv);
				break;
			}
		}
	}
}
