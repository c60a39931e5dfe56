/*
 * Sends picked images, videos and audio to a group chat, with one background upload per item, each
 * tracked by a packet id. Each public entry point first stores the fragment, group id, adapter,
 * pending list and list view in fields, and the later callbacks read those fields, so a new send
 * replaces the context of any upload still running. startFileTransfer runs a MediaTransferTask on
 * a new thread. Its result comes back on the main looper through SendResultTask, which calls
 * updateMessageStatus when the upload reports status 1 and updateMessageText otherwise. Both
 * callbacks find the message by comparing its getThumbnail value with the packet id.
 */
package com.lantazo.messenger.groupchat.upload;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.multimedia.MediaInfo;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Queue;
import java.util.Vector;
import com.lantazo.messenger.chat2.MediaHelper;

public class GroupMediaSender {

    GroupChatFragment fragment;
    long groupId;
    ChatHistoryAdapter adapter;
    /**
     * Shared list of displayed items that both callbacks search by packet id; queueNewMessage
     * creates one and registers it with GroupChatQueueManager when it is null.
     */
    Vector<ChatItem> pendingMessages;
    CustomChatListView chatListView;

    public void sendPickedMedia(GroupChatFragment groupChatFragment, Intent data, Vector<ChatItem> pendingMessages, long groupId, ChatHistoryAdapter adapter, CustomChatListView chatListView) {
        fragment = groupChatFragment;
        this.groupId = groupId;
        this.adapter = adapter;
        this.pendingMessages = pendingMessages;
        this.chatListView = chatListView;

        ArrayList<MediaInfo> imagePathOrUrlswithvisibilty = new ArrayList<>();

        imagePathOrUrlswithvisibilty = (ArrayList<MediaInfo>) data.getSerializableExtra("imgPaths");

        int count = 0;
        int videoCount = 0;

        // videos are sent one by one and removed from the list, the rest are uploaded together below
        for (int i = 0; i < imagePathOrUrlswithvisibilty.size(); ) {
            // i advances only when nothing is removed, because remove(i) shifts the next item into
            // slot i. With three items where only the second is selected, i=0 counts one, i=1
            // sends and removes the second, and i=1 again counts the third, ending with count 2
            // and videoCount 1.
            if (imagePathOrUrlswithvisibilty.get(i).isSelected()) {
                // The JSON built here with height and width 0 travels as the file path, getIndex()
                // is passed as visibility, and getPosition() is passed as duration.
                sendVideoMessage(ChatUtils.buildJsonMessage(imagePathOrUrlswithvisibilty.get(i).getMediaPath(), imagePathOrUrlswithvisibilty.get(i).getCaption(), 0, 0), imagePathOrUrlswithvisibilty.get(i).getIndex(), imagePathOrUrlswithvisibilty.get(i).getPosition());
                imagePathOrUrlswithvisibilty.remove(i);
                videoCount++;
            } else {
                count++;
                i++;
            }
        }

        Logger.debug("GroupUploadMultimediaAndSend", "imagePathOrUrlswithvisibilty.size:" + imagePathOrUrlswithvisibilty.size());

        // When every item was a selected one, the list is empty and this skips the refresh that
        // uploadMediaList would schedule.
        if (imagePathOrUrlswithvisibilty.size() > 0) {
            uploadMediaList(imagePathOrUrlswithvisibilty);
        }

        // Unselected items are reported as images and selected ones as videos; the counts above
        // give "2 images and 1 video selected".
        String displayMessage = buildSelectionSummary(count, videoCount);

        Toast.makeText(App.getAppContext(), displayMessage, Toast.LENGTH_LONG).show();
    }

