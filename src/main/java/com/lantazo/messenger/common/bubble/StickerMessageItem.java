/*
 * Binds a received sticker message into a shared MessageViewHolder. bindItem stores the holder,
 * wires click and long-click handling on the download button and the sticker image, and fills the
 * date text. It then calls loadSticker, which loads the local copy from the sticker directory when
 * it exists, and otherwise shows the download button and loads by the density-folder path. Glide
 * delivers the image through a ReceivedStickerImageTarget that reads this item's holder and
 * message. Tapping the download button starts a StickerApiTask unless a send is pending.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.DateUtils2;

import java.io.File;

public class StickerMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
    String time = "";
    /**
     * Set in bindItem; loadSticker, loadStickerImage and ReceivedStickerImageTarget all read it,
     * so they require a prior bind.
     */
    MessageViewHolder holder;

    @Override
    public int getOffset() {
        return 6;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View v) {
        this.holder = holder;
        // Switches the holder's empty part to visible before the sticker views are configured.
        MessageViewHolder.setEmptyVisibility(this.holder, View.VISIBLE);
        this.holder.stickerDownload.setOnClickListener(this);
        this.holder.remoteStickerRight.setOnClickListener(this);

        this.holder.stickerDownload.setOnLongClickListener(this);
        this.holder.remoteStickerRight.setOnLongClickListener(this);

        // The read time is formatted with "hh:mm a", e.g. a quarter past two in the afternoon
        // gives "02:15 PM".
        time = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");

        this.holder.stickerDateText.setText("");
        // The date view is cleared and then appended to, so spans in getSpannedText() are kept.
        this.holder.stickerDateText.append(getSpannedText());


        // A transparent background means the sticker is drawn without a bubble.
        this.holder.leftMessageLayout.setBackgroundResource(R.color.transparent);

        loadSticker();
    }


    public void loadSticker() {
        // The stored name has the sticker PNG extension removed and is looked up under the app's
        // sticker directory.
        String name = getMessage().getJsonData().replace(StickerUtils.pngExtension, "");
        String folder = MediaHelper.getStickerDir(App.getAppContext()) + "/" + name;
        try {
            File file = new File(folder);
            // A local copy hides the spinner and download button immediately and loads from disk.
            if (file.exists()) {
                hideAnimation(holder.rightStickerProgress, holder.stickerProgressAnimation);
                holder.stickerDownload.setVisibility(View.GONE);
                loadStickerImage(folder);
            } else {
                holder.stickerDownload.setVisibility(View.VISIBLE);
                // Without a local copy, the image is requested by the density folder followed by
                // the trimmed JSON data.
                folder = StickerUtils.getDensityFolder(App.getAppContext()) + getMessage().getJsonData().trim();
                // The progress indicator stays on until ReceivedStickerImageTarget reports either success
                // or failure.
                showAnimation(holder.rightStickerProgress, holder.stickerProgressAnimation);
                loadStickerImage(folder);
            }
        } catch (Exception e) {

        }
    }

    public void loadStickerImage(String folder) {
        // A new target is created for each load and bound to the sticker image view.
        ReceivedStickerImageTarget target = new ReceivedStickerImageTarget(this, holder.remoteStickerRight);

        Glide.with(App.getAppContext())
                .load(folder)
                .placeholder(R.color.transparent)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.stickerdownload:

                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                } else {
                    // Progress is shown on the callback before the download task is built and
                    // started.
                    getViewHolder().showProgress();
                    String common = getMessage().getJsonData();
                    // The JSON data is split on "/": the first two parts become the collection and
                    // content IDs, e.g. "12/345/a.png" gives clId "12" and ctId "345". Fewer than
                    // two parts throws ArrayIndexOutOfBoundsException, and a ctId that is not an
                    // integer throws NumberFormatException.
                    String[] clcts = common.split("/");
                    String clId = clcts[0].trim();
                    String ctId = clcts[1].trim();
                    String downloadUrl = StickerUtils.getIStickerHandlerUrl() + "clId=" + clId + "&ctId=" + ctId;
                    // The parsed ctId goes to the task as an int, alongside the sticker, the built
                    // URL and the constant 1.
                    new StickerApiTask(getSticker(), downloadUrl, 1, Integer.parseInt(ctId)).execute();
                }

                break;
            case R.id.remoteStickerRight:
                // A tap on the sticker image does something only while a send is pending, when it
                // selects the message.
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        getViewHolder().onMessageSelected(getMessage());
        // Returning true consumes the long press.
        return true;
    }

}
