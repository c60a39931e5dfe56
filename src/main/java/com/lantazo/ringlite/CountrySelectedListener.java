/*
 * Reacts to a tap on a language row. It shows a short toast with the language name and ISO code,
 * saves the language through LocaleHelper, and routes the user onward. It then marks the chosen
 * entry as the only selected one in the activity's list. Logged-in users go back to the profile
 * screen with the settings fragment's update flag raised; others go to the welcome screen.
 */
package com.lantazo.ringlite;

import android.view.View;
import android.widget.Toast;

import com.lantazo.model.LanguageDTO;
import com.lantazo.util.LocaleHelper;

class CountrySelectedListener implements CountrySelectionListener {

  final LanguageSelectionActivity activity;

  CountrySelectedListener(LanguageSelectionActivity activity) {
    this.activity = activity;
  }

  @Override public void onCountrySelected(View view, LanguageDTO languageDTO) {

    Toast.makeText(activity, languageDTO.getShowableName() + " " + languageDTO.getIsoName(),
        Toast.LENGTH_SHORT).show();
    LocaleHelper.setLanguage(activity.getBaseContext(), languageDTO);
    if (activity.isLoggedInUser) {
      ProfileSettingsFragment.sIsUpdating = true;
      activity.finish();
      ProfileActivity.start(activity);
    } else {
      // WelcomeNewActivity.start clears the task and finishes this activity itself, so no separate
      // finish call is needed on this branch.
      WelcomeNewActivity.start(activity);
    }

    // Matching ignores case on the ISO name, so "EN" and "en" select the same entry, and every
    // other entry has its flag cleared.
    for (int i = 0; i < activity.languages.size(); i++) {
      if (activity.languages.get(i).getIsoName().equalsIgnoreCase(languageDTO.getIsoName())) {
        activity.languages.get(i).setSelected(true);
      } else {
        activity.languages.get(i).setSelected(false);
      }
      activity.languageAdapter.notifyDataSetChanged();
    }
  }
}
