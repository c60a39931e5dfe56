/*
 * Turns the chosen item of a delete dialog into an ActivityRegistry event carrying the inherited
 * message: cancel sends 1012, this device sends 1014 and both devices send 1013. Audio playback
 * stops before either delete event but not on cancel, and any other item id is ignored.
 */
package com.lantazo.messenger.common;

import android.content.DialogInterface;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.R;

public class ConfirmDeviceClickListener extends ChatDeleteMenu
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case R.id.item_cancel:
                ActivityRegistry.getInstance().dispatch(1012, message);
                break;
            case R.id.item_your_device:
                AudioMessageViewCreator.stopCurrentAudio();
                ActivityRegistry.getInstance().dispatch(1014, message);
                break;
            case R.id.item_both_device:
                AudioMessageViewCreator.stopCurrentAudio();
                ActivityRegistry.getInstance().dispatch(1013, message);
                break;
        }
    }

}
