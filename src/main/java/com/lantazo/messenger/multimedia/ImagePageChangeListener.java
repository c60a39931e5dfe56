/*
 * Keeps the media dialog's position, 1-based counter and info labels in step with the page swiped
 * to.
 */
package com.lantazo.messenger.multimedia;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatImageDialogFragment fragment;

    ImagePageChangeListener(ChatImageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {

        fragment.selectedCountText.setText(((position + 1) + " of " + this.fragment.mediaItems.size()));
        fragment.viewPager.setCurrentItem(position);
        // position must be set before updateInfoLabels, which reads the item at position.
        fragment.position = position;
        fragment.updateInfoLabels();

    }
}
