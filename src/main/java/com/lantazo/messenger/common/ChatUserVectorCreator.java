/*
 * Turns stored chat messages into ChatItem rows and sets the flags the rows draw from.
 * makeFriendChatMessage and makeChatItem pick a row class by comparing the message's server time
 * with the session user id, and makeChatItem also checks sort order. The private creators then
 * apply timer expiry and media download rules, which can update the database and return null when
 * a row should not be shown. The set*Flags methods and the find* scans work on the built vector,
 * reading each neighbour's message and bubble.
 */
package com.lantazo.messenger.common;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.bubble.DateHeaderItem;
import com.lantazo.messenger.common.bubble.DateHeaderViewCreator;
import com.lantazo.messenger.common.bubble.ReceiverMessageViewCreator;
import com.lantazo.messenger.common.bubble.ResendMessage;
import com.lantazo.messenger.common.bubble.SenderMessageViewCreator;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.util.Logger;

import java.util.Vector;

public class ChatUserVectorCreator
{

	/**
	 * Sets read to false only when row i is visible, is not the last row and the next row's server
	 * time belongs to a friend; otherwise read is true. refresh runs before the bubble check, so a
	 * bubble offset of 10 forces read to true after the row has already redrawn. chatItem must
	 * have a bubble set.
	 */
	public static void setAutoDownloadFlags(Vector<ChatItem> allItems, ChatItem chatItem, int i)
	{
		if ((i + 1) != allItems.size() && allItems.get(i).getMessage().isVisible())
		{
			if (((i + 1) < allItems.size()) && UserSession.getInstance(App.getAppContext()).isFriend(allItems.get(i + 1).getMessage().getServerTime()))
			{
				chatItem.setRead(false);
			}
			else
			{
				chatItem.setRead(true);
			}
		}
		else
		{
			chatItem.setRead(true);
		}

		chatItem.refresh();

		if (chatItem.getBubble().getOffset() == 10)
		{
			chatItem.setRead(true);
		}
	}

	/**
	 * Sets read from whether the next row has a different server time. For server times [A, A, B],
	 * row 0 gets false, row 1 gets true and the last row gets true. A hidden row also gets true.
	 */
	public static void setReceiverFlags(Vector<ChatItem> allItems, ChatItem chatItem, int i)
	{
		if ((i + 1) != allItems.size() && allItems.get(i).getMessage().isVisible())
		{
			if (((i + 1) < allItems.size()) && (chatItem.getMessage().getServerTime() != allItems.get(i + 1).getMessage().getServerTime()))
			{
				chatItem.setRead(true);
			}
			else
			{
				chatItem.setRead(false);
			}
		}
		else
		{
			chatItem.setRead(true);
		}

		chatItem.refresh();

		// After the first refresh, the row's own bubble offset of 10 forces read without a redraw.
		// A next row with offset 10 forces read and calls refresh again so the row shows the
		// change. Row 0 is left out of that second case.
		if (chatItem.getBubble().getOffset() == 10)
		{
			chatItem.setRead(true);
		}
		else if (i > 0 && (i + 1) < allItems.size() && allItems.get(i + 1).getBubble().getOffset() == 10)
		{
			chatItem.setRead(true);
			chatItem.refresh();
		}
	}

	/**
	 * Routes by sender: a message whose server time differs from the session user id goes to
	 * createFriendChatItem, and the rest go to createChatItem. Either can return null, so callers
	 * must skip null rows.
	 */
	public static ChatItem makeFriendChatMessage(ChatMessage message, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		ChatItem item = null;
		Logger.debug("ChatUserVectorCreator", "makeFriendChatMessageBridge:" + message.getServerTime() + ":" + UserSession.getInstance(App.getAppContext()).getMyUserId());
		if (message.getServerTime() != UserSession.getInstance(App.getAppContext()).getMyUserId())
		{
			item = createFriendChatItem(message, callback, sticker, highlight);
		}
		else
		{
			item = createChatItem(message, callback, sticker, highlight);
		}
		return item;
	}

