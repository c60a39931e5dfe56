/*
 * Shows the two-button remove confirmation with the fragment's removeMessage, wiring Cancel to
 * ConfirmCancelClickListener and Remove to ConfirmRemoveClickListener.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class RemoveImageConfirmRunnable implements Runnable
{
    final ProfileSettingsFragment owner;
    /**
     * Read by ConfirmRemoveClickListener: 0 picks one server request, any other value the other.
     */
    final int type;
    RemoveImageConfirmRunnable(ProfileSettingsFragment owner,int type)
    {
        this.owner=owner;
        this.type=type;
    }
    @Override
    public void run()
    {
        View.OnClickListener nocl = new ConfirmCancelClickListener(this);

        View.OnClickListener yescl = new ConfirmRemoveClickListener(this);

        // A dialog is built only when none is stored, so a run while one is open changes nothing.
        if (owner.dialog == null)
        {
            owner.dialog = DialogHelper.createTwoButtonDialog(owner.getActivity(), owner.getString(R.string.remove_confirmation_title), owner.removeMessage, owner.getString(R.string.cancel),owner.getString(R.string.img_remove),nocl,yescl, false);
        }
    }
}