    public void sendAudio(GroupChatFragment fragment, Vector<ChatItem> pendingMessages, long groupId, ChatHistoryAdapter adapter, CustomChatListView chatListView, int visiblity, String audioFilePath, int audioDuration) {
        this.fragment = fragment;
        this.groupId = groupId;
        this.adapter = adapter;
        this.pendingMessages = pendingMessages;
        this.chatListView = chatListView;

        // The same packet id keys the upload and is put on the queued message via setThumbnail,
        // which is how the result finds the message. Type 8 takes the mp3 branch of
        // MediaTransferTask.
        PacketTimeId packetTimeId = ChatManager.getInstance().generatePacketId();
        startFileTransfer(packetTimeId.getPacketId(), 8, visiblity, audioFilePath, audioDuration);
        // The upload starts before the message is queued. updateMessageStatus also searches the
        // insert queue that queueNewMessage adds to, so the result can match the item there as
        // well as in pendingMessages.
        queueNewMessage(packetTimeId, 8, visiblity, audioFilePath);
    }

    public void resendMessage(GroupChatFragment fragment, Vector<ChatItem> pendingMessages, long groupId, ChatHistoryAdapter adapter, CustomChatListView chatListView, ChatMessage message) {
        this.fragment = fragment;
        this.groupId = groupId;
        this.adapter = adapter;
        this.pendingMessages = pendingMessages;
        this.chatListView = chatListView;

        // No new message or packet id is made. The stored getThumbnail value is reused as the
        // packet id and getWidth as the type, so the result updates the existing entry, and the
        // duration sent is 0.
        startFileTransfer(message.getThumbnail(), message.getWidth(), message.getVisibility(), message.getJsonData(), 0);
    }

