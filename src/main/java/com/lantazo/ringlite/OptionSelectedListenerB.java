package com.lantazo.ringlite;

import android.view.View;
import android.widget.AdapterView;

import com.lantazo.widgets.OptionPopupListener;

class OptionSelectedListenerB implements OptionPopupListener {
    final ProfileSettingsFragment owner;
   OptionSelectedListenerB(ProfileSettingsFragment owner)
   {
     this.owner=owner;
   }
    /**
     * Dismissal needs no action; only a selection is forwarded.
     */
    @Override
    public void onDismiss() {
        /*noop*/
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
    {
        // The list position goes unchanged to requestCoverAction; id is not used.
        owner.requestCoverAction(pos);
    }
}
