/*
 * Scans lists of chat rows, either to pick a View visibility from the user's own pinned rows or to
 * find the newest row with a given thumbnail and copy a read time onto it.
 */
package com.lantazo.messenger.common;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.Vector;

public class ChatListHelper {
    /**
     * Returns VISIBLE at the first row whose message has a non-zero server time equal to the
     * session user id, is pinned, has a width other than 0 or 1 and a duration of zero or less. A
     * pinned own row that fails the width or duration test only logs, and the scan goes on. An
     * empty list gives GONE.
     */
    public int getChatVisibility(Vector<ChatItem> mVectorChatItems) {
        int chatVisibility = View.GONE;
        for (int i = 0, size = mVectorChatItems.size(); i < size; i++) {
            if ((mVectorChatItems.get(i).getMessage().getServerTime() != 0)
                    && (mVectorChatItems.get(i).getMessage().getServerTime() == UserSession
                    .getInstance(App.getAppContext()).getMyUserId())
                    && (mVectorChatItems.get(i).getMessage().isPinned())) {
                if ((mVectorChatItems.get(i).getMessage().getWidth() != 1)
                        && (mVectorChatItems.get(i).getMessage().getWidth() != 0)
                        && (mVectorChatItems.get(i).getMessage().getDuration() <= 0)) {
                    chatVisibility = View.VISIBLE;
                    break;
                }
                Logger.debug("DELETE_CHAT", "visibility false");
            }
        }
        return chatVisibility;
    }

    /**
     * Walks from the end so the newest match wins, copies lastItem's read time onto that row's
     * message and returns its index. Returns -1 when nothing matches or the vector is null.
     * Thumbnails are compared with equals, so each row needs a non-null thumbnail.
     */
    public static int findMatchingIndex(ChatItem lastItem,
                                        Vector<ChatItem> mVectorChatItems) {
        if (mVectorChatItems == null) {
            mVectorChatItems = new Vector<>();
        }
        int index = -1;
        for (int i = mVectorChatItems.size() - 1; i >= 0; i--) {
            if ((mVectorChatItems.get(i).getMessage().getThumbnail())
                    .equals(lastItem.getMessage().getThumbnail())) {
                mVectorChatItems.get(i).getMessage().setReadTime(lastItem.getMessage().getReadTime());
                index = i;
                break;
            }
        }
        return index;
    }
}
