/*
 * Handles taps on an outgoing media bubble and opens ImageViewActivity for it. bindItem only
 * formats the time into timeText and calls onBindComplete, which is empty here, so no holder view
 * is touched in this class. A tap selects the message while a send is pending, shows a toast
 * during a connected call, and otherwise stops playback and starts the activity with the id read
 * from the message JSON.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.messenger.chat2.MediaHelper;

public class SenderMediaMessageViewCreator extends MessageItem implements View.OnClickListener,
        View.OnLongClickListener {

    public Spanned getStyledText() {
        return styledText;
    }

    public void setStyledText(Spanned styledText) {
        this.styledText = styledText;
    }

    Spanned styledText;

    final String editedPrefix = "Edited ";
    String timeText = "";

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public Spannable getSpannableCaption() {
        return spannableCaption;
    }

    public void setSpannableCaption(Spannable spannableCaption) {
        this.spannableCaption = spannableCaption;
    }

    Spannable spannableCaption;

    @Override
    public void bindItem(MessageViewHolder holder, View view) {
        // Formats the read time with the 12-hour pattern "hh:mm a" into timeText, then calls the
        // onBindComplete hook.
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        onBindComplete();
    }

    public void onPrepare() {
    }

    public void onBindComplete() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vedio_preview_play_sender:
            case R.id.thumb_container:
                // The checks run in order: a pending send first, then a connected call, then
                // opening the activity.
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                    return;
                } else if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                } else {
                    // Stops any other playback before the activity starts.
                    getViewHolder().stopMediaPlayback();
                    String userId = MediaHelper.getUserIdFromJson(getMessage().getJsonData());
                    Intent intent = new Intent(App.getAppContext(), ImageViewActivity.class);
                    // The "imageUrl" extra carries the value from MediaHelper.getUserIdFromJson, not a URL.
                    intent.putExtra("imageUrl", userId);
                    intent.putExtra("type_action", 9);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getAppContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only these three ids select the message and consume the long press.
        switch (view.getId()) {
            case R.id.vedio_preview_play_sender:
            case R.id.thumb_container:
            case R.id.message:
                getViewHolder().onMessageSelected(getMessage());
                return true;
        }
        // Returns false for ids not handled above.
        return false;
    }

}
