/*
 * Callback invoked by the drag, fling, pinch and zoom-animation code of TouchImageView as the
 * image transform changes.
 */
package com.lantazo.messenger.customview;

public interface OnTransformChangedListener
{
    void onTransformChanged();
}
