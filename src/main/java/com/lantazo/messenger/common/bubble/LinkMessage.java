/*
 * Binds a link-preview chat message into a MessageViewHolder. It sets the linkified message text,
 * title, subtitle and time, and loads a preview image whose visibility LinkImageListener toggles
 * by result. Taps on the layout, title or image select the message while a send is pending,
 * otherwise they open the normalized url in an external viewer. Long presses always select the
 * message. All helpers read the holder stored by bindItem.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.urlsource.LinkParser;
import com.lantazo.util.AppUtils;

public class LinkMessage extends TextMessageItem {

	/**
	 * Assigned in bindItem; applyPadding, bindState, loadImage and LinkImageListener depend on it.
	 */
	MessageViewHolder holder;

	@Override
	public int getOffset() {
		return 4;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {

		this.holder = holder;
		holder.messageLayout.setVisibility(View.VISIBLE);
		this.holder.messageLayout.setBackgroundResource(getCategory());

		this.holder.messageLayout.getBackground().setAlpha(getMarginStart());
		applyPadding();
		this.holder.linkMessage.setText(spannedText2);
		// Only spannedText2 is scanned for links; the content appended below stays plain.
		Linkify.addLinks(this.holder.linkMessage, Linkify.ALL);
		this.holder.linkMessage.setTypeface(this.holder.linkMessage.getTypeface(), getMarginEnd());
		this.holder.linkMessage.append(getContent());
		bindState(getMessage());
		holder.linkTitle.setText(getTitle());
		holder.linkDescription.setText(getSubtitle());
		// The url row shows the time field, not the url itself.
		holder.linkUrl.setText(time);
		loadImage();
		holder.messageLayout.setOnClickListener(this);
		holder.linkMessage.setOnClickListener(this);
		holder.linkImage.setOnClickListener(this);
		holder.linkTitle.setOnClickListener(this);
		holder.messageLayout.setOnLongClickListener(this);
		holder.linkMessage.setOnLongClickListener(this);
		holder.linkImage.setOnLongClickListener(this);
		holder.linkTitle.setOnLongClickListener(this);

	}

	@Override
	public void applyPadding() {
		holder.messageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());

	}

	@Override
	public void bindState(ChatMessage message) {
		holder.linkReceiverDate.setVisibility(getReceiverDateVisibility());
		holder.linkReceiverDate.setText("");
		holder.linkReceiverDate.append(text);
	}

	@Override
	public void loadImage() {
		// CENTER_INSIDE scales the preview down to fit without cropping.
		holder.linkImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Both dimensions are capped at 210 dp in pixels, and with DiskCacheStrategy.NONE nothing
		// is stored on disk.
		int size = AppUtils.dpToPx(210);

		Glide.with(App.getAppContext())
				.load(imageUrl)
				.override(size, size)
				.listener(new LinkImageListener(this))
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
				.into(holder.linkImage);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The message layout, title and image share one branch.
		case R.id.ln_normal_message_content:
		case R.id.title:
		case R.id.link_image: {
			if (ChatConstants.hasPendingSend) {
				// While a send is pending, the message is selected whatever its media type.
				if (getMessage().getMediaType() == -8) {
					getViewHolder().onMessageSelected(getMessage());

				} else {
					getViewHolder().onMessageSelected(getMessage());

				}

			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The url is normalized before parsing so the viewer gets a usable address.
				intent.setData(Uri.parse(LinkParser.normalizeUrl(url)));
				// NEW_TASK is required because the activity is started from the application
				// context, not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no activity can be started, the exception is dropped and the tap has no
				// visible effect.
				try {
					App.getAppContext().startActivity(intent);
				} catch (Exception e) {

				}

			}
			break;
		}

		default: {

		}
		}

	}

	@Override
	public boolean onLongClick(View v) {
		if (getMessage().getMediaType() == -8) {
			getViewHolder().onMessageSelected(getMessage());

		} else {
			getViewHolder().onMessageSelected(getMessage());

		}

		// Returning true consumes the long press.
		return true;
	}

}
