/*
 * Adapts a vector of ChatItem rows to a RecyclerView and reports checkbox selection back to a
 * SelectionListener. Each row's view type comes from its item's bubble offset. createMessageHolder
 * turns that type into a sender or receiver layout with the matching view groups bound.
 * bindMessage tints pinned rows, then hands the holder to the item and to its bubble, and fills
 * the sticky date heading from the bubble. onCheckedChanged flips a message's pinned flag and
 * rescans every row to work out whether any, or all, eligible messages are pinned.
 */
package com.lantazo.messenger.SingleChat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("ResourceAsColor")
public class ChatHistoryAdapter extends MessageAdapter implements CompoundButton.OnCheckedChangeListener {

    public List<ChatMessage> messages;
    int textSize = 12;
    float density;
    final int maxVisibleLines = 5;
    int bubbleMargin;
    /**
     * Receives the any/all result computed at the end of each onCheckedChanged call.
     */
    private SelectionListener listener;
    private String TAG = "ChatHistoryAdapter";
    private LayoutInflater inflater;
    private ChatSmsDatabase chatManager;
    private String searchQuery = "";
    private ActionListener messageSource;
    private Handler handler = new Handler();
    private boolean isEditMode = false;
    private boolean selectionMode = false;
    /**
     * Set in onCheckedChanged, and left true only when every eligible message ends up pinned.
     */
    boolean hasChanges = false;
    /**
     * Always the negation of hasChanges after onCheckedChanged runs.
     */
    boolean showCheckboxes = false;
    String pendingText = "";
    /**
     * Backing rows for every count, type and bind call; replaced wholesale by setMessages.
     */
    private Vector<ChatItem> items;
    private Vector<ChatItem> selectedItems = new Vector<>();
    String seenLabel = "Seen", seenStatus = "Seen";
    final String editedPrefix = "Edited ";
    StickerCategory stickerHelper = null;
    int selectedCount = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View creation is delegated so that subclasses or the base class can reach the same
        // factory.
        return createMessageHolder(parent, viewType);
    }

    /**
     * The context is used only for the inflater. Density is read from the application context.
     */
    public ChatHistoryAdapter(SelectionListener listener, ActionListener messageSource, Context context) {
        this.messageSource = messageSource;

        this.density = App.getAppContext().getResources().getDisplayMetrics().density;
        // Five density-independent pixels in device pixels, truncated; for example, density 2.0
        // gives 10 and density 1.5 gives 7.
        this.bubbleMargin = (int) (5.0f * density);
        this.listener = listener;
        this.messages = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.chatManager = ChatSmsDatabase.getInstance();
        // Starts at -1, which lies outside every valid adapter position.
        this.selectedPosition = -1;
        this.items = new Vector<>();
    }

    public boolean isSelectionMode() {
        return selectionMode;

    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so the same message gets a different id once rows shift.
        return i;
    }

    @Override
    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        MessageViewHolder holder = null;
        View view = null;


        // Types come in sender/receiver pairs: 0/1 text, 2/3 file, 4/5 and 8/9 link (same
        // layouts), 6 receiver / 7 sender sticker, and 11/12 contact.
        switch (viewType) {
            // normal txt chat
            case 0: {

                view = inflater.inflate(R.layout.sendar_message_row, parent, false);
                holder = new MessageViewHolder(view);
                // The view type is stored on the holder so later binding code can tell which
                // layout it holds.
                holder.setPosition(0);
                // Text rows bind audio views as well, so one layout serves both text and voice
                // messages.
                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindAudioViews(holder, view);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.receiver_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(1);
                MessageViewHolder.bindReceiverViews(holder, view);
                MessageViewHolder.bindAudioViews(holder, view);
                break;
            }

            // file item
            case 2: {
                view = inflater.inflate(R.layout.sendar_file_row, parent, false);
                holder = new MessageViewHolder(view);
                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindRightMessageLayout(holder, view);
                holder.setPosition(2);
                MessageViewHolder.bindImageViews(holder, view);
                MessageViewHolder.bindVideoViews(holder, view);

                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.receiver_file_row, parent, false);
                holder = new MessageViewHolder(view);
                MessageViewHolder.bindReceiverViews(holder, view);
                holder.setPosition(3);
                MessageViewHolder.bindLeftMessageLayout(holder, view);
                MessageViewHolder.bindImageViews(holder, view);
                MessageViewHolder.bindVideoViews(holder, view);

                break;
            }

            // link item
            case 4: {
                view = inflater.inflate(R.layout.sender_link_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(4);
                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindLinkViews(holder, view);
                break;
            }
            case 5: {
                view = inflater.inflate(R.layout.receiver_link_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(5);
                MessageViewHolder.bindReceiverViews(holder, view);
                MessageViewHolder.bindLinkViews(holder, view);
                break;
            }


            // sticker item
            case 6: {
                // In this pair the receiver comes first, the reverse of the other pairs.
                view = inflater.inflate(R.layout.receiver_emoticon_layout, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(6);
                MessageViewHolder.bindReceiverViews(holder, view);
                MessageViewHolder.bindLeftMessageLayout(holder, view);
                MessageViewHolder.bindStickerViews(holder, view);
                break;
            }
            case 7: {
                view = inflater.inflate(R.layout.sendar_emoticon_layout, parent, false);
                holder = new MessageViewHolder(view);
                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindRightMessageLayout(holder, view);
                holder.setPosition(7);
                MessageViewHolder.bindStickerViews(holder, view);
                break;
            }

            // link item
            case 8: {
                view = inflater.inflate(R.layout.sender_link_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(8);
                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindLinkViews(holder, view);

                break;
            }
            case 9: {
                view = inflater.inflate(R.layout.receiver_link_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(9);
                MessageViewHolder.bindReceiverViews(holder, view);
                MessageViewHolder.bindLinkViews(holder, view);

                break;
            }


            case 11: {
                view = inflater.inflate(R.layout.sender_contact_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(11);

                MessageViewHolder.bindSenderViews(holder, view);
                MessageViewHolder.bindContactViews(holder, view);
                break;
            }
            case 12: {
                view = inflater.inflate(R.layout.receiver_contact_message_row, parent, false);
                holder = new MessageViewHolder(view);
                holder.setPosition(12);
                MessageViewHolder.bindReceiverViews(holder, view);
                MessageViewHolder.bindContactViews(holder, view);
                break;
            }
            default: {
                view = inflater.inflate(R.layout.message_row_root, parent, false);
                holder = new MessageViewHolder(view);
                break;
            }
        }
        // The tag lets code that only has the row view get its holder back.
        view.setTag(holder);

        // Like views are bound for every type, including the default row.
        MessageViewHolder.bindLikeViews(holder, view);

        holder.setRootView(view);
        return holder;
    }

    @Override
    public void bindMessage(MessageViewHolder holder, int position) {

        // dummyText shows only on the first row.
        if (position == 0) {
            holder.dummyText.setVisibility(View.VISIBLE);
        } else {
            holder.dummyText.setVisibility(View.GONE);
        }

        // Pinned rows get a translucent black background. The else branch also resets recycled
        // rows, which would otherwise keep an old tint.
        if (!items.get(position).getMessage().isPinned()) {
            holder.getRootView().setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.transparent));

        } else {
            holder.getRootView().setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.rng_black_tranparent_30));
        }

        ChatItem item = items.get(position);

        // The item binds its own content first, then its bubble binds to the same root. The
        // heading reads the bubble's visibility and title after both have run.
        item.bindView(holder, holder.getRootView());
        item.getBubble().bindItem(holder, holder.getRootView());
        holder.stickyDateHeading.setVisibility(item.getBubble().getVisibility());
        holder.stickyDateHeading.setText(item.getBubble().getTitle());
    }

    /**
     * A type not handled in createMessageHolder falls back to the default row. Each bubble class
     * names its row layout in getOffset; its view type is the row index its callbacks hand on.
     */
    @Override
    public int getItemViewType(int position) {

        return items.get(position).getBubble().getOffset();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stores the reference without notifying the RecyclerView, so the caller must trigger a
     * refresh, and later edits to the vector show through directly.
     */
    public void setMessages(Vector<ChatItem> messages) {
        this.items = messages;
    }

    public int getMessageCount() {
        // Returns 0 for a null or empty vector and the size otherwise.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The checkbox tag must hold the row position as an Integer; any other tag makes this cast
        // fail.
        int pos = (Integer) buttonView.getTag();
        boolean isAllSelected = true;
        boolean isAnySelectedCheck = false;

        // The pinned flag is toggled only for messages that have a thumbnail; other checkboxes
        // change nothing here but still trigger the rescan below.
        if (null != items.get(pos).getMessage().getThumbnail()) {
            if (isChecked) {
                items.get(pos).getMessage().setPinned(true);
            } else {
                items.get(pos).getMessage().setPinned(false);

            }

        }
        hasChanges = true;

        // Rows whose message width is 1 are left out of both scans. Any becomes true at the first
        // eligible pinned row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessage().getWidth() != 1 && items.get(i).getMessage().isPinned()) {
                isAnySelectedCheck = true;
                break;
            }
        }

        // All stays true unless some eligible row is unpinned; an empty list therefore gives
        // any=false and all=true.
        loop:
        for (int j = 0; j < items.size(); j++) {
            if (!items.get(j).getMessage().isPinned() && items.get(j).getMessage().getWidth() != 1) {
                isAllSelected = false;
                hasChanges = false;
                break loop;
            }
        }


        // Example: three eligible rows with two pinned gives any=true and all=false, so hasChanges
        // ends false and showCheckboxes true.
        this.showCheckboxes = this.hasChanges ? false : true;
        listener.onSelectionChanged(isAnySelectedCheck, isAllSelected);
    }


}
