/*
 * On click, the owner fragment launches LanguageSelectionActivity, adding "LOGGEDIN_USER" as true
 * to the intent.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class LanguageSelectionClickListenerB implements View.OnClickListener {
    final ProfileSettingsFragment owner;
    LanguageSelectionClickListenerB(ProfileSettingsFragment owner)
    {
        this.owner=owner;
    }

            @Override
            public void onClick(View view)
            {
                owner.startActivity(new Intent(owner.getActivity(), LanguageSelectionActivity.class).putExtra("LOGGEDIN_USER", true));
            }
       }
