/*
 * Click handler for the text view of a SecretVideoMessageViewCreator bubble. While
 * ChatConstants.hasPendingSend is set, a tap only selects the message. Otherwise the media type
 * picks the action: 10 starts a ChatFileDownloadManager download with the view holder as listener,
 * 3 asks the view holder to download the image, and 2 or 7 opens ImageViewActivity unless a call
 * is connected. Any other type does nothing.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.messenger.chat2.MediaHelper;

class ReceiverMessageClickListener implements View.OnClickListener {
    private final SecretVideoMessageViewCreator owner;
    ReceiverMessageClickListener(SecretVideoMessageViewCreator owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if(ChatConstants.hasPendingSend){
            if(owner.getMessage().getMediaType() == -8){
                owner.getViewHolder().onMessageSelected(owner.getMessage());
            }else {
                owner.getViewHolder().onMessageSelected(owner.getMessage());
            }
        }else {
            if (owner.getMessage().getMediaType() == 10) {
                ChatFileDownloadManager fileDownloadManager = new ChatFileDownloadManager();
                fileDownloadManager.setListener(owner.getViewHolder());
                fileDownloadManager.startDownload(owner.getMessage(), 0);
            } else if(owner.getMessage().getMediaType() == 3) {
                owner.getViewHolder().downloadImage(owner.getViewType());
            } else if(owner.getMessage().getMediaType() == 2
                    || owner.getMessage().getMediaType() == 7){
                // During a connected call the viewer is refused and a toast is shown instead.
                if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                } else {
                    // Stop the holder's current playback before launching the viewer.
                    owner.getViewHolder().stopMediaPlayback();
                    Intent imageViewIntent = new Intent(App.getAppContext(), ImageViewActivity.class);
                    // The value sent as imageUrl is taken from the message JSON by
                    // MediaHelper.getUserIdFromJson.
                    imageViewIntent.putExtra("imageUrl", MediaHelper.getUserIdFromJson(owner.getMessage().getJsonData()));
                    imageViewIntent.putExtra("type_action", 9);
                    // If App.getAppContext() is not an Activity, Android refuses this launch
                    // without FLAG_ACTIVITY_NEW_TASK.
                    imageViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getAppContext().startActivity(imageViewIntent);
                }
            }
        }
    }
}
