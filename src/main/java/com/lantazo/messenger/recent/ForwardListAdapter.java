/*
 * RecyclerView adapter for the forward screen's chat lists. One of the three payload setters sets
 * the payload, and setItems sets the rows. onBindViewHolder draws each row according to its
 * unread-count value and attaches a ForwardItemClickListener. That listener flips a row's selected
 * flag and calls updateSelection. updateSelection mirrors the change into ChatForwardActivity's
 * selectedChats, rewrites the names in the send bar and slides the bar in or out. Because
 * updateSelection and the click path cast activity, the adapter works only inside a
 * ChatForwardActivity.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatInfo;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.model.ImageDTO;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class ForwardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    private ArrayList<ChatItem> items;
    ImageDTO selectedFeed;

    ConversationItem selectedMessage;

    /**
     * Non-null only after setMessageSource. ForwardItemClickListener switches to multi-select only
     * when it is set and messageType is stateOne.
     */
    ChatMessage selectedGroupMessage;

    private ProgressDialog progressDialog = null;

    /**
     * Forward type from the last payload setter; 0 until one is called.
     */
    int messageType = 0;

    public ForwardListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Each payload setter overwrites messageType and only its own payload field, so the other
     * fields keep any earlier value.
     */
    public void setFeedSource(int messageType, ImageDTO selectedMessage) {
        this.messageType = messageType;
        this.selectedFeed = selectedMessage;
    }

    public void setContactSource(int messageType, ConversationItem selectedMessage) {
        this.messageType = messageType;
        this.selectedMessage = selectedMessage;
    }

    public void setMessageSource(int messageType, ChatMessage selectedMessage) {
        this.messageType = messageType;
        this.selectedGroupMessage = selectedMessage;
    }

    /**
     * The list is stored as given and this method does not notify the adapter. A null list makes
     * getItemCount return 0.
     */
    public void setItems(ArrayList<ChatItem> list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_log_list_adapter_layout, viewGroup, false);
        return new SearchViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.getAdapterPosition();
        final SearchViewHolder holder = (SearchViewHolder) viewHolder;
        // A null entry gets no binding and no click listener, so a recycled holder keeps its
        // previous content.
        final ChatItem item = items.get(position);
        if (item != null) {
            // Despite the name, this holds the chat id; it keys the unread counter, the profile
            // binding and the click listener.
            long userName = item.getChatId();
            String packetId = item.getConversationId();
            int status = item.getStatus();
            int itemType = item.getItemType();

            Logger.debug("CHAT_LOG", "packetId>>>>" + packetId + ">>userName>>" + userName + ">>group/single:" + status + "message:" +
                    item.getMessage() + "in/out" + itemType + "tag id:" + item.getChatId() + ":type:" + itemType);

            String timeTextInfo = DateUtils2.formatDayAndTime(item.getTimestamp());
            holder.timeText.setText(timeTextInfo);
            // Both states are set on every bind because holders are reused; otherwise a selected
            // row's highlight would appear on another item.
            if (item.isSelected()) {
                holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getAppContext(), R.color.log_selected_color));
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getAppContext(), R.color.transparent));
                holder.checkBox.setVisibility(View.GONE);
            }
            // Values 20 and 22 bind a profile by chat id, and 21 binds through bindGroupItem. Any
            // other value gets only the time, the selection state and the click listener.
            switch (item.getUnreadCount()) {
                case 20:
                case 22:
                    holder.groupMemberImage.setVisibility(View.GONE);
                    // The counter shows only when ChatCounter has an entry for this chat id.
                    // INVISIBLE rather than GONE keeps its space in the row.
                    if (ChatCounter.getInstance().hasCount(userName)) {
                        holder.chatCounter.setVisibility(View.VISIBLE);
                        holder.chatCounter.setText("" + ChatCounter.getInstance().getCount(userName));
                    } else {
                        holder.chatCounter.setVisibility(View.INVISIBLE);
                    }
                    // Profile lookup failures are logged and swallowed, so the rest of the row
                    // still binds.
                    try {
                        ChatHelper.bindProfile(userName, holder.userName, holder.profileImage);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Logger.debug("CHAT_LOG", e.toString());
                    } catch (Exception e) {
                        Logger.debug("CHAT_LOG", e.toString());
                    }
                    // itemType 11 picks the incoming icon and any other value the outgoing one;
                    // the message text is set the same way in both cases.
                    if (itemType == 11) {
                        setHtmlText(holder.message, item.getMessage(), item.getStatus());
                        holder.typeImage.setImageResource(R.drawable.chat_in);
                    } else {
                        setHtmlText(holder.message, item.getMessage(), item.getStatus());
                        holder.typeImage.setImageResource(R.drawable.chat_out);
                    }

                    break;
                // The group case does not call setHtmlText; bindGroupItem writes the message view
                // through ChatHelper.messageTypeText instead.
                case 21:
                    try {
                        bindGroupItem(item.getChatId(), item.getFriendId(), item.getStatus(), holder);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Logger.debug("CHAT_LOG", e.toString());
                    } catch (Exception e) {
                        Logger.debug("CHAT_LOG", e.toString());
                    }
                    if (ChatCounter.getInstance().hasCount(userName)) {
                        holder.chatCounter.setVisibility(View.VISIBLE);
                        holder.chatCounter.setText("" + ChatCounter.getInstance().getCount(userName));
                    } else {
                        holder.chatCounter.setVisibility(View.INVISIBLE);
                    }
                    if (itemType == 11) {
                        holder.typeImage.setImageResource(R.drawable.chat_in);
                    } else {
                        holder.typeImage.setImageResource(R.drawable.chat_out);
                    }
            }
            // The bound position is captured for notifyItemChanged, and a new listener replaces
            // the old one on each bind.
            holder.itemView.setOnClickListener(new ForwardItemClickListener(this, item, userName, holder, position));
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Call only after the item's selected flag has changed. A selected item is appended to
     * selectedChats; an unselected one is removed by chat id. The names text is rebuilt from the
     * whole list by prepending, so picks A, B, C read "C, B, A".
     */
    public void updateSelection(ChatItem chatItem) {
        ArrayList<ChatInfo> selectedChats = ((ChatForwardActivity) activity).getSelectedChats();
        LinearLayout sendBar = ((ChatForwardActivity) activity).sendBar;
        // The bar is made visible on the first change and is never set back to GONE here; with
        // nothing selected it is moved away by translation instead.
        if (sendBar.getVisibility() == View.GONE) {
            sendBar.setVisibility(View.VISIBLE);
        }
        String selected = "";
        GroupChatDao groupChatDao = new GroupChatDao();
        if (chatItem.isSelected()) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setTimestamp(chatItem.getChatId());
            // The unread-count value is stored as the ChatInfo count, which returnResult and
            // ChatSendClickListener later test against 20.
            int type = chatItem.getUnreadCount();
            chatInfo.setCount(type);
            String name = "";
            if (type == 20 || type == 22) {
                name = MediaHelper.getDisplayName(chatItem.getChatId());
            } else if (type == 21) {
                GroupInfo groupInfo = groupChatDao.getTag(chatItem.getChatId());
                // A group without a name falls back to the generic group label, as in
                // bindGroupItem.
                if (groupInfo.getName() != null && !groupInfo.getName().equals("")) {
                    name = groupInfo.getName();
                } else {
                    name = App.getAppContext().getResources().getString(R.string.group_list);
                }
            }
            chatInfo.setName(name);
            selectedChats.add(chatInfo);

            for (ChatInfo chat : selectedChats) {
                if (selected.length() > 0) {
                    selected = chat.getName() + ", " + selected;
                } else {
                    selected = chat.getName();
                }
            }
        } else {
            selected = "";
            // The names of every entry except the removed chat are rebuilt in the same prepended
            // order. If no entry has this id, remove(null) leaves the list unchanged.
            ChatInfo chatInfo = null;
            for (ChatInfo chat : selectedChats) {
                if (chat.getTimestamp() != chatItem.getChatId()) {
                    if (selected.length() > 0) {
                        selected = chat.getName() + ", " + selected;
                    } else {
                        selected = chat.getName();
                    }
                } else {
                    chatInfo = chat;
                }
            }
            selectedChats.remove(chatInfo);
        }
        ((ChatForwardActivity) activity).selectedNames.setText(selected.trim());
        // Size 0 slides the bar down by its height. Size 1 sets it to 0, where it already is when
        // coming down from 2. Larger sizes leave it where it is.
        int size = selectedChats.size();
        if (size == 0) {
            sendBar.animate().translationY(sendBar.getHeight());
        } else if (size == 1) {
            sendBar.animate().translationY(0.0F);
        }
    }

    /**
     * A null message leaves the TextView's earlier text. Status 3 or 5 goes through
     * formatMessageHtml and any other status through newlineToBreak. The result is then parsed as
     * HTML, with inline images sized to the view's text size.
     */
    private void setHtmlText(final TextView view, String message, int status) {
        if (message != null) {
            if (status == 3 || status == 5) {
                message = ChatUtils.formatMessageHtml(message);
            } else {
                message = ChatUtils.newlineToBreak(message);
            }
            Logger.debug("CHAT_LOG", "replaceToHtmlCorrected>>:" + message);
            view.setText(Html.fromHtml(message, new HtmlImageGetter(this, (int) view.getTextSize()), null));
        }
    }

    /**
     * Fills a row for group tagId with the cover from the group's stored image path, a thumbnail
     * for userId, the group name and a status text.
     */
    private void bindGroupItem(long tagId, long userId, int status, final SearchViewHolder holder) {
        GroupInfo group;
        GroupChatDao groupChatDao = new GroupChatDao();
        String coverImageUrl = groupChatDao.getTagImage(tagId);

        group = groupChatDao.getTag(tagId);
        Logger.debug("GROUP_CHAT_LOG", "coverImage:" + coverImageUrl + ":userId:" + userId + "      " + group.getName());

        holder.groupMemberImage.setVisibility(View.VISIBLE);
        ProfileImageView tempView = holder.profileImage;

        ProfileImageTarget target = new ProfileImageTarget(this, tempView, tempView);

        // The stored image path is appended to the fallback CDN base; the default cover shows
        // while loading and on failure.
        Glide.with(App.getAppContext())
                .load(MediaUrls.getFallbackCdnUrl() + coverImageUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.group_chat_cover_image)
                .error(R.drawable.group_chat_cover_image)
                .into(target);

        // When userId is the signed-in user's id, the thumbnail comes from the session profile;
        // otherwise bindProfile looks it up.
        if (userId == UserSession.getInstance(App.getAppContext()).getUserId()) {
            String profileImageUrl = UserSession.getInstance(App.getAppContext()).getProfile().getProfileCropUrl();
            ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), holder.groupMemberImage, profileImageUrl,
                    UserSession.getInstance(App.getAppContext()).getProfile().getFirstName(), UserSession.getInstance(App.getAppContext()).getProfile().getProfileColor());
        } else {
            ChatHelper.bindProfile(userId, holder.userName, holder.groupMemberImage);
        }
        // This runs after bindProfile, which is also given holder.userName, so the group name is
        // the text left in the row.
        if (group.getName() != null && !group.getName().equals("")) {
            holder.userName.setText(group.getName());
        } else {
            holder.userName.setText(App.getAppContext().getResources().getString(R.string.group_list));
        }
        ChatHelper.messageTypeText(status, holder.message);

    }
}
