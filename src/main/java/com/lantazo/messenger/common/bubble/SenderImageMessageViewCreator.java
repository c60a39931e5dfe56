/*
 * Shows an outgoing image message in a MessageViewHolder. bindItem stores the holder, hides
 * location and sender-eye views, formats the time and registers listeners. Through
 * configureButtons it then resets the overlays and loads the image with Glide, choosing the
 * visible overlays by media type. Padding is set before the background here, and
 * SenderImageLoadListener sets both again once the image is ready. Taps open the viewer, start a
 * ChatFileDownloadManager download for media type 10 or from the download button, or select the
 * message while a send is pending.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Color;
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

public class SenderImageMessageViewCreator extends MessageItem implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Set in bindItem and read by every other method, so none of them may run before the first
     * bind.
     */
    MessageViewHolder holder;
    /**
     * String given to Glide as the image source, and logged before each load.
     */
    String imagePath;
    String caption;
    /**
     * Defaults to GONE, so the caption stays hidden unless setCaptionVisibility changes it.
     */
    int captionVisibility = View.GONE;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    @Override
    public int getOffset() {
        return 2;
    }

    final String editedPrefix = "Edited ";
    /**
     * Set in bindItem before configureButtons writes it to imageDate.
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
        holder.senderEye.setVisibility(View.GONE);
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        setupClickListeners(view);
        // Here padding is set before the background resource; SenderImageLoadListener repeats
        // both, in the other order, once the image is ready.
        updatePadding();
        this.holder.rightMessageLayout.setBackgroundResource(getCategory());
        Logger.log("SenderImageMessageViewCreator", "BackGround    " + getCategory());
        // Drawable.setAlpha takes 0 to 255; the value comes from getMarginStart.
        this.holder.rightMessageLayout.getBackground().setAlpha(getMarginStart());
    }

    public void updatePadding() {
        Logger.debug("SenderImageMessageViewCreator", "Left  " + getBottomMargin() + " Top " + getSpacing() + "    right " + getTopMargin() + "   bottom  " + getCornerRadius());
        // setPadding takes left, top, right, bottom, fed here from getBottomMargin, getSpacing,
        // getTopMargin and getCornerRadius in that order.
        holder.rightMessageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
    }

    public void setupClickListeners(View view) {

        holder.chatImage.setOnClickListener(this);
        holder.chatImage.setOnLongClickListener(this);
        // Runs after the chat image listeners are set; it registers the remaining listeners and
        // starts the load.
        configureButtons();
    }

    public void configureButtons() {
        holder.imageDate.setVisibility(View.VISIBLE);
        holder.downloadStart.setOnClickListener(this);
        holder.captionView.setOnClickListener(this);
        holder.senderEye.setOnClickListener(this);
        holder.chatImageFakeView.setOnClickListener(this);
        holder.captionView.setOnLongClickListener(this);
        holder.senderEye.setOnLongClickListener(this);
        holder.chatImageFakeView.setOnLongClickListener(this);
        holder.imageDate.setText(timeText);
        // Every overlay is hidden first, so a recycled holder keeps no buttons from a previous
        // message, and the switch turns on only what this media type needs.
        holder.senderEye.setVisibility(View.GONE);
        holder.imageDate.setTextColor(Color.WHITE);
        holder.imageTag.setTextColor(Color.WHITE);
        holder.imageTag.setVisibility(View.GONE);
        holder.downloadStart.setVisibility(View.GONE);
        holder.chatImageFakeView.setVisibility(View.GONE);
        // Types 2 and 7 load without animation. Types 0, 1, 4 and 5 load with the progress
        // animation. Types 3 and 10 show the download button and the fake view. Any other type
        // only stops the animation and loads nothing.
        switch (getMessage().getMediaType()) {
            case 2:
            case 7:
                hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
                loadImage(getMessage(), 1);
                break;
            case 0:
            case 1:
            case 4:
            case 5:
                showAnimation(holder.imageProgress, holder.imageProgressAnimation);
                loadImage(getMessage(), 2);
                break;
            case 3:
            case 10:
                holder.downloadStart.setVisibility(View.VISIBLE);
                holder.chatImageFakeView.setVisibility(View.VISIBLE);
                // Here the progress view is hidden directly rather than through hideAnimation.
                holder.imageProgress.setVisibility(View.GONE);
                loadImage(getMessage(), 2);
                break;
            default:
                hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_chat_image:
            // In this bubble a tap on the fake view opens the viewer, or starts a download for
            // media type 10.
            case R.id.im_chat_fake_view:
            case R.id.im_sender_eye:
            case R.id.tv_caption:
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                } else {
                    if (getMessage().getMediaType() == 10) {
                        ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                        downloadManager.setListener(getViewHolder());
                        downloadManager.startDownload(getMessage(), 0);
                        return;
                    } else {
                        getViewHolder().viewImage(getViewType());
                    }
                }
                break;
            // The download button starts a download for any media type.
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
        // Returns true, so the long press is reported as consumed.
        getViewHolder().onMessageSelected(getMessage());
        return true;
    }

    public void loadImage(ChatMessage message, int state) {
        // Clears any picture left from an earlier bind before the new load starts.
        holder.chatImage.setImageResource(android.R.color.transparent);
        holder.captionView.setVisibility(getCaptionVisibility());
        holder.captionView.setText(getCaption());
        holder.chatImage.setVisibility(View.VISIBLE);
        Logger.debug("SenderImageMessageViewCreator", "generateAndShowBitmap getmImagePath():" + getImagePath());

        // The placeholder shows until the load ends. SenderImageLoadListener then stops the
        // animation on failure, or refreshes background and padding on success.
        Glide.with(App.getAppContext()).load(getImagePath()).placeholder(R.drawable.glide_default_placeholder).listener(new SenderImageLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.chatImage);
    }
}
