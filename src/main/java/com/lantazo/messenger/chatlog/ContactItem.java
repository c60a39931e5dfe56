/*
 * Plain holder for one contact shown in the empty-chat list: friend id, display name, profile
 * image path and profile colour. NoChatAdapter reads these through the getters to fill a row and
 * to build its click listener.
 */
package com.lantazo.messenger.chatlog;

public class ContactItem {
    /**
     * Package-private, so other classes in this package can read or write the fields without the
     * accessors.
     */
    long friendId;
    int profileColor;
    String imagePath;
    String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getProfileColor() {
        return profileColor;
    }

    public void setProfileColor(int profileColor) {
        this.profileColor = profileColor;
    }
}
