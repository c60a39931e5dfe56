/*
 * Binds an image-type message bubble into a MessageViewHolder and handles taps on it. bindItem
 * stores the holder and turns the audio layouts off and the message layout on. It then runs
 * onPrepare to fill the text, caption and click listener, and onBindComplete to set padding.
 * openMessage chooses by media type: 10 starts a file download, 3 asks the view holder to
 * download, and 2 opens ImageViewActivity with a countdown stored on the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.messenger.chat2.MediaHelper;

public class ImageMessageViewCreator extends SenderMediaMessageViewCreator {
   /**
    * Set in bindItem; onPrepare and onBindComplete dereference it, so bindItem must run first.
    */
   MessageViewHolder holder;

   @Override
   public int getOffset() {
      return 1;
   }

   @Override
   public void bindItem(MessageViewHolder holder, View view) {
      this.holder = holder;
      MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
      MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
      this.holder.messageText.setOnLongClickListener(this);
      this.holder.messageLayout.setVisibility(View.VISIBLE);
      this.holder.audioMessageLayout.setVisibility(View.GONE);
      this.holder.messageLayout.setBackgroundResource(this.getCategory());
      // onPrepare must come after the background resource is set, because it changes the alpha of
      // that background.
      this.onPrepare();
      this.onBindComplete();
      // For media type 2, the view holder is told the message was displayed on every bind.
      if(this.getMessage().getMediaType() == 2) {
         this.getViewHolder().onMessageDisplayed(this.getMessage());
      }
   }

   @Override
   public void onPrepare() {
      // getMarginEnd supplies the style flag for setTypeface, which keeps the current typeface
      // family.
      this.holder.messageText.setTypeface(this.holder.messageText.getTypeface(), this.getMarginEnd());
      this.holder.messageText.setVisibility(View.VISIBLE);
      // setText followed by append puts the styled prefix first and the getContent text after it.
      this.holder.messageText.setText(this.getStyledText());
      this.holder.messageText.append(this.getContent());
      this.holder.receiverDate.setVisibility(this.getStatusCode());
      // The text is cleared before the append, so text from an earlier bind of this holder is
      // dropped.
      this.holder.receiverDate.setText("");
      this.holder.receiverDate.append(this.getSpannableCaption());
      this.holder.messageLayout.getBackground().setAlpha(this.getMarginStart());
      // Each bind attaches a new ImageClickListener tied to this creator.
      this.holder.messageText.setOnClickListener(new ImageClickListener(this));
   }

   public void openMessage() {
      if(this.getMessage().getMediaType() == 10) {
         ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
         downloadManager.setListener(this.getViewHolder());
         downloadManager.startDownload(this.getMessage(), 0);
      } else if(this.getMessage().getMediaType() == 3) {
         this.getViewHolder().downloadImage(this.getViewType());
      } else if(this.getMessage().getMediaType() == 2) {
         // While a call is connected, the image is not opened and a long toast appears instead (a
         // duration of 1 is Toast.LENGTH_LONG).
         if(CallProperty.getInstance().isConnected()) {
            Toast.makeText(App.getAppContext(), R.string.another_media, 1).show();
         } else {
            this.getViewHolder().stopMediaPlayback();
            Intent intent = new Intent(App.getAppContext(), ImageViewActivity.class);
            // The message's isRead flag is passed under the key secret_visibilty.
            intent.putExtra("secret_visibilty", this.getMessage().isRead());
            // First opening starts the timer; later openings show only the seconds left
            if(this.getMessage().getLastSyncTime() == 0L) {
               // The server-synced time is stored as the start and saved to the database, so later
               // openings and binds compute the time left from it.
               this.getMessage().setLastSyncTime(ChatManager.getInstance().getServerSyncedTime());
               ChatSmsDatabase.getInstance().saveFriendChat(this.getMessage());
               intent.putExtra("imageUrl", MediaHelper.getUserIdFromJson(this.getMessage().getJsonData()));
               intent.putExtra("type_action", 9);
               intent.putExtra("timeout", this.getMessage().getDuration());
               // A new task is needed when starting from the application context.
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("start_time", 0);
               App.getAppContext().startActivity(intent);
               // Duration is in seconds, and multiplying by 1000 gives milliseconds; for example,
               // 10 s becomes 10000.
               this.getViewHolder().onMessageUpdated(this.getMessage().getDuration() * 1000, this.getMessage());
            } else {
               // Example: a start of 100000 ms and a current time of 104500 ms give 4 elapsed
               // seconds after integer division. With a duration of 10, 6 seconds remain. At 0 or
               // below, nothing opens.
               int elapsedSeconds = (int)((ChatManager.getInstance().getServerSyncedTime() - this.getMessage().getLastSyncTime()) / 1000L);
               int remainingSeconds = this.getMessage().getDuration() - elapsedSeconds;
               if(remainingSeconds > 0) {
                  intent.putExtra("imageUrl", MediaHelper.getUserIdFromJson(this.getMessage().getJsonData()));
                  intent.putExtra("type_action", 9);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.putExtra("timeout", remainingSeconds);
                  // On this path start_time carries the remaining seconds, while the first opening
                  // sends 0.
                  intent.putExtra("start_time", remainingSeconds);
                  App.getAppContext().startActivity(intent);
               }
            }
         }
      }

   }

   @Override
   public void onBindComplete() {
      // Padding order is left, top, right, bottom, taken in turn from getBottomMargin, getSpacing,
      // getTopMargin and getCornerRadius.
      this.holder.messageLayout.setPadding((int)this.getBottomMargin(), (int)this.getSpacing(), (int)this.getTopMargin(), (int)this.getCornerRadius());
   }

   @Override
   public void onClick(View view) {}

   @Override
   public boolean onLongClick(View view) {
      this.getViewHolder().onMessageSelected(this.getMessage());
      // Returning true consumes the long press, so no click follows it.
      return true;
   }
}
