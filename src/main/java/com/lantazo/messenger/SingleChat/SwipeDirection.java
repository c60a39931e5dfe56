/*
 * The direction that ScrollGestureListener passes to animateScroll.
 */
package com.lantazo.messenger.SingleChat;

enum SwipeDirection
{
    LEFT, RIGHT
}
