/*
 * Gives the chat button press feedback. It dims the button to 60% opacity while a finger is down
 * or moving, and restores full opacity on release or cancel.
 */
package com.lantazo.contacts2;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    private final ContactsAdapter adapter;
    private final ContactViewHolder holder;

    ChatTouchListener(ContactsAdapter contactsAdapter, ContactViewHolder viewHolder) {
        super();
        adapter = contactsAdapter;
        holder = viewHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent dispatchTouchEvent) {
        switch (dispatchTouchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adapter.setViewAlpha(holder.chatButton, 0.6f);
                break;
            case MotionEvent.ACTION_MOVE:
                adapter.setViewAlpha(holder.chatButton, 0.6f);
                break;

            case MotionEvent.ACTION_UP:
                adapter.setViewAlpha(holder.chatButton, 1.0f);

                break;
            case MotionEvent.ACTION_CANCEL:
                adapter.setViewAlpha(holder.chatButton, 1.0f);
                break;
        }
        // Returning false leaves the touch unconsumed, so the button's click listener still
        // receives the tap.
        return false;
    }
}
