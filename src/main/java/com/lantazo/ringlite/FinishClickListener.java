/*
 * Closes the search screen when the bound view is tapped, by finishing the SearchActivity it was
 * given.
 */
package com.lantazo.ringlite;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SearchActivity activity;

    FinishClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
