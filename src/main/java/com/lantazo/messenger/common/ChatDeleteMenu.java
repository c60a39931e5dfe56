/*
 * Shows a bottom-sheet menu of delete choices for one chat message, built from a menu resource
 * with this object as its listener. setAllDevices must be called before buildMenu, and buildMenu
 * must run before show or showForDevice, because those use the sheet it creates.
 */
package com.lantazo.messenger.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.cocosw.bottomsheet.BottomSheet;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.R;

public class ChatDeleteMenu implements DialogInterface.OnClickListener {
    ChatMessage message;
    private BottomSheet bottomSheet;
    private boolean allDevices;

    public void setAllDevices(boolean allDevices) {
        this.allDevices = allDevices;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public void buildMenu(Activity activity) {
        bottomSheet = new BottomSheet.Builder(activity).sheet(R.menu.menu_chat_delete)
                .listener(this).build();
        // Touching outside the sheet does not dismiss it.
        bottomSheet.setCanceledOnTouchOutside(false);
        if (allDevices)
            bottomSheet.getMenu().findItem(R.id.item_both_device).setTitle(activity.getString(R.string.all_devices));
    }

    public void show() {
        bottomSheet.show();
    }

    public void showForDevice(int deviceType){
        // The both-devices item is visible only when deviceType is 0.
        bottomSheet.getMenu().findItem(R.id.item_both_device).setVisible(deviceType == 0);
        show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
