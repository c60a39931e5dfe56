/*
 * Scrolls the share screen's contact list to the contact behind a tapped chip in the
 * selected-members strip, matching by user table id rather than by index, because the strip and
 * the filtered contact list need not share an order.
 */
package com.lantazo.messenger.activity;

import android.view.View;

import com.lantazo.model.Profile;

import java.util.ArrayList;

class ContactClickListener implements View.OnClickListener {

    final ShareContactActivity activity;
    final ArrayList items;
    final ContactItemHolder holder;

    ContactClickListener(ShareContactActivity shareContactActivity, ArrayList arrayList, ContactItemHolder contactItemHolder) {
        activity = shareContactActivity;
        items = arrayList;
        holder = contactItemHolder;
    }

    @Override
    public void onClick(View v) {
        // The holder's position is the chip's index into items, set when the strip is built.
        long sUserId = ((Profile) items.get(holder.getPosition())).getUserTableId();
        // The search covers the whole contact list. If no match is found, the list does not move.
        for (int i = 0; i < activity.contacts.size(); i++) {
            long tUserId = activity.contacts.get(i).getUserTableId();
            if (tUserId == sUserId) {
                activity.contactList.setSelection(i);
                break;
            }
        }
    }
}
