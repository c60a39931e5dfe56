/*
 * Drives the multi-select action bar and the resend and delete actions for one-to-one and group
 * chat screens. The pinned flag on each ChatMessage marks it as selected, and each fragment's
 * chatMessages list holds the current selection. showSingleChatSelectionBar and
 * showGroupChatSelectionBar read that list, work out which bar buttons to show, and bind the click
 * handlers. clearSingleSelection and clearGroupSelection hide the bar and empty the list. The
 * delete methods remove pinned rows through ChatSmsDatabase, set each item's position to 2, and
 * queue it on ChatQueueManager or GroupChatQueueManager before a refresh. Messages the current
 * user sent with a duration of zero are instead deleted through ChatManager, which returns a key
 * stored in MessageCache.pendingByKey. ChatConstants.hasPendingSend and the static visibility
 * fields are shared state, rewritten on every bar update.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.ChatListFilter;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.groupchat.upload.GroupMediaSender;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.multimedia.MultimediaSender;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Every member is static, so all chat screens share the visibility fields and the ChatConstants
 * flag this class writes.
 */
public class ChatSelectionHelper {

    /**
     * Working values for the single-chat bar. Each call to showSingleChatSelectionBar resets them,
     * so nothing from an earlier call carries over.
     */
    private static int selectLayoutVisibility;
    private static int forwardVisibility;
    private static int copyVisibility;
    private static int editVisibility;
    private static int infoVisibility;

    /**
     * The group-chat copies of the fields above, reset and used only by showGroupChatSelectionBar.
     */
    private static int groupSelectVisibility;
    private static int groupForwardVisibility;
    private static int groupCopyVisibility;
    private static int groupEditVisibility;
    private static int groupInfoVisibility;

