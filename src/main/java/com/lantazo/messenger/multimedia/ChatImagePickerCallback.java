/*
 * Links timer events to the picker activity, showing its arrow bar on start and hiding it on stop.
 */
package com.lantazo.messenger.multimedia;

class ChatImagePickerCallback implements TimerCallbacks {
    final ChatImagePickerActivity activity;

    ChatImagePickerCallback(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        this.activity.showArrowBar();
    }

    @Override
    public void onStop() {

        this.activity.hideArrowBar();
    }
}
