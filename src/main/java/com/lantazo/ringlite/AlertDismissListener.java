/*
 * Handles the OK button of the alert built by AlertDialogRunnable by dismissing the dialog stored
 * in the owning fragment's alertDialog field.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener 
{
    final AlertDialogRunnable parent;
   
    AlertDismissListener(AlertDialogRunnable parent)
    {
      this.parent=parent;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
    	parent.owner.alertDialog.dismiss();
    }
}
