package com.lantazo.ringlite;

import android.view.View;

/** OK-button callback for the informational dialog; takes no action. */
class NoOpClickListener implements View.OnClickListener {
  final AlertOnUiRunnable owner;

  NoOpClickListener(AlertOnUiRunnable owner) {
    this.owner = owner;
  }

  /**
   * Empty body: the OK tap runs no code of its own.
   */
  @Override
  public void onClick(View v) {
  }
}
