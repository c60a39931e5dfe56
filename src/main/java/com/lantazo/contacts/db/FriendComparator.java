/*
 * Orders friend profiles for the fetch queue: equal friendship status sorts by higher matchedBy
 * first, two different non-zero statuses put the lower status first, and otherwise the greater
 * status comes first.
 */
package com.lantazo.contacts.db;

import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

import java.util.Comparator;

public class FriendComparator implements Comparator {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFriends((Profile) lhs, (Profile) rhs);
	}

	public int compareFriends(Profile pWoFriend, Profile p) {

		int val = 1;
		Logger.debug("ProcessorFriendListData",pWoFriend.getFriendShipStatus() + " " +p.getFriendShipStatus() );
		if (pWoFriend.getFriendShipStatus() == p.getFriendShipStatus()){
			// Example: matchedBy 3 against 1 gives 1 - 3 = -2, so the first profile sorts ahead.
			val = p.getMatchedBy() - pWoFriend.getMatchedBy();
		}
		
		else if (pWoFriend.getFriendShipStatus() != 0 && p.getFriendShipStatus() != 0){
			val = pWoFriend.getFriendShipStatus() <= p.getFriendShipStatus() ? -1 : 1;
		}
		
		else if (pWoFriend.getFriendShipStatus() > p.getFriendShipStatus()){
			val = - 1;
		}
		return val;
	}

}
