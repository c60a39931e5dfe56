package com.lantazo.messenger.multimedia;

import android.support.v4.view.dg;

/**
 * Keeps the fragment's position, counter and info labels in step with the selected page.
 */
class ImagePageChangeListener implements dg {
    final ChatImageDialogFragment fragment;

    ImagePageChangeListener(ChatImageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int state) {}

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void b(int position) {

        fragment.selectedCountText.setText(((position + 1) + " of " + this.fragment.mediaItems.size()));
        fragment.viewPager.setCurrentItem(position);
        // position must be set before updateInfoLabels, which reads mediaItems at it.
        fragment.position = position;
        fragment.updateInfoLabels();

    }
}