    /**
     * Resends or re-downloads one message in a one-to-one chat. Without a network it only shows a
     * toast. A position outside items, or a message whose getServerTime differs from the current
     * user id, is ignored without feedback.
     */
    public static void resendSingleChatMessage(final int position, final Vector<ChatItem> items, final SingleFriendChatFragment fragment, final ChatHistoryAdapter adapter, final long friendId, final CustomChatListView listView) {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
        } else {
            // This bounds check lets a stale adapter position do nothing instead of throwing on
            // items.get.
            if (position >= 0 && position < items.size()) {
                final ChatMessage messageDto = items.get(position).getMessage();
                Logger.debug("resendImage", "0    " + messageDto.getMediaType() + "    mstatus  " + messageDto.getHeight() + "    ok");
                // Only messages whose getServerTime equals the logged-in user's id are acted on
                // here.
                if (messageDto.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                    // Widths 7, 8, 9 and 10 are handled by media type or height below. Every other
                    // width falls through to the direct resend in the else branch.
                    if (messageDto.getWidth() == 7 || messageDto.getWidth() == 10 || messageDto.getWidth() == 8 || messageDto.getWidth() == 9) {
                        // Media type 3 starts a download, with the fragment as listener. Nothing
                        // on the message or the list item is changed here.
                        if (messageDto.getMediaType() == 3) {
                            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.start_downloading_file), Toast.LENGTH_LONG).show();
                            ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                            downloadManager.setListener(fragment);
                            downloadManager.startDownload(messageDto, 0);
                        } else if (messageDto.getMediaType() == 6) {
                            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.start_resanding), Toast.LENGTH_LONG).show();
                            new MultimediaSender().resendMessage(fragment, items, friendId, adapter, listView, messageDto);
                            messageDto.setMediaType(5);
                            messageDto.setHeight(102);
                            items.get(position).setPosition(6);
                            ChatQueueManager.getInstance().enqueueUpdate(items.get(position));
                            ChatQueueManager.getInstance().requestRefresh();
                        } else if (messageDto.getHeight() == 100 || messageDto.getHeight() == 104) {
                            ChatHelper.sendChatMessage(MediaHelper.cloneMessageWithUrls(messageDto));
                            messageDto.setHeight(102);
                            items.get(position).setPosition(6);
                            ChatQueueManager.getInstance().enqueueUpdate(items.get(position));
                            ChatQueueManager.getInstance().requestRefresh();
                        }
                    } else {
                        // The item is set to 102 and position 6, and its update is queued, before
                        // the send call is made.
                        messageDto.setHeight(102);
                        items.get(position).setPosition(6);
                        ChatQueueManager.getInstance().enqueueUpdate(items.get(position));
                        ChatQueueManager.getInstance().requestRefresh();
                        // Width 5 messages are rebuilt by the fragment from the text extracted out
                        // of their JSON data. Other widths are sent as they are.
                        if (messageDto.getWidth() == 5) {
                            fragment.packMessage(ChatUtils.extractMessage(messageDto.getJsonData()), messageDto);
                        } else {
                            ChatHelper.sendChatMessage(messageDto);
                        }
                    }
                }
            }
        }
    }

    /**
     * The group version of resendSingleChatMessage. Media type 6 redraws the row directly through
     * the adapter. Heights 100 and 104 clone the message without URLs and show the clone through
     * the fragment. The fallback uses ChatHelper.resendChatMessage and notifies only the row at
     * position.
     */
    public static void resendGroupChatMessage(final int position, final Vector<ChatItem> items, final GroupChatFragment fragment, final com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter adapter, final long friendId, final CustomChatListView listView) {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
        } else {
            if (position >= 0 && position < items.size()) {
                final ChatMessage messageDto = items.get(position).getMessage();
                // The same owner check as the single-chat path: the message's getServerTime must
                // equal the current user id.
                if (messageDto.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                    if (messageDto.getWidth() == 7 || messageDto.getWidth() == 10 || messageDto.getWidth() == 8 || messageDto.getWidth() == 9) {
                        if (messageDto.getMediaType() == 3) {
                            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.start_downloading_file), Toast.LENGTH_LONG).show();
                            ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                            downloadManager.setListener(fragment);
                            downloadManager.startDownload(messageDto, 0);
                        } else if (messageDto.getMediaType() == 6) {
                            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.start_resanding), Toast.LENGTH_LONG).show();
                            // GroupMediaSender takes the group adapter. After it is called, the
                            // message is set to media type 5 and height 102, and the whole adapter
                            // is notified.
                            new GroupMediaSender().resendMessage(fragment, items, friendId, adapter, listView, messageDto);
                            messageDto.setMediaType(5);
                            messageDto.setHeight(102);
                            items.get(position).refresh();
                            adapter.notifyDataSetChanged();
                        } else if (messageDto.getHeight() == 100 || messageDto.getHeight() == 104) {
                            // The clone is what fragment.showMessage displays. The original is set
                            // to 102, moved to position 6 and queued for an update on
                            // GroupChatQueueManager.
                            ChatMessage msgDto = MediaHelper.cloneMessage(messageDto);
                            messageDto.setHeight(102);
                            fragment.showMessage(msgDto);
                            items.get(position).setPosition(6);
                            GroupChatQueueManager.getInstance().addToUpdateQueue(items.get(position));
                            GroupChatQueueManager.getInstance().scheduleRefresh();
                        }
                    } else {
                        // Only the row at position is rebound, before the resend is started.
                        messageDto.setHeight(102);
                        items.get(position).refresh();
                        adapter.notifyItemChanged(position);

                        messageDto.setHeight(102);
                        if (messageDto.getWidth() == 5) {
                            fragment.packMessage(ChatUtils.extractMessage(messageDto.getJsonData()), messageDto);
                        } else {
                            // The group path calls resendChatMessage, where the single-chat path
                            // calls sendChatMessage.
                            ChatHelper.resendChatMessage(messageDto);
                        }
                    }
                }
            }

        }
    }

    /**
     * Recomputes every selection-bar button from fragment.chatMessages and rebinds all click
     * listeners on each call. ChatConstants.hasPendingSend becomes true when one or more messages
     * are selected and false at zero.
     */
    public static void showSingleChatSelectionBar(final View rootView, final SingleFriendChatFragment fragment, final Vector<ChatItem> items, final RingIdEditText chatMarkupEditText, final ChatMessage fillChatMessageDTO) {
        // The count comes from fragment.chatMessages, not from the pinned flags in items. Both
        // must be kept in step by whoever selects rows.
        int totalSelection = fragment.chatMessages.size();
        long userId = UserSession.getInstance(App.getAppContext()).getUserId();

        // All nine views are looked up again on every call and used without null checks, so each
        // id must exist in rootView's layout.
        final RelativeLayout selectRl = (RelativeLayout) rootView.findViewById(R.id.rl_select);
        final ImageView forwardImgView = (ImageView) rootView.findViewById(R.id.iv_forward);
        final ImageView copyImgView = (ImageView) rootView.findViewById(R.id.iv_copy);
        final ImageView editImgView = (ImageView) rootView.findViewById(R.id.iv_edit);
        final TextView totalSelectedTextView = (TextView) rootView.findViewById(R.id.tv_total_selected);
        final ImageView deleteImgView = (ImageView) rootView.findViewById(R.id.iv_delete);
        final ImageView backImgView = (ImageView) rootView.findViewById(R.id.iv_back_chat);
        final ImageView selectAllImgView = (ImageView) rootView.findViewById(R.id.iv_select_all);
        final ImageView infoImgView = (ImageView) rootView.findViewById(R.id.iv_info);

        // Defaults before the rules: bar hidden, forward and copy shown, edit and info hidden. The
        // loop below can only hide forward and copy, and only a single selection can show edit or
        // info.
        selectLayoutVisibility = View.GONE;
        forwardVisibility = View.VISIBLE;
        copyVisibility = View.VISIBLE;
        editVisibility = View.GONE;
        infoVisibility = View.GONE;


        // With more than one message selected, the bar shows but edit and info stay hidden.
        if (totalSelection > 1) {
            selectLayoutVisibility = View.VISIBLE;
            ChatConstants.hasPendingSend = true;
        } else if (totalSelection == 1) {
            selectLayoutVisibility = View.VISIBLE;
            ChatConstants.hasPendingSend = true;
            long serverTime = fillChatMessageDTO.getServerTime();
            int width = fillChatMessageDTO.getWidth();
            // Own text messages with zero duration can be edited within one hour
            if (serverTime == userId && (width == 2 || width == 3)) {
                if (fillChatMessageDTO.getDuration() == 0) {
                    // The age is server-synced time minus getReadTime, and it must be strictly
                    // below 3,600,000. For example, 10,000,000 minus 7,000,000 gives 3,000,000, so
                    // edit shows. A difference of exactly 3,600,000 keeps it hidden.
                    long current = ChatManager.getInstance().getServerSyncedTime();
                    long published = fillChatMessageDTO.getReadTime();
                    if ((current - published) < 3600000L) {
                        editVisibility = View.VISIBLE;
                    }
                }
            }

            // Info shows only for the user's own message whose height is neither 104 nor 100.
            if (fillChatMessageDTO.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId() && (fillChatMessageDTO.getHeight() != 104 && fillChatMessageDTO.getHeight() != 100)) {
                infoVisibility = View.VISIBLE;
            } else {
                infoVisibility = View.GONE;
            }
        } else {
            // With nothing selected, the bar keeps its GONE default and the pending flag is
            // cleared.
            ChatConstants.hasPendingSend = false;
        }

        // Any one selected message can hide a button for the whole selection. Copy needs every
        // width to be 2, 3 or 5. For example, a width 2 message plus a width 7 message hides copy.
        for (ChatMessage chatMessage : fragment.chatMessages) {
            int width = chatMessage.getWidth();
            if (width != 2 && width != 3 &&
                    width != 5) {
                copyVisibility = View.GONE;
            }
            int type = chatMessage.getMediaType();
            // Forward is hidden by media type -8, or by another user's message with a duration
            // above zero. Otherwise, widths 7 to 10 with media type 0 or 3 to 6 hide it. Width 8
            // with type 4 hides forward; width 8 with type 2 leaves it shown.
            if (type == -8 || (chatMessage.getServerTime() != userId && chatMessage.getDuration() > 0)) {
                forwardVisibility = View.GONE;
            } else {
                int wid = chatMessage.getWidth();
                if (wid >= 7 && wid <= 10 && (type == 0 ||
                        (type >= 3 && type <= 6))) {
                    forwardVisibility = View.GONE;
                }
            }

        }

        // Forward is allowed for up to 10 selected messages. An eleventh hides it, whatever the
        // message types.
        if (totalSelection > 10) {
            forwardVisibility = View.GONE;
        }

        // The count is applied first, then each visibility from the fields worked out above.
        totalSelectedTextView.setText("" + totalSelection);
        selectRl.setVisibility(selectLayoutVisibility);
        forwardImgView.setVisibility(forwardVisibility);
        copyImgView.setVisibility(copyVisibility);
        editImgView.setVisibility(editVisibility);
        infoImgView.setVisibility(infoVisibility);


        // A new ClipboardHelper is made from the fragment's activity on each call and shared with
        // the copy listener.
        final ClipboardHelper clipboardHelper = new ClipboardHelper(fragment.getActivity());
        forwardImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final ChatMessage forwardmessageDto;

                // With several selected, a new wrapper message carries the pinned messages from
                // items as its replies, sorted by sortByTime. Each message is unpinned as it is
                // collected. The wrapper takes its server time and timestamp from the first
                // message after sorting, so at least one item must be pinned.
                if (fragment.chatMessages.size() > 1) {
                    forwardmessageDto = new ChatMessage();
                    ArrayList<ChatMessage> list = new ArrayList<>();
                    for (ChatItem data : items) {
                        ChatMessage dd = data.getMessage();
                        if (dd.isPinned()) {
                            list.add(dd);
                            dd.setPinned(false);
                        }
                    }
                    sortByTime(list);
                    forwardmessageDto.setReplies(list);
                    forwardmessageDto.setServerTime(list.get(0).getServerTime());
                    forwardmessageDto.setTimestamp(list.get(0).getTimestamp());
                } else {
                    // With a single selection, the selected message itself is forwarded after its
                    // pinned flag is cleared.
                    fillChatMessageDTO.setPinned(false);
                    forwardmessageDto = fillChatMessageDTO;
                }

                // The selection is cleared before the activity is launched. forwardmessageDto
                // already holds its own reference, so emptying chatMessages does not affect it.
                // The result comes back to the fragment under request code 1130.
                clearSingleSelection(fragment, selectRl);
                Intent intent = new Intent(App.getAppContext(), ChatForwardActivity.class);
                intent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.stateOne);
                intent.putExtra(ChatConstants.chatMessageDtoName, forwardmessageDto);
                fragment.startActivityForResult(intent, 1130);
            }
        });

        // The other buttons are handled by listener classes that receive the same fragment, items,
        // message and bar. Select-all also receives the button views so it can change them.
        copyImgView.setOnClickListener(new CopyMessageListener(fragment, items, clipboardHelper, fillChatMessageDTO, selectRl));
        deleteImgView.setOnClickListener(new MessageActionListener(fragment));
        editImgView.setOnClickListener(new EditMessageListener(fillChatMessageDTO, chatMarkupEditText, fragment, selectRl));
        backImgView.setOnClickListener(new DeselectAllListener(items, fragment, selectRl));
        selectAllImgView.setOnClickListener(new SelectAllListener(items, fragment, selectRl, totalSelectedTextView, forwardImgView, copyImgView, editImgView, infoImgView));
        infoImgView.setOnClickListener(new FriendOpenListener(fragment, fillChatMessageDTO, items));

    }

    /**
     * Sorts the list in place. The order is whatever DateComparator defines, and forward and group
     * copy both depend on it.
     */
    static void sortByTime(ArrayList<ChatMessage> list) {
        Collections.sort(list, new DateComparator());
    }

    /**
     * Hides the bar, resets hasPendingSend and empties chatMessages. The pinned flags on the
     * messages are not touched here.
     */
    static void clearSingleSelection(final SingleFriendChatFragment fragment, final RelativeLayout selectRl) {
        // onActionFinished runs last, after the selection list is already empty.
        selectRl.setVisibility(View.GONE);
        ChatConstants.hasPendingSend = false;
        fragment.chatMessages.clear();
        fragment.onActionFinished();
    }

    /**
     * Searches from the end of items for the first message whose thumbnail equals the given one.
     * That item is moved to position 2 and queued, and the search stops. A null list, a null
     * thumbnail or no match changes nothing.
     */
    public static boolean removeSingleMessage(final Vector<ChatItem> items, String thumbnail) {
        if (items != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ChatMessage chatMessage = items.get(i).getMessage();
                if (chatMessage.getThumbnail() != null && chatMessage.getThumbnail().equals(thumbnail)) {
                    items.get(i).setPosition(2);
                    ChatQueueManager.getInstance().enqueueRead(items.get(i));
                    ChatQueueManager.getInstance().requestRefresh();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Handles pinned messages whose getServerTime is nonzero. Other users' messages, and the
     * user's own messages with a duration above zero, are deleted locally at once. The user's own
     * messages with a duration of zero are only collected by thumbnail, to be deleted through the
     * server.
     */
    public static void deleteSelectedSingleMessages(final Vector<ChatItem> items, final CustomChatListView listView, final long friendId) {
        ArrayList<String> deletes = new ArrayList<>();

        ChatSmsDatabase sm = ChatSmsDatabase.getInstance();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessage().getServerTime() != 0) {
                // The current user id is read from UserSession again on every pass through the
                // loop.
                if (items.get(i).getMessage().getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
                    if (items.get(i).getMessage().isPinned()) {
                        sm.deleteFriendChat(items.get(i).getMessage().getThumbnail(), friendId);
                        items.get(i).setPosition(2);
                        ChatQueueManager.getInstance().enqueueRead(items.get(i));
                    }
                } else {
                    if (items.get(i).getMessage().isPinned()) {
                        if (items.get(i).getMessage().getDuration() > 0) {
                            sm.deleteFriendChat(items.get(i).getMessage().getThumbnail(), friendId);
                            items.get(i).setPosition(2);
                            ChatQueueManager.getInstance().enqueueRead(items.get(i));
                        } else {
                            deletes.add(items.get(i).getMessage().getThumbnail());
                        }
                    }
                }
            }
        }
        // A single refresh covers every local removal. The server delete then runs even when
        // deletes is empty.
        ChatQueueManager.getInstance().requestRefresh();
        sendDeleteSingleMessages(deletes, items, listView, friendId);
    }

    /**
     * When online, ChatManager.deleteFriendChat returns a key, and the thumbnail list is stored
     * under it in MessageCache.pendingByKey. When offline, only a toast is shown and nothing is
     * queued. The list is filtered in both cases.
     */
    public static void sendDeleteSingleMessages(ArrayList<String> thumbnails, Vector<ChatItem> items, CustomChatListView listView, long friendId) {
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            String key = ChatManager.getInstance().deleteFriendChat(friendId, thumbnails);
            MessageCache.pendingByKey.put(key, thumbnails);
        } else {
            String string = App.getAppContext().getString(R.string.check_network);
            MediaHelper.showToast(App.getAppContext(), string);
        }

        ChatListFilter.filterChatItems(items, listView);
    }


    /**
     * The group version of the server delete. It does not filter the list afterwards.
     */
    public static void deleteMessagesOnServer(ArrayList<String> serverIds, long id) {
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            String key = ChatManager.getInstance().deleteGroupChat(id, serverIds);
            MessageCache.pendingByKey.put(key, serverIds);
        } else {
            String string = App.getAppContext().getString(R.string.check_network);
            MediaHelper.showToast(App.getAppContext(), string);
        }
    }

    /**
     * Sends a server delete for one message, using a one-element thumbnail list with the same key
     * bookkeeping.
     */
    public static void deleteSingleMessage(final ChatMessage message, final long friendId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(message.getThumbnail());
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            String key = ChatManager.getInstance().deleteFriendChat(friendId, ids);
            MessageCache.pendingByKey.put(key, ids);
        } else {
            String string = App.getAppContext().getString(R.string.check_network);
            MediaHelper.showToast(App.getAppContext(), string);
        }
    }

    /**
     * The group id is taken from the static GroupChatFragment.tId, not from a parameter. This
     * removes rows locally only and sends nothing to the server.
     */
    public static void deleteSelectedGroupChats(final Vector<ChatItem> items) {
        // Rows whose getServerTime is zero are skipped, even when pinned.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessage().getServerTime() != 0) {
                if (items.get(i).getMessage().isPinned()) {
                    ChatSmsDatabase.getInstance().deleteGroupChat(items.get(i).getMessage().getThumbnail(), GroupChatFragment.tId);
                    items.get(i).setPosition(2);
                    GroupChatQueueManager.getInstance().addToRemoveQueue(items.get(i));
                }
            }
        }
        GroupChatQueueManager.getInstance().scheduleRefresh();
    }

    /**
     * Deletes every pinned row with a nonzero getServerTime from the one-to-one store. It also
     * passes each message's JSON data to ChatUtils.scanMediaFile. Nothing is sent to the server,
     * and one refresh follows the loop.
     */
    public static void deleteSelectedSingleMessagesLocally(final Vector<ChatItem> items, final long friendId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessage().getServerTime() != 0) {
                if (items.get(i).getMessage().isPinned()) {
                    ChatSmsDatabase.getInstance().deleteFriendChat(items.get(i).getMessage().getThumbnail(), friendId);
                    ChatUtils.scanMediaFile(App.getAppContext(), items.get(i).getMessage().getJsonData());
                    items.get(i).setPosition(2);
                    ChatQueueManager.getInstance().enqueueRead(items.get(i));
                }
            }
        }
        ChatQueueManager.getInstance().requestRefresh();
    }


    /**
     * Mirrors showSingleChatSelectionBar with three differences. Info ignores the sender, forward
     * ignores sender and duration, and most handlers are inline. The group visibility fields and
     * ChatConstants.hasPendingSend are rewritten the same way.
     */
    public static void showGroupChatSelectionBar(final View rootView, final GroupChatFragment fragment, final Vector<ChatItem> items, final RingIdEditText chatMarkupEditText, final ChatMessage fillChatMessageDTO) {
        int totalSelection = fragment.chatMessages.size();
        final RelativeLayout selectRl = (RelativeLayout) rootView.findViewById(R.id.rl_select);
        final ImageView forwardImgView = (ImageView) rootView.findViewById(R.id.iv_forward);
        final ImageView copyImgView = (ImageView) rootView.findViewById(R.id.iv_copy);
        final ImageView editImgView = (ImageView) rootView.findViewById(R.id.iv_edit);
        final TextView totalSelectedTextView = (TextView) rootView.findViewById(R.id.tv_total_selected);
        final ImageView deleteImgView = (ImageView) rootView.findViewById(R.id.iv_delete);
        final ImageView backImgView = (ImageView) rootView.findViewById(R.id.iv_back_chat);
        final ImageView selectAllImgView = (ImageView) rootView.findViewById(R.id.iv_select_all);
        final ImageView infoImgView = (ImageView) rootView.findViewById(R.id.iv_info);

        groupSelectVisibility = View.GONE;
        groupForwardVisibility = View.VISIBLE;
        groupCopyVisibility = View.VISIBLE;
        groupEditVisibility = View.GONE;
        groupInfoVisibility = View.GONE;


        if (totalSelection > 1) {
            groupSelectVisibility = View.VISIBLE;
            ChatConstants.hasPendingSend = true;
        } else if (totalSelection == 1) {
            groupSelectVisibility = View.VISIBLE;
            ChatConstants.hasPendingSend = true;

            // For groups, info depends only on the height not being 104 or 100, not on who sent
            // the message.
            if ((fillChatMessageDTO.getHeight() != 104 && fillChatMessageDTO.getHeight() != 100)) {
                groupInfoVisibility = View.VISIBLE;
            } else {
                groupInfoVisibility = View.GONE;
            }

            int wid = fillChatMessageDTO.getWidth();
            long serverTime = fillChatMessageDTO.getServerTime();
            // Own text messages with zero duration can be edited within one hour
            if (serverTime == UserSession.getInstance(App.getAppContext()).getUserId() && (wid == 2 || wid == 3)) {

                // The edit window is the same strict one-hour check as in the single-chat bar,
                // using server-synced time minus getReadTime.
                if (fillChatMessageDTO.getDuration() == 0) {
                    long current = ChatManager.getInstance().getServerSyncedTime();
                    long published = fillChatMessageDTO.getReadTime();
                    if ((current - published) < 3600000L) {
                        groupEditVisibility = View.VISIBLE;
                    }
                }
            }

        } else {
            ChatConstants.hasPendingSend = false;
        }

        // The copy rule matches the single-chat one: every selected width must be 2, 3 or 5.
        for (ChatMessage chatMessage : fragment.chatMessages) {
            int wid = chatMessage.getWidth();
            if (wid != 2 && wid != 3 &&
                    wid != 5) {
                groupCopyVisibility = View.GONE;
            }
            int type = chatMessage.getMediaType();
            // Unlike the single-chat rule, another user's message with a duration above zero does
            // not hide forward here.
            if (type == -8) {
                groupForwardVisibility = View.GONE;
            } else {
                if (wid >= 7 && wid <= 10 && (type == 0 ||
                        (type >= 3 && type <= 6))) {
                    groupForwardVisibility = View.GONE;
                }
            }

        }

        // The same limit of 10 selected messages for forwarding applies to groups.
        if (totalSelection > 10) {
            groupForwardVisibility = View.GONE;
        }

        totalSelectedTextView.setText("" + totalSelection);
        selectRl.setVisibility(groupSelectVisibility);
        forwardImgView.setVisibility(groupForwardVisibility);
        copyImgView.setVisibility(groupCopyVisibility);
        editImgView.setVisibility(groupEditVisibility);
        infoImgView.setVisibility(groupInfoVisibility);

        final ClipboardHelper clipboardHelper = new ClipboardHelper(fragment.getActivity());
        // Forwarding in groups is handled by ForwardClickListener, with the same fragment, items,
        // message and bar.
        forwardImgView.setOnClickListener(new ForwardClickListener(fragment, items, fillChatMessageDTO, selectRl));

        copyImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copying several messages builds one line per pinned message, in sortByTime
                // order. Each line reads "[date] sender : text" and ends with a newline. Each
                // message is unpinned as its line is built.
                if (fragment.chatMessages.size() > 1) {
                    String strToCopy = "";
                    ArrayList<ChatMessage> list = new ArrayList<>();
                    for (ChatItem data : items) {
                        ChatMessage dd = data.getMessage();
                        if (dd.isPinned()) {
                            list.add(dd);
                        }
                    }
                    sortByTime(list);
                    GroupChatDao dao = new GroupChatDao();
                    for (ChatMessage cdto : list) {
                        cdto.setPinned(false);
                        // The sender's name comes from the group member found by message id and
                        // getServerTime. If no member is found, MediaHelper.getDisplayName is
                        // used.
                        MemberDTO m = dao.getMember(cdto.getMessageId(), cdto.getServerTime());
                        String sender = m != null ? m.getFullName() : MediaHelper.getDisplayName(cdto.getServerTime());
                        // The timestamp is getReadTime formatted with the pattern "dd/MM hh:mm
                        // aa".
                        String smst = "[" + DateUtils2.formatWithWeekdayName(cdto.getReadTime(), "dd/MM hh:mm aa") + "] " + sender + " : ";
                        // Width 5 messages contribute their extracted text. Other widths
                        // contribute their raw JSON data.
                        if (cdto.getWidth() == 5) {
                            smst += ChatUtils.extractMessage(cdto.getJsonData()) + "\n";
                        } else {
                            smst += cdto.getJsonData() + "\n";
                        }
                        strToCopy += smst;
                    }
                    // The clipboard is written once, with the whole joined text.
                    clipboardHelper.copyText(strToCopy);

                } else {
                    // A single copy takes the extracted text for width 5, or the raw JSON data
                    // otherwise.
                    fillChatMessageDTO.setPinned(false);
                    if (fillChatMessageDTO != null) {
                        if (fillChatMessageDTO.getWidth() == 5)
                            clipboardHelper.copyText(ChatUtils.extractMessage(fillChatMessageDTO.getJsonData()));
                        else
                            clipboardHelper.copyText(fillChatMessageDTO.getJsonData());
                    } else if (chatMarkupEditText.getText().toString().length() > 0) {
                        clipboardHelper.copyText(chatMarkupEditText.getText().toString());
                    }
                }
                // The toast and the clearing run after either branch, so the bar always closes
                // after a copy.
                ToastUtils.showToast(App.getAppContext(), fragment.getString(R.string.chat_msg_copy));
                clearGroupSelection(fragment, selectRl);
            }
        });

        deleteImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                fragment.forwardToContacts((Context) null, (ChatMessage) null);
            }
        });

        editImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fillChatMessageDTO.setPinned(false);

                if (fillChatMessageDTO != null) {
                    // Edit puts the trimmed JSON data into the input field and sets messageMode to
                    // 2 before the selection is cleared.
                    chatMarkupEditText.setTextForEditable(fillChatMessageDTO.getJsonData().trim());
                    fragment.messageMode = 2;
                    clearGroupSelection(fragment, selectRl);
                }
            }
        });

        backImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Back unpins every item in the list, not only the selected ones, and then clears
                // the selection.
                for (ChatItem data : items) {
                    data.getMessage().setPinned(false);
                }
                clearGroupSelection(fragment, selectRl);
            }
        });

        selectAllImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Select-all works as a toggle. One pass adds each selectable message to
                // chatMessages and pins any that were unpinned. If all were already pinned,
                // selectedOrIgnored stays true and everything is deselected. For example, with
                // three rows, one at offset 10 and two pinned, the pass deselects all.
                final int size = items.size();
                boolean selectedOrIgnored = true;
                for (int i = 0; i < size; i++) {
                    ChatItem data = items.get(i);
                    ChatMessage dataMessage = data.getMessage();
                    // Bubbles of offset 10 are not selectable
                    if (data.getBubble().getOffset() == 10) {
                        continue;
                    }
                    // The contains check stops a message that is already selected from being added
                    // twice, using ChatMessage equality.
                    if (!fragment.chatMessages.contains(dataMessage)) {
                        fragment.chatMessages.add(dataMessage);
                    }

                    if (dataMessage.isPinned() == false) {
                        selectedOrIgnored = false;
                        dataMessage.setPinned(true);
                        continue;
                    }

                }
                if (selectedOrIgnored == true) {
                    for (ChatItem data : items) {
                        data.getMessage().setPinned(false);
                    }
                    clearGroupSelection(fragment, selectRl);
                } else {
                    // After select-all, every action button except delete is hidden. The count
                    // shows the new size of chatMessages.
                    totalSelectedTextView.setText("" + fragment.chatMessages.size());
                    forwardImgView.setVisibility(View.GONE);
                    copyImgView.setVisibility(View.GONE);
                    editImgView.setVisibility(View.GONE);
                    infoImgView.setVisibility(View.GONE);
                    fragment.refresh();
                }
            }
        });
        // Info opens through GroupChatOpenListener, which gets the bar so it can close it.
        infoImgView.setOnClickListener(new GroupChatOpenListener(fragment, fillChatMessageDTO, selectRl, items));
    }


    /**
     * Hides the bar, resets hasPendingSend and empties chatMessages before fragment.refresh()
     * redraws the list. The pinned flags stay as they are.
     */
    static void clearGroupSelection(final GroupChatFragment fragment, final RelativeLayout selectRl) {
        // The bar is hidden and the flag reset before the list is emptied and redrawn.
        selectRl.setVisibility(View.GONE);
        ChatConstants.hasPendingSend = false;
        fragment.chatMessages.clear();
        fragment.refresh();
    }

    /**
     * The group version of removeSingleMessage. The first match from the end goes to
     * GroupChatQueueManager's remove queue, and a refresh is scheduled.
     */
    public static boolean removeGroupMessage(final Vector<ChatItem> items, final CustomChatListView listView, String thubmnail) {
        if (items != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ChatMessage chatMessage = items.get(i).getMessage();
                if (chatMessage.getThumbnail() != null && chatMessage.getThumbnail().equals(thubmnail)) {
                    items.get(i).setPosition(2);
                    GroupChatQueueManager.getInstance().addToRemoveQueue(items.get(i));
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Other users' pinned messages are removed locally from the group store and queued. All of the
     * user's own pinned messages go to the server delete, whatever their duration. This differs
     * from the one-to-one path, which removes the user's own messages with a duration above zero
     * locally.
     */
    public static void deleteSelectedGroupMessages(final Vector<ChatItem> items, final CustomChatListView listView, final long groupId) {
        ArrayList<String> deletes = new ArrayList<>();
        ChatSmsDatabase sm = ChatSmsDatabase.getInstance();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessage().getServerTime() != 0) {
                if (items.get(i).getMessage().getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
                    if (items.get(i).getMessage().isPinned()) {
                        sm.deleteGroupChat(items.get(i).getMessage().getThumbnail(), groupId);
                        items.get(i).setPosition(2);
                        GroupChatQueueManager.getInstance().addToRemoveQueue(items.get(i));
                    }
                } else {
                    if (items.get(i).getMessage().isPinned()) {
                        deletes.add(items.get(i).getMessage().getThumbnail());
                    }
                }
            }
        }
        // The server request is made before the local refresh is scheduled, and it is sent even
        // when deletes is empty.
        deleteMessagesOnServer(deletes, groupId);
        GroupChatQueueManager.getInstance().scheduleRefresh();
    }
}
