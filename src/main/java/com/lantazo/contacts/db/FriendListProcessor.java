/*
 * Singleton that loads the friend list in two stages. Id-list packets arrive in
 * handleContactUpdate, which parses them into Profile stubs; once every packet is in, it sorts
 * them and starts ContactListFetchThread, while FriendListRefreshThread re-requests the id list
 * every 30 s until then. The fetch thread calls requestFriendInfo for up to 40 ids at a time, and
 * handleContactList stores each answered profile in UserSession and removes it from friends, so
 * the list shrinks until it is empty. The future and cutoff cursors track the highest times seen
 * and are saved to the cache when the list drains.
 */
package com.lantazo.contacts.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.cache.CacheManager;
import com.lantazo.core.BasicByteParser;
import com.lantazo.core.CommonPacketAttributes;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.util.AppState;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.lantazo.util.ImageLoader;

public class FriendListProcessor {

	private static FriendListProcessor instance = null;

	private FriendListRefreshThread refreshThread;
	private ContactListFetchThread contactListThread;

	/**
	 * Number of id-list packets the server reports; the id list is complete when contactsById
	 * holds this many.
	 */
	private int totalCount = 0;
	/**
	 * Friend count when the id list completed; it is the base for getProgressPercent and is reset
	 * to 0 once the list drains.
	 */
	private int initialCount = 0;
	/**
	 * Highest future and cutoff times seen in detail packets, starting from the cached values;
	 * they only move upward.
	 */
	private long futureCursor = 0, cutoffCursor = 0;

	/**
	 * Set when the id list failed or finished draining, or when a contact sync had nothing to
	 * send; refreshFriendList clears it once a request is sent.
	 */
	private boolean needsRefresh = false;

	/**
	 * Id-list packets keyed by sequence number, so a repeated packet replaces its entry instead of
	 * counting twice.
	 */
	private HashMap<Integer, CommonPacketAttributes> contactsById = new HashMap<>();
	private HashMap<Long, Profile> friendsById = new HashMap<>();

	/**
	 * Friends still awaiting details, in fetch order; package-private so ContactListFetchThread
	 * can check its size.
	 */
	ArrayList<Profile> friends = new ArrayList<>();

	/**
	 * Ids of the batch in flight; when it empties, every requested id has been answered.
	 */
	private ArrayList<Long> pendingIds = new ArrayList<>();

	private FriendListProcessor() {
		initialCount = 0;
		CacheManager cacheManager = new CacheManager(App.getAppContext());
		// The cache returns the future cursor first and the cutoff cursor second.
		long[] temp = cacheManager.loadIds(UserSession.getInstance(App.getAppContext()).getUserName());
		cacheManager.reset();
		futureCursor = temp[0];
		cutoffCursor = temp[1];
	}

	private void startOrNotifyRefreshThread() {
		if (refreshThread == null) {
			refreshThread = new FriendListRefreshThread(this);
			refreshThread.start();
		} else if (refreshThread.getState() == Thread.State.WAITING || refreshThread.getState() == Thread.State.TIMED_WAITING) {
			synchronized (refreshThread) {
				refreshThread.notify();
			}
		} else if (refreshThread.getState() == Thread.State.TERMINATED) {
			refreshThread = null;
			startOrNotifyRefreshThread();
		}
	}

	private void startOrNotifyContactListThread() {
		if (contactListThread == null) {
			Logger.debug("FriendListDataProcessor", "startOrNotifyContactListThread 1");
			contactListThread = new ContactListFetchThread(this);
			contactListThread.start();
		} else if (contactListThread.getState() == Thread.State.WAITING || contactListThread.getState() == Thread.State.TIMED_WAITING) {
			synchronized (contactListThread) {
				// The flag is set before notify, under the thread's monitor, so the woken thread
				// skips publishing the list change and progress, which the processor publishes
				// itself.
				contactListThread.setNotifyWaitBreak(true);
				contactListThread.notify();
			}
		} else if (contactListThread.getState() == Thread.State.TERMINATED) {
			contactListThread = null;
			startOrNotifyContactListThread();
		}
	}