    /**
     * Each item gets its own packet id and transfer thread and is saved through
     * fragment.saveMessage; one scheduleRefresh follows the loop. If any step throws, the loop
     * stops with a toast, while transfers already started keep running.
     */
    public void uploadMediaList(ArrayList<MediaInfo> imagePathOrUrlswithvisibilty) {
        try {
            for (final MediaInfo mediaInfo : imagePathOrUrlswithvisibilty) {
                final PacketTimeId packetTimeId = ChatManager.getInstance().generatePacketId();
                Logger.debug("GroupUploadMultimediaAndSend", "uploadImageVideo:" + packetTimeId.getPacketId());
                // Locked items use type 10 and the others use 7. MediaTransferTask and
                // SendResultTask handle both types the same way.
                int type = 7;
                if (mediaInfo.isLocked()) {
                    type = 10;
                }


                ChatMessage newMessage = new ChatMessage();
                newMessage.setWidth(type);
                newMessage.setConversationType(63);
                newMessage.setMessageId(this.groupId);
                newMessage.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());

                // inJustDecodeBounds reads only the size, not the pixels. If decoding fails,
                // outWidth and outHeight are -1, and those values go into the JSON, with height
                // passed before width.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaInfo.getMediaPath(), options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                String caption = ChatUtils.buildJsonMessage(mediaInfo.getMediaPath(), mediaInfo.getCaption(), imageHeight, imageWidth);

                newMessage.setJsonData(caption);
                newMessage.setHeight(0);
                newMessage.setThumbnail(packetTimeId.getPacketId());
                // This overwrites the 0 set above, so only 102 is kept.
                newMessage.setHeight(102);
                newMessage.setReadTime(packetTimeId.getTime1970());
                newMessage.setVisibility(mediaInfo.getIndex());

                // The JSON goes to the transfer in place of a bare path. MediaTransferTask passes
                // it to MediaHelper.getUserIdFromJson and uploads the result as a file.
                startFileTransfer(packetTimeId.getPacketId(), type, mediaInfo.getIndex(), caption, 0);
                fragment.saveMessage(newMessage, false);
            }
            GroupChatQueueManager.getInstance().scheduleRefresh();
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendVideoMessage(String videoFilePath, int visibility, int videoDuration) {
        try {
            PacketTimeId packetTimeId = ChatManager.getInstance().generatePacketId();
            startFileTransfer(packetTimeId.getPacketId(), 9, visibility, videoFilePath, videoDuration);
            queueNewMessage(packetTimeId, 9, visibility, videoFilePath);
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a separate thread per upload. The packet id fills MediaTransferTask's caption slot,
     * and SendResultTask hands task.caption back as pid.
     */
    public void startFileTransfer(String packetId, int type, int visibility, String imagePath, int duration) {
        Thread mediaTransferThread = new Thread(new MediaTransferTask(this, imagePath, type, duration, packetId, visibility));
        mediaTransferThread.start();
    }

    /**
     * On success, caption is the JSON returned by the upload. The matching local item is updated
     * and saved, then a fresh ChatMessage copied from it is sent through
     * ChatManager.sendGroupChat. If pendingMessages is null, or if no item matches in it or in the
     * insert queue, nothing is saved or sent.
     */
    void updateMessageStatus(String caption, String pid, int type, int visibility) {
        boolean messageExist = false;
        ChatMessage upToMessageDatabase = null;
        if (pendingMessages != null) {
            for (int i = 0; i <= pendingMessages.size() - 1; i++) {
                upToMessageDatabase = pendingMessages.get(i).getMessage();
                if (upToMessageDatabase.getThumbnail() != null && upToMessageDatabase.getThumbnail().equals(pid)) {
                    upToMessageDatabase.setLocalPath(MediaHelper.getUserIdFromJson(caption));
                    upToMessageDatabase.setHeight(7);
                    messageExist = true;
                    // The update queue is used only while the fragment is attached; the item is
                    // still saved and sent either way.
                    if (fragment != null && fragment.getActivity() != null) {
                        pendingMessages.get(i).setPosition(4);
                        GroupChatQueueManager.getInstance().addToUpdateQueue(pendingMessages.get(i));
                        GroupChatQueueManager.getInstance().scheduleRefresh();
                    }
                    break;
                }
            }
            // A match found in the insert queue is changed in place, without any update-queue
            // entry or refresh.
            if (!messageExist) {
                Queue<ChatItem> messageQueue = GroupChatQueueManager.getInstance().getInsertQueue();
                if (messageQueue != null) {
                    for (ChatItem queuedItem : messageQueue) {
                        upToMessageDatabase = queuedItem.getMessage();
                        if (upToMessageDatabase.getThumbnail() != null && upToMessageDatabase.getThumbnail().equals(pid)) {
                            upToMessageDatabase.setLocalPath(MediaHelper.getUserIdFromJson(caption));
                            upToMessageDatabase.setHeight(7);
                            messageExist = true;
                            break;
                        }
                    }
                }
            }
            if (!messageExist) {
                return;
            }
            upToMessageDatabase.setConversationType(63);
            ChatSmsDatabase.getInstance().saveGroupChat(upToMessageDatabase);


            // The sent message takes the ids and times of the local match, plus the uploaded JSON
            // and the caller's type and visibility.
            ChatMessage newMessage = new ChatMessage();
            newMessage.setConversationType(63);
            newMessage.setWidth(type);
            newMessage.setVisibility(visibility);
            newMessage.setHeight(7);
            newMessage.setServerTime(upToMessageDatabase.getServerTime());
            newMessage.setMessageId(upToMessageDatabase.getMessageId());
            newMessage.setTimestamp(upToMessageDatabase.getPeerId());

            newMessage.setJsonData(caption);
            newMessage.setLocalPath(upToMessageDatabase.getLocalPath());
            newMessage.setThumbnail(pid);
            newMessage.setReadTime(upToMessageDatabase.getReadTime());
            ChatManager.getInstance().sendGroupChat(newMessage);
        }
    }

    /**
     * Builds the local message the same way uploadMediaList does, except that jsonData is the raw
     * value passed in. It then queues a ChatItem for insertion and saves the message.
     */
    private void queueNewMessage(PacketTimeId packetTimeId, int type, int visibility, String audioFilePath) {
        ChatMessage newMessage = new ChatMessage();
        newMessage.setWidth(type);
        newMessage.setConversationType(63);
        newMessage.setMessageId(this.groupId);
        newMessage.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());
        newMessage.setJsonData(audioFilePath);
        newMessage.setHeight(0);
        newMessage.setThumbnail(packetTimeId.getPacketId());
        newMessage.setHeight(102);
        newMessage.setReadTime(packetTimeId.getTime1970());
        newMessage.setVisibility(visibility);

        // Every exception here is dropped. If one occurs before saveGroupChat, for example when
        // adapter is null, the message is neither queued nor saved.
        try {
            if (pendingMessages == null) {
                pendingMessages = new Vector<ChatItem>();
                GroupChatQueueManager.getInstance().setMessages(pendingMessages);
            }
            if (pendingMessages != null) {
                ChatItem chatItem = ChatUserVectorCreator.makeChatItem(newMessage, this.fragment, fragment, adapter.isSelectionMode());
                chatItem.setPosition(8);
                GroupChatQueueManager.getInstance().addToInsertQueue(chatItem);
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
            ChatSmsDatabase.getInstance().saveGroupChat(newMessage);
        } catch (Exception e) {
        }
    }

    /**
     * Marks a failed upload. The second setJsonData replaces the first, so the stored JSON is
     * jsonData, which SendResultTask fills with the task's currentPath, and not the failure text.
     */
    void updateMessageText(String caption, String pid, String jsonData) {
        boolean messageExist = false;
        if (pendingMessages != null) {
            for (int i = 0; i <= pendingMessages.size() - 1; i++) {
                ChatMessage upToMessageDatabase = pendingMessages.get(i).getMessage();
                if (upToMessageDatabase.getThumbnail() != null && upToMessageDatabase.getThumbnail().equals(pid)) {
                    upToMessageDatabase.setJsonData(caption);
                    upToMessageDatabase.setHeight(6);

                    upToMessageDatabase.setConversationType(6);
                    upToMessageDatabase.setJsonData(jsonData);

                    messageExist = true;
                    if (fragment != null && fragment.getActivity() != null) {
                        pendingMessages.get(i).setPosition(4);
                        GroupChatQueueManager.getInstance().addToUpdateQueue(pendingMessages.get(i));
                        GroupChatQueueManager.getInstance().scheduleRefresh();
                    }
                    ChatSmsDatabase.getInstance().saveGroupChat(upToMessageDatabase);
                    break;
                }
            }
            // With no local match, the database row for pid gets status 3, and a bare ChatItem
            // carrying only pid and height 6 goes on the update queue.
            if (!messageExist) {
                ChatMessage newMessage = new ChatMessage();
                newMessage.setThumbnail(pid);
                newMessage.setHeight(6);
                ChatSmsDatabase.getInstance().updateGroupChatStatus(pid, 3);
                if (fragment != null && fragment.getActivity() != null) {
                    ChatItem chatItem = new ChatItem();
                    chatItem.setMessage(newMessage);
                    chatItem.setPosition(4);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(chatItem);
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                }
            }
        } else {
            ChatSmsDatabase.getInstance().updateGroupChatStatus(pid, 3);
        }
    }

    /**
     * With (1, 0), the empty video part is still joined with a space, giving "1 image  selected";
     * with (0, 0), the result is only spaces before "selected".
     */
    protected String buildSelectionSummary(final int imgCount, final int videoCount) {
        String imgSummary = "";
        String vidSummary = "";
        imgSummary = buildCountText(imgCount, "image");
        vidSummary = buildCountText(videoCount, "video");
        if (imgCount >= 1 && videoCount >= 1) {
            return imgSummary + " and " + vidSummary + " selected";
        } else {
            return imgSummary + " " + vidSummary + " selected";
        }
    }

    /**
     * 0 gives an empty string and 1 gives the singular form. Any other count, negatives included,
     * gets an "s", so 3 and "video" give "3 videos".
     */
    private String buildCountText(final int count, final String type) {
        String text = "";
        switch (count) {
            case 0:
                break;
            case 1 :
                text = "1 " + type;
                break;
            default :
                text = count + " " + type + "s";
                break;
        }
        return text;
    }
}
