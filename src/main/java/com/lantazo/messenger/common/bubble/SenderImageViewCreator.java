/*
 * Binds a sender-side image bubble and opens its media. bindItem stores the holder, toggles the
 * audio and message views, records the time text and calls applyStyle. applyStyle sets the
 * background and alpha, fills the views in bindContent, then applies padding. Callers set the
 * visibility, caption and spanned-text fields before binding, and bindContent reads them. Taps on
 * the text or layout reach openMedia through SenderImageClickListener and
 * SenderImageRowClickListener; a long press on the text selects the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.view.View;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

public class SenderImageViewCreator extends MessageItem implements
        View.OnClickListener {

    /**
     * Null until setSpannedText is called; bindContent appends it to receiverDate.
     */
    private Spannable spannableText;
    private String text = "";
    final String editedPrefix = "Edited ";
    /**
     * bindContent passes secretVisibility to receiverDate.setVisibility and imageVisibility to
     * messageText.setVisibility.
     */
    int secretVisibility, captionVisibility, imageVisibility;
    MessageViewHolder holder;
    String timeText = "";

    public int getSecretVisibility() {
        return secretVisibility;
    }

    public void setSecretVisibility(int secretVisibility) {
        this.secretVisibility = secretVisibility;
    }

    public void setCaptionVisibility(int captionVisibility) {
        this.captionVisibility = captionVisibility;
    }

    public int getImageVisibility() {
        return imageVisibility;
    }

    public void setImageVisibility(int valueVisibility) {
        this.imageVisibility = valueVisibility;
    }

    @Override
    public Spannable getSpannedText() {
        return spannableText;
    }

    @Override
    public void setSpannedText(Spannable spantext) {
        this.spannableText = spantext;
    }

    public String getText() {
        return text;
    }

    public void setText(String caption) {
        this.text = caption;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    /**
     * Called when the view needs to get content etc
     *
     * @param holder The view holder
     */
    @Override
    public void bindItem(MessageViewHolder holder, View view) {

        // Kept in a field because applyStyle, bindContent and applyPadding read it after this
        // call.
        this.holder = holder;
        MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
        MessageViewHolder.setMessageAndTagVisibility(this.holder,
                View.VISIBLE);
        holder.messageLayout.setVisibility(View.VISIBLE);
        holder.audioMessageLayout.setVisibility(View.GONE);

        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        applyStyle(view);
    }

    public void applyStyle(View view) {
        // The background goes on before padding because a background drawable with its own padding
        // replaces the view's padding, so applyPadding must come last.
        holder.messageLayout.setBackgroundResource(getCategory());
        holder.messageLayout.getBackground().setAlpha(getMarginStart());
        bindContent();
        applyPadding();
    }

    public void bindContent() {
        holder.messageText.setVisibility(getImageVisibility());
        Logger.debug("setSendarSecretImage", holder.receiverDate + "     " + getSpannedText() + "    " + getMessage().getMediaType());
        holder.receiverDate.setVisibility(getSecretVisibility());

        // Clearing first drops the recycled row's old date; append keeps the spans.
        holder.receiverDate.setText("");
        holder.receiverDate.append(getSpannedText());
        holder.messageText.setText(getText());
        // getMarginEnd is used as the Typeface style constant.
        holder.messageText.setTypeface(holder.messageText.getTypeface(),
                getMarginEnd());
        holder.messageText.append(getContent());
        holder.secretImageTag.setVisibility(View.GONE);
        // New listener objects are made on each bind, each holding this creator so taps reach its
        // openMedia.
        holder.messageText.setOnClickListener(new SenderImageClickListener(this));
        holder.messageLayout.setOnClickListener(new SenderImageRowClickListener(this));

        SenderImageLongClickListener longClickListener =
                new SenderImageLongClickListener(this);
        holder.messageText.setOnLongClickListener(longClickListener);
    }



    @Override
    public void onClick(View view) {

    }

    public void applyPadding(){
        // The order is left, top, right, bottom: getBottomMargin sets the left padding and
        // getCornerRadius the bottom, each float truncated by its cast.
        holder.messageLayout.setPadding((int) getBottomMargin(),
                (int) getSpacing(), (int) getTopMargin(),
                (int) getCornerRadius());
    }

    public void openMedia() {
        if (getMessage().getMediaType() == 10) {
            ChatFileDownloadManager fileDownloadManager = new ChatFileDownloadManager();
            fileDownloadManager.setListener(getViewHolder());
            fileDownloadManager.startDownload(getMessage(), 0);
        } else if (getMessage().getMediaType() == 3) {
            getViewHolder().downloadImage(getViewType());
        } else {
            // A message width of 7 selects action 7; any other width, say 5, selects 10.
            int action = getMessage().getWidth() != 7 ? 10 : 7;


            Intent imageViewIntent = new Intent(App.getAppContext(), ImageViewActivity.class);
            // If App.getAppContext() is not an Activity, Android refuses the launch without this
            // flag.
            imageViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imageViewIntent.putExtra("type_action", action);
            // Here imageUrl carries the raw message JSON, not a path extracted from it.
            imageViewIntent.putExtra("imageUrl", getMessage().getJsonData());
            imageViewIntent.putExtra("timeout", getMessage().getDuration());
            imageViewIntent.putExtra("start_time", 0);
            imageViewIntent.putExtra("is_sender", true);
            App.getAppContext().startActivity(imageViewIntent);
        }
    }
}
