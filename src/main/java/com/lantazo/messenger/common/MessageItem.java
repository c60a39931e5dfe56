/*
 * Holds the display state of one chat row: visibilities, title and texts, margins and spacing,
 * flags such as expanded, secret and selected, the ChatMessage, a ChatActionCallback and a sticker
 * listener. Most members are plain getters and setters, and classes in this package can also set
 * the package-private fields directly. showAnimation and hideAnimation drive an AnimationDrawable
 * together with its ImageView, and isSeen reads the message's status.
 */
package com.lantazo.messenger.common;

import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.listener.CategoryResultListener;

public class MessageItem {

    /**
     * View.GONE defaults keep these parts of the row hidden until a setter makes them visible.
     */
    private int visibility = View.GONE;
    String title;
    /**
     * Starts as an empty string, while title starts null.
     */
    String subtitle = "";
    int secondaryVisibility = View.GONE;
    /**
     * Built once per item at construction from an empty string and the gray color; spannedText, in
     * contrast, starts null.
     */
    Spannable content = ChatUtils.styleTimeText("", R.color.gray);
    Spannable spannedText;
    int marginStart = 0;
    int marginEnd = 0;
    private int indicatorVisibility = View.GONE;
    /**
     * Both default to 0 until set.
     */
    private int viewType, category;
    ChatActionCallback viewHolder;
    /**
     * Has no accessor, so only classes in this package can read or change it.
     */
    float scale = 1.0f;
    private CategoryResultListener sticker;
    private boolean expanded = false;
    /**
     * Protected, so subclasses can read and change these defaults of 5, 8, 8 and 5 directly as
     * well as through the setters.
     */
    protected float cornerRadius = 5f;
    protected float topMargin = 8f;
    protected float bottomMargin = 8f;
    protected float spacing = 5f;
    private boolean secret, selected;
    private ChatMessage message;

    public int getVisibility() {
        return visibility;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Does nothing in this class; holder and rootView are ignored.
     */
    public void bindItem(MessageViewHolder holder, View rootView) {
    }

    public Spannable getContent() {
        return content;
    }

    public void setContent(Spannable content) {
        this.content = content;
    }

    public int getSecondaryVisibility() {
        return secondaryVisibility;
    }

    public void setSecondaryVisibility(int secondaryVisibility) {
        this.secondaryVisibility = secondaryVisibility;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    public int getMarginStart() {
        return this.marginStart;
    }

    public int getMarginEnd() {
        return this.marginEnd;
    }


    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Returns 0; no field backs it.
     */
    public int getOffset() {
        return 0;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public float getSpacing() {
        return spacing;
    }

    public Spannable getSpannedText() {
        return spannedText;
    }

    public void setSpannedText(Spannable spannedText) {
        this.spannedText = spannedText;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public CategoryResultListener getSticker() {
        return sticker;
    }

    public void setSticker(CategoryResultListener sticker) {
        this.sticker = sticker;
    }

    public ChatActionCallback getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(ChatActionCallback viewHolder) {
        this.viewHolder = viewHolder;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Shows the image first, then starts the animation; a null argument skips only its own step.
     */
    public void showAnimation(ImageView im, AnimationDrawable animationDrawable) {
        if (im != null)
            im.setVisibility(View.VISIBLE);
        if (animationDrawable != null) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
                animationDrawable.start();
            }
        }
    }

    /**
     * Hides the image and stops the animation only if it is running; a null argument skips only
     * its own step.
     */
    public void hideAnimation(ImageView im, AnimationDrawable animationDrawable) {
        if (im != null) im.setVisibility(View.GONE);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /** The message's status is seen (3) or played (4); other statuses still get a seen report. */
    public boolean isSeen() {
        // A null message counts as not seen.
        return message != null && (message.getHeight() == 3 || message.getHeight() == 4);
    }
}
