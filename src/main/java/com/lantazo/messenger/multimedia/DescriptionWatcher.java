/*
 * Saves the caption typed for the image at currentIndex on every text change, and warns once the
 * text reaches the length limit.
 */
package com.lantazo.messenger.multimedia;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

class DescriptionWatcher implements TextWatcher {
    final ChatImagePickerActivity activity;

    DescriptionWatcher(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from captionEdit rather than from s. An empty caption brings back the
        // add-description hint.
        String description = this.activity.captionEdit.getText().toString();
        if (description.equals("")) {
            this.activity.captionEdit.setHint(this.activity.getResources().getString(R.string.add_description));
        }
        // The caption is stored with setCaption on the item at currentIndex.
        this.activity.imageItems.get(this.activity.currentIndex).setCaption(description);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Only a toast is shown; the text is not cut. At 120 or more characters, every further
        // change shows it again.
        if (s.length() >= 120) {
            AppUtils.showToast(App.getAppContext(), this.activity.getString(R.string.chat_exceed_character_text));
        }
    }
}
