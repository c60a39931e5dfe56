/*
 * On click, forwards to RingIdOfficialListActivity.onBackPressed, so this control acts like the
 * system back button.
 */
package com.lantazo.ringlite;

import android.view.View;

class OfficialListBackClickListener implements View.OnClickListener {
    final RingIdOfficialListActivity activity;

    OfficialListBackClickListener(RingIdOfficialListActivity activity)
    {
      this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
