/*
 * A chat bubble for an image message that holds display state and reacts to taps by the message's
 * media type. The state is header, body and spanned-text visibility and strings, which bindViews
 * copies onto a MessageViewHolder. bindItem must run before the other methods, because it stores
 * the holder that refresh, bindViews, applyPadding and the media-type-2 branch of openImage write
 * to. bindItem shows the text layout, hides the audio layout and calls refresh, which sets the
 * background, binds the views and pads the layout. Taps on the message text reach openImage
 * through ChatImageClickListener. openImage then starts a download, hands off to the view holder,
 * or opens the image viewer with a countdown.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.view.View;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;

public class ChatImageItem extends MessageItem implements View.OnClickListener {

    final String editedLabel = "Edited ";
    int headerVisibility;
    int bodyVisibility;
    String timeText = "";
    /**
     * Null until bindItem stores it, so calling refresh, bindViews or applyPadding first fails.
     */
    MessageViewHolder holder;
    private Spannable textSpannable;
    private String headerText = "";
    private String bodyText = "";
    int spannableVisibility;

    public int getSpannableVisibility() {
        return spannableVisibility;
    }

    public void setSpannableVisibility(int spannableVisibility) {
        this.spannableVisibility = spannableVisibility;
    }

    public ChatImageItem() {
    }

    public int getHeaderVisibility() {
        return headerVisibility;
    }

    public void setHeaderVisibility(int headerVisibility) {
        this.headerVisibility = headerVisibility;
    }

    public int getBodyVisibility() {
        return bodyVisibility;
    }

    public void setBodyVisibility(int bodyVisibility) {
        this.bodyVisibility = bodyVisibility;
    }

    @Override
    public Spannable getSpannedText() {
        return textSpannable;
    }

    @Override
    public void setSpannedText(Spannable spannedText) {
        this.textSpannable = spannedText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public int getOffset() {
        return 1;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View view) {

        this.holder = holder;

        MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
        MessageViewHolder.setMessageAndTagVisibility(this.holder, View.VISIBLE);

        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");

        holder.messageLayout.setVisibility(View.VISIBLE);
        holder.audioMessageLayout.setVisibility(View.GONE);

        refresh(view);
        // Only downloaded (media type 2) images report themselves shown, after refresh has bound
        // the views.
        if (getMessage().getMediaType() == 2) {
            getViewHolder().onMessageDisplayed(getMessage());
        }
    }

    public void refresh(View view) {

        // The background resource id comes from getCategory(); bindViews later changes this
        // background's alpha, so it has to be set first.
        holder.messageLayout.setBackgroundResource(getCategory());

        bindViews();

        /**
         * Padding is applied here
         */
        applyPadding();
    }

    public void bindViews() {

        holder.secretImageTag.setVisibility(getHeaderVisibility());
        holder.secretImageTag.setText(getHeaderText());

        holder.messageText.setVisibility(getBodyVisibility());
        // The current typeface is kept and getMarginEnd() is passed as its style value.
        holder.messageText.setTypeface(holder.messageText.getTypeface(), getMarginEnd());

        holder.receiverDate.setVisibility(getSpannableVisibility());
        // Cleared before appending so a reused holder doesn't keep spanned text from the item it
        // showed before.
        holder.receiverDate.setText("");
        holder.receiverDate.append(getSpannedText());

        // Body text is set first and getContent() is appended after it in the same view.
        holder.messageText.setText(getBodyText());
        holder.messageText.append(getContent());

        // Alpha comes from getMarginStart() on Drawable's 0–255 scale, so 255 is opaque and 0
        // invisible.
        holder.messageLayout.getBackground().setAlpha(getMarginStart());

        // New listeners are created on every bind, replacing the old ones, so a reused holder
        // always points at this item.
        holder.messageText.setOnClickListener(new ChatImageClickListener(this));
        holder.messageLayout.setOnClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only taps on R.id.im_chat_image act. Media type 10 starts a download reported to the
        // view holder; any other type asks the holder to view the image.
        switch (v.getId()) {
            case R.id.im_chat_image:
                if (getMessage().getMediaType() == 10) {
                    ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                    downloadManager.setListener(getViewHolder());
                    downloadManager.startDownload(getMessage(), 0);
                } else {
                    getViewHolder().viewImage(getViewType());
                }
                break;
            default:
        }
    }

    /**
     * Acts by media type: 10 starts a download, 3 opens as a file, and 2 (downloaded) launches
     * ImageViewActivity. Other media types do nothing.
     */
    public void openImage() {

        // This stays 7 unless a downloaded image's message type is other than 7, which sets it to
        // 10.
        int typeAction = 7;

        // Media type 10 starts a download with the view holder as listener, and type 3 asks the
        // holder to download the image.
        if (getMessage().getMediaType() == 10) {
            ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
            downloadManager.setListener(getViewHolder());
            downloadManager.startDownload(getMessage(), 0);
        } else if (getMessage().getMediaType() == 3) {
            getViewHolder().downloadImage(getViewType());
        } else if (getMessage().getMediaType() == 2) {

            holder.secretImageTag.setVisibility(View.VISIBLE);

            // Decided by getWidth(): 7 shows the normal-image label and keeps typeAction 7; any
            // other value shows the ring-image label and sends 10.
            if (getMessage().getWidth() == 7) {
                holder.secretImageTag.setText(R.string.chat_normal_image);
            } else {
                holder.secretImageTag.setText(R.string.chat_ring_image);
                typeAction = 10;
            }

            Intent intent = new Intent(App.getAppContext(), ImageViewActivity.class);
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extra keys must match what ImageViewActivity reads, spelled exactly as here.
            intent.putExtra("secret_visibilty", getMessage().isRead());
            intent.putExtra("type_action", typeAction);

            // A last sync time of 0 marks the first opening. The message is stamped with server
            // time and persisted, so later openings count down from this moment.
            if (getMessage().getLastSyncTime() == 0) {
                getMessage().setLastSyncTime(ChatManager.getInstance().getServerSyncedTime());
                getViewHolder().persistMessage(getMessage());

                intent.putExtra("imageUrl", getMessage().getImageUrl());
                intent.putExtra("timeout", getMessage().getDuration());
                intent.putExtra("start_time", 0);
                App.getAppContext().startActivity(intent);
                // Duration is in seconds and is turned into milliseconds here; for example, 10
                // becomes 10000.
                getViewHolder().onMessageUpdated(1000 * getMessage().getDuration(), getMessage());
            } else {
                // Later openings pass only the time left. With a duration of 10 and a stamp 4000
                // ms before the current server time, seconds is 4 and timeOut is 6, sent as both
                // timeout and start_time.
                long serverTime = ChatManager.getInstance().getServerSyncedTime();
                long timestamp = getMessage().getLastSyncTime();
                int seconds = (int) ((serverTime - timestamp) / 1000);
                int timeOut = getMessage().getDuration() - seconds;
                // Once the whole duration has passed, timeOut is 0 or less and nothing opens.
                if (timeOut > 0) {
                    intent.putExtra("imageUrl", getMessage().getImageUrl());
                    intent.putExtra("timeout", timeOut);
                    intent.putExtra("start_time", timeOut);
                    App.getAppContext().startActivity(intent);
                }
            }
        }
    }

    public void applyPadding() {

        // Left, top, right and bottom padding take getBottomMargin(), getSpacing(), getTopMargin()
        // and getCornerRadius() in that order, each truncated to int.
        holder.messageLayout.setPadding(
                (int) getBottomMargin(),
                (int) getSpacing(),
                (int) getTopMargin(),
                (int) getCornerRadius());
    }
}
