/*
 * Starts outgoing media messages in a chat and later settles them. Each entry method first copies
 * the chat fragment, list, adapter, list view and recipient into fields, then, except for
 * resendMessage, creates a placeholder message keyed by a fresh packet id and starts a
 * FileTransferTask thread. When the upload ends, SendResultTask calls updateMessagePath on success
 * or markSendFailed otherwise, and both find the placeholder by that packet id. Because the fields
 * hold whatever the latest entry call stored, results of earlier uploads are applied with the most
 * recent context.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Queue;
import java.util.Vector;
import com.lantazo.messenger.chat2.MediaHelper;

public class MultimediaSender {
    /**
     * Saved into each message with setTimestamp and checked by
     * ChatBackgroundPrefs.isSecretCountdown, which forces the read flag on.
     */
    long recipientId;
    SingleFriendChatFragment chatFragment;
    CustomChatListView chatListView;
    /**
     * Searched first by packet id when an upload settles; a null list skips updateMessagePath
     * entirely.
     */
    Vector<ChatItem> messageList;
    ChatHistoryAdapter chatHelper;

    public void sendSelectedMedia(SingleFriendChatFragment chatFragment, ArrayList<MediaInfo> selectedList,
                                  Vector<ChatItem> messageList, long recipientId, ChatHistoryAdapter chatHelper,
                                  CustomChatListView chatListView) {
        this.chatFragment = chatFragment;
        this.recipientId = recipientId;
        this.chatHelper = chatHelper;
        this.messageList = messageList;
        this.chatListView = chatListView;
        int audioCount = 0;
        int imageCount = 0;
        int i = 0;
        // The index advances only when an item stays, because remove shifts the next item into
        // slot i. For [A selected, B, C selected], A is sent and removed, B moves to slot 0 and is
        // kept as i goes to 1, then C is sent, leaving [B] with counts 1 and 2.
        while (i < selectedList.size()) {
            if (selectedList.get(i).isSelected()) {
                // Selected items go out as type 9 with zero dimensions, their index as the
                // duration and their position as the size.
                sendFilePacket(ChatUtils.buildJsonMessage(selectedList.get(i).getMediaPath(), selectedList.get(i).getCaption()
                        , 0, 0), selectedList.get(i).getIndex(), selectedList.get(i).getPosition());
                selectedList.remove(i);
                audioCount++;
            } else {
                imageCount++;
                i += 1;
            }
        }
        // Whatever was not selected is uploaded as an image, typed 7 or 10 by its lock flag.
        if (selectedList.size() > 0) {
            uploadMediaFiles(selectedList);
        }
        // The selected count fills the video slot of the summary, so the example above reads "1
        // image and 2 videos selected".
        String text = buildSelectionSummary(imageCount, audioCount);
        Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public void sendMediaPacket(SingleFriendChatFragment chatFragment, Vector<ChatItem> messageList,
                                long recipientId, ChatHistoryAdapter chatHelper, CustomChatListView chatListView,
                                int width, String jsonData, int height) {
        this.chatFragment = chatFragment;
        this.recipientId = recipientId;
        this.chatHelper = chatHelper;
        this.messageList = messageList;
        this.chatListView = chatListView;
        // The transfer starts before the placeholder is queued; both use the same packet id so the
        // result can find it.
        PacketTimeId timeId = ChatManager.getInstance().generatePacketId();
        // Width travels in the duration slot and height in the size slot, arriving in
        // FileTransferTask as status and extra.
        startFileTransfer(timeId.getPacketId(), 8, width, jsonData, height);
        sendNewMessage(timeId, 8, width, jsonData);
    }

    public void resendMessage(SingleFriendChatFragment chatFragment, Vector<ChatItem> messageList, long recipientId, ChatHistoryAdapter chatHelper, CustomChatListView chatListView, ChatMessage viewHolder) {
        this.chatFragment = chatFragment;
        this.recipientId = recipientId;
        this.chatHelper = chatHelper;
        this.messageList = messageList;
        this.chatListView = chatListView;
        // Reads back what the placeholder stored: the packet id from thumbnail, the media type
        // from width, the duration and the original JSON; size is 0. No new placeholder is made,
        // so the existing one is settled.
        startFileTransfer(viewHolder.getThumbnail(), viewHolder.getWidth(),
                viewHolder.getDuration(), viewHolder.getJsonData(), 0);
    }

    public void uploadMediaFiles(ArrayList<MediaInfo> selectedList) {
        try {
            // Each item gets its own packet id; an exception stops the loop with a toast while
            // uploads already started keep running.
            for (MediaInfo item : selectedList) {
                PacketTimeId timeId = ChatManager.getInstance().generatePacketId();
                Logger.debug("SingleUploadMultimediaAndSend", "uploadImageVideo:" + timeId.getPacketId());
                int mediaType = 7;
                if (item.isLocked()) {
                    mediaType = 10;
                }
                ChatMessage message = new ChatMessage();
                message.setWidth(mediaType);
                message.setSortOrder(6);
                message.setTimestamp(recipientId);
                message.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.getMediaPath(), bmpOptions);
                int height = bmpOptions.outHeight;
                int width = bmpOptions.outWidth;
                String jsonData = ChatUtils.buildJsonMessage(item.getMediaPath(), item.getCaption(), height, width);
                Logger.debug("SingleUploadMultimediaAndSend", "filepath:>>>" + jsonData);
                message.setJsonData(jsonData);
                message.setMediaType(0);
                message.setThumbnail(timeId.getPacketId());
                message.setHeight(102);
                if (ChatBackgroundPrefs.isSecretCountdown(recipientId)) {
                    message.setRead(true);
                }
                message.setReadTime(timeId.getTime1970());
                message.setDuration(item.getIndex());
                startFileTransfer(timeId.getPacketId(), mediaType, item.getIndex(), jsonData, 0);
                chatFragment.addToChatQueue(message, false);
            }
            ChatQueueManager.getInstance().requestRefresh();
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendFilePacket(String jsonData, int duration, int size) {
        try {
            PacketTimeId timeId = ChatManager.getInstance().generatePacketId();
            startFileTransfer(timeId.getPacketId(), 9, duration, jsonData, size);
            sendNewMessage(timeId, 9, duration, jsonData);
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    public void startFileTransfer(String thumbnail, int mediaType, int duration, String jsonData, int size) {
        // One new thread per file with no limit. Arguments are reordered: the task gets jsonData
        // as filePath, size as extra, thumbnail as recipientId and duration as status.
        new Thread(new FileTransferTask(this, jsonData, mediaType, size, thumbnail, duration)).start();
    }

    private void sendNewMessage(PacketTimeId timeId, int mediaType, int duration, String jsonData) {
        // The placeholder keeps the media type in width and the duration in duration, which
        // resendMessage reads back later; thumbnail holds the packet id used for every later
        // lookup.
        ChatMessage message = new ChatMessage();
        message.setWidth(mediaType);
        message.setSortOrder(6);
        message.setTimestamp(recipientId);
        message.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());
        message.setJsonData(jsonData);
        message.setMediaType(0);
        message.setThumbnail(timeId.getPacketId());
        message.setHeight(102);
        if (ChatBackgroundPrefs.isSecretCountdown(recipientId)) {
            message.setRead(true);
        }
        message.setReadTime(timeId.getTime1970());
        message.setDuration(duration);
        try {
            // A null list is replaced by an empty one stored in the field, so updateMessagePath
            // still runs and falls through to the queue and the database.
            if (messageList == null) {
                messageList = new Vector<>();
            }
            if (messageList != null) {
                ChatItem item = ChatUserVectorCreator.makeFriendChatMessage(message,
                        chatFragment,
                        chatFragment, chatHelper.isSelectionMode());
                item.setPosition(8);
                ChatQueueManager.getInstance().enqueueSort(item);
                ChatQueueManager.getInstance().requestRefresh();
            }
            // Saving the placeholder lets the result handlers find it by packet id once it is no
            // longer in the list or queue. Any exception before this line skips the save silently.
            ChatSmsDatabase.getInstance().saveFriendChat(message);
        } catch (Exception e) {
        }
    }

    /**
     * Finds the placeholder by packet id in the list, then the sort queue, then the database,
     * points it at the uploaded file and sends a new chat message built from it. SendResultTask
     * passes the media type as width and the duration value as height.
     */
    void updateMessagePath(String jsonData, String thumbnail, int width, int height) {
        boolean done = false;
        ChatMessage model = null;
        if (messageList != null) {
            for (int i = 0; i <= messageList.size() - 1; i++) {
                model = messageList.get(i).getMessage();
                if (model.getThumbnail() != null && model.getThumbnail().equals(thumbnail)) {
                    model.setFileUrl(MediaHelper.getUserIdFromJson(jsonData));
                    model.setMediaType(7);
                    messageList.get(i).setPosition(4);
                    // The UI update is queued only while the fragment is attached; the model is
                    // changed either way.
                    if (!(chatFragment == null || chatFragment.getActivity() == null)) {
                        ChatQueueManager.getInstance().enqueueUpdate(messageList.get(i));
                        ChatQueueManager.getInstance().requestRefresh();
                    }
                    done = true;
                    break;
                }
            }
            if (!done) {
                Queue<ChatItem> q = ChatQueueManager.getInstance().getSortQueue();
                if (q != null) {
                    // A queued item is only changed in place; no update or refresh is queued for
                    // it.
                    for (ChatItem queued : q) {
                        model = queued.getMessage();
                        if (model.getThumbnail() != null && model.getThumbnail().equals(thumbnail)) {
                            model.setFileUrl(MediaHelper.getUserIdFromJson(jsonData));
                            model.setMediaType(7);
                            done = true;
                            break;
                        }
                    }
                }
            }
            if (!done) {
                // Not in the list or the queue: the stored message with this packet id is used instead.
                model = ChatSmsDatabase.getInstance().getFriendMessageByPacketId(thumbnail);
                // With no stored match the method returns before saving or sending anything.
                if (model == null) {
                    return;
                }
                model.setFileUrl(MediaHelper.getUserIdFromJson(jsonData));
                model.setMediaType(7);
            }
            model.setSortOrder(6);
            ChatSmsDatabase.getInstance().saveFriendChat(model);
            // The outgoing message is a fresh object carrying only the fields copied below, with
            // width and duration taken from the parameters rather than from the model.
            ChatMessage chatMessageModel = new ChatMessage();
            chatMessageModel.setSortOrder(6);
            chatMessageModel.setWidth(width);
            chatMessageModel.setDuration(height);
            chatMessageModel.setMediaType(7);
            chatMessageModel.setServerTime(model.getServerTime());
            chatMessageModel.setTimestamp(model.getTimestamp());
            chatMessageModel.setRead(model.isRead());
            chatMessageModel.setJsonData(jsonData);
            chatMessageModel.setFileUrl(model.getFileUrl());
            if (ChatBackgroundPrefs.isSecretCountdown(recipientId)) {
                chatMessageModel.setRead(true);
            }
            chatMessageModel.setThumbnail(thumbnail);
            chatMessageModel.setReadTime(model.getReadTime());
            ChatManager.getInstance().sendSingleChat(chatMessageModel);
        }
    }

    /**
     * Marks the placeholder with this packet id as failed (type 6) and restores its JSON from
     * filePath, which FileTransferTask supplies as the original message JSON so a resend can reuse
     * it. The stored status is written whether or not the item is in the list.
     */
    void markSendFailed(String action, String packetId, String filePath) {
        boolean found = false;
        if (this.messageList != null) {
            for (int i = 0; i <= this.messageList.size() - 1; i++) {
                ChatMessage chatMessage = this.messageList.get(i).getMessage();
                if (chatMessage.getThumbnail() != null && chatMessage.getThumbnail().equals(packetId)) {
                    chatMessage.setMediaType(6);
                    chatMessage.setSortOrder(6);
                    chatMessage.setJsonData(filePath);
                    this.messageList.get(i).setPosition(4);
                    if (!(this.chatFragment == null || this.chatFragment.getActivity() == null)) {
                        ChatQueueManager.getInstance().enqueueUpdate(this.messageList.get(i));
                        ChatQueueManager.getInstance().requestRefresh();
                    }
                    ChatSmsDatabase.getInstance().updateFriendFileDownStatus(packetId, 6);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // When the item is not in the list, a stub holding only the packet id and type 6
                // is queued as a pending update, but only while the fragment is attached.
                ChatMessage chatMessageModelOut = new ChatMessage();
                chatMessageModelOut.setThumbnail(packetId);
                chatMessageModelOut.setMediaType(6);
                ChatSmsDatabase.getInstance().updateFriendFileDownStatus(packetId, 6);
                if (this.chatFragment != null && this.chatFragment.getActivity() != null) {
                    ChatItem chatItemModelItem = new ChatItem();
                    chatItemModelItem.setMessage(chatMessageModelOut);
                    chatItemModelItem.setPosition(4);
                    ChatQueueManager.getInstance().addPendingUpdate(chatItemModelItem);
                    return;
                }
                return;
            }
            return;
        }
        Logger.debug("SingleUploadMultimediaAndSend", "Failed");
        ChatSmsDatabase.getInstance().updateFriendFileDownStatus(packetId, 6);
    }

    /**
     * Both counts at one or more are joined with "and": (2, 1) gives "2 images and 1 video
     * selected".
     */
    protected String buildSelectionSummary(int imageCount, int videoCount) {
        String photoLabel = pluralize(imageCount, "image");
        String videoLabel = pluralize(videoCount, "video");
        if (imageCount < 1 || videoCount < 1) {
            return photoLabel + " " + videoLabel + " selected";
        }
        return photoLabel + " and " + videoLabel + " selected";
    }

    /**
     * Zero yields an empty string, one the bare noun, and any other count the noun with an s, as
     * in "3 images".
     */
    private String pluralize(int count, String noun) {
        switch (count) {
            case 0:
                return "";
            case 1:
                return "1 " + noun;
            default:
                return count + " " + noun + "s";
        }
    }
}
