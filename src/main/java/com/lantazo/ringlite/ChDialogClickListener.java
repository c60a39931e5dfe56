/*
 * On click, shows a new PasswordChangeDialog, built from the owner fragment's hosting activity,
 * through that activity's support FragmentManager with a null tag.
 */
package com.lantazo.ringlite;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.PasswordChangeDialog;

class ChDialogClickListener implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	ChDialogClickListener(ProfileSettingsFragment owner)
	{
	  this.owner=owner;
    }
	
            @Override
            public void onClick(View view) 
            {
                // getActivity() supplies both the manager and the dialog's argument, so the
                // fragment must still be attached to an activity when the click arrives.
                FragmentManager fm = owner.getActivity().getSupportFragmentManager();
                PasswordChangeDialog.newInstance(owner.getActivity()).show(fm, null);
            }
       }
