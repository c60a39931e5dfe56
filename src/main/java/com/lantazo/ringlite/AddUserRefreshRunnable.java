/*
 * Hides AddUserActivity's auth progress indicator, then sets its signingUp flag back to false.
 */
package com.lantazo.ringlite;

class AddUserRefreshRunnable implements Runnable{
    final AddUserActivity activity;
    AddUserRefreshRunnable(AddUserActivity activity)
    {
      this.activity=activity;
    }
    @Override
    public void run() 
    { 
               activity.hideAuthProgress();
               activity.signingUp = false;
    }
}
