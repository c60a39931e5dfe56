/*
 * Keeps the image picker in step with its pager. When a page is selected, it records currentIndex
 * and refreshes the thumbnail highlight, strip scroll, caption, secret controls and that image's
 * timer display.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantazo.ringlite.R;

class ChatImagePageListener implements ViewPager.OnPageChangeListener {
    final ChatImagePickerActivity activity;

    ChatImagePageListener(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {

        // A page change closes any open timer panel.
        if (this.activity.timerLayout != null)
            if (this.activity.timerLayout.getVisibility() == View.VISIBLE) {
                this.activity.timerLayout.setVisibility(View.GONE);
            }

        // The old index is kept so that only the previously highlighted thumbnail is cleared. If
        // the index did not change, no colours are touched.
        int temp = this.activity.currentIndex;

        this.activity.viewPager.setCurrentItem(position);
        this.activity.currentIndex = position;

        this.activity.updateSecretControls();

        // The add-text button is hidden when the item's isSelected() is true.
        if (this.activity.imageItems.get(this.activity.currentIndex).isSelected()) {
            this.activity.addTextButton.setVisibility(View.GONE);
        } else {
            this.activity.addTextButton.setVisibility(View.VISIBLE);
        }

        if (temp != this.activity.currentIndex) {
            this.activity.imageViews.get(temp).container.setBackgroundColor(Color.TRANSPARENT);
            this.activity.imageViews.get(this.activity.currentIndex).container.setBackgroundColor(this.activity.getResources().getColor(R.color.rng_orange));
        }

        // imageViews and imageItems are indexed like the pager's pages, so currentIndex points to
        // the same image in each.
        this.activity.imageViews.get(this.activity.currentIndex).thumbnail.setSelected(true);
        this.activity.scrollToView(this.activity.photoScroll, this.activity.imageViews.get(this.activity.currentIndex).container);
        this.activity.updateCaption();
        this.activity.hideKeyboard();
        // The picker and label show the item's getIndex() as its timer. For example, 0 reads "Off"
        // with the unselected drawable, and 5 reads "5" with the selected one.
        this.activity.timerPicker.setValue(this.activity.imageItems.get(this.activity.currentIndex).getIndex());
        if (this.activity.imageItems.get(this.activity.currentIndex).getIndex() == 0) {
            this.activity.timerText.setText("Off");
            this.activity.timerButton.setBackgroundResource(R.drawable.timeradd_unselected);
        } else {
            this.activity.timerText.setText(this.activity.imageItems.get(this.activity.currentIndex).getIndex() + "");
            this.activity.timerButton.setBackgroundResource(R.drawable.timeradd_selected);
        }
    }
}
