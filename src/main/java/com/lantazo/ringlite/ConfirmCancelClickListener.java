/*
 * Cancel button of the remove-image confirmation from RemoveImageConfirmRunnable.
 */
package com.lantazo.ringlite;

import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener{

    final RemoveImageConfirmRunnable parent;
    ConfirmCancelClickListener(RemoveImageConfirmRunnable parent)
    {
        this.parent=parent;
    }
    @Override
    public void onClick(View view){
        if (parent.owner.dialog != null && parent.owner.dialog.isShowing())
        {
            parent.owner.dialog.dismiss();
        }
        // Clearing the field matters: RemoveImageConfirmRunnable builds a new dialog only while
        // owner.dialog is null.
        parent.owner.dialog = null;
    }
}
