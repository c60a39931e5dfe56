/*
 * Handles a request that ran too long: if isUpdating is set and a progress dialog exists, it
 * dismisses the dialog, shows a timed-out error and refreshes the anonymous text.
 */
package com.lantazo.ringlite;

class RequestTimeoutRunnable implements Runnable
{
	final ProfileSettingsFragment owner;
	RequestTimeoutRunnable(ProfileSettingsFragment owner)
	{
		this.owner=owner;
	}
	 public void run() 
	 {
         if (owner.isUpdating && owner.progressDialog != null) 
         {
             owner.progressDialog.dismiss();
             owner.showMessage(owner.getString(R.string.error), owner.getString(R.string.req_timed_out));
             owner.refreshAnonymousText();
         }
     }
}
