/*
 * Prepares a chat message list for display with day headers. Each method walks the list from the
 * last item to the first. Items of width 1 are removed, though filterChatItems keeps some of them
 * by sort order. Each item where the day label changes is recorded, and the positions and labels
 * go to the list view. Both public methods run the same scan and use shiftPositionsDown to keep
 * recorded positions aligned after removals.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.util.DateUtils2;

import java.util.ArrayList;
import java.util.Vector;

public class ChatListFilter {

	public static boolean addDateHeaders(Vector<ChatItem> chatListDTOs, CustomChatListView listView) {
		if (chatListDTOs == null && listView == null) {
			return false;
		}

		String oldDateString = "";
		String dateString = "";
		ArrayList<Integer> positions = new ArrayList<>();
		ArrayList<String> dateHeaders = new ArrayList<>();

		// Walking backwards means each removal happens below every position already recorded, so
		// all of them drop by one. For example, positions [5, 2] become [4, 1] after index 1 is
		// removed.
		for (int i = chatListDTOs.size() - 1; i >= 0; i--) {
			if (chatListDTOs.get(i).getMessage().getWidth() != 1) {
				// The label comes from DateUtils2.formatDayLabel, given the message read time and
				// that same time formatted as dd-MMM-yyyy.
				dateString = DateUtils2.formatDayLabel(chatListDTOs.get(i).getMessage().getReadTime(), DateUtils2.formatWithWeekdayName(chatListDTOs.get(i).getMessage().getReadTime(), "dd-MMM-yyyy"));
				if (dateString != null && dateString.length() > 0) {
					// Labels compare ignoring case. A null or empty label leaves oldDateString
					// unchanged, so the next dated item still compares against the last real
					// label.
					if (!oldDateString.equalsIgnoreCase(dateString)) {

						// The item where the label changes is set not visible, and its index and
						// label are appended at the same position of the two parallel lists.
						chatListDTOs.get(i).getMessage().setVisible(false);

						oldDateString = dateString;
						positions.add(i);
						dateHeaders.add(dateString);
					} else {
						chatListDTOs.get(i).getMessage().setVisible(true);
					}
				} else {
					chatListDTOs.get(i).getMessage().setVisible(true);
				}
			} else {
				chatListDTOs.remove(i);
				shiftPositionsDown(positions);
			}
		}

		if (listView != null) {
			listView.setHeaders(positions, dateHeaders);
		}

		// Returns false on every path, including the early return.
		return false;
	}

	/**
	 * Runs the same scan as addDateHeaders, but width-1 items with sort order 51, 55, 53 or 46
	 * stay in place with no label check and no visibility change. listView is called without a
	 * null check, so callers must pass a view.
	 */
	public static boolean filterChatItems(Vector<ChatItem> chatListDTOs, CustomChatListView listView) {
		String oldDateString = "";
		String dateString = "";
		ArrayList<Integer> positions = new ArrayList<>();
		ArrayList<String> dateHeaders = new ArrayList<>();

		for (int i = chatListDTOs.size() - 1; i >= 0; i--) {
			if (chatListDTOs.get(i).getMessage().getWidth() != 1) {

				dateString = DateUtils2.formatDayLabel(chatListDTOs.get(i).getMessage().getReadTime(), DateUtils2.formatWithWeekdayName(chatListDTOs.get(i).getMessage().getReadTime(), "dd-MMM-yyyy"));
				if (dateString != null && dateString.length() > 0) {
					if (!oldDateString.equalsIgnoreCase(dateString)) {

						chatListDTOs.get(i).getMessage().setVisible(false);

						oldDateString = dateString;
						positions.add(i);
						dateHeaders.add(dateString);
					} else {
						chatListDTOs.get(i).getMessage().setVisible(true);
					}
				} else {
					chatListDTOs.get(i).getMessage().setVisible(true);
				}
			} else {
				// these message types are kept in the list
				if (chatListDTOs.get(i).getMessage().getSortOrder() == 51
						|| chatListDTOs.get(i).getMessage().getSortOrder() == 55
						|| chatListDTOs.get(i).getMessage().getSortOrder() == 53
						|| chatListDTOs.get(i).getMessage().getSortOrder() == 46) {
					continue;
				} else {
					chatListDTOs.remove(i);
					shiftPositionsDown(positions);
				}
			}
		}
		listView.setHeaders(positions, dateHeaders);
		return false;
	}

	/**
	 * Decrements every recorded header position by one. It is called right after a removal that
	 * lies below all of them.
	 */
	private static void shiftPositionsDown(ArrayList<Integer> positions) {
		for (int k = 0; k < positions.size(); k++) {
			positions.set(k, positions.get(k) - 1);
		}
	}
}
