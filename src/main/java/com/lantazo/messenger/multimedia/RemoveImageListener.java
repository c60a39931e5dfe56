/*
 * Removes one image from the picker when its remove control is tapped. It keeps imagePaths,
 * selectedPaths and imageItems aligned and closes the picker once none are left.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class RemoveImageListener implements OnClickListener {
    final ChatImagePickerActivity activity;
    final ThumbnailHolder holder;

    RemoveImageListener(ChatImagePickerActivity activity, ThumbnailHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        int currentIndex = this.holder.getIndex();
        this.activity.imageHolder.removeAllViews();
        this.activity.imageHolder = (LinearLayout) this.activity.findViewById(R.id.imageview_holder);
        // The file is scanned while its path is still at this index, so this must happen before
        // the removals.
        ChatUtils.scanMediaFile(App.getAppContext(), this.activity.imagePaths.get(currentIndex));
        this.activity.imagePaths.remove(currentIndex);
        this.activity.selectedPaths.remove(currentIndex);
        this.activity.imageItems.remove(currentIndex);

        // currentIndex moves back when the removed image was at or before it, but never below 0.
        // For example, current 2 with 1 removed gives 1, current 0 with 0 removed stays 0, and
        // current 1 with 2 removed stays 1.
        if (this.activity.currentIndex >= currentIndex && this.activity.currentIndex > 0) {
            this.activity.currentIndex -= 1;
        }

        if (this.activity.imagePaths.size() > 0) {
            this.activity.refreshImageViews();
        } else {
            this.activity.pagerAdapter.notifyDataSetChanged();
            this.activity.viewPager.setVisibility(View.GONE);
            this.activity.finish();
        }
    }
}
