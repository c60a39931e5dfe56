/*
 * Shows toasts but drops a repeat of the same text or resource id within 4000 ms, using one shared
 * map of last-shown times.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ToastUtils
{

    /**
     * Read and written only inside the synchronized static methods, which guard this HashMap.
     * String and Integer keys never match each other, so text and a resource id are throttled
     * separately.
     */
    private final static Map<Object, Long> recentToasts = new HashMap<Object, Long>();

    private static boolean isShownRecently(Object key)
    {
        Long time = recentToasts.get(key);
        if (time == null)
        {
            return false;
        }
        else
        {
            long now = System.currentTimeMillis();
            // For example, after a toast at 10,000 ms, a repeat at 14,000 is still suppressed
            // because the check uses >=, while one at 14,001 is shown.
            return time + 4000 >= now;
        }
    }

    public static synchronized void showToast(Context context, String msg)
    {
        if (!isShownRecently(msg))
        {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            recentToasts.put(msg, System.currentTimeMillis());
        }
    }

    public static synchronized void showToastResource(Context context, int msg)
    {
        if (!isShownRecently(msg))
        {
            // Resource toasts use LENGTH_SHORT while text toasts use LENGTH_LONG; the 4000 ms
            // window is the same for both.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            recentToasts.put(msg, System.currentTimeMillis());
        }
    }

    public static synchronized void showToastNoRepeat(Context context, String msg)
    {
        if (!isShownRecently(msg))
        {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            recentToasts.put(msg, System.currentTimeMillis());
        }

    }
}