	public static FriendListProcessor getInstance() {
		// Created lazily; reset() clears this field so the next call builds a new instance with
		// the cursors reloaded from the cache.
		if (instance == null) {
			instance = new FriendListProcessor();
		}
		return instance;
	}

	/**
	 * A second profile with the same user table id is dropped, so the first parsed entry keeps its
	 * matchedBy and status.
	 */
	private synchronized void addFriend(Profile p) {
		if (!friendsById.containsKey(p.getUserTableId())) {
			friendsById.put(p.getUserTableId(), p);
			friends.add(p);
		} else {
			Logger.debug("ProcessorFriendListData", "not added " + p.getUserTableId());
		}
	}

	private synchronized void removeFriend(long UTID) {
		Profile p = friendsById.remove(UTID);
		// If the map had no entry, or the list did not hold that object, the list is scanned and
		// the first profile with this id is removed instead.
		if (p == null || !friends.remove(p)) {
			Logger.debug("ProcessorFriendListData", "not enable to delete " + UTID);
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).getUserTableId() == UTID) {
					friends.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Reads the phone contacts, caches them and sends them to the server for syncing.
	 */
	public void syncPhoneContacts(ContentResolver resolver) {
		List<FeedItem> items = new ArrayList<>();

		Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.Data._ID));
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				String hasPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER is parsed as a number; only contacts with a positive value are
				// queried for their numbers.
				if (Integer.parseInt(hasPhone) > 0) {
					// You know it has a number so now query it like this
					Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[] { "" + Uri.encode(id) }, null);
					while (phoneCursor.moveToNext()) {
						FeedItem ph = new FeedItem();
						int type = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						String no = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

						ph.setName(name);
						// Dashes and spaces are stripped before the length check, so "123-456 78"
						// becomes "12345678" (8 chars) and is kept, while "123-45" becomes 5 chars
						// and is skipped.
						no = no.replaceAll("-", "").replaceAll(" ", "");
						
						ph.setNumber(no);
						ph.setStatus(0);

						if (no.length() >= 8) {
							items.add(ph);
						}
					}
					phoneCursor.close();
				}
			}
		}
		phones.close();

		CacheManager cacheManager = new CacheManager(App.getAppContext());
		// The collected numbers are saved first and then read back, so the request is built from
		// whatever the cache returns for this user.
		cacheManager.saveFeeds(items, true, UserSession.getInstance(App.getAppContext()).getUserName());
		items.clear();

		// retrieving contacts from cache-manager
		items.addAll(cacheManager.loadFeeds(UserSession.getInstance(App.getAppContext()).getUserName()));

		List<FeedItem> perContactNew = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			FeedItem ph = items.get(i);
			String no = ph.getNumber();
			no = no.replaceAll("-", "").replaceAll(" ", "");
			// Every item read back is marked with status 1 before it is sent and before it is
			// saved again below.
			ph.setStatus(1);
			perContactNew.add(ph);
		}

		// With no contacts to send, only the refresh flag is set; the sync time is recorded either
		// way.
		if (perContactNew.size() > 0) {
			// sending the contacts to the server for syncing
			AuthServerRequests.sendContactsSyncRequest(perContactNew);
		} else {
			getInstance().markNeedsRefresh();
		}
		ImageLoader.markContactSyncTime(App.getAppContext());

		cacheManager.saveFeeds(perContactNew, false, UserSession.getInstance(App.getAppContext()).getUserName());
		cacheManager.reset();
	}

	public synchronized void handleContactUpdate(CommonPacketAttributes cpa) {
		if (cpa.isSuccess()) {
			// Packets are keyed by sequence, so the completion check below counts distinct
			// packets; totalCount takes the value from the latest packet.
			contactsById.put(cpa.getSequence(), cpa);
			totalCount = cpa.getTotalPackets();
			byte[] bytes = cpa.getData();

			// each record: 8 bytes user table id, then match type at 9 and friendship status at 10
			for (int i = 0; i + 11 <= bytes.length; i += 11) {
				// A 33-byte payload yields records at offsets 0, 11 and 22; trailing bytes short
				// of a full record are ignored.
				Profile p = new Profile();
				p.setUserTableId(BasicByteParser.readLong(bytes, i, 8));
				p.setMatchedBy(bytes[i + 9]);
				p.setFriendShipStatus(bytes[i + 10]);
				addFriend(p);
			}
			Logger.debug("ProcessorFriendListData", totalCount + " " + contactsById.size() + " " + (totalCount == contactsById.size()));
			// Example: with 3 total packets, this block runs once three distinct sequences have
			// arrived; a repeated sequence does not advance the count.
			if (totalCount == contactsById.size()) {
				// The id list is complete, so the periodic re-request stops.
				if (refreshThread != null) {
					refreshThread.stopThread();
				}
				// Recorded before any friend is removed, so progress starts at 0%.
				initialCount = friends.size();
				// The sort fixes the order in which getFirstFriendIds takes batches.
				Collections.sort(friends, new FriendComparator());

				for (Profile p : friends) {
					Logger.debug("ProcessorFriendListData", "fval "+p.getMatchedBy()+"  " +p.getMatchedBy() +" "+ p.getUserTableId() + " frndship status-->" + p.getFriendShipStatus());
				}
				startOrNotifyContactListThread();
			}
			// Sent after every successful packet, whether or not the list is complete.
			CommunicationProvider.getInstance().dispatchLocal(5013, this);

		} else if (cpa.isFailure()) {
			contactsById.clear();
			if (refreshThread != null) {
				refreshThread.stopThread();
			}
			needsRefresh = true;
			CommunicationProvider.getInstance().dispatchLocal(5031, this);
		}
	}

	/**
	 * Passes the session profile with the same identity, or null, to Profile.fromContact and
	 * stores what it returns; a null result is only logged.
	 */
	@SuppressWarnings("unchecked")
	public static void handleContactRemoval(CommonPacketAttributes cpa) {
		// first check if response and details arrived or not
		if (cpa.isSuccess() && cpa.hasContactList()) {
			// second, retrieving each packet from details and save it into session
			ArrayList<CommonPacketAttributes> items = new ArrayList<CommonPacketAttributes>();
			items.addAll(cpa.getContactList());

			for (CommonPacketAttributes item : items) {
				Logger.debug("FriendListDataProcessor", "processSingleContact " + item.toString());
				String no = item.getUserIdentity();
				Profile pCont;

				if (UserSession.getInstance(App.getAppContext()).containsProfile(no)) {
					pCont = UserSession.getInstance(App.getAppContext()).getProfile(no);
				} else {
					pCont = null;
				}

				pCont = Profile.fromContact("FriendListDataProcessor", pCont, item);

				Logger.debug("FriendListDataProcessor", String.valueOf(pCont));

				if (pCont != null) {
					UserSession.getInstance(App.getAppContext()).putProfile(pCont);
				} else {
					Logger.debug("FriendListDataProcessor", "Actn TYPE_CONTACT_LIST profile null . processSingleContact empty " + item.toString());
				}
			}
		}
	}

	public synchronized void handleContactList(CommonPacketAttributes cpa) {
		if (cpa.isSuccess()) {
			if (cpa.hasContactList()) {
				List<CommonPacketAttributes> packets = cpa.getContactList();

				// Each detail packet settles one friend: a delete-flagged entry drops the session
				// profile and advances the cursors, any other entry is merged into the session,
				// and either way the friend leaves the queue and pendingIds.
				for (CommonPacketAttributes each : packets) {
					// Long.valueOf makes this call remove(Object) rather than remove(int index),
					// which would treat the id as a position.
					pendingIds.remove(Long.valueOf(each.getUserTableId()));
					if (each.hasDeleteFlag() && each.getDeleteFlag() == 1) {
						updateCursors(each);
						removeFriend(each.getUserTableId());
						Logger.debug("FriendListDataProcessor", "del " + each.getDeleteFlag() + " " + each.getUserTableId());
					} else {
						updateFriend(each);
						removeFriend(each.getUserTableId());
					}
				}
				Logger.debug("FriendListDataProcessor", "sizeOfFrndList = " + UserSession.getInstance(App.getAppContext()).getFriendList().size() + " " + friends.size() + " " + friendsById.size());
				// The queue has drained with either cursor above 0: the cursors are saved,
				// listeners are told, and the refresh state is set for the next run.
				if (friends.size() == 0 && (futureCursor > 0 || cutoffCursor > 0)) {
					Logger.debug("FriendListDataProcessor", "sizeOfFrndList = " + UserSession.getInstance(App.getAppContext()).getFriendList().size());
					// The fetch thread wakes, finds friends empty and ends its loop.
					startOrNotifyContactListThread();
					CacheManager cacheManager = new CacheManager(App.getAppContext());
					cacheManager.updateItem(futureCursor, cutoffCursor, UserSession.getInstance(App.getAppContext()).getUserName());
					cacheManager.updatePreUifc();
					cacheManager.reset();
					FeedPrefs.putBoolean("pref_uo", true);
					UserSession.getInstance(App.getAppContext()).notifyFriendListChanged();
					contactsById.clear();
					needsRefresh = true;

					CommunicationProvider.getInstance().dispatchLocal(5001, getProgressPercent());
					CommunicationProvider.getInstance().dispatchLocal(5031, this);

					// With initialCount at 0, getProgressPercent reports 0 from here on.
					initialCount = 0;

					Logger.debug("FriendListDataProcessor", "fut " + futureCursor + " cut " + cutoffCursor + " " + AppState.syncFutureTime + " " + AppState.syncCutoffTime);
				} else if (pendingIds.size() == 0) {
					UserSession.getInstance(App.getAppContext()).notifyFriendListChanged();
					CommunicationProvider.getInstance().dispatchLocal(5001, getProgressPercent());
					startOrNotifyContactListThread();
				}
			}
		} else if (cpa.isFailure()) {
			Logger.debug("FriendListDataProcessor", "falseIn " + cpa.toString());
		}
	}

	public boolean getNeedsRefresh() {
		return needsRefresh;
	}

	public void clearNeedsRefresh() {
		needsRefresh = false;
	}

	public void markNeedsRefresh() {
		needsRefresh = true;
	}

	final void requestFriendInfo() {
		long[] ids = getFirstFriendIds();
		// pendingIds is replaced, not appended to, so it only tracks this batch.
		pendingIds = new ArrayList<Long>();
		for (long each : ids) {
			pendingIds.add(each);
		}
		AuthServerRequests.sendContactIdsInBatches("FriendListDataProcessor", ids);
	}

	/**
	 * Passes the session's profile for this identity, or else the id-list stub, to
	 * Profile.fromContact and keeps the stub's matchedBy; the cursors advance only when a profile
	 * comes back. Returns whether a profile was stored.
	 */
	private boolean updateFriend(CommonPacketAttributes cpa) {
		long userTableId = cpa.getUserTableId();
		String no = cpa.getUserIdentity();

		boolean success = false;
		int matchBy = -1;
		Profile pOld = null;

		if (friendsById.containsKey(userTableId)) {
			pOld = friendsById.get(userTableId);
			matchBy = pOld.getMatchedBy();
		}

		Profile contact = null;
		if (UserSession.getInstance(App.getAppContext()).containsProfile(no)) {
			contact = UserSession.getInstance(App.getAppContext()).getProfile(no);
		} else {
			contact = pOld;
		}

		Profile pCont = Profile.fromContact("FriendListDataProcessor", contact, cpa);

		if (matchBy != -1 && pCont != null) {
			pCont.setMatchedBy(matchBy);
		}

		if (pCont != null) {
			if (cpa.hasFutureTime()) {
				long futureTime = cpa.getFutureTime();
				if (futureTime > futureCursor) {
					futureCursor = futureTime;
				}
			}

			if (cpa.hasCutoffTime()) {
				long cutOffTime = cpa.getCutoffTime();
				if (cutOffTime > cutoffCursor) {
					cutoffCursor = cutOffTime;
				}
			}
			UserSession.getInstance(App.getAppContext()).putProfile(pCont);
			Logger.debug("FriendListDataProcessor", pCont.getCountryId() + " " + pCont.getUserTableId() + " " + pCont.getTrimmedFirstName());
			success = true;
		} else {
			Logger.debug("FriendListDataProcessor", "Actn TYPE_CONTACT_LIST profile null . empty " + cpa.toString());
		}
		return success;
	}

	/**
	 * Removes the session profile for a deleted entry and raises each cursor only when the
	 * packet's time is larger; for example, a cursor at 100 ignores a time of 90 and takes 120.
	 */
	private void updateCursors(CommonPacketAttributes cpa) {
		if (cpa.hasUserTableId()) {
			long UTID = cpa.getUserTableId();
			UserSession.getInstance(App.getAppContext()).removeProfile(UTID);
		}
		if (cpa.hasFutureTime()) {

			long futureTime = cpa.getFutureTime();
			if (futureTime > futureCursor) {
				futureCursor = futureTime;
			}
		}

		if (cpa.hasCutoffTime()) {

			long cutOffTime = cpa.getCutoffTime();
			if (cutOffTime > cutoffCursor) {
				cutoffCursor = cutOffTime;
			}
		}
	}

	private long[] getFirstFriendIds() {
		// Batches are capped at 40: with 95 friends queued, batches of 40, 40 and 15 are taken as
		// answered friends leave the list.
		int maxLimit = friends.size() > 40 ? 40 : friends.size();
		long[] ids = new long[maxLimit];

		for (int i = 0; i < maxLimit; i++) {
			ids[i] = friends.get(i).getUserTableId();
		}
		return ids;
	}

	/**
	 * Sends an id-list request with the given context, falling back to the app context when the
	 * context is null or the first request reports false; once a request is sent, it clears the
	 * refresh flag and starts or wakes the refresh thread.
	 */
	public void refreshFriendList(Context context, boolean forced) {
		if (context != null && AuthServerRequests.sendContactUtidListRequest("ProcessorFriendListData", context, forced)) {
			needsRefresh = false;
			startOrNotifyRefreshThread();
		} else if (AuthServerRequests.sendContactUtidListRequest("ProcessorFriendListData", App.getAppContext(), forced)) {
			needsRefresh = false;
			startOrNotifyRefreshThread();
		}
	}

	/**
	 * Clears all collected state, stops both worker threads and drops the singleton so the next
	 * getInstance starts over; any exception is only logged.
	 */
	public void reset() {
		try {
			if (contactsById != null) {
				contactsById.clear();
			}
			if (friendsById != null) {
				friendsById.clear();
			}
			if (friends != null) {
				friends.clear();
			}

			if (pendingIds != null) {
				pendingIds.clear();
			}

			if (refreshThread != null) {
				refreshThread.stopThread();
			}

			if (contactListThread != null) {
				contactListThread.stopThread();
			}

			instance = null;
		} catch (Exception e) {
			Logger.error("FriendListDataProcessor", e);
		}
	}

	final Integer getProgressPercent() {
		// Share of the initial friends already processed: initialCount 200 with 150 left gives (50
		// / 200) * 100 = 25; the result is 0 when initialCount is 0.
		return new Integer(initialCount == 0 ? 0 : (int) (((float) (initialCount - friends.size()) / (float) initialCount) * 100));
	}

}
