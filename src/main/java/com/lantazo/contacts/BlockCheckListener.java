/*
 * Handles checkbox toggles on a block-list row. It stores the choice on the Profile, reports it to
 * the adapter's BlockActionListener, and shades the row gray when checked or white when not.
 * Toggles are ignored while the checkbox is disabled, which BlockListAdapter relies on while it
 * restores a reused row's state.
 */
package com.lantazo.contacts;

import android.widget.CompoundButton;

import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;

class BlockCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BlockListAdapter adapter;
    final BlockViewHolder holder;
    final Profile contact;

    BlockCheckListener(BlockListAdapter adapter, BlockViewHolder holder, Profile contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(holder.checkBox.isEnabled()) { //If checkbox is disabled, we may lose previous check state before rebinding checkbox state with profile
            if (isChecked) {
                contact.setSelected(true);
                adapter.listener.onContactSelected(contact.getUserTableId(), contact);
                holder.rowLayout.setBackgroundResource(R.color.rng_gray_lite);
            } else {
                contact.setSelected(false);
                adapter.listener.onContactDeselected(contact.getUserTableId(), contact);
                holder.rowLayout.setBackgroundResource(R.color.rng_white);
            }
        }
    }
}
