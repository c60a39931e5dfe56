/*
 * Binds a sender-side video bubble. bindItem stores the holder, switches the video views on and
 * shows the time. It registers this object for taps and long presses on the thumbnail, play
 * button, download button and fake overlay, then calls bindVideo and styles the bubble layout.
 * bindVideo uses the media type to choose the thumbnail source and whether the progress animation
 * or the download controls show. generateBitmapAndShow loads through Glide: below Android M it
 * uses a frame decoder with a fallback, otherwise loadNormalWay. A tap selects the message, starts
 * a download or opens ImageViewActivity.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.CallProperty;

public class SenderVideoViewCreator extends SenderMediaMessageViewCreator {

    /**
     * Package-visible so SenderVideoGlideListener can read the bound views when its callbacks
     * fire.
     */
    MessageViewHolder holder;

    @Override
    public int getOffset() {
        return 2;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View convertView) {
        this.holder = holder;

        MessageViewHolder.setVideoVisibility(this.holder, View.VISIBLE);
        MessageViewHolder.setEmptyVisibility(this.holder, View.GONE);
        MessageViewHolder.setImageVisibility(this.holder, View.GONE);

        // The pattern hh:mm a gives 12-hour time with AM or PM, e.g. 09:05 PM.
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        holder.videoDate.setText(timeText);

        this.holder.downloadStart.setOnClickListener(this);
        this.holder.videoPlayButton.setOnClickListener(this);
        this.holder.thumbContainer.setOnClickListener(this);
        holder.thumbFakeView.setOnClickListener(this);
        this.holder.thumbContainer.setOnLongClickListener(this);
        this.holder.videoPlayButton.setOnLongClickListener(this);
        holder.thumbFakeView.setOnLongClickListener(this);

        bindVideo();

        applyPadding(holder.rightMessageLayout);
        holder.rightMessageLayout.setBackgroundResource(getCategory());
        // getMarginStart is used as the background alpha, which Drawable.setAlpha takes in the
        // range 0 to 255.
        holder.rightMessageLayout.getBackground().setAlpha(getMarginStart());
    }

    public void applyPadding(RelativeLayout layProperty){
        // setPadding's order is left, top, right, bottom, so getBottomMargin is the left padding;
        // the casts drop fractions, e.g. 8.9 becomes 8.
        layProperty.setPadding((int) getBottomMargin(),
                (int) getSpacing(), (int) getTopMargin(),
                (int) getCornerRadius());
    }

    /**
     * Chooses the thumbnail source and progress state by media type. path is read from the message
     * JSON through MediaHelper.getUserIdFromJson.
     */
    public void bindVideo() {

        final String path = MediaHelper.getUserIdFromJson(getMessage().getJsonData());
        Logger.debug("SendarVideoMessageViewCreator", " sender path  " + path + ":" + getMessage().getMediaType());
        // Start with the thumbnail shown and the download controls hidden, so a recycled holder
        // does not keep the previous row's state.
        holder.thumbContainer.setVisibility(View.VISIBLE);
        holder.downloadStart.setVisibility(View.GONE);
        holder.thumbFakeView.setVisibility(View.GONE);
        // Types 2 and 7 load the thumbnail from path itself, with the progress animation stopped.
        if (getMessage().getMediaType() == 2
                || getMessage().getMediaType() == 7) {
            Logger.debug("SendarVideoMessageViewCreator", "sender FILE_DOWNLOADED  " + path);
            hideAnimation(holder.videoProgress, holder.videoProgressAnimation);
            generateBitmapAndShow(path);
        } else if (getMessage().getMediaType() == 1
                || getMessage().getMediaType() == 4) {
            Logger.debug("SendarVideoMessageViewCreator", "sender FILE_NEED_TO_DOWN  " + path);
            // Types 1 and 4 load MediaHelper.getVideoThumbUrl(path) appended to
            // MediaUrls.getCdnUrl(), with the progress animation running.
            final String url = MediaUrls.getCdnUrl() + MediaHelper.getVideoThumbUrl(path);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            showAnimation(holder.videoProgress, holder.videoProgressAnimation);
            generateBitmapAndShow(url);
        } else if (getMessage().getMediaType() == 0
                || getMessage().getMediaType() == 5) {
            Logger.debug("SendarVideoMessageViewCreator", "sender FILE_NEED_TO_DOWN  " + path);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            // Types 0 and 5 also show the progress animation but load path directly.
            showAnimation(holder.videoProgress, holder.videoProgressAnimation);
            generateBitmapAndShow(path);
        } else if (getMessage().getMediaType() == 10
                || getMessage().getMediaType() == 3) {
            // Types 10 and 3 show the download button and the fake overlay, whose taps start a
            // download, and hide the progress view outright instead of stopping its animation.
            holder.downloadStart.setVisibility(View.VISIBLE);
            holder.thumbFakeView.setVisibility(View.VISIBLE);
            final String url = MediaUrls.getCdnUrl() + MediaHelper.getVideoThumbUrl(path);
            Logger.debug("SendarVideoMessageViewCreator", "sender FILE_DOWN_AUTO_STOPPED" + ":" + path);
            holder.videoProgress.setVisibility(View.GONE);
            generateBitmapAndShow(url);
        } else {
            // Any other type loads no thumbnail and only stops the animation.
            hideAnimation(holder.videoProgress, holder.videoProgressAnimation);
        }
    }


    private void generateBitmapAndShow(final String path) {
        Logger.debug("SendarVideoMessageViewCreator", "sender generateBitmapAndShow:path" +  path);
        // Below API 23 the thumbnail goes through a custom bitmap decoder
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The decoder reuses Glide's shared bitmap pool.
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = Glide.get(App.getAppContext()).getBitmapPool();
            // VideoBitmapDecoder takes a frame time in microseconds, so 6 * 1000 * 1000 asks for
            // the frame at 6 seconds.
            com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder memoryCache = new com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder(6 * 1000 * 1000);
            com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder decoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(memoryCache, pool, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);

            // A 250 dp square override with RESULT caching stores the resized thumbnail; a failure
            // falls back to loadNormalWay through SenderVideoGlideListener.
            Glide.with(App.getAppContext()).load(path).asBitmap().placeholder(R.drawable.glide_default_placeholder)
                    .videoDecoder(decoder).override(AppUtils.dpToPx(250), AppUtils.dpToPx(250))
                    .listener(new SenderVideoGlideListener(this, path)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(holder.thumbContainer);
        } else {
            // From API 23 on, the plain Glide load runs directly, with no frame decoder and no
            // fallback.
            loadNormalWay(path, holder.thumbContainer, holder.videoProgress, holder.videoProgressAnimation, holder.rightMessageLayout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_start:
            case R.id.thumb_container_fake_view:{
                // During a pending send every handled tap only selects the message.
                if(ChatConstants.hasPendingSend){
                    getViewHolder().onMessageSelected(getMessage());
                }else {
                    // A new download manager per tap, with the view holder as its listener, starts
                    // the download.
                    ChatFileDownloadManager fileDownloadManager = new ChatFileDownloadManager();
                    fileDownloadManager.setListener(getViewHolder());
                    fileDownloadManager.startDownload(getMessage(), 0);
                }
                break;
            }
            case R.id.thumb_container:
            case R.id.vedio_preview_play_sender:{
                if(ChatConstants.hasPendingSend){
                    getViewHolder().onMessageSelected(getMessage());
                }else {
                    // Unlike ReceiverMessageClickListener, every type other than 10, type 3
                    // included, takes the viewer branch here.
                    if (getMessage().getMediaType() == 10) {
                        ChatFileDownloadManager fileDownloadManager = new ChatFileDownloadManager();
                        fileDownloadManager.setListener(getViewHolder());
                        fileDownloadManager.startDownload(getMessage(), 0);
                    } else {
                        // While a call is connected the viewer is not opened; a toast is shown
                        // instead.
                        if (CallProperty.getInstance().isConnected()) {
                            Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                        } else {
                            getViewHolder().stopMediaPlayback();
                            String imageUrl = MediaHelper.getUserIdFromJson(getMessage().getJsonData());
                            Intent imageViewIntent = new Intent(App.getAppContext(), ImageViewActivity.class);
                            imageViewIntent.putExtra("imageUrl", imageUrl);
                            imageViewIntent.putExtra("type_action", 9);
                            // If App.getAppContext() is not an Activity, Android refuses this
                            // launch without the flag.
                            imageViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getAppContext().startActivity(imageViewIntent);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        getViewHolder().onMessageSelected(getMessage());
        // Returning true consumes the long press so no click is delivered after it.
        return true;
    }

    /**
     * Plain Glide load of path into view, as a drawable with a placeholder, a 250 dp square
     * override and RESULT disk caching. Its listener gets the progress view, animation and layout
     * as arguments, so it acts on them no matter which holder is bound when the load ends.
     */
    final void loadNormalWay(String path, final ImageView view, ImageView videoProgress, final AnimationDrawable videoProgressAnimation, final RelativeLayout layRightMain) {
        Logger.debug("SendarVideoMessageViewCreator", "loadNormalWay>>>>" + path);
        Glide.with(App.getAppContext()).load(path).placeholder(R.drawable.glide_default_placeholder)
                .override(AppUtils.dpToPx(250), AppUtils.dpToPx(250)).listener(
                new SenderVideoNormalLoadListener(this, videoProgress, videoProgressAnimation, layRightMain)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(view);
    }
}
