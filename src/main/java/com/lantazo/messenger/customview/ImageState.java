/*
 * Lists the interaction modes a TouchImageView moves between while handling touches.
 */
package com.lantazo.messenger.customview;

enum ImageState{
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM;

}
