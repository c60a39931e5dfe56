/*
 * Shows an outgoing file message in the image area of a MessageViewHolder, with caption, label and
 * time, and starts a download on request. bindItem stores the holder and formats the time.
 * setupClickListeners then writes the time to imageDate and calls configureStatus, which chooses
 * by media type how to present the file. The file is loaded with a progress animation, loaded as
 * finished, or shown as a placeholder with a download button. Background and padding are applied
 * afterwards.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

public class SenderFileMessageViewCreator extends MessageItem implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Set in bindItem; every other method reads it, so none of them may run before the first bind.
     */
    MessageViewHolder holder;
    /**
     * String that Glide loads as the bubble's picture in both loadImage and loadPlaceholder.
     */
    String filePath;
    String caption;
    String labelText;
    /**
     * Both visibilities default to GONE, so caption and label stay hidden unless a setter changes
     * them.
     */
    int captionVisibility = View.GONE;
    int labelVisibility = View.GONE;

    @Override
    public int getOffset() {
        return 3;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String imagePath) {
        this.filePath = imagePath;
    }

    public int getCaptionVisibility() {
        return captionVisibility;
    }

    public void setCaptionVisibility(int captionVisibility) {
        this.captionVisibility = captionVisibility;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getLabelVisibility() {
        return labelVisibility;
    }

    public void setLabelVisibility(int labelVisibility) {
        this.labelVisibility = labelVisibility;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    final String editedPrefix = "Edited ";
    /**
     * Filled in bindItem before setupClickListeners copies it to imageDate; empty until then.
     */
    String timeText = "";

    @Override
    public void bindItem(MessageViewHolder holder, View view) {
        this.holder = holder;
        MessageViewHolder.setImageVisibility(this.holder, View.VISIBLE);
        MessageViewHolder.setEmptyVisibility(this.holder, View.GONE);
        MessageViewHolder.setVideoVisibility(this.holder, View.GONE);
        holder.locationText.setVisibility(View.GONE);
        holder.locationDate.setVisibility(View.GONE);
        // Must run before setupClickListeners, which writes timeText to the view.
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        setupClickListeners(view);
        // The background is set before updatePadding, because setting a background resource can
        // replace the view's padding with the drawable's.
        this.holder.leftMessageLayout.setBackgroundResource(getCategory());
        updatePadding();
    }

    public void updatePadding() {
        // setPadding takes left, top, right, bottom, fed here from getBottomMargin, getSpacing,
        // getTopMargin and getCornerRadius in that order.
        holder.leftMessageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
    }

    public void setupClickListeners(View view) {
        holder.downloadStart.setOnClickListener(this);
        holder.senderEye.setOnClickListener(this);
        holder.chatImage.setOnClickListener(this);
        holder.chatImageFakeView.setOnClickListener(this);
        holder.captionView.setOnClickListener(this);
        holder.senderEye.setOnLongClickListener(this);
        holder.chatImage.setOnLongClickListener(this);
        holder.captionView.setOnLongClickListener(this);
        holder.chatImageFakeView.setOnLongClickListener(this);
        // Date and tag text are drawn in white over the image.
        holder.imageDate.setTextColor(Color.WHITE);
        holder.imageTag.setTextColor(Color.WHITE);
        holder.imageDate.setVisibility(View.VISIBLE);
        holder.imageDate.setText(timeText);
        configureStatus();
    }

    public void configureStatus() {
        holder.imageTag.setVisibility(getLabelVisibility());
        holder.imageTag.setText(getLabelText());
        // Hidden by default; only media types 3 and 10 show it again below.
        holder.downloadStart.setVisibility(View.GONE);
        Logger.debug("isStoppedDownload", " RemoteUrl   " + getMessage().getFileUrl() + "   Message   " + getMessage().getJsonData() + "  status  " + getMessage().getMediaType());
        // Media type 2 loads without animation and reports the message as displayed. Types 1 and 4
        // load with the progress animation. Types 3 and 10 show the download button and a
        // placeholder. Any other type only stops the animation.
        switch (getMessage().getMediaType()) {
            case 2:
                hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
                loadImage(getMessage(), 1);
                getViewHolder().onMessageDisplayed(getMessage());
                break;
            case 4:
                showAnimation(holder.imageProgress, holder.imageProgressAnimation);
                loadImage(getMessage(), 2);
                break;
            case 1:
                showAnimation(holder.imageProgress, holder.imageProgressAnimation);
                loadImage(getMessage(), 2);
                break;
            case 3:
            case 10:
                holder.downloadStart.setVisibility(View.VISIBLE);
                // Here the progress view is hidden directly rather than through hideAnimation.
                holder.imageProgress.setVisibility(View.GONE);
                loadPlaceholder(getMessage(), 2);
                break;
            default:
                hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_chat_image:
            case R.id.im_sender_eye:
            case R.id.tv_caption:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                } else {
                    // For media type 10, a tap starts a download instead of opening the viewer.
                    if (getMessage().getMediaType() == 10) {
                        // Each tap creates a new ChatFileDownloadManager, with the view holder set
                        // as its listener.
                        ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                        downloadManager.setListener(getViewHolder());
                        downloadManager.startDownload(getMessage(), 0);
                        return;
                    } else {
                        getViewHolder().viewImage(getViewType());
                    }
                }
                break;
            // The fake view and the download button start a download whatever the media type.
            case R.id.im_chat_fake_view:
            case R.id.download_start:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                } else {
                    ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                    downloadManager.setListener(getViewHolder());
                    downloadManager.startDownload(getMessage(), 0);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Any long press selects the message and consumes the event.
        getViewHolder().onMessageSelected(getMessage());
        return true;
    }

    public void loadImage(ChatMessage message, int state) {
        holder.chatImage.setBackgroundResource(R.drawable.file_background_resource);
        holder.captionView.setVisibility(getCaptionVisibility());
        holder.captionView.setText(getCaption());
        // Clears the old picture so a recycled holder shows nothing from an earlier message while
        // Glide loads.
        holder.chatImage.setImageResource(android.R.color.transparent);
        holder.chatImage.setVisibility(View.VISIBLE);
        holder.chatImageFakeView.setVisibility(View.GONE);
        holder.senderEye.setVisibility(View.GONE);
        holder.imageProgress.setBackgroundResource(R.drawable.custom_drawable);
        // Later calls read this AnimationDrawable. The cast requires custom_drawable to resolve to
        // an AnimationDrawable, or a ClassCastException is thrown.
        holder.imageProgressAnimation = (AnimationDrawable) holder.imageProgress.getBackground();

        // No placeholder is set here, unlike loadPlaceholder; RefreshOnLoadListener receives this
        // creator.
        Glide.with(App.getAppContext()).load(getFilePath()).listener(new RefreshOnLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.chatImage);

    }

    public void loadPlaceholder(ChatMessage message, int state) {
        holder.chatImage.setBackgroundResource(R.drawable.file_background_resource);
        holder.captionView.setVisibility(getCaptionVisibility());
        holder.captionView.setText(getCaption());
        holder.chatImage.setImageResource(android.R.color.transparent);
        holder.chatImage.setVisibility(View.VISIBLE);
        // The fake view is shown over the image, and onClick turns a tap on it into a download.
        holder.chatImageFakeView.setVisibility(View.VISIBLE);
        holder.senderEye.setVisibility(View.GONE);
        Logger.debug("isStoppedDownload", " thumb RemoteUrl   " + getMessage().getFileUrl() + "   Message   " + getMessage().getJsonData() + "Image Path=   " + getFilePath());

        // glide_default_placeholder shows until the file loads; RefreshAfterLoadListener receives
        // this creator.
        Glide.with(App.getAppContext()).load(getFilePath()).placeholder(R.drawable.glide_default_placeholder).listener(new RefreshAfterLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.chatImage);

    }


}
