/*
 * Restores the incoming-call screen when the quick busy-reply popup closes for any reason.
 */
package com.lantazo.voicecall.adapter;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.IncomingRingCallScreen;
import com.lantazo.voicecall.audio2.RingtonePlayer;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final QuickBusyMsgAdapter adapter;
    private final IncomingRingCallScreen screen;
    private final FrameLayout layout;

    PopupDismissListener(QuickBusyMsgAdapter quickBusyMsgAdapter, IncomingRingCallScreen incomingRingCallScreen,
                         FrameLayout frameLayout) {
        adapter = quickBusyMsgAdapter;
        screen = incomingRingCallScreen;
        layout = frameLayout;
    }

    @Override
    public void onDismiss() {
        Logger.debug(adapter.tag, "selectBusyMsg===" + QuickBusyMsgAdapter.messageSent);
        // Ringing paused when the popup opened resumes only if no message was chosen, since
        // sending stops call media.
        if (!QuickBusyMsgAdapter.messageSent) {
            RingtonePlayer.getInstance().resumeRingtone();
            RingtonePlayer.getInstance().startVibration();
        }
        // Unselects the screen's quick_chat_response view so its selected state does not outlast
        // the popup.
        screen.findViewById(R.id.quick_chat_response).setSelected(false);
        // Alpha 0 undoes the 125 dimming applied when the popup opened, and invalidate redraws the
        // layout.
        layout.getForeground().setAlpha(0);
        layout.invalidate();
    }
}
