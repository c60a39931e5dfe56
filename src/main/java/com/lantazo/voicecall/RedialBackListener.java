package com.lantazo.voicecall;

import android.view.View;

// Click listener that triggers back navigation on the redial screen
class RedialBackListener implements View.OnClickListener {
    final RedialActivity activity;

    RedialBackListener(RedialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any click behaves like the back button on the redial activity.
        activity.onBackPressed();
    }
}
