/*
 * Builds and shows custom dialogs from the layout video_call_dialog_with_button, hiding or
 * revealing its title, image, divider and button rows to make two-button, message-only and
 * single-button variants. Each method fills the views, wraps the caller's callbacks in listener
 * objects that call back then dismiss, shows the dialog and returns it. Setup errors are caught
 * and discarded, so the returned dialog may be unshown or only partly filled. Null or empty title
 * and message leave the layout's own text, while empty button labels fall back to Cancel and OK.
 */
package com.lantazo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class DialogHelper {

    /**
     * Chosen when the caller's argument is typed as Context; an Activity-typed argument selects
     * the overload below. The dialog comes back already showing, so the caller can keep it to
     * dismiss later.
     */
    public static Dialog createTwoButtonDialog(final Context context, final String title, final String msg,
                                               final String cancelText, final String okText,
                                               final OnClickListener cancelListener, final OnClickListener okListener,
                                               final boolean isCancelable) {
        final Dialog dialog = new Dialog(context);

        try {
            // Window features must be requested before setContentView. Reversing these lines makes
            // Android throw, which the catch would hide, leaving the dialog unshown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A color of 0 is fully transparent, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.video_call_dialog_with_button);
            dialog.setCancelable(isCancelable);

            ImageView dialogImage = (ImageView) dialog.findViewById(R.id.iv_dialog);
            dialogImage.setVisibility(View.GONE);
            TextView titleText = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            titleText.setVisibility(View.VISIBLE);
            if (title != null && title.length() > 0) {
                titleText.setText(title);
            }
            final TextView messageText = (TextView) dialog.findViewById(R.id.tv_message);
            if (msg != null && msg.length() > 0) {
                messageText.setText(msg);
            }
            // Resets the message to span the dialog width and grow with its text, replacing
            // whatever size the layout gave it.
            messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // In this layout tv_turn_on is the confirm button and tv_cancel the cancel one.
            final TextView okTextView = (TextView) dialog.findViewById(R.id.tv_turn_on);
            final TextView cancelTextView = (TextView) dialog.findViewById(R.id.tv_cancel);
            if (cancelText != null && cancelText.length() > 0) {
                cancelTextView.setText(cancelText);
            } else {
                cancelTextView.setText("Cancel");
            }
            if (okText != null && okText.length() > 0) {
                okTextView.setText(okText);
            } else {
                okTextView.setText("OK");
            }
            // Each wrapper runs the caller's listener and then dismisses, so callbacks need not
            // close the dialog, and a null listener just closes it.
            okTextView.setOnClickListener(new ConfirmClickListener(okListener, dialog));
            cancelTextView.setOnClickListener(new CancelClickListener(cancelListener, dialog));
            // The dialog is shown only after every view is filled; an exception earlier skips this
            // call.
            dialog.show();
        } catch (Exception exp) {
        }
        return dialog;
    }

    /**
     * Same layout and text rules as the Context overload; only the listener classes differ, and
     * they behave the same way.
     */
    public static Dialog createTwoButtonDialog(final Activity context, final String title, final String msg,
                                               final String cancelText, final String okText,
                                               final OnClickListener cancelListener, final OnClickListener okListener,
                                               final boolean isCancelable) {
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.video_call_dialog_with_button);
            dialog.setCancelable(isCancelable);

            ImageView dialogImage = (ImageView) dialog.findViewById(R.id.iv_dialog);
            dialogImage.setVisibility(View.GONE);
            TextView titleText = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            titleText.setVisibility(View.VISIBLE);
            if (title != null && title.length() > 0) {
                titleText.setText(title);
            }
            final TextView messageText = (TextView) dialog.findViewById(R.id.tv_message);
            if (msg != null && msg.length() > 0) {
                messageText.setText(msg);
            }
            messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView okTextView = (TextView) dialog.findViewById(R.id.tv_turn_on);
            final TextView cancelTextView = (TextView) dialog.findViewById(R.id.tv_cancel);
            if (cancelText != null && cancelText.length() > 0) {
                cancelTextView.setText(cancelText);
            } else {
                cancelTextView.setText("Cancel");
            }
            if (okText != null && okText.length() > 0) {
                okTextView.setText(okText);
            } else {
                okTextView.setText("OK");
            }
            okTextView.setOnClickListener(new ActivityConfirmClickListener(okListener, dialog));
            cancelTextView.setOnClickListener(new ActivityCancelClickListener(cancelListener, dialog));
            dialog.show();
        } catch (Exception exp) {
        }
        return dialog;
    }

    /**
     * Message-only variant: the title divider and image are hidden, and the title view is never
     * touched, so it keeps whatever the layout shows.
     */
    public static Dialog createMessageDialog(final Context context, final String msg,
                                             final String cancelText, final String okText,
                                             final OnClickListener cancelListener, final OnClickListener okListener,
                                             final boolean isCancelable) {
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.video_call_dialog_with_button);
            dialog.setCancelable(isCancelable);
            dialog.findViewById(R.id.title_divider).setVisibility(View.GONE);
            ImageView dialogImage = (ImageView) dialog.findViewById(R.id.iv_dialog);
            dialogImage.setVisibility(View.GONE);

            final TextView messageText = (TextView) dialog.findViewById(R.id.tv_message);
            if (msg != null && msg.length() > 0) {
                messageText.setText(msg);
            }
            messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView okTextView = (TextView) dialog.findViewById(R.id.tv_turn_on);
            final TextView cancelTextView = (TextView) dialog.findViewById(R.id.tv_cancel);
            if (cancelText != null && cancelText.length() > 0) {
                cancelTextView.setText(cancelText);
            } else {
                cancelTextView.setText("Cancel");
            }
            if (okText != null && okText.length() > 0) {
                okTextView.setText(okText);
            } else {
                okTextView.setText("OK");
            }
            // Uses the Divider listener pair, which like the others call back and then dismiss.
            okTextView.setOnClickListener(new DividerConfirmClickListener(okListener, dialog));
            cancelTextView.setOnClickListener(new DividerCancelClickListener(cancelListener, dialog));
            dialog.show();
        } catch (Exception exp) {
        }
        return dialog;
    }

    /**
     * Single-button variant: the double-button row is hidden and the single row shown, with one
     * callback that also dismisses.
     */
    public static Dialog createSingleButtonDialog(final Activity context, final String title, final String msg,
                                                  final String buttonText, final OnClickListener listener,
                                                  final boolean isCancelable) {

        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.video_call_dialog_with_button);
            dialog.setCancelable(isCancelable);

            ImageView dialogImage = (ImageView) dialog.findViewById(R.id.iv_dialog);
            dialogImage.setVisibility(View.GONE);
            ImageButton imgBtnCross = (ImageButton) dialog.findViewById(R.id.img_btn_cross);
          // The cross button is made visible only when the title matches the verify_later string,
          // ignoring case. Prefixing with an empty string makes a null title compare as the text
          // null instead of throwing.
          if (context.getString(R.string.verify_later).equalsIgnoreCase("" + title)) {
                imgBtnCross.setVisibility(View.VISIBLE);
            }
            RelativeLayout rlDoubleBtn = (RelativeLayout) dialog.findViewById(R.id.rl_double_btn);
            rlDoubleBtn.setVisibility(View.GONE);
            RelativeLayout rlSingleBtn = (RelativeLayout) dialog.findViewById(R.id.rl_single_btn);
            rlSingleBtn.setVisibility(View.VISIBLE);
            TextView titleText = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            titleText.setVisibility(View.VISIBLE);
            if (title != null && title.length() > 0) {
                titleText.setText(title);
            }
            final TextView messageText = (TextView) dialog.findViewById(R.id.tv_message);
            if (msg != null && msg.length() > 0) {
                messageText.setText(msg);
            }
            messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView singleTextView = (TextView) dialog.findViewById(R.id.tv_single);
            if (buttonText != null && buttonText.length() > 0) {
                singleTextView.setText(buttonText);
            } else {
                // Falls back to OK when no button text is given.
                singleTextView.setText("OK");
            }
            singleTextView.setOnClickListener(new ActivitySingleClickListener(listener, dialog));
           // The cross only dismisses and never calls listener, so closing this way skips the
           // caller's callback.
           imgBtnCross.setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
        } catch (Exception exp) {
        }
        return dialog;
    }
}
