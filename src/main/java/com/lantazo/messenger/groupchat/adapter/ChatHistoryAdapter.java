/*
 * Shows a chat's message history in a RecyclerView, with one row for each ChatItem in the messages
 * Vector that setMessages supplies. getItemViewType returns each item's bubble offset.
 * createMessageHolder turns that number into an inflated row layout and binds the matching view
 * groups, and bindMessage hands the holder back to the item and its bubble to fill. Checkbox taps
 * reach onCheckedChanged, which flips a message's pinned flag and tells the SelectionListener
 * whether any or all countable messages are pinned. Until setMessages runs, messages is an empty
 * Vector, so the list shows no rows.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.support.v7.widget.RecyclerView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lantazo.messenger.chat2.SelectionListener;
import com.lantazo.messenger.common.ActionListener;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.MessageAdapter;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("ResourceAsColor")
public class ChatHistoryAdapter extends MessageAdapter implements CompoundButton.OnCheckedChangeListener {

    int lastPosition = 0;

    /**
     * Set to true at the start of bindMessage and to false at its end, so it is true only while a
     * row is being bound.
     */
    private boolean binding;

    private String logTag = "ChatHistoryAdapter";

    private ActionListener listener;

    /**
     * Created empty in the constructor; rows are drawn from messages, not from this list.
     */
    public List<ChatMessage> items;

    private ChatSmsDatabase sessionManager;

    private LayoutInflater inflater;

    /**
     * The rows: index i is adapter position i, and the counts, the view type and the binding all
     * read from it.
     */
    private Vector<ChatItem> messages;

    private String chatKey = "";

    private String placeholder = "";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (createMessageHolder(parent, viewType));
    }

    /**
     * density comes from the app's display metrics, and padding is 5 dp in pixels, truncated to
     * int: a density of 2.0 gives 10, and 1.5 gives 7 (7.5 cut down). selectedPosition is not
     * declared in this class and starts at -1.
     */
    public ChatHistoryAdapter(long id, String chatKey, SelectionListener chatGroup, ActionListener listener, Context context) {
        this.listener = listener;
        this.density = App.getInstance().getResources().getDisplayMetrics().density;
        this.padding = (int) (5f * density);
        this.chatGroup = chatGroup;
        this.groupId = id;
        this.chatKey = chatKey;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        sessionManager = ChatSmsDatabase.getInstance();
        selectedPosition = -1;
        messages = new Vector<>();
    }

    SelectionListener chatGroup;
    long groupId;

    /**
     * The only method in this class that writes inSelection is clearSelection, which sets it to
     * false.
     */
    public boolean isSelectionMode() {
        return inSelection;
    }

    @Override
    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        // Maps a view type to a row. 0/1 are sender and receiver text rows with audio views, 2/3
        // file rows with image and video views, and 4/5 link rows. 6/7 are receiver and sender
        // sticker rows, 8/9 link rows again, 10 a group update row, and 11/12 contact rows. Sender
        // rows bind sender views and receiver rows bind receiver views.
        MessageViewHolder holder;
        View v;

        switch (viewType) {
            case 0: {
                v = inflater.inflate(R.layout.sendar_message_row, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindAudioViews(holder, v);
                break;
            }
            case 1: {
                v = inflater.inflate(R.layout.receiver_message_row, null);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindAudioViews(holder, v);
                break;
            }
            case 2: {
                v = inflater.inflate(R.layout.sendar_file_row, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindRightMessageLayout(holder, v);
                MessageViewHolder.bindImageViews(holder, v);
                MessageViewHolder.bindVideoViews(holder, v);
                break;
            }
            case 3: {
                v = inflater.inflate(R.layout.receiver_file_row, null);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindLeftMessageLayout(holder, v);
                MessageViewHolder.bindImageViews(holder, v);
                MessageViewHolder.bindVideoViews(holder, v);
                break;
            }
            case 4: {
                v = inflater.inflate(R.layout.sender_link_message_row, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindLinkViews(holder, v);
                break;
            }
            case 5: {
                v = inflater.inflate(R.layout.receiver_link_message_row, null);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindLinkViews(holder, v);
                break;
            }
            case 6: {
                v = inflater.inflate(R.layout.receiver_emoticon_layout, null);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindLeftMessageLayout(holder, v);
                MessageViewHolder.bindStickerViews(holder, v);
                break;
            }
            case 7: {
                v = inflater.inflate(R.layout.sendar_emoticon_layout, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindRightMessageLayout(holder, v);
                MessageViewHolder.bindStickerViews(holder, v);
                break;
            }
            case 8: {
                v = inflater.inflate(R.layout.sender_link_message_row, parent, false);
                holder = new MessageViewHolder(v);
                // Stores 8 on the holder. This is the only thing that sets this row apart from
                // case 4, which inflates the same layout and binds the same views.
                holder.setPosition(8);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindLinkViews(holder, v);
                break;
            }
            case 9: {
                v = inflater.inflate(R.layout.receiver_link_message_row, parent, false);
                holder = new MessageViewHolder(v);
                // Stores 9 on the holder, which is the only difference from case 5.
                holder.setPosition(9);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindLinkViews(holder, v);
                break;
            }
            case 10: {
                v = inflater.inflate(R.layout.group_edit_message, null);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindGroupViews(holder, v);
                break;
            }
            case 11: {
                v = inflater.inflate(R.layout.sender_contact_message_row, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindSenderViews(holder, v);
                MessageViewHolder.bindContactViews(holder, v);
                break;
            }
            case 12: {
                v = inflater.inflate(R.layout.receiver_contact_message_row, parent, false);
                holder = new MessageViewHolder(v);
                MessageViewHolder.bindReceiverViews(holder, v);
                MessageViewHolder.bindContactViews(holder, v);
                break;
            }
            // Any other offset, such as defaultViewType 13, gets the bare root layout, with only
            // the like views bound below.
            default:
                v = inflater.inflate(R.layout.message_row_root, parent, false);
                holder = new MessageViewHolder(v);
                break;
        }

        // Every row, whatever its type, gets the holder as its tag, its like views bound, and
        // itself set as the holder's root view. bindMessage later colours that root view and
        // passes it to the item.
        v.setTag(holder);
        MessageViewHolder.bindLikeViews(holder, v);
        holder.setRootView(v);
        return holder;
    }

    @Override
    public void bindMessage(MessageViewHolder holder, int position) {
        binding = true;
        // The spacer text shows only above the first row.
        if (position == 0) {
            holder.dummyText.setVisibility(View.VISIBLE);
        } else {
            holder.dummyText.setVisibility(View.GONE);
        }

        // Highlight pinned messages, except group update rows (layout type 10)
        if (messages.get(position).getMessage().isPinned() && messages.get(position).getBubble().getOffset() != 10) {
            holder.getRootView().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getInstance(), R.color.rng_black_tranparent_30));
        } else {
            holder.getRootView().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getInstance(), R.color.transparent));
        }

        // The item binds its own content first, then its bubble binds on top. The sticky date
        // heading then takes the visibility and title the bubble reports after binding.
        ChatItem rowItem = messages.get(position);
        rowItem.bindView(holder, holder.getRootView());
        rowItem.getBubble().bindItem(holder, holder.getRootView());

        // getVisibility is passed straight to setVisibility, so it must return View.VISIBLE,
        // INVISIBLE or GONE.
        holder.stickyDateHeading.setVisibility(rowItem.getBubble().getVisibility());
        holder.stickyDateHeading.setText(rowItem.getBubble().getTitle());

        binding = false;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here must be one of the cases in createMessageHolder, or the row
        // falls back to the bare layout. The bubble's offset is its layout; its view type is its row.
        return messages.get(position).getBubble().getOffset();
    }

    /**
     * Keeps the caller's Vector itself, so later changes the caller makes to it show on the next
     * bind. Nothing here notifies the RecyclerView, so the caller must do that after swapping the
     * list.
     */
    public void setMessages(Vector<ChatItem> messages, Vector<Integer> indexes) {
        this.messages = messages;
    }

    /**
     * Gives the same result as getItemCount: 0 when messages is null or empty, otherwise its size.
     */
    public int getMessageCount() {
        if (messages != null && messages.size() > 0) {
            return messages.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item's id changes when rows above it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        if (messages != null && messages.size() > 0) {
            return messages.size();
        } else {
            return 0;
        }
    }

    private boolean inSelection = false;

    /**
     * listener comes from the constructor and must be non-null here. onActionFinished is called
     * every time, even when not in selection mode.
     */
    public void clearSelection() {
        inSelection = false;
        listener.onActionFinished();
    }

    /**
     * Recomputed by each onCheckedChanged; afterwards hasUnselected is always the opposite of
     * allSelected.
     */
    boolean allSelected = false;
    boolean hasUnselected = false;
    boolean editable = false;

    final String editedPrefix = "Edited ";
    StickerCategory stickerHelper = null;

    String emptyText = "";

    final int maxCount = 5;
    float density = 1f;
    int padding;
    String seenLabel = "Seen";
    String deliveredLabel = "Seen";

    /**
     * 13 is not one of the cases in createMessageHolder, so a row of this type would get the bare
     * layout.
     */
    int defaultViewType = 13;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * adapter. Construction must therefore happen on a thread with a Looper, such as the main
     * thread.
     */
    private Handler handler = new Handler();

    private boolean updating = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (Integer) buttonView.getTag();
        if(messages.get(position).getMessage().getThumbnail()!=null) {
            if (isChecked) {
                messages.get(position).getMessage().setPinned(true);
            } else {
                messages.get(position).getMessage().setPinned(false);
            }
            Logger.debug("onCheckedChanged","Position= "+position +"        "+isChecked);
        }

        allSelected = true;
        // Both scans skip messages whose width is 1. With widths 1, 2, 2 and only the second
        // pinned, anySelected is true and allSelected is false, because the third is unpinned.
        // With no messages, anySelected is false and allSelected stays true.
        boolean anySelected = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getWidth() != 1 && messages.get(i).getMessage().isPinned()) {
                anySelected = true;
                break;
            }
        }

        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).getMessage().isPinned() && messages.get(i).getMessage().getWidth() != 1) {
                allSelected = false;
                break;
            }
        }

        if (allSelected) {
            hasUnselected = false;
        } else {
            hasUnselected = true;
        }

        // chatGroup must be non-null. It is told after every tap, whether or not a flag changed.
        chatGroup.onSelectionChanged(anySelected,allSelected);
    }
}
