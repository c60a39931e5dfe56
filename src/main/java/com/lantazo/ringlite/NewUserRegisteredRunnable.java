/*
 * Saves the new user's identity as "prefRingID" and the sign-up password in FeedPrefs, removes
 * "prefftchdrngd", hides the soft keyboard, and opens NewUserCongratulateActivity with the trimmed
 * first name and sign-up data.
 */
package com.lantazo.ringlite;

import com.lantazo.model.Profile;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;

/**
 * Started by activity for a new user registration
 */
class NewUserRegisteredRunnable implements Runnable
{
	final AddUserActivity activity;
	final Profile profile;
	NewUserRegisteredRunnable(AddUserActivity activity,Profile profile)
	{
       this.activity=activity;
       this.profile=profile;
	}

    @Override
    public void run()
    {
        FeedPrefs.putString("prefRingID", profile.getUserIdentity());
        FeedPrefs.putString("password", activity.signUpData.password);
        FeedPrefs.removeKey("prefftchdrngd");
        // With no focused view, the window's decor view is used to hide the keyboard.
        if(activity.getCurrentFocus() == null)
        {
            AppUtils.hideKeyboard(activity, activity.getWindow().getDecorView());
        }
        else
        {
            AppUtils.hideKeyboard(activity.getApplicationContext(), activity.getCurrentFocus());
        }
        NewUserCongratulateActivity.start(activity, "" + profile.getTrimmedFirstName(),activity.signUpData);
    }
}
