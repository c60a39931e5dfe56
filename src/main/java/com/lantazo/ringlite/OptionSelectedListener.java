/*
 * Receives picks from an option popup and forwards each one to the owner fragment's
 * requestImageAction.
 */
package com.lantazo.ringlite;

import android.view.View;
import android.widget.AdapterView;

import com.lantazo.widgets.OptionPopupListener;

class OptionSelectedListener implements OptionPopupListener{
     final ProfileSettingsFragment owner;
     OptionSelectedListener(ProfileSettingsFragment owner)
     {
       this.owner=owner;
     }
    @Override
    public void onDismiss() {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
    {
        // The list position goes unchanged to requestImageAction; id is not used.
        owner.requestImageAction(pos);
    }
}
