/*
 * Binds a video message bubble and handles its taps. bindItem switches the holder to its video
 * views, formats the time label and registers this creator as the click and long-click listener on
 * the play button and thumbnails. It then runs onPrepare and onBindComplete. onPrepare picks the
 * display by media type: a progress animation for 1 and 4, the local thumbnail for 2, and a
 * Glide-loaded remote thumbnail with a download button for 10 and 3. A click selects the message
 * while a send is pending, downloads it, or opens ImageViewActivity.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.CallProperty;

public class VideoMessageViewCreator extends SenderMediaMessageViewCreator {
   /**
    * Set in bindItem; onPrepare and onBindComplete dereference it, so bindItem must run first.
    */
   MessageViewHolder holder;

   @Override
   public int getOffset() {
      return 3;
   }

   @Override
   public void bindItem(MessageViewHolder holder, View view) {
      this.holder = holder;
      MessageViewHolder.setVideoVisibility(this.holder, View.VISIBLE);
      MessageViewHolder.setEmptyVisibility(this.holder, View.GONE);
      MessageViewHolder.setImageVisibility(this.holder, View.GONE);
      // The time goes into the inherited timeText field using the 12-hour pattern hh:mm a.
      this.timeText = DateUtils2.formatWithWeekdayName(this.getMessage().getReadTime(), "hh:mm a");
      this.holder.videoPlayButton.setOnClickListener(this);
      this.holder.downloadStart.setOnClickListener(this);
      this.holder.thumbFakeView.setOnClickListener(this);
      this.holder.thumbContainer.setOnClickListener(this);
      // downloadStart gets a click listener but no long-click listener.
      this.holder.videoPlayButton.setOnLongClickListener(this);
      this.holder.thumbContainer.setOnLongClickListener(this);
      this.holder.thumbFakeView.setOnLongClickListener(this);
      this.holder.videoDate.setText(this.timeText);
      this.onPrepare();
      // Padding is applied after the background, because setting a background can change a view's
      // padding.
      this.holder.leftMessageLayout.setBackgroundResource(this.getCategory());
      this.onBindComplete();
   }

   @Override
   public void onBindComplete() {
      this.holder.leftMessageLayout.setPadding((int)this.getBottomMargin(), (int)this.getSpacing(), (int)this.getTopMargin(), (int)this.getCornerRadius());
   }

   @Override
   public void onPrepare() {
      String url = MediaHelper.getUserIdFromJson(this.getMessage().getJsonData());
      // The cast requires imageProgress's background to be an AnimationDrawable; any other
      // drawable throws ClassCastException.
      this.holder.imageProgressAnimation = (AnimationDrawable)this.holder.imageProgress.getBackground();
      // These are the defaults for every type: thumbnail shown, download button and fake view
      // hidden. The branches below adjust them.
      this.holder.thumbContainer.setVisibility(View.VISIBLE);
      this.holder.downloadStart.setVisibility(View.GONE);
      this.holder.thumbFakeView.setVisibility(View.GONE);
      if(this.getMessage().getMediaType() == 1) {
         showAnimation(this.holder.videoProgress, this.holder.videoProgressAnimation);
      } else if(this.getMessage().getMediaType() == 4) {
         this.holder.thumbContainer.setVisibility(View.VISIBLE);
         showAnimation(this.holder.videoProgress, this.holder.videoProgressAnimation);
      } else if(this.getMessage().getMediaType() == 2) {
         // Type 2 marks the message as displayed, enables play, stops the progress animation and
         // loads the thumbnail from the value read from the JSON data.
         this.getViewHolder().onMessageDisplayed(this.getMessage());
         this.holder.videoPlayButton.setEnabled(true);
         hideAnimation(this.holder.videoProgress, this.holder.videoProgressAnimation);
         Logger.debug("ReceiverVideoMessageViewCreator", "receiver FILE_DOWNLOADED  " + url);
         MediaHelper.loadVideoThumb(url, this.holder.thumbContainer);
      } else if(this.getMessage().getMediaType() == 10 || this.getMessage().getMediaType() == 3) {
         // Not downloaded yet: show the remote thumbnail with a download button
         this.holder.videoProgress.setVisibility(View.GONE);
         this.holder.downloadStart.setVisibility(View.VISIBLE);
         this.holder.thumbFakeView.setVisibility(View.VISIBLE);
         // The thumbnail address is the CDN base from MediaUrls followed by the path
         // getVideoThumbUrl derives from the JSON value.
         url = MediaUrls.getCdnUrl() + MediaHelper.getVideoThumbUrl(url);
         Logger.debug("ReceiverVideoMessageViewCreator", "receiver FILE_DOWN_AUTO_STOPPED  " + url);
         // Glide loads the image at 250 dp square converted to pixels and caches the source data
         // on disk. It then calls VideoThumbLoadListener, which marks the message as displayed
         // once the image is ready.
         Glide.with(App.getAppContext()).load(url).placeholder(R.drawable.glide_default_placeholder).override(AppUtils.dpToPx(250), AppUtils.dpToPx(250)).listener(new VideoThumbLoadListener(this)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(this.holder.thumbContainer);
      }

      // This logs the url after any rewrite above, so for types 10 and 3 it is the full CDN
      // address.
      Logger.debug("VideoThumb", "Message     " + url);
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.vedio_preview_play_sender:
      case R.id.thumb_container:
         if(ChatConstants.hasPendingSend) {
            this.getViewHolder().onMessageSelected(this.getMessage());
         } else if(this.getMessage().getMediaType() == 10) {
            ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
            downloadManager.setListener(this.getViewHolder());
            downloadManager.startDownload(this.getMessage(), 0);
         } else if(CallProperty.getInstance().isConnected()) {
            Toast.makeText(App.getAppContext(), R.string.another_media, 1).show();
         } else {
            this.getViewHolder().stopMediaPlayback();
            Intent intent = new Intent(App.getAppContext(), ImageViewActivity.class);
            intent.putExtra("imageUrl", MediaHelper.getUserIdFromJson(this.getMessage().getJsonData()));
            intent.putExtra("type_action", 9);
            // A new task is needed with the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
         }
         // The break keeps the play case from falling into the download case below.
         break;
      case R.id.download_start:
      case R.id.thumb_container_fake_view:
         // The download button and fake view start a download for any media type unless a send is
         // pending.
         if(ChatConstants.hasPendingSend) {
            this.getViewHolder().onMessageSelected(this.getMessage());
         } else {
            ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
            downloadManager.setListener(this.getViewHolder());
            downloadManager.startDownload(this.getMessage(), 0);
         }
      }

   }

   @Override
   public boolean onLongClick(View view) {
      this.getViewHolder().onMessageSelected(this.getMessage());
      return true;
   }
}
