/*
 * Positive-button handler for ShowAlertRunnable's dialog. Nulling the field afterwards makes the
 * next ShowAlertRunnable build a new dialog instead of only retitling this one.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class DismissAlertClickListener implements DialogInterface.OnClickListener {
  final ShowAlertRunnable owner;

  DismissAlertClickListener(ShowAlertRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.alertDialog.dismiss();
    owner.activity.alertDialog = null;
  }
}
