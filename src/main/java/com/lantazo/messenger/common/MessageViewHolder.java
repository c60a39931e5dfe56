/*
 * Holds view references for every kind of chat bubble: text, audio, image, location, sticker,
 * video, link, contact, likes, and the sender and receiver parts. The static bind methods look up
 * views by id under a given root and store them in the public fields. A row fills only the fields
 * of the binders it calls, and the rest stay null. The visibility helpers show or hide fixed
 * groups of those fields, so each must follow the binder that fills them. Some fields are written
 * by more than one binder, and the last call wins.
 */
package com.lantazo.messenger.common;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.widgets.CircleImageView;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * These come from different binders: seenText and senderName from bindSenderViews,
     * receiverName from bindReceiverViews, messageText from bindAudioViews, stickerDownload from
     * bindStickerViews, and contactName and contactId from bindContactViews.
     */
    public TextView stickerDownload, messageText, senderName, receiverName, seenText, contactId, contactName;
    public TextView receiverDate;

    public TextView imageTag;
    public TextView imageDate, secretImageTag;
    /**
     * bindAudioViews points messageLayout at the normal message content. bindLinkViews and
     * bindContactViews point it at the same id that bindRightMessageLayout uses for
     * rightMessageLayout.
     */
    public RelativeLayout messageLayout, audioMessageLayout, rightMessageLayout, leftMessageLayout;
    public TextView locationText;
    public TextView locationDate;
    public TextView imageCaption;
    /** The caption and the image's progress spinner under the names the bubbles use. */
    public TextView captionView;
    /**
     * After bindImageViews both are aliases of imageProgress, not separate views.
     */
    public ImageView locationPin, locationProgress;
    public TextView audioSenderName, linkTitle, linkDescription, linkUrl, linkMessage, linkReceiverDate;
    public TextView timeSpent;
    /**
     * Starts at 0 and changes only through setPosition; it is separate from RecyclerView's own
     * adapter position.
     */
    public int position = 0;
    public TextView audioLevel;
    public TextView audioTime;
    public TextView videoDate;
    public TextView dummyText;
    public TextView unreadIndicator;
    public TextView stickyDateHeading;
    public TextView contactReceiverDate;
    public TextView profileName;

    public CircleImageView senderImage;
    public CircleImageView receiverImage;
    public ImageView contactImage;
    public ImageView linkImage, linkPlayImage;
    public Button addContactButton;
    public ImageView thumbContainer, thumbFakeView, pauseButtonRight, playButtonRight, downloadStart, chatImage, imageProgress, rightStickerProgress, remoteStickerRight, chatImageFakeView, senderEye, videoProgress, videoPlayButton, likeImage;
    /**
     * Each is read from the background of its progress view and stays null until that view's
     * binder runs.
     */
    public AnimationDrawable imageProgressAnimation, stickerProgressAnimation, videoProgressAnimation;
    public ImageView resendButton;
    public TextView groupMessage;
    public TextView stickerDateText;
    public TextView likeCount;
    public FireWorksView chatLikeFireWorks, likeFireWorks;

    /**
     * No binder assigns rootView; only setRootView does, so it can differ from itemView.
     */
    public View contentView, senderDummy, receiverDummy, rootView;
    public FireWorksView audioLikeFireWorks;
    public SeekBar audioSeekBar;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Stores only the item view; every other field stays null until the bind methods and setters
     * run.
     */
    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static void bindRightMessageLayout(MessageViewHolder holder, View rootView) {
        // Uses the same id that bindLinkViews and bindContactViews use for messageLayout.
        holder.rightMessageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_right_message_content);
    }

    public static void bindLeftMessageLayout(MessageViewHolder holder, View rootView) {
        holder.leftMessageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_left_message_content);
    }

    public static void bindSenderViews(MessageViewHolder holder, View rootView) {

        // contentView is the root itself, not a child looked up by id.
        holder.contentView = rootView;
        holder.resendButton = (ImageView) rootView.findViewById(R.id.resendbutton);
        holder.seenText = (TextView) rootView.findViewById(R.id.seen_txt_view);
        // The seen label is hidden each time the sender views are bound.
        holder.seenText.setVisibility(View.GONE);
        holder.senderName = (TextView) rootView.findViewById(R.id.text_view_name_hidden_friends_chat);
        holder.senderImage = (CircleImageView) rootView.findViewById(R.id.userImage_second);
        holder.timeSpent = (TextView) rootView.findViewById(R.id.tvTimeSpent);
        holder.senderDummy = rootView.findViewById(R.id.view_sender_dummy);
    }

    public static void bindReceiverViews(MessageViewHolder holder, View rootView) {
        holder.receiverImage = (CircleImageView) rootView.findViewById(R.id.userImage);
        holder.receiverName = (TextView) rootView.findViewById(R.id.text_view_name_hidden_friends_chat_1);
        // bindSenderViews sets timeSpent from the same id, so whichever binder runs later decides
        // the value.
        holder.timeSpent = (TextView) rootView.findViewById(R.id.tvTimeSpent);
        // bindGroupViews also sets this from the same id.
        holder.unreadIndicator = (TextView) rootView.findViewById(R.id.tv_unread_indiCator);
        holder.receiverDummy = rootView.findViewById(R.id.view_receiver_dummy);
        holder.likeFireWorks = (FireWorksView) rootView.findViewById(R.id.playerLikeFireWorksView);
    }

    public static void bindLikeViews(MessageViewHolder holder, View rootView) {
        holder.dummyText = (TextView) rootView.findViewById(R.id.tvdummy);
        holder.stickyDateHeading = (TextView) rootView.findViewById(R.id.mItemSticktyDateHeadingTV);
        // Converts 5 density-independent pixels to pixels. At density 2.0 that is 10; at 1.5 the
        // cast truncates 7.5 to 7, used for both top and bottom padding.
        float density = App.getAppContext().getResources().getDisplayMetrics().density;
        float value = 5 * density;
        holder.stickyDateHeading.setPadding(0, (int) value, 0, (int) value);
        holder.likeImage = (ImageView) rootView.findViewById(R.id.im_like);
        holder.likeCount = (TextView) rootView.findViewById(R.id.tv_like_count);
        holder.chatLikeFireWorks = (FireWorksView) rootView.findViewById(R.id.chat_like_fire_works_view);
        // The like image, count and fireworks start hidden on every bind.
        holder.likeImage.setVisibility(View.GONE);
        holder.likeCount.setVisibility(View.GONE);
        holder.chatLikeFireWorks.setVisibility(View.GONE);
    }

    public static void bindStickerViews(MessageViewHolder holder, View rootView) {
        holder.remoteStickerRight = (ImageView) rootView.findViewById(R.id.remoteStickerRight);
        holder.stickerDownload = (TextView) rootView.findViewById(R.id.stickerdownload);
        holder.stickerDateText = (TextView) rootView.findViewById(R.id.tv_date_inside_image_emo);
        holder.rightStickerProgress = (ImageView) rootView.findViewById(R.id.rightProgress_sticker);
        // The background is set before it is read back. The cast needs custom_drawable to be an
        // animation drawable resource; otherwise it throws ClassCastException.
        holder.rightStickerProgress.setBackgroundResource(R.drawable.custom_drawable);
        holder.stickerProgressAnimation = (AnimationDrawable) holder.rightStickerProgress.getBackground();
    }

    public static void bindGroupViews(MessageViewHolder holder, View rootView) {
        holder.groupMessage = (TextView) rootView.findViewById(R.id.tv_group_message);
        holder.unreadIndicator = (TextView) rootView.findViewById(R.id.tv_unread_indiCator);
    }

    public static void bindImageViews(MessageViewHolder holder, View rootView) {
        holder.downloadStart = (ImageView) rootView.findViewById(R.id.download_start);
        holder.chatImage = (ImageView) rootView.findViewById(R.id.im_chat_image);
        holder.chatImageFakeView = (ImageView) rootView.findViewById(R.id.im_chat_fake_view);
        holder.senderEye = (ImageView) rootView.findViewById(R.id.im_sender_eye);
        holder.imageProgress = (ImageView) rootView.findViewById(R.id.imgProgress);
        // Same step as the sticker progress: this background is read back and cast once the other
        // views are found.
        holder.imageProgress.setBackgroundResource(R.drawable.custom_drawable);
        holder.imageCaption = (TextView) rootView.findViewById(R.id.tv_caption);
        holder.locationText = (TextView) rootView.findViewById(R.id.tv_location_text);
        holder.locationDate = (TextView) rootView.findViewById(R.id.tv_date_inside_location);
        holder.imageDate = (TextView) rootView.findViewById(R.id.tv_date_inside_image);
        holder.imageTag = (TextView) rootView.findViewById(R.id.tvImage_tag);
        holder.imageProgressAnimation = (AnimationDrawable) holder.imageProgress.getBackground();
        // captionView is the same TextView as imageCaption, and locationPin and locationProgress
        // are the same ImageView as imageProgress. Changing the view under one name changes it
        // under the others.
        holder.captionView = holder.imageCaption;
        holder.locationPin = holder.imageProgress;
        holder.locationProgress = holder.imageProgress;
    }

    public static void bindAudioViews(MessageViewHolder holder, View rootView) {
        holder.messageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_normal_message_content);
        holder.audioMessageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_audio_message_content);
        holder.secretImageTag = (TextView) rootView.findViewById(R.id.left_image_tag_secret);
        holder.receiverDate = (TextView) rootView.findViewById(R.id.tv_receiver_date);
        holder.audioLevel = (TextView) rootView.findViewById(R.id.audio_lvl_right);
        holder.audioSenderName = (TextView) rootView.findViewById(R.id.text_view_name_hidden_friends_chat_audio);
        holder.messageText = (TextView) rootView.findViewById(R.id.message);
        // Stores this text view's size in pixels, truncated to int, in a shared static that each
        // audio bind overwrites.
        ChatConstants.fontSizeNormal = (int) holder.messageText.getTextSize();
        holder.audioTime = (TextView) rootView.findViewById(R.id.audio_time_text_right);
        holder.playButtonRight = (ImageView) rootView.findViewById(R.id.play_btn_right);
        holder.pauseButtonRight = (ImageView) rootView.findViewById(R.id.pause_btn_right);
        holder.audioSeekBar = (SeekBar) rootView.findViewById(R.id.audio_seekbar_right);
        holder.messageText.setTextIsSelectable(true);
        // These must come after setTextIsSelectable, which itself makes the view focusable;
        // turning focus off afterwards keeps text selection without the view taking focus.
        holder.messageText.setFocusable(false);
        holder.messageText.setFocusableInTouchMode(false);
        holder.audioLikeFireWorks = (FireWorksView) rootView.findViewById(R.id.audioLikeFireWorksView);
    }

    public static void bindLinkViews(MessageViewHolder holder, View rootView) {
        holder.messageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_right_message_content);
        holder.linkReceiverDate = (TextView) rootView.findViewById(R.id.tv_link_receiver_date);
        holder.linkPlayImage = (ImageView) rootView.findViewById(R.id.play_image);
        holder.linkMessage = (TextView) rootView.findViewById(R.id.link_message);
        holder.linkImage = (ImageView) rootView.findViewById(R.id.link_image);
        holder.linkTitle = (TextView) rootView.findViewById(R.id.title);
        holder.linkDescription = (TextView) rootView.findViewById(R.id.description);
        holder.linkUrl = (TextView) rootView.findViewById(R.id.url);
        // Same selectable but non-focusable setup as the audio message text.
        holder.linkMessage.setTextIsSelectable(true);
        holder.linkMessage.setFocusable(false);
        holder.linkMessage.setFocusableInTouchMode(false);
    }

    public static void bindContactViews(MessageViewHolder holder, View rootView) {
        // Replaces any messageLayout that bindAudioViews set on this holder with the right content
        // layout.
        holder.messageLayout = (RelativeLayout) rootView.findViewById(R.id.ln_right_message_content);
        holder.contactReceiverDate = (TextView) rootView.findViewById(R.id.tv_contact_receiver_date);
        holder.contactImage = (ImageView) rootView.findViewById(R.id.contact_image);
        holder.profileName = (TextView) rootView.findViewById(R.id.tv_profile_name);
        holder.contactName = (TextView) rootView.findViewById(R.id.tv_contact_name);
        holder.contactId = (TextView) rootView.findViewById(R.id.tv_contact_id);
        holder.addContactButton = (Button) rootView.findViewById(R.id.btn_add_cont);
    }

    /**
     * Needs bindAudioViews first, since it fills both views; otherwise this throws
     * NullPointerException.
     */
    public static void setMessageVisibility(MessageViewHolder holder, int visibility) {
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
    }

    /**
     * All five controls come from bindAudioViews.
     */
    public static void setAudioControlsVisibility(MessageViewHolder holder, int visibility) {
        holder.playButtonRight.setVisibility(visibility);
        holder.pauseButtonRight.setVisibility(visibility);
        holder.audioSeekBar.setVisibility(visibility);
        holder.audioLevel.setVisibility(visibility);
        holder.audioTime.setVisibility(visibility);
    }

    public static void setMessageAndTagVisibility(MessageViewHolder holder, int visibility) {
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
        // secretImageTag also comes from bindAudioViews.
        holder.secretImageTag.setVisibility(visibility);
    }

    /**
     * Covers the controls of setAudioControlsVisibility plus those of setMessageAndTagVisibility
     * in one call.
     */
    public static void setAudioAndMessageVisibility(MessageViewHolder holder, int visibility) {
        holder.playButtonRight.setVisibility(visibility);
        holder.pauseButtonRight.setVisibility(visibility);
        holder.audioSeekBar.setVisibility(visibility);
        holder.audioLevel.setVisibility(visibility);
        holder.audioTime.setVisibility(visibility);
        holder.secretImageTag.setVisibility(visibility);
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
    }

    /**
     * Does nothing; neither argument is used.
     */
    public static void setEmptyVisibility(MessageViewHolder holder, int visibility) {
    }

    public static void setImageVisibility(MessageViewHolder holder, int visibility) {
        // Requires bindImageViews. downloadStart and chatImageFakeView are left unchanged, while
        // locationPin and locationProgress change too because they alias imageProgress.
        holder.chatImage.setVisibility(visibility);
        holder.senderEye.setVisibility(visibility);
        holder.imageCaption.setVisibility(visibility);
        holder.locationText.setVisibility(visibility);
        holder.locationDate.setVisibility(visibility);
        holder.imageTag.setVisibility(visibility);
        holder.imageDate.setVisibility(visibility);
        holder.imageProgress.setVisibility(visibility);
    }

    public static void setVideoVisibility(MessageViewHolder holder, int visibility) {
        // Requires bindVideoViews; thumbFakeView is left unchanged.
        holder.videoProgress.setVisibility(visibility);
        holder.thumbContainer.setVisibility(visibility);
        holder.videoPlayButton.setVisibility(visibility);
        holder.videoDate.setVisibility(visibility);
    }

    public static void bindVideoViews(MessageViewHolder holder, View rootView) {
        holder.videoProgress = (ImageView) rootView.findViewById(R.id.img_preogess_vedio);
        // Same background-then-cast step as the sticker and image progress views.
        holder.videoProgress.setBackgroundResource(R.drawable.custom_drawable);
        holder.videoProgressAnimation = (AnimationDrawable) holder.videoProgress.getBackground();
        holder.thumbContainer = (ImageView) rootView.findViewById(R.id.thumb_container);
        holder.thumbFakeView = (ImageView) rootView.findViewById(R.id.thumb_container_fake_view);
        holder.videoPlayButton = (ImageView) rootView.findViewById(R.id.vedio_preview_play_sender);
        holder.videoDate = (TextView) rootView.findViewById(R.id.tv_date_inside_video);
    }
}