	/**
	 * Builds a row for a received message: timed messages, with a duration above zero, get
	 * ReceiverMessageViewCreator and others get DateHeaderItem. Returns null when the timer has
	 * run out or when a media message with media type 2 has no file on disk.
	 */
	private static ChatItem createFriendChatItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		model.setForwarded(false);
		int MESSAGE_TYPE = model.getWidth();
		ChatItem item = null;
		ChatSmsDatabase database = ChatSmsDatabase.getInstance();
		if (model.getDuration() > 0)
		{
			item = new ReceiverMessageViewCreator();
			if (model.getLastSyncTime() > 0)
			{
				// Gives the seconds since the last sync. With duration 30 and a synced time 25,000
				// ms after getLastSyncTime, timeSpent is 25 and 5 seconds remain, so the row stays
				// and seenCount becomes 25. At 40,000 ms the remainder is -10 and the message
				// counts as expired. It also counts as expired when the synced time is earlier
				// than the last sync, because the remainder then exceeds the duration.
				int timeSpent = (int) ((ChatManager.getInstance().getServerSyncedTime() - model.getLastSyncTime()) / 1000);
				int timeReamainingForExpiray = model.getDuration() - timeSpent;
				if (timeReamainingForExpiray <= 0 || timeReamainingForExpiray > model.getDuration())
				{
					int mediaType = model.getWidth();
					int status = database.getFriendChatStatus(model.getThumbnail());
					boolean isKeepChat = false;
					// Media types 7, 8, 9 and 10 lose their file on expiry and are deleted from
					// the database only with status 4; other types need status 3. Any other status
					// sets the stored status to 105 instead.
					if (mediaType == 7 || mediaType == 10 || mediaType == 8 || mediaType == 9)
					{
						ChatUtils.deleteSecretFile(model.getJsonData());
						if (status == 4)
							isKeepChat = true;
						else
							isKeepChat = false;
					}
					else
					{
						if (status == 3)
							isKeepChat = true;
						else
							isKeepChat = false;
					}

					if (isKeepChat)
					{
						database.deleteFriendChat(model.getThumbnail(), MediaHelper.getPeerId(model));
					}
					else
					{
						database.updateFriendChatStatus(model.getThumbnail(), 105);
					}

					return null;
				}
				model.setSeenCount(timeSpent);
				item.setEditable(true);
			}
		}
		else
		{
			item = new DateHeaderItem();
		}

		item.setMessage(model);
		item.setCallback(callback);
		item.setSticker(sticker);
		item.setHighlighted(highlight);

