/*
 * Holds the state of one chat row: its message, bubble, sticker listener, callback and display
 * flags such as selection, read, highlight and editability. The list creators set these fields and
 * then call refresh, and the row view later calls bindView; both methods are empty here and do
 * nothing unless a subclass overrides them.
 */
package com.lantazo.messenger.common;

import android.view.View;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.stickermarket.listener.CategoryResultListener;

public class ChatItem
{
    /**
     * Package-private like bubble and callback, so classes in this package can read them directly
     * as well as through the getters.
     */
    int position;
    MessageItem bubble;
    ChatActionCallback callback;
    private int messageType;
    private ChatMessage message;
    private CategoryResultListener sticker;
    /**
     * ChatUserVectorCreator sets selected when auto-download applies to a media row, and sets
     * editable when a timed message is still within its duration.
     */
    private boolean selected = false;
    private boolean editable = false;
    /**
     * Starts as View.GONE, so a row stays hidden until a caller sets another visibility.
     */
    private int visibility = View.GONE;
    /**
     * Starts empty rather than null, so getText returns null only after setText is given null.
     */
    private String text = "";
    private int width;
    private int sentTime;
    private boolean highlighted = false;
    private boolean read;
    private int index;
    private int firstShareableIndex;
    private int statusPosition;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public int getVisibility()
    {
        return visibility;
    }

    public void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public MessageItem getBubble()
    {
        return bubble;
    }

    public void setBubble(MessageItem bubble)
    {
        this.bubble = bubble;
    }

    public CategoryResultListener getSticker()
    {
        return sticker;
    }

    public void setSticker(CategoryResultListener sticker)
    {
        this.sticker = sticker;
    }

    public ChatActionCallback getCallback()
    {
        return callback;
    }

    public void setCallback(ChatActionCallback callback)
    {
        this.callback = callback;
    }

    public int getSentTime()
    {
        return sentTime;
    }

    public void setSentTime(int sentTime)
    {
        this.sentTime = sentTime;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    /**
     * Does nothing in this class; the creators call it after setting the message and flags so that
     * a subclass can recompute its look.
     */
    public void refresh()
    {
    }

    /**
     * Does nothing in this class; a subclass binds its fields into the given holder and view here.
     */
    public void bindView(MessageViewHolder viewHolder, View view)
    {
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }


    public ChatMessage getMessage()
    {
        return message;
    }

    public void setMessage(ChatMessage message)
    {
        this.message = message;
    }

    public int getMessageType()
    {
        return messageType;
    }

    public void setMessageType(int messageType)
    {
        this.messageType = messageType;
    }

    /** Row index in the list, set when the list is renumbered. */
    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setFirstShareableIndex(int firstShareableIndex)
    {
        this.firstShareableIndex = firstShareableIndex;
    }

    /**
     * Stores its argument in statusPosition.
     */
    public void setForwardablePadding(int statusPosition)
    {
        this.statusPosition = statusPosition;
    }
}
