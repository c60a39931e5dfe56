/*
 * Welcome screen shown before sign-in. It displays the saved language and lets the user either
 * open the language picker or skip straight to sign-in. The language label is filled in by
 * initViews and refreshed in onResume.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.model.LanguageDTO;
import com.lantazo.util.LocaleHelper;

public class WelcomeNewActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

  /*UI objects*/

  private TextView changeLanguageText;
  private TextView skipText;
  private TextView selectedLanguageText;
  public static String defaultLanguage = "English";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome_new);
    // initViews sets the layout again before finding views, so the views it binds belong to that
    // last inflation.
    initViews();
  }

  private void bindClickListeners() {
    changeLanguageText.setOnClickListener(this);
    skipText.setOnClickListener(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void initViews() {
    setContentView(R.layout.activity_welcome_new);
    changeLanguageText = (TextView) findViewById(R.id.txt_view_change_language);
    skipText = (TextView) findViewById(R.id.txt_skip);
    selectedLanguageText = (TextView) findViewById(R.id.txt_view_selected_language);
    LanguageDTO language = LocaleHelper.getSavedLanguage(App.getAppContext());
    // With no saved language, the label falls back to English.
    if (language != null) {
      selectedLanguageText.setText("" + language.getShowableName());
    } else {
      selectedLanguageText.setText("English");
    }
    // Listeners are bound last, once both clickable views have been found.
    bindClickListeners();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_view_change_language:
        // LOGGEDIN_USER is passed as false and this screen is not finished, so it stays underneath
        // the picker.
        startActivity(new Intent(this, LanguageSelectionActivity.class).putExtra(
            "LOGGEDIN_USER", false));
        break;
      case R.id.txt_skip:
        startActivity(new Intent(this, SignInNewActivity.class));
        // finish removes the welcome screen, so going back from sign-in does not return here.
        finish();
        break;
    }
  }

  @Override protected void onResume() {
    if (selectedLanguageText != null) {
      // Re-read on each resume, so a language saved while this screen was hidden shows when it
      // comes back.
      LanguageDTO language = LocaleHelper.getSavedLanguage(App.getAppContext());
      if (language != null) {
        selectedLanguageText.setText("" + language.getShowableName());
      } else {
        selectedLanguageText.setText("English");
      }
    }
    super.onResume();
  }

  /**
   * Starts the welcome screen as the root of a fresh task: NEW_TASK with CLEAR_TASK drops the
   * existing activities in the task, and the caller also finishes itself.
   */
  public static void start(Activity currentActivity) {
    Intent intent = new Intent(currentActivity, WelcomeNewActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    currentActivity.startActivity(intent);
    currentActivity.finish();
  }
}
