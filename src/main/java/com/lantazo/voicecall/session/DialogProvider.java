/*
 * Builds and shows AlertDialogs: a message dialog with zero to two buttons, a dismiss-only dialog,
 * a yes/no confirm that forwards clicks to a DialogCallback, and a gain dialog whose seek bar and
 * switch adjust the voice volume. The first three dialogs ignore touches outside them. Every
 * method catches any exception raised while building or showing the dialog and logs it under tag,
 * so nothing reaches the caller. The gain dialog connects GainSeekBarListener and
 * GainSwitchListener to its views and reads the is_gain_enable preference, which
 * GainSwitchListener writes.
 */
package com.lantazo.voicecall.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.lantazo.contacts.db.PrefsHelper;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.media.VoiceChatManager;

public class DialogProvider {

	static String tag = "DialogProvider";

	/**
	 * which chooses the buttons: 0 or less gives none, 1 adds the positive button, and 2 or more
	 * adds both. Both buttons share listener, which tells them apart by its which argument. A null
	 * title or a zero icon is left unset. With isAutoDismiss, the shown dialog is handed to an
	 * AutoDismissRunnable on a new thread.
	 */
	public static void showDialog(Context context, int which, String positiveButton,
			String cancelButton, String title, int icon, String message, DialogInterface.OnClickListener listener, boolean isAutoDismiss) {
		AlertDialog.Builder alertDialogBuilder = null;
		try {

			if (alertDialogBuilder == null) {
				alertDialogBuilder = new AlertDialog.Builder(context);
			}

			if (title != null)
				alertDialogBuilder.setTitle(title);
			if (icon != 0) {
				alertDialogBuilder.setIcon(icon);
			}
			alertDialogBuilder.setMessage(message);
			if (which > 0) { // If buttons needed show
				alertDialogBuilder.setPositiveButton(positiveButton, listener);
			}
			if (which > 1) {
				alertDialogBuilder.setNegativeButton(cancelButton, listener);
			}
			AlertDialog dialog = alertDialogBuilder.show();
			dialog.setCanceledOnTouchOutside(false);

			if (isAutoDismiss) {
				Thread t = new Thread(new AutoDismissRunnable(dialog));
				t.start();
			}
		} catch (Exception e) {
			DebugLog.error(tag, "showAlert  " + e.toString());
		}

	}

	public static void showDismissDialog(Activity context, String cancelButton, String title,
			String message) {
		AlertDialog.Builder alertDialogBuilder = null;
		try {

			if (alertDialogBuilder == null) {
				alertDialogBuilder = new AlertDialog.Builder(context);
			}

			if (title != null)
				alertDialogBuilder.setTitle(title);

			// The only button is a negative button with no listener, so clicking it just closes
			// the dialog.
			alertDialogBuilder.setNegativeButton(cancelButton, null);
			alertDialogBuilder.setMessage(message);

			AlertDialog dialog = alertDialogBuilder.show();
			dialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			DebugLog.error(tag, "showAlert  " + e.toString());
		}

	}

	public static void showConfirmDialog(Context context, String cancelButton, String yes,
			String title, String message, DialogCallback callback) {
		AlertDialog.Builder alertDialogBuilder = null;
		try {

			if (alertDialogBuilder == null) {
				alertDialogBuilder = new AlertDialog.Builder(context);
			}

			if (title != null)
				alertDialogBuilder.setTitle(title);

			// Both listeners receive the callback and skip it when it is null, so a null callback
			// gives a confirm dialog whose buttons only close it.
			alertDialogBuilder.setNegativeButton(cancelButton, new NegativeClickListener(callback));
			alertDialogBuilder.setPositiveButton(yes, new PositiveClickListener(callback));
			alertDialogBuilder.setMessage(message);

			AlertDialog dialog = alertDialogBuilder.show();
			dialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			DebugLog.error(tag, "showAlert  " + e.toString());
		}

	}

	public static void showGainDialog(final Activity activity) {

		try {
			String strTitle = activity.getResources().getString(R.string.gain_title);
			String cancelButton = activity.getResources().getString(R.string.ok);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(strTitle);
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			View viewForGain = layoutInflater.inflate(R.layout.gain_layout, null);

			builder.setView(viewForGain);
			builder.setNegativeButton(cancelButton, new NoOpClickListener());
			builder.show();
			// The views belong to the layout that was passed to setView, so changes made after
			// show still appear in the dialog.
			final SeekBar sb = (SeekBar) viewForGain.findViewById(R.id.gainSeekBar);
			final Switch switchGain = (Switch) viewForGain.findViewById(R.id.switch_view_gain);
			// The seek bar range is 0 to 10.
			sb.setMax(10);
			boolean isGain_enable = PrefsHelper.getInstance(activity).getBoolean(
					"is_gain_enable", false);
			// When gain is off, the seek bar is disabled and the switch keeps its state from the
			// layout. When gain is on, the saved level is applied to VoiceChatManager and shown on
			// the seek bar, and the switch is enabled and checked.
			if (!isGain_enable) {
				sb.setEnabled(false);
			} else {
				VoiceChatManager.setVolume(ChatBackgroundPrefs.getAudioVolumeLevel());
				sb.setProgress(ChatBackgroundPrefs.getAudioVolumeLevel());
				sb.setEnabled(true);
				switchGain.setEnabled(true);
				switchGain.setChecked(true);

			}
			sb.setMax(10);

			// The listener is attached after the saved progress has been restored, so restoring it
			// does not trigger a save.
			sb.setOnSeekBarChangeListener(new GainSeekBarListener());

			// The switch listener gets the seek bar so that toggling can reset its progress and
			// its enabled state.
			switchGain.setOnCheckedChangeListener(new GainSwitchListener(sb, activity));

		} catch (Exception e) {
			DebugLog.error(tag, "showAlert  " + e.toString());
		}

	}
}
