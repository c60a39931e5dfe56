/*
 * On click, looks up relative_password in the owner's root view and calls its performClick, so
 * that layout's own click handler runs.
 */
package com.lantazo.ringlite;

import android.view.View;
import android.widget.RelativeLayout;

class PasswordLayoutClickListener implements View.OnClickListener{
	 final ProfileSettingsFragment owner;
	 PasswordLayoutClickListener(ProfileSettingsFragment owner)
	 {
       this.owner=owner;
	 }
	 
        @Override
        public void onClick(View view) 
        {
            ((RelativeLayout) owner.findViewInRoot(R.id.relative_password)).performClick();
        }
   }
