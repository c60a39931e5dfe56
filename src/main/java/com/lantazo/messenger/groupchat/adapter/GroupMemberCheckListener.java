/*
 * Records a checkbox tap in the adapter's single selection, then rebinds every row so the other
 * boxes are enabled or disabled to match.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.view.View;
import android.widget.CheckBox;

class GroupMemberCheckListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;

    GroupMemberCheckListener( GroupMemberAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        CheckBox chk = (CheckBox) v;

        if(chk.isChecked()) {
            // The tag is the row position set in getView.
            adapter.selectedId = adapter.members.get((Integer) chk.getTag()).getUserTableId();
        } else {
            adapter.selectedId = -1;
        }
        
        adapter.notifyDataSetChanged();
    }
}
