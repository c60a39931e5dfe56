/*
 * Binds a shared location message bubble into a MessageViewHolder. bindItem switches the holder
 * into image mode and hides the video, download and progress views. It shows the description and
 * time text, then starts a static map image load for the message's coordinates, and
 * LocationLoadListener reports that load back to the view-holder callback. A tap on the map or its
 * overlay either selects the message, while a send is pending, or opens ChatMapActivity with the
 * latitude and longitude. A long press always selects the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

public class LocationMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Stored by bindItem; applyPadding and loadMap dereference it, so both need a prior bind.
     */
    MessageViewHolder holder;
    private Spannable text;
    private String title3 = "";

    public Spannable getText() {
        return text;
    }

    public void setText(Spannable text) {
        this.text = text;
    }
    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public int getOffset() {
        return 3;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View v) {
        this.holder = holder;
        // The three static helpers switch the holder into image mode: the empty and video parts
        // are hidden and the image part is shown.
        MessageViewHolder.setEmptyVisibility(this.holder, View.GONE);
        MessageViewHolder.setImageVisibility(this.holder, View.VISIBLE);
        MessageViewHolder.setVideoVisibility(this.holder, View.GONE);

        // Both the map image and its overlay get click and long-click handling, and onClick treats
        // them the same.
        this.holder.senderEye.setOnLongClickListener(this);
        this.holder.chatImage.setOnLongClickListener(this);

        this.holder.chatImage.setOnClickListener(this);
        this.holder.senderEye.setOnClickListener(this);

        holder.senderEye.setVisibility(View.VISIBLE);
        holder.locationProgress.setVisibility(View.GONE);
        this.holder.chatImageFakeView.setVisibility(View.GONE);

        holder.downloadStart.setVisibility(View.GONE);
        holder.senderEye.setBackgroundResource(R.drawable.map_location_ll);
        // The date text is forced to white, drawn over the map background set just above.
        holder.locationDate.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
        holder.imageTag.setVisibility(View.GONE);
        holder.imageDate.setVisibility(View.GONE);

        holder.locationText.setText(getDescription());
        holder.locationDate.setVisibility(View.VISIBLE);


        // getText() is set on the date view, while the description goes to the location text view.
        holder.locationDate.setText(getText());
        // Starts an asynchronous load; holder must already be stored because LocationLoadListener
        // and loadMap use it.
        loadMap();

        this.holder.leftMessageLayout.setBackgroundResource(getCategory());

        applyPadding();

        // The image progress animation is stopped here; the map load itself has no progress
        // indicator.
        hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
    }

    

    public void applyPadding() {
        float topMargin = getTopMargin();
        float bottomMargin = getBottomMargin();

        float spacing = getSpacing();
        float cornerRadius = getCornerRadius();

        // Arguments are left, top, right, bottom, so the bottom margin is the left inset and the
        // top margin the right inset. Floats are truncated, e.g. 8.9 becomes 8.
        holder.leftMessageLayout.setPadding((int) bottomMargin, (int) spacing, (int) topMargin, (int) cornerRadius);

    }

    public void loadMap() {

        holder.chatImageFakeView.setVisibility(View.GONE);
        // Builds a static map request centred on the message coordinates, e.g. latitude 23.8 and
        // longitude 90.4 give center=23.8,90.4, at zoom 16 and a 160 by 160 image.
        String url = "http://maps.google.com/maps/api/staticmap?center="
                + getMessage().getLatitude()
                + ","
                + getMessage().getLongitude()
                + "&zoom=16&size=" + 160 + "x" + 160 + "&sensor=false";

        Glide.with(App.getAppContext())
                .load(url)
                .listener(new LocationLoadListener(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.chatImage);

    }

    @Override
    public void onClick(View v) {
        // Coordinates are read before the switch so that both cases pass the same values to the
        // map screen.
        final double lat = getMessage().getLatitude();
        final double lng = getMessage().getLongitude();

        switch (v.getId()) {
            case R.id.im_chat_image:
            case R.id.im_sender_eye:
                // While a send is pending, the tap selects the message instead of opening the map.
                if (ChatConstants.hasPendingSend) {
                    getViewHolder().onMessageSelected(getMessage());
                } else {
                    Intent intent = new Intent(App.getAppContext(), ChatMapActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    // NEW_TASK is needed because the activity is started from the application
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getAppContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        getViewHolder().onMessageSelected(getMessage());
        // Consuming the long press prevents a click from also firing.
        return true;
    }
}
