/*
 * Renders a shared-contact bubble with a name, subtitle, avatar and add-contact button. The
 * contact fields are set through setters before binding. bindItem stores the holder, then fills
 * text, avatar and listeners; bindText, loadAvatar and updatePadding all dereference holder, so
 * they need bindItem first. loadAvatar shows initials and an id-derived colour, and loads a remote
 * image with Glide when a URL is present. Taps open the contact's profile or send a friend
 * request; while a send is pending, they select the message instead.
 */
package com.lantazo.messenger.common.bubble;

import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ImageLoader;

public class SenderContactMessageViewCreator extends MessageItem implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Text that bindText appends to the contact date line.
     */
    Spannable spannableText;

    public Spannable getSpannableText() {
        return spannableText;
    }

    public void setSpannableText(Spannable spannableText) {
        this.spannableText = spannableText;
    }

    String contactName;
    String contactSubtitle;
    /**
     * Must be non-null before bindItem, because loadAvatar calls length() on it; an empty string
     * means no remote image is loaded.
     */
    String contactImageUrl;
    /**
     * Used to look up the contact in UserSession, to open its profile and to send the friend
     * request. Together with contactSubtitle, it also picks the fallback colour.
     */
    long contactUserId;

    /**
     * Android visibility constant that bindText applies to the date line.
     */
    int textVisibility;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactUserId(long contactUserId) {
        this.contactUserId = contactUserId;
    }


    public void setContactSubtitle(String contactSubtitle) {
        this.contactSubtitle = contactSubtitle;
    }

    public void setContactImageUrl(String contactImageUrl) {
        this.contactImageUrl = contactImageUrl;
    }


    public void setTextVisibility(int textVisibility) {
        this.textVisibility = textVisibility;
    }


    public int getTextVisibility() {
        return textVisibility;
    }

    @Override
    public int getOffset() {
        return 12;
    }

    /**
     * Null until bindItem runs; SenderContactImageLoadListener reads it when Glide calls back.
     */
    public MessageViewHolder holder;

    @Override
    public void bindItem(MessageViewHolder holder, View view) {
        this.holder = holder;
        holder.messageLayout.setVisibility(View.VISIBLE);
        this.holder.messageLayout.setBackgroundResource(getCategory());
        // Drawable.setAlpha takes 0 to 255; the value comes from getMarginStart.
        this.holder.messageLayout.getBackground().setAlpha(getMarginStart());
        // bindText ignores its argument and reads spannableText.
        bindText(getMessage());
        holder.contactName.setText(contactName);
        holder.contactId.setText(contactSubtitle);
        // Clears any picture left from a previous bind and shows initials before a new load
        // starts.
        loadAvatar();
        holder.messageLayout.setOnClickListener(this);
        holder.contactName.setOnClickListener(this);
        holder.contactId.setOnClickListener(this);
        holder.contactImage.setOnClickListener(this);
        holder.addContactButton.setOnClickListener(this);
        holder.messageLayout.setOnLongClickListener(this);
        holder.contactName.setOnLongClickListener(this);
        holder.contactId.setOnLongClickListener(this);
        holder.contactImage.setOnLongClickListener(this);
        holder.addContactButton.setOnLongClickListener(this);
        // The add button is only offered for users not already in the contact list
        if (UserSession.getInstance(App.getAppContext()).getProfile(contactUserId) != null)
            holder.addContactButton.setVisibility(View.GONE);
        else holder.addContactButton.setVisibility(View.VISIBLE);
        // Padding is set last, after the background resource changed at the top, because a
        // background resource can replace the view's padding.
        updatePadding();


    }

    public void updatePadding() {
        // setPadding takes left, top, right, bottom, fed here from getBottomMargin, getSpacing,
        // getTopMargin and getCornerRadius in that order.
        holder.messageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
    }

    public void bindText(ChatMessage message) {

        holder.contactReceiverDate.setVisibility(getTextVisibility());
        // Clears the text, then appends, so a rebound holder does not keep an earlier message's
        // date.
        holder.contactReceiverDate.setText("");
        holder.contactReceiverDate.append(spannableText);
    }

    public void loadAvatar() {
        // The initials label stays visible until SenderContactImageLoadListener reports a loaded
        // image.
        holder.contactImage.setImageBitmap(null);
        holder.contactImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.profileName.setVisibility(View.VISIBLE);
        // This local shadows the field and holds the initials returned by ImageLoader.getInitials.
        String contactName = ImageLoader.getInitials(this.contactName);
        holder.profileName.setText(contactName);
        if (contactImageUrl.length() > 0) {
            // Glide resizes the image to a square of 120 dp, converted to pixels by
            // AppUtils.dpToPx.
            int size = AppUtils.dpToPx(120);
            // DiskCacheStrategy.SOURCE caches the original download rather than the resized
            // result.
            Glide.with(App.getAppContext()).load(contactImageUrl).override(size, size).listener(new SenderContactImageLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.contactImage);
        } else {
            // Uses the same colour rule as the listener's failure path.
            int color = Profile.colorForId(contactUserId, contactSubtitle);
            holder.contactImage.setBackgroundColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ln_normal_message_content:
            case R.id.tv_contact_id:
            case R.id.contact_image:
            case R.id.tv_contact_name:
                // While a send is pending, every media type leads to selection and the tap ends
                // here.
                if (ChatConstants.hasPendingSend) {
                    if (getMessage().getMediaType() == -8)
                        getViewHolder().onMessageSelected(getMessage());
                    else
                        getViewHolder().onMessageSelected(getMessage());
                    return;
                } else {
                    getViewHolder().openProfile(contactUserId);
                }
                break;
            case R.id.btn_add_cont:
                if (ChatConstants.hasPendingSend) {
                    if (getMessage().getMediaType() == -8)
                        getViewHolder().onMessageSelected(getMessage());
                    else
                        getViewHolder().onMessageSelected(getMessage());
                    return;
                } else {
                    // Sends the request with an empty first argument and the contact id, then
                    // hides the button at once without waiting for a reply.
                    AuthServerRequests.sendAddFriendRequestById("", contactUserId);
                    holder.addContactButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Any long press selects the message and consumes the event.
        if (getMessage().getMediaType() == -8)
            getViewHolder().onMessageSelected(getMessage());
        else
            getViewHolder().onMessageSelected(getMessage());
        return true;
    }
}
