/*
 * Click listener that does nothing; the dialog still closes when its button is clicked.
 */
package com.lantazo.voicecall.session;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		// do nothing
	}
}
