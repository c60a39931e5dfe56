/*
 * Saves an edited custom message from the editor and returns to the list. Trimmed, non-blank text
 * is stored under the selected message's ID, and the matching list entry is replaced by the new
 * helper moved to the front. The views then get the same four visibility changes as the back
 * button; blank text only shows a toast.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;
import android.widget.Toast;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.IncomingRingCallScreen;
import com.lantazo.voicecall.QuickMessageHelper;
import com.lantazo.voicecall.calllog.CallLogDatabase;

class DoneClickListener implements View.OnClickListener {

    private final QuickBusyMsgAdapter adapter;
    private final IncomingRingCallScreen screen;

    DoneClickListener(QuickBusyMsgAdapter quickBusyMsgAdapter, IncomingRingCallScreen incomingRingCallScreen) {
        adapter = quickBusyMsgAdapter;
        screen = incomingRingCallScreen;
    }

    @Override
    public void onClick(View v) {
        // Any exception is swallowed, leaving the views as they were at the failing step.
        try {
            String packetId = adapter.customInput.getText().toString().trim();
            if (packetId.length() > 0) {
                QuickMessageHelper helper = new QuickMessageHelper();
                // Reusing selectedId as the message text keeps the edited entry under the ID it
                // was listed with.
                helper.setMessageText(adapter.selectedId);
                helper.setPacketId(packetId);
                helper.setMessageType(1);
                CallLogDatabase.getInstance(screen).saveCustomMessage(helper);
                // Replacement happens only if an entry with that ID is found; otherwise the list
                // is unchanged, although the database save has already run.
                for (int i = 0; i < adapter.messages.size(); i++) {
                    if (adapter.messages.get(i).getMessageText().equals(adapter.selectedId)) {
                        adapter.messages.remove(i);
                        adapter.messages.add(0, helper);
                        break;
                    }
                }
                adapter.sendButton.setVisibility(View.VISIBLE);
                adapter.doneButton.setVisibility(View.GONE);
                adapter.listView.setVisibility(View.VISIBLE);
                adapter.customLayout.setVisibility(View.GONE);
                if (adapter.parentAdapter != null) {
                    adapter.parentAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(screen, App.getAppContext().getString(R.string.write_custom_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
