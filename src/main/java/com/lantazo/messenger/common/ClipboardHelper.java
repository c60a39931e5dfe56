/*
 * Copies plain text to the system clipboard for the activity, picking the clipboard class that
 * exists on the running Android version.
 */
package com.lantazo.messenger.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClipboardHelper
{

    private Activity activity;

    public ClipboardHelper(Activity act)
    {
        this.activity = act;
    }

    public void copyText(String message)
    {
        // Before Honeycomb only the older text clipboard exists, and it takes a string. Later
        // versions set a ClipData labelled "simple text" as the primary clip, replacing what was
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(message);
        }
        else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("simple text", message);
            clipboard.setPrimaryClip(clip);
        }
    }
}
