/*
 * Ends a failed update: clears isUpdating, dismisses the progress dialog if it is showing,
 * refreshes the anonymous text and shows a short failure toast.
 */
package com.lantazo.ringlite;

import android.widget.Toast;

class UpdateFailureRunnable implements Runnable
{
	final ProfileSettingsFragment owner;
	UpdateFailureRunnable(ProfileSettingsFragment owner)
	{
       this.owner=owner;
    }
	
	public void run() 
	  {
         owner.isUpdating = false;

         // The checks let this run even when no dialog was opened or it has already closed.
         if (owner.progressDialog != null && owner.progressDialog.isShowing()) 
         {
             owner.progressDialog.dismiss();
         }

         owner.refreshAnonymousText();
         Toast.makeText(owner.getContext(), R.string.update_unsuc_msg, Toast.LENGTH_SHORT).show();
     }
}
