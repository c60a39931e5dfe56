/*
 * Receives the outcome of a Digits phone login for the profile settings fragment. On success it
 * chooses a phone number, splits it with CountryPickerHelper.parseDialingCode into a dialing code
 * and a local number, and sends both through AuthServerRequests.sendMobilePackageRequest. On
 * failure it only logs the exception.
 */
package com.lantazo.ringlite;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.util.Logger;

class DigitsLoginCallback implements AuthCallback
{
	final ProfileSettingsFragment owner;
	DigitsLoginCallback(ProfileSettingsFragment owner)
	{
     this.owner=owner;	
	}
	
	 @Override
		public void success(DigitsSession session, String phoneNumber) 
		{
			Logger.debug("ProfileSettings", "success ");
			Logger.debug("ProfileSettings", "success phoneNumber "+phoneNumber+" | session.getPhoneNumber() "+session.getPhoneNumber());
			String validPhoneNumberFound=null;
			// The phoneNumber argument takes precedence; the session's number is used only when
			// the argument is null.
			if (phoneNumber == null)
			{
				validPhoneNumberFound = session.getPhoneNumber();
			}
			else
			{
				validPhoneNumberFound = phoneNumber;
			}
			
			String mobileDialingCode = null;
			String mobile = null;
			String[] array = CountryPickerHelper.parseDialingCode("ProfileSettings", owner.getContext(), validPhoneNumberFound);
			// Index 0 is taken as the dialing code and index 1 as the local number, so the
			// returned array needs at least two entries.
			mobileDialingCode = array[0];
			mobile = array[1];
			Logger.debug("ProfileSettings", "mobile "+mobile+"| mobileDialingCode "+mobileDialingCode);
			AuthServerRequests.sendMobilePackageRequest(mobileDialingCode, mobile);
		}

		@Override
		public void failure(DigitsException exception) {
			Logger.debug("ProfileSettings", "failure ");
			Logger.error("ProfileSettings",  exception);
		}
}
