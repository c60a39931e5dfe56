/*
 * Opens the multi-gallery screen from the image picker so more images can be added. It passes the
 * friend's name, the indicator path and the current selection, and waits for the result under
 * request code 1112.
 */
package com.lantazo.messenger.multimedia;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.ringlite.R;

import java.util.ArrayList;

class AddImageListener implements OnClickListener {
    final ChatImagePickerActivity activity;

    AddImageListener(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MultiGalleryViewActivity.class);
        intent.putExtra("clssId", 1112);
        intent.putExtra("friend_name", this.activity.friendName);
        intent.putExtra("isComeFromPicker", true);

        // With nothing selected, currentPath keeps its old value and no selection list is sent.
        // Otherwise the list goes out as a new ArrayList copy.
        if (this.activity.selectedPaths.size() > 0) {
            this.activity.currentPath = this.activity.selectedPaths.get(this.activity.currentIndex);
            intent.putStringArrayListExtra("imgPaths_selected", new ArrayList<>(this.activity.selectedPaths));
        }

        intent.putExtra("RING_IMAGE_INDICATOR", this.activity.ringImagePath);
        this.activity.startActivityForResult(intent, 1112);
        this.activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }
}
