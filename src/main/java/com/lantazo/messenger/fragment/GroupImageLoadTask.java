/*
 * Picks one avatar color per sender id through fragment.memberIndexMap and caches each built
 * bitmap in fragment.profileBitmaps. createBitmap runs off the UI thread and showImage on it, and
 * they share friend, friendName and colorValue through fields. createBitmap must therefore finish
 * before showImage reads them.
 */
package com.lantazo.messenger.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.lantazo.ringlite.App;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;

import java.util.Random;

/**
 * Creates a generated avatar bitmap for a group chat member in background
 * and shows it in the message view.
 */
class GroupImageLoadTask extends AsyncTask {

    final GroupChatFragment fragment;
    com.lantazo.messenger.common.MessageViewHolder holder;
    String nameText;
    com.lantazo.model.Profile friend;
    String friendName;
    com.lantazo.messenger.model.ChatMessage message;
    int colorValue;

    @Override
    protected Object doInBackground(Object[] params) {
        return createBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showImage((Bitmap) result);
    }

    public GroupImageLoadTask(GroupChatFragment fragment, com.lantazo.messenger.common.MessageViewHolder holder,
            com.lantazo.messenger.model.ChatMessage message, String nameText) {
        this.fragment = fragment;
        this.holder = holder;
        this.message = message;
        this.nameText = nameText;
    }

    protected Bitmap createBitmap(Object... params) {
        Bitmap roundImage = null;
        // The sender id is read from the message's getServerTime().
        long friendId = message.getServerTime();
        Logger.debug("GROUP_IMAGE", "friendId:" + friendId);
        friend = com.lantazo.contacts.db.UserSession.getInstance(App.getAppContext()).getProfile(friendId);
        // A found profile gets an avatar here only when getDisplayImageUrl() is empty; otherwise
        // roundImage stays null and showImage falls back to loadAvatar or a stored color.
        if (friend != null) {
            friendName = friend.getDisplayImageUrl();
            Logger.debug("GROUP_IMAGE", "friendProfile not null :" + friendName);
            if (friendName.equalsIgnoreCase("")) {
                // A color stored for an id is reused, so a sender keeps one color across holders;
                // a found profile's first color comes from getProfileColor().
                if (fragment.memberIndexMap.containsKey(friendId)) {
                    colorValue = fragment.memberIndexMap.get(friendId);
                } else {
                    colorValue = friend.getProfileColor();
                    fragment.memberIndexMap.put(friendId, colorValue);
                }
                roundImage = com.lantazo.messenger.chat2.ChatUtils.createAvatarBitmap(colorValue, ImageLoader.getInitials(nameText));
                // Each built bitmap replaces any cached one for the same id.
                fragment.profileBitmaps.put(friendId, roundImage);
            }
        } else {
            // Unknown senders get a random opaque color with each channel in 0 to 199, stored so
            // the same id keeps it.
            Random rand = new Random();
            if (fragment.memberIndexMap.containsKey(friendId)) {
                colorValue = fragment.memberIndexMap.get(friendId);
            } else {
                colorValue = Color.argb(255, rand.nextInt(200), rand.nextInt(200), rand.nextInt(200));
                fragment.memberIndexMap.put(friendId, colorValue);
            }
            roundImage = com.lantazo.messenger.chat2.ChatUtils.createAvatarBitmap(colorValue, ImageLoader.getInitials(nameText));
            fragment.profileBitmaps.put(friendId, roundImage);
        }
        return roundImage;
    }

    protected void showImage(Bitmap result) {
        Logger.debug("GROUP_IMAGE", "onPostExecute :" + result);
        if (result != null) {
            Logger.debug("GROUP_IMAGE", "result!=null :" + result);
            holder.receiverImage.setImageBitmap(result);
        } else if (!fragment.memberIndexMap.containsKey(friend.getUserTableId())) {
            // With no stored color yet, loadAvatar is given the image URL held in friendName.
            fragment.loadAvatar(friendName, holder, friend, false);
        } else {
            colorValue = fragment.memberIndexMap.get(friend.getUserTableId());
            Bitmap roundImage = com.lantazo.messenger.chat2.ChatUtils.createAvatarBitmap(colorValue, ImageLoader.getInitials(nameText));
            holder.receiverImage.setImageBitmap(roundImage);
        }
    }
}
