/*
 * Binds a contact-card chat bubble. bindItem stores the holder in holder2, then styles the bubble,
 * fills the date, name, subtitle and avatar, and registers this object for taps and long presses
 * on the four card views. updatePadding, bindText and loadAvatar all read holder2, so bindItem
 * must run first. While ChatConstants.hasPendingSend is set, a tap selects the message; otherwise
 * it opens the contact's profile.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ImageLoader;

public class ContactMessageViewCreator extends SenderContactMessageViewCreator {

    /**
     * Set on each bindItem call; ContactImageLoadListener reads it through the owner reference.
     */
    MessageViewHolder holder2;

    @Override
    public int getOffset() {
        return 11;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View convertView) {
        holder2 = holder;
        holder.messageLayout.setVisibility(View.VISIBLE);
        holder2.messageLayout.setBackgroundResource(getCategory());
        // Drawable.setAlpha expects 0 to 255, so getMarginStart must return a value in that range.
        holder2.messageLayout.getBackground().setAlpha(getMarginStart());
        updatePadding();
        bindText(getMessage());

        holder.contactName.setText(contactName);
        holder.contactId.setText(contactSubtitle);
        loadAvatar();

        holder.messageLayout.setOnClickListener(this);
        holder.contactName.setOnClickListener(this);
        holder.contactId.setOnClickListener(this);
        holder.contactImage.setOnClickListener(this);

        holder.messageLayout.setOnLongClickListener(this);
        holder.contactName.setOnLongClickListener(this);
        holder.contactId.setOnLongClickListener(this);
        holder.contactImage.setOnLongClickListener(this);
        holder.addContactButton.setVisibility(View.GONE);
    }

    @Override
    public void updatePadding() {
        // setPadding takes left, top, right, bottom, so getBottomMargin gives the left padding and
        // getCornerRadius the bottom; the casts drop fractions, e.g. 12.7 becomes 12.
        holder2.messageLayout.setPadding((int) getBottomMargin(),
                (int) getSpacing(), (int) getTopMargin(),
                (int) getCornerRadius());
    }

    @Override
    public void bindText(ChatMessage message) {
        holder2.contactReceiverDate.setVisibility(getTextVisibility());
        // Clearing before append stops a recycled holder from keeping the previous row's date, and
        // append keeps the spans of spannableText.
        holder2.contactReceiverDate.setText("");
        holder2.contactReceiverDate.append(spannableText);
    }

    @Override
    public void loadAvatar() {
        // Reset the recycled view to the initials state first, so the previous contact's picture
        // does not show while the new one loads.
        holder2.contactImage.setImageBitmap(null);
        holder2.contactImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder2.profileName.setVisibility(View.VISIBLE);
        String nm = ImageLoader.getInitials(contactName);
        holder2.profileName.setText(nm);
        // contactImageUrl must be non-null here; an empty string skips Glide and leaves the
        // initials over the colored background.
        if (contactImageUrl.length() > 0) {
            int width = AppUtils.dpToPx(120);
            // SOURCE disk caching keeps the original download rather than the resized result.
            Glide.with(App.getAppContext()).load(contactImageUrl).override(width, width).listener(
                    new ContactImageLoadListener(this)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(holder2.contactImage);
        } else {
            int rgb = com.lantazo.model.Profile.colorForId(contactUserId, contactSubtitle);
            holder2.contactImage.setBackgroundColor(rgb);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ln_normal_message_content:
            case R.id.contact_image:
            case R.id.tv_contact_name:
            case R.id.tv_contact_id: {
                if(ChatConstants.hasPendingSend){
                    if(getMessage().getMediaType() == -8){
                        getViewHolder().onMessageSelected(getMessage());
                    }else {
                        getViewHolder().onMessageSelected(getMessage());
                    }
                }else {
                    getViewHolder().openProfile(contactUserId);
                }
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(getMessage().getMediaType() == -8){
            getViewHolder().onMessageSelected(getMessage());
        }else {
            getViewHolder().onMessageSelected(getMessage());
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
