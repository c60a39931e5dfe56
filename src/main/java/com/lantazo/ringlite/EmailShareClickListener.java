/*
 * On click, shows an AddPhoneOrEmailDialogFragment for the Email contact type, passing the owner's
 * emailVerified value, through the activity's support FragmentManager.
 */
package com.lantazo.ringlite;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.AddPhoneOrEmailDialogFragment;
import com.lantazo.contacts2.ContactType;

class EmailShareClickListener implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	EmailShareClickListener(ProfileSettingsFragment owner)
	{
	  this.owner=owner; 
	}
	
	
	  @Override
      public void onClick(View view) 
      {
  	    FragmentManager fm = owner.getActivity().getSupportFragmentManager();
 		// emailVerified is read when the click happens, not when the listener is built.
 		AddPhoneOrEmailDialogFragment.newInstance(owner.getActivity(), ContactType.Email,owner.emailVerified).show(fm, null);
       }
}
