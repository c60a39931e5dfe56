/*
 * Maps delete dialog choices to ActivityRegistry events with a null payload: cancel sends 1031,
 * this device sends 1016 and both devices send 1015. Current audio stops before either delete
 * choice, and other ids are ignored.
 */
package com.lantazo.messenger.common;

import android.content.DialogInterface;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.R;

public class DeviceChoiceClickListener extends ChatDeleteMenu
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case R.id.item_cancel:
                ActivityRegistry.getInstance().dispatch(1031, null);
                break;
            case R.id.item_your_device:
                AudioMessageViewCreator.stopCurrentAudio();
                ActivityRegistry.getInstance().dispatch(1016, null);
                break;
            case R.id.item_both_device:
                AudioMessageViewCreator.stopCurrentAudio();
                ActivityRegistry.getInstance().dispatch(1015, null);
                break;
        }
    }

}
