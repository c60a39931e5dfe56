/*
 * Ends a successful update: clears isUpdating, dismisses the progress dialog only if it exists and
 * is showing, then shows a short success toast.
 */
package com.lantazo.ringlite;

import android.widget.Toast;

class UpdateSuccessRunnable implements Runnable
{
	final ProfileSettingsFragment owner;
	UpdateSuccessRunnable(ProfileSettingsFragment owner)
	{
       this.owner=owner;
	}
	public void run() 
	  {
          owner.isUpdating = false;

          if (owner.progressDialog != null && owner.progressDialog.isShowing()) 
          {
              owner.progressDialog.dismiss();
          }
          Toast.makeText(owner.getContext(), R.string.update_suc_msg, Toast.LENGTH_SHORT).show();
      }
   }
