/*
 * Dialog screen for message info. onCreateView reads the packet id, a fallback time and the friend
 * id from the arguments. setupPhotoGallery shows the item passed to setDependencies in a one-item
 * list over that friend's chat background. onStart then fills the delivered and seen labels from
 * ChatInfoStore, using the argument time for both when the store has no row. The back icon
 * dismisses the dialog, and dismissal or destruction turns off selection mode in the chat
 * fragment.
 */
package com.lantazo.messenger.chat2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.common.LinearLayoutManager;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

import java.util.Vector;

/**
 * Shows the delivered and seen times for one packet above a preview of the message.
 * setDependencies must be called before the dialog is shown, because the dismiss handling resets
 * the selection mode of chatFragment; a dialog recreated by the system has none to reset.
 */
public class ChatInfoDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    TextView deliveredTimeView, seenTimeView;
    String packetId;
    ChatInfoStore chatInfoStore;
    RelativeLayout infoLayout;
    /**
     * Taken from the "timeout" argument; shown as both the delivered and the seen time when the
     * store has no row for the packet.
     */
    long timeoutMillis;
    RecyclerView photoGalleryView;
    long friendId;
    ChatHistoryAdapter photoAdapter;
    RelativeLayout topLayout;
    SingleFriendChatFragment chatFragment;
    /**
     * Item given through setDependencies; when it is null, the preview list is hidden.
     */
    com.lantazo.messenger.common.ChatItem chatMessage;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_info, container, false);
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        bindViews(view);
        // getArguments() must not be null; absent keys give a null packetId and zero for the two
        // longs. friendId must be read before setupPhotoGallery, which uses it to pick the
        // background.
        Bundle bundle = getArguments();
        packetId = bundle.getString("packet_id");
        timeoutMillis = bundle.getLong("timeout");
        friendId = bundle.getLong("friendId");
        chatInfoStore = new ChatInfoStore();
        setupPhotoGallery(chatMessage);
        return view;
    }

    public void setDependencies(com.lantazo.messenger.common.ChatItem chatMessage, SingleFriendChatFragment chatFragment, Context context) {
        this.chatMessage = chatMessage;
        this.chatFragment = chatFragment;
        this.context = context;
    }

    private void bindViews(View v) {
        deliveredTimeView = (TextView) v.findViewById(R.id.tv_delivered_time);
        seenTimeView = (TextView) v.findViewById(R.id.tv_seen_time);
        infoLayout = (RelativeLayout) v.findViewById(R.id.rr_info_layout);
        photoGalleryView = (RecyclerView) v.findViewById(R.id.photo_gallery_rec);
        topLayout = (RelativeLayout) v.findViewById(R.id.relative_top);
        ImageView backIcon = (ImageView) v.findViewById(R.id.actionBar_backBtn);
        backIcon.setOnClickListener(this);
        // fakeView is raised above the other views and given a click listener, so touches on it
        // are consumed rather than reaching views beneath; onClick has no case for its id.
        RelativeLayout fakeView = (RelativeLayout) v.findViewById(R.id.fakeView);
        fakeView.setVisibility(View.VISIBLE);
        fakeView.bringToFront();
        fakeView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug("ChatInfoDialogFragment", "onAttach>>" + activity);
        super.onAttach(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tablets get a style call and keep the default window size; phones get a window stretched
        // to the full screen.
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
            setStyle(1, R.style.GroupStyle);
        } else {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
            }
        }
        Logger.debug("ChatInfoDialogFragment", "on start" + packetId);
        // Runs on every start, so the times are read again whenever the dialog returns to the
        // foreground.
        ChatRequestInfo chatRequestInfo = chatInfoStore.getChatStatus(packetId);
        if (chatRequestInfo != null) {
            deliveredTimeView.setText(chatRequestInfo.getDeliveredTime());
            seenTimeView.setText(chatRequestInfo.getSeenTime());
        }
        if (chatRequestInfo == null) {
            // This fallback pattern uses a two-digit year, while ChatInfoStore formats delivered
            // times with four digits, so the two paths show the same moment differently.
            String time = DateUtils2.formatDateWithPattern(timeoutMillis, "dd MMM yy hh:mm aaa");
            deliveredTimeView.setText(time);
            seenTimeView.setText(time);
        }
    }
    /**
     * Wraps the item in a one-item Vector for ChatHistoryAdapter, which takes chatFragment in two
     * constructor slots; chatFragment and context both come from setDependencies along with the
     * item.
     */
    private void setupPhotoGallery(com.lantazo.messenger.common.ChatItem chatItem){
        if (chatItem != null) {
            photoGalleryView.setVisibility(View.VISIBLE);
            Vector<com.lantazo.messenger.common.ChatItem> messages = new Vector<>();
            messages.add(chatItem);
            photoAdapter = new ChatHistoryAdapter(chatFragment, chatFragment, context);
            photoAdapter.setMessages(messages);
            photoGalleryView.setLayoutManager(new LinearLayoutManager(context));
            photoGalleryView.setAdapter(photoAdapter);
            String path = ChatBackgroundPrefs.getMainBackground(friendId);
            ChatInfoBackgroundTarget glideDrawableTarget = new ChatInfoBackgroundTarget(this, topLayout);
            // SOURCE keeps the original downloaded data in the disk cache. The placeholder goes to
            // ChatInfoBackgroundTarget.onLoadStarted, which ignores it, and the loaded image
            // becomes topLayout's background.
            Glide.with(App.getAppContext()).load(path).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.glide_default_placeholder).into(glideDrawableTarget);
        } else
            photoGalleryView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Selection mode is reset here and in onDismiss, so either path clears it. A dialog
        // recreated by the system got no setDependencies call and has no chat fragment.
        if (chatFragment != null) {
            chatFragment.setSelectionMode(false);
        }
        Logger.debug("ChatInfoDialogFragment", "onDestroy");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (chatFragment != null) {
            chatFragment.setSelectionMode(false);
        }
        Logger.debug("ChatInfoDialogFragment", "onDismiss");
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; clicks from other registered views, such as fakeView,
        // fall through with no effect.
        switch (view.getId()) {
            case R.id.actionBar_backBtn:
                dismiss();
                break;
        }
    }
}
