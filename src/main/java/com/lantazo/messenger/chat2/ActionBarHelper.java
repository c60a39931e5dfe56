/*
 * Installs a toolbar as the activity's support action bar and fills it with a custom layout. The
 * layout's title shows the given text, and its back area finishes the activity through
 * BackClickListener.
 */
package com.lantazo.messenger.chat2;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class ActionBarHelper {


    public static Toolbar setupActionBar(android.support.v7.app.AppCompatActivity parent, Toolbar toolbar, String title) {

        parent.setSupportActionBar(toolbar);
        // The -1 by -1 values are MATCH_PARENT in both directions. They are passed here because
        // the layout is inflated with a null root, so its own root layout params are not applied.
        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(-1, -1);
        final View actionBarView = LayoutInflater.from(parent).inflate(R.layout.custom_actionbar_layout_without_search_view, null);
        toolbar.addView(actionBarView, params);
        // These lookups only succeed after addView, because the ids live in the inflated layout.
        TextView headerTextView = (TextView) toolbar.findViewById(R.id.actionbar_title);
        headerTextView.setText(title);
        LinearLayout backLayout = (LinearLayout) toolbar.findViewById(R.id.actionbar_back_selection_layout);
        backLayout.setOnClickListener(new BackClickListener(title, parent));
        return toolbar;
    }
}