		if (MESSAGE_TYPE == 7 || MESSAGE_TYPE == 10 || MESSAGE_TYPE == 8 || MESSAGE_TYPE == 9) //media types
		{
			Logger.debug("ChatUserVectorCreator", "getFriendChatUserVector receiverChatMszInflator>>>status" + model.getMediaType());
			if (model.getMediaType() == 1)
			{
				// With auto-download off, a media type 1 message whose width is not 8 is deleted
				// and saved again as media type 10, so the stored copy matches. With auto-download
				// on, or for width 8, the row is marked selected.
				Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
				Logger.debug("ChatUserVectorCreator", "receiverChatMszInflator isAutoDownload>>>" + isAutoDownload);

				if (!isAutoDownload && MESSAGE_TYPE != 8)
				{
					model.setMediaType(10);

					database.deleteFriendChat(model.getThumbnail(), MediaHelper.getPeerId(model));
					database.saveFriendChat(model);
				}
				else
				{
					item.setSelected(true);
				}
			}
			else if (model.getMediaType() == 10)
			{
				Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
				if (isAutoDownload)
				{
					item.setSelected(true);
				}
			}
			else if (model.getMediaType() == 2)
			{
				if (!ChatUtils.fileExists(MediaHelper.getUserIdFromJson(model.getJsonData())))
				{
					return null;
				}
			}
		}
		item.setMessage(model);
		item.refresh();
		return item;
	}

	/**
	 * Applies the same timer and media rules to the user's own messages, but an expired timer
	 * deletes nothing: it sets seenCount and marks the message important. A remainder from 0 up to
	 * the duration makes the row editable and clears important.
	 */
	private static ChatItem createChatItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		model.setForwarded(false);
		String valueOf = "" + model.getServerTime();
		int MESSAGE_TYPE = model.getWidth();
		ChatItem item = null;
		if (model.getDuration() > 0)
		{
			item = new SenderMessageViewCreator();
			if (model.getLastSyncTime() > 0)
			{
				int timeSpent = (int) ((ChatManager.getInstance().getServerSyncedTime() - model.getLastSyncTime()) / 1000);
				int timeReamainingForExpiray = model.getDuration() - timeSpent;
				if (timeReamainingForExpiray >= 0 && timeReamainingForExpiray <= model.getDuration())
				{
					model.setSeenCount(timeSpent);
					item.setEditable(true);
					model.setImportant(false);
				}
				else
				{
					model.setSeenCount(timeSpent);
					model.setImportant(true);
				}
			}
		}
		else
		{
			item = new ResendMessage();
		}

		item.setMessage(model);
		item.setCallback(callback);
		item.setSticker(sticker);
		item.setHighlighted(highlight);

		if (MESSAGE_TYPE == 7 || MESSAGE_TYPE == 10 || MESSAGE_TYPE == 8 || MESSAGE_TYPE == 9)
		{
			// Media types 2 and 7 need the file named in the JSON data to exist; otherwise no row
			// is made.
			if (model.getMediaType() == 2 || model.getMediaType() == 7)
			{
				String mediaIdentifierUrl = MediaHelper.getUserIdFromJson(model.getJsonData());
				Logger.debug("ImageForward", "5.3 " + mediaIdentifierUrl);

				if (!ChatUtils.fileExists(mediaIdentifierUrl))
				{
					return null;
				}
			}
			else
			{
				Logger.debug("ChatUserVectorCreator", "getChatUserVector>>>" + model.getMediaType());
				if (model.getMediaType() == 1)
				{
					Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
					Logger.debug("ChatUserVectorCreator", "getChatUserVector>>>isAutoDownload" + isAutoDownload);
					// Saves with saveFriendChat directly, without the delete that the
					// received-message path runs first.
					if (!isAutoDownload && MESSAGE_TYPE != 8)
					{
						ChatSmsDatabase database = ChatSmsDatabase.getInstance();
						model.setMediaType(10);
						database.saveFriendChat(model);
					}
					else
					{
						item.setSelected(true);
					}
				}
				else if (model.getMediaType() == 10)
				{
					Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
					if (isAutoDownload)
					{
						item.setSelected(true);
					}
				}
			}
		}

		item.refresh();
		return item;
	}

	/**
	 * Sort orders 51, 55, 53 and 46 become DateHeaderViewCreator rows and need non-empty JSON
	 * data, else null is returned. Other messages split on whether the server time equals the
	 * session user id. Unlike makeFriendChatMessage, every row made here marks its message
	 * forwarded.
	 */
	public static ChatItem makeChatItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		ChatItem item;
		if (model.getSortOrder() == 51 || model.getSortOrder() == 55
				|| model.getSortOrder() == 53 || model.getSortOrder() == 46)
		{
			if (model.getJsonData() == null || model.getJsonData().equals(""))
				return null;
			item = createSelfChatItem(model, callback, sticker, highlight);
		}
		else if (model.getServerTime() == UserSession.getInstance(App.getAppContext()).getMyUserId())
		{
			item = createOwnMediaItem(model, callback, sticker, highlight);
		}
		else
		{
			item = createOwnTextItem(model, callback, sticker, highlight);
		}
		return item;
	}

	private static ChatItem createSelfChatItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		ChatItem item = null;
		model.setForwarded(true);
		String valueOf = "" + model.getServerTime();
		int MESSAGE_TYPE = model.getWidth();
		item = new DateHeaderViewCreator();
		item.setMessage(model);
		item.setCallback(callback);
		item.setSticker(sticker);
		item.setHighlighted(highlight);
		// Read is set before refresh so the row draws as read.
		item.setRead(true);
		item.refresh();
		return item;

	}

	private static ChatItem createOwnMediaItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		model.setForwarded(true);
		String valueOf = "" + model.getServerTime();
		int MESSAGE_TYPE = model.getWidth();
		ChatItem item = new ResendMessage();
		item.setMessage(model);
		item.setCallback(callback);
		item.setSticker(sticker);
		item.setHighlighted(highlight);

		// refresh runs before the media checks, so a selected flag set below does not show until
		// the next refresh. A missing file for media type 2 or 7 turns the result into null.
		item.refresh();

		if (MESSAGE_TYPE == 7 || MESSAGE_TYPE == 10 || MESSAGE_TYPE == 8 || MESSAGE_TYPE == 9)
		{
			if (model.getMediaType() == 2 || model.getMediaType() == 7)
			{
				String mediaIdentifierUrl = MediaHelper.getUserIdFromJson(model.getJsonData());

				if (!ChatUtils.fileExists(mediaIdentifierUrl))
				{
					item = null;
				}
			}
			else
			{
				if (model.getMediaType() == 1)
				{
					Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
					if (!isAutoDownload && MESSAGE_TYPE != 8)
					{
						ChatSmsDatabase database = ChatSmsDatabase.getInstance();
						model.setMediaType(10);
						database.saveFriendChat(model);
					}
					else
					{
						item.setSelected(true);
					}
				}
				else if (model.getMediaType() == 10)
				{
					Boolean isAutoDownload = AppPreferences.getBoolean("prefautodownload", false);
					if (isAutoDownload)
					{
						item.setSelected(true);
					}
				}
			}
		}
		return item;
	}

	private static ChatItem createOwnTextItem(ChatMessage model, ChatActionCallback callback, CategoryResultListener sticker, boolean highlight)
	{
		model.setForwarded(true);
		int MESSAGE_TYPE = model.getWidth();
		ChatSmsDatabase database = ChatSmsDatabase.getInstance();
		ChatItem item = new DateHeaderItem();
		item.setMessage(model);
		item.setCallback(callback);
		item.setSticker(sticker);
		item.setHighlighted(highlight);
		item.refresh();
		if (MESSAGE_TYPE == 7 || MESSAGE_TYPE == 10 || MESSAGE_TYPE == 8 || MESSAGE_TYPE == 9)//media types
		{
			if (model.getMediaType() == 1)
			{
				Boolean isStoppedDownload = AppPreferences.getBoolean("prefautodownload", false);
				Logger.debug("isStoppedDownload", "isStoppedDownload " + isStoppedDownload);
				if (!isStoppedDownload && MESSAGE_TYPE != 8)
				{
					model.setMediaType(10);
					// Media type 1 without auto-download is saved through saveGroupChat here, not
					// saveFriendChat.
					database.saveGroupChat(model);
				}
				else
				{
					item.setSelected(true);
				}
			}
			else if (model.getMediaType() == 10)
			{
				Boolean blockUser = AppPreferences.getBoolean("prefautodownload", false);
				if (blockUser)
				{
					item.setSelected((true));
				}
			}
			else if (model.getMediaType() == 2)
			{
				if (!ChatUtils.fileExists(MediaHelper.getUserIdFromJson(model.getJsonData())))
				{
					return null;
				}
			}
		}
		item.setMessage(model);
		return item;
	}

	/**
	 * Returns the index of the first visible row from a friend whose message height is 3 or 4.
	 * When none matches it returns the vector size, so an empty vector gives 0.
	 */
	public static int findFirstShareableIndex(Vector<ChatItem> mVectorChatItems)
	{
		int index = mVectorChatItems.size();

		for (int i = 0, size = mVectorChatItems.size(); i <= size - 1; i++)
		{
			if (mVectorChatItems.get(i).getMessage().isVisible())
			{
				if (UserSession.getInstance(App.getAppContext()).isFriend(mVectorChatItems.get(i).getMessage().getServerTime()))
				{
					if ((mVectorChatItems.get(i).getMessage().getHeight() == 3 || mVectorChatItems.get(i).getMessage().getHeight() == 4))
					{
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Scans rows 0 to j-1 for the first visible friend row with height 1 or 2 and returns its
	 * index, or j-1 when none is found. j must not exceed the vector size, and j of 0 returns -1.
	 */
	public static int findStatusPosition(Vector<ChatItem> mVectorChatItems, int j)
	{
		int post = j - 1;
		int preT = j - 1;
		Logger.warn("setMessageStatus", " pre pos     " + preT);
		for (int k = 0; k <= j - 1; k++)
		{
			if (mVectorChatItems.get(k).getMessage().isVisible())
			{
				Logger.warn("setMessageStatus", " i    " + k + "      message  " + mVectorChatItems.get(k).getMessage().getJsonData() + "     " + mVectorChatItems.get(k).getMessage().getHeight());
				if (UserSession.getInstance(App.getAppContext()).isFriend(mVectorChatItems.get(k).getMessage().getServerTime()))
				{
					if ((mVectorChatItems.get(k).getMessage().getHeight() == 1 || mVectorChatItems.get(k).getMessage().getHeight() == 2))
					{
						post = k;
						break;
					}
				}
			}
		}

		Logger.warn("setMessageStatus", " post pos     " + post);
		return post;
	}
}
