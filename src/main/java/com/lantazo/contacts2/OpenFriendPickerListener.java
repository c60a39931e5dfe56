/*
 * Opens FriendPickerForBlockActivity; when the user returns, BlockContactFragment.onResume
 * re-registers and reloads the list.
 */
package com.lantazo.contacts2;

import android.content.Intent;
import android.view.View;

import com.lantazo.ringlite.FriendPickerForBlockActivity;

class OpenFriendPickerListener implements View.OnClickListener {

    final BlockContactFragment fragment;

    OpenFriendPickerListener(BlockContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), FriendPickerForBlockActivity.class);
        fragment.startActivity(intent);
    }
}
