/*
 * On click, opens an AddPhoneOrEmailDialogFragment in Email mode with the owner's current
 * emailVerified flag, using the hosting activity's support FragmentManager.
 */
package com.lantazo.ringlite;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.AddPhoneOrEmailDialogFragment;
import com.lantazo.contacts2.ContactType;

class EmailShareClickListenerB implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	EmailShareClickListenerB(ProfileSettingsFragment owner)
	{
	 this.owner=owner;
    }

	@Override
	public void onClick(View view) 
	{
	 
		// The owner fragment must be attached, because getActivity() supplies both the manager and
		// the dialog argument.
		FragmentManager fm = owner.getActivity().getSupportFragmentManager();
		AddPhoneOrEmailDialogFragment.newInstance(owner.getActivity(), ContactType.Email,owner.emailVerified).show(fm, null);
	}
}
