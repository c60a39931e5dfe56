/*
 * Applies the choice from the message options dialog. Item 0, the delete entry, removes the
 * selected custom message from the database and from the adapter's list, then refreshes the rows;
 * item 1, cancel, does nothing.
 */
package com.lantazo.voicecall.adapter;

import android.content.DialogInterface;

import com.lantazo.voicecall.calllog.CallLogDatabase;

class DeleteMessageListener implements DialogInterface.OnClickListener {

    private final QuickBusyMsgAdapter adapter;

    DeleteMessageListener(QuickBusyMsgAdapter quickBusyMsgAdapter) {
        adapter = quickBusyMsgAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                CallLogDatabase.getInstance(adapter.screen).deleteCustomMessage(adapter.selectedId);
                // Only the first entry whose message text equals selectedId is removed.
                for (int i = 0; i < adapter.messages.size(); i++) {
                    if (adapter.messages.get(i).getMessageText().equals(adapter.selectedId)) {
                        adapter.messages.remove(i);
                        break;
                    }
                }
                if (adapter.parentAdapter != null) {
                    adapter.parentAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }
}
