/*
 * Binds a text message with a link preview into a shared MessageViewHolder. bindItem stores the
 * holder and sets the background, then fills the linkified text, receiver date, preview title,
 * description and time. It then calls loadImage, whose ImageLoadVisibilityListener shows or hides
 * the preview image. While a send is pending, a tap on the title, text, image or layout selects
 * the message; otherwise it opens the normalized URL with ACTION_VIEW. A long press always selects
 * the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.urlsource.LinkParser;
import com.lantazo.util.AppUtils;

public class TextMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bindItem and read afterwards by bindState, applyPadding, loadImage and the image
     * listener.
     */
    public MessageViewHolder holder;
    Spannable text;
    Spanned spannedText2;
    String linkTitle;
    String linkDescription;
    String url;
    String imageUrl;
    /**
     * Passed to setVisibility, so it must be one of the View visibility constants.
     */
    int receiverDateVisibility;
    String time;
    final String editedPrefix = "Edited ";
    String placeholder = "";

    public Spannable getText() {
        return text;
    }

    public void setText(Spannable text) {
        this.text = text;
    }

    public void setSpannedText(Spanned spannedText) {
        this.spannedText2 = spannedText;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getReceiverDateVisibility() {
        return receiverDateVisibility;
    }

    public void setReceiverDateVisibility(int receiverDateVisibility) {
        this.receiverDateVisibility = receiverDateVisibility;
    }

    @Override
    public int getOffset() {
        return 5;
    }

    @Override
    public void bindItem(final MessageViewHolder holder, View v) {
        this.holder = holder;

        holder.messageLayout.setVisibility(View.VISIBLE);
        this.holder.messageLayout.setBackgroundResource(getCategory());
        // The background drawable loaded from getCategory takes getMarginStart as its 0 to 255
        // alpha.
        this.holder.messageLayout.getBackground().setAlpha(getMarginStart());

        this.holder.linkMessage.setText(spannedText2);
        // Only the spanned text set just above is scanned for links; content appended afterwards
        // gets no link spans.
        Linkify.addLinks(this.holder.linkMessage, Linkify.ALL);
        this.holder.linkMessage.setTypeface(this.holder.linkMessage.getTypeface(), getMarginEnd());
        this.holder.linkMessage.append(getContent());
        bindState(getMessage());

        holder.linkTitle.setText(linkTitle);
        holder.linkDescription.setText(linkDescription);
        // The time string is shown in the view otherwise used for the link URL.
        holder.linkUrl.setText(time);

        // Loads asynchronously; the preview image's visibility is settled later by
        // ImageLoadVisibilityListener.
        loadImage();

        this.holder.messageLayout.setOnClickListener(this);
        this.holder.linkMessage.setOnClickListener(this);
        this.holder.linkImage.setOnClickListener(this);

        // The title gets both listeners, like the text, the image and the layout, and onClick
        // routes all four the same way.
        this.holder.linkTitle.setOnClickListener(this);


        this.holder.messageLayout.setOnLongClickListener(this);
        this.holder.linkMessage.setOnLongClickListener(this);
        this.holder.linkImage.setOnLongClickListener(this);

        this.holder.linkTitle.setOnLongClickListener(this);

        applyPadding();
    }

    public void applyPadding() {
        float topMargin = getTopMargin();
        float bottomMargin = getBottomMargin();

        float spacing = getSpacing();
        float cornerRadius = getCornerRadius();

        // Arguments are left, top, right, bottom, so the bottom margin becomes the left inset and
        // the top margin the right inset. Each float is truncated toward zero.
        holder.messageLayout.setPadding((int) bottomMargin, (int) spacing, (int) topMargin, (int) cornerRadius);
    }

    public void bindState(ChatMessage message) {
        holder.linkReceiverDate.setVisibility(getReceiverDateVisibility());
        // Clearing first and appending afterwards keeps the spans of this.text.
        holder.linkReceiverDate.setText("");
        holder.linkReceiverDate.append(this.text);

    }

    public void loadImage() {
        // CENTER_INSIDE scales the preview down to fit the view without cropping and never
        // enlarges it.
        holder.linkImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // 210 dp converted to pixels is used for both width and height of the requested size.
        final int size = AppUtils.dpToPx(210);

        Glide.with(App.getAppContext())
                .load(this.imageUrl)
                .override(size, size)
                .listener(new ImageLoadVisibilityListener(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.linkImage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
            case R.id.link_message:
            case R.id.link_image:
            case R.id.ln_normal_message_content:
                if (ChatConstants.hasPendingSend) {
                    // Either media type leads to the same selection call while a send is pending.
                    if (getMessage().getMediaType() == -8) {
                        getViewHolder().onMessageSelected(getMessage());
                    } else {
                        getViewHolder().onMessageSelected(getMessage());
                    }
                } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The stored URL goes through LinkParser.normalizeUrl before being parsed
                        // into the intent data.
                        intent.setData(Uri.parse(LinkParser.normalizeUrl(url)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no installed app can handle the URL, startActivity throws, and the
                        // exception is caught so the tap has no effect.
                        try {
                            App.getAppContext().startActivity(intent);
                        } catch (Exception e) {
                        }
                }


                break;

        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (getMessage().getMediaType() == -8) {
            getViewHolder().onMessageSelected(getMessage());
        } else {
            getViewHolder().onMessageSelected(getMessage());
        }
        // Consuming the long press stops a click from being delivered after it.
        return true;
    }
}
