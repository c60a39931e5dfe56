/*
 * Hosts ProfileSettingsFragment under a custom toolbar whose back view uses
 * ProfileSettingsBackClickListener, and it sets both toolbar text and action bar titles.
 */
package com.lantazo.ringlite;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lantazo.util.BaseActivity;

public class ProfileSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_settings_container);

        Toolbar toolbar = addToolbarView(this, R.layout.layout_toolbar);

        ((TextView) toolbar.findViewById(R.id.actionbar_title)).setText(R.string.profile_settings);
        toolbar.findViewById(R.id.linear_back).setOnClickListener(new ProfileSettingsBackClickListener(this));

        getSupportActionBar().setTitle(R.string.profile_setting_activity_title);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerView, new ProfileSettingsFragment()).commit();
        }
    }
}
