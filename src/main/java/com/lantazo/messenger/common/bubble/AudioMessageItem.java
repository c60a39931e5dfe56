/*
 * Binds an audio message bubble into a shared MessageViewHolder. bindItem stores the holder first,
 * then fills the bubble's background, text, receiver date, title, album and duration. It starts a
 * thumbnail load whose AudioLoadListener reads that same holder, and registers this item as click
 * and long-click listener on several views. A tap either selects the message, while
 * ChatConstants.hasPendingSend is set, or opens SimpleMediaPlayerActivity for the ConversationItem
 * given through setMedia. A long press always selects the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.activity.SimpleMediaPlayerActivity;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

public class AudioMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bindItem and read later by loadThumbnail, bindState, applyPadding and
     * AudioLoadListener, so none of them may run before a bind.
     */
    public MessageViewHolder holder;
    Spannable text;
    Spanned spannedText4;
    String linkTitle, album, duration, url;
    /**
     * bindState passes this value straight to setVisibility, so it has to hold View.VISIBLE,
     * INVISIBLE or GONE.
     */
    int mediaType;
    ConversationItem media;
    String placeholder = "";

    public void setMedia(ConversationItem media) {
        this.media = media;
    }

    public Spannable getText() {
        return text;
    }

    public void setText(Spannable text) {
        this.text = text;
    }

    public void setSpannedText(Spanned spannedText) {
        this.spannedText4 = spannedText;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getOffset() {
        return 9;
    }

    @Override
    public void bindItem(final MessageViewHolder holder, View v) {
        // Must be stored before loadThumbnail and bindState run, because both, and the Glide
        // listener, dereference this.holder.
        this.holder = holder;
        this.holder.linkPlayImage.setVisibility(View.VISIBLE);

        holder.messageLayout.setVisibility(View.VISIBLE);
        this.holder.messageLayout.setBackgroundResource(getCategory());
        // Drawable alpha runs from 0 (fully transparent) to 255 (opaque), so getMarginStart is
        // expected in that range.
        this.holder.messageLayout.getBackground().setAlpha(getMarginStart());

        this.holder.linkMessage.setText(spannedText4);
        // Linkify scans only the spanned text set just above. Content appended on the following
        // lines is added after the scan and gets no link spans.
        Linkify.addLinks(this.holder.linkMessage, Linkify.ALL);
        // Keeps the current font and applies getMarginEnd as the Typeface style flag.
        this.holder.linkMessage.setTypeface(this.holder.linkMessage.getTypeface(), getMarginEnd());
        this.holder.linkMessage.append(getContent());
        bindState(getMessage());

        holder.linkTitle.setText(linkTitle);
        // Builds the label as the localized album string, a colon, then the album name.
        holder.linkDescription.setText(App.getAppContext().getString(R.string.album) + ":" + album);
        holder.linkUrl.setText(duration);

        // Runs after the text fields are filled; the image's final visibility is decided
        // asynchronously by AudioLoadListener.
        loadThumbnail();

        // Taps on any of these four views reach onClick, which handles them all the same way.
        this.holder.messageLayout.setOnClickListener(this);
        this.holder.linkImage.setOnClickListener(this);
        this.holder.linkTitle.setOnClickListener(this);
        this.holder.linkPlayImage.setOnClickListener(this);

        this.holder.messageLayout.setOnLongClickListener(this);
        // The message text gets a long-click listener but no click listener, so a plain tap on it
        // is left to the link handling Linkify installed.
        this.holder.linkMessage.setOnLongClickListener(this);
        this.holder.linkImage.setOnLongClickListener(this);
        this.holder.linkTitle.setOnLongClickListener(this);
        this.holder.linkPlayImage.setOnLongClickListener(this);

        applyPadding();
    }

    public void applyPadding() {
        float topMargin = getTopMargin();
        float bottomMargin = getBottomMargin();

        float spacing = getSpacing();
        float cornerRadius = getCornerRadius();

        // setPadding takes left, top, right, bottom, so the bottom margin becomes the left inset,
        // spacing the top, the top margin the right and the corner radius the bottom. Each float
        // is truncated toward zero, e.g. 12.7 becomes 12.
        holder.messageLayout.setPadding((int) bottomMargin, (int) spacing, (int) topMargin, (int) cornerRadius);
    }

    public void bindState(ChatMessage message) {
        holder.linkReceiverDate.setVisibility(getMediaType());
        // Clearing first and then appending keeps the spans of this.text in the view.
        holder.linkReceiverDate.setText("");
        holder.linkReceiverDate.append(this.text);
    }

    public void loadThumbnail() {

        // A null or empty URL skips the network and shows the bundled music icon, made visible
        // explicitly because no listener will run.
        if (url == null || url.length() < 1) {
            holder.linkImage.setImageResource(R.drawable.media_music_default_icon);
            holder.linkImage.setVisibility(View.VISIBLE);
        } else {
            // 210 dp converted to pixels sets both sides of the requested size, so the thumbnail
            // is decoded into a square box.
            final int size = AppUtils.dpToPx(210);

            Glide.with(App.getAppContext())
                    .load(this.url)
                    .override(size, size)
                    .listener(new AudioLoadListener(this))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.linkImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
            case R.id.link_image:
            case R.id.play_image:
            case R.id.ln_right_message_content:
                // While a send is pending, a tap only selects this message instead of opening the
                // player.
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                } else {
                    Intent intent = new Intent(App.getAppContext(), SimpleMediaPlayerActivity.class);
                    // media must have been supplied through setMedia before the user taps,
                    // otherwise this dereferences null.
                    intent.putExtra("strmURL", media.getContentUrl());
                    int mediaType = media.getType();
                    // A media type of 1 shows the audio-downloading toast; any other value shows
                    // the video one. The same type is then passed to the player as "mdaT".
                    if (mediaType == 1) {
                        Logger.showShortToast(App.getAppContext(), App.getAppContext().getString(R.string.audio_downloading));
                    } else {
                        Logger.showShortToast(App.getAppContext(), App.getAppContext().getString(R.string.video_downloading));
                    }
                    intent.putExtra("mdaT", mediaType);
                    // Required because the activity is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getAppContext().startActivity(intent);
                }
                break;

        }
    }

    @Override
    public boolean onLongClick(View v) {
        getViewHolder().onMessageSelected(getMessage());
        // Returning true consumes the long press, so no click is delivered afterwards.
        return true;
    }
}
