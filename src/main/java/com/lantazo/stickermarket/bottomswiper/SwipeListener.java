package com.lantazo.stickermarket.bottomswiper;

/**
 * Told by SwipeRefreshLayoutBottom when the user pulls its list up past the last item.
 * The layout reports the swipe through both methods; an implementer overrides the one it uses.
 */
public interface SwipeListener {

    default void onRefresh() {
    }

    default void onSwipe() {
    }
}
