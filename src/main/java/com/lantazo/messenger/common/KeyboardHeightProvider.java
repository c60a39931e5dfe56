/*
 * Detects the soft keyboard by measuring, on each global layout of the root view, how much of the
 * root's height lies outside the window's visible frame. A gap larger than 98 dp counts as an open
 * keyboard. It is reported to every registered listener as a pixel height with the status bar
 * taken off, and in some layouts the navigation bar as well. A smaller gap reports the keyboard
 * hidden. The static helpers compare the usable and real display sizes to find the navigation bar.
 */
package com.lantazo.messenger.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener
{
    Activity activity;
    private final View rootView;
    private final List<KeyboardVisibilityListener> listeners = new LinkedList<>();
    private int keyboardHeight;

    /**
     * Registers at construction, so every later layout pass of the view's tree calls
     * onGlobalLayout.
     */
    public KeyboardHeightProvider(View rootView)
    {
        super();
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Stores the activity that onGlobalLayout and getStatusBarHeight read for display metrics, the
     * window and the navigation bar size.
     */
    public KeyboardHeightProvider(View view, Activity act)
    {
        this(view);
        activity = act;
    }

    /**
     * Uses the top of the window's visible display frame as the status bar height, or 0 when there
     * is no activity or window.
     */
    public int getStatusBarHeight()
    {
        int resHeight = 0;

        if(activity!=null && activity.getWindow()!=null)
        {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleBarHeight = contentViewTop - statusBarHeight;
            resHeight = statusBarHeight;
        }

        return resHeight;
    }

    /**
     * For example, a usable 1080×1920 on a real 1080×2040 screen gives (1080, 120) for a bottom
     * bar. A smaller usable width gives the width difference with the usable height for a side
     * bar, and equal sizes give (0, 0).
     */
    public static Point getNavBarSize(Context context)
    {
        Point appUsableSize = getDisplaySize(context);
        Point realScreenSize = getRealDisplaySize(context);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // API 17 and up report the full size directly, and API 14 to 16 call the raw size methods
        // by reflection, keeping whatever was set if a call fails. Older versions return (0, 0),
        // which getNavBarSize then reads as no navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            display.getRealSize(size);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {} catch (InvocationTargetException e) {} catch (NoSuchMethodException e) {}
        }

        return size;
    }

    @Override
    public void onGlobalLayout() {
        // Convert the dp to pixels.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, at density 3 the threshold is 294 px, and a root of 2040 px with a visible
        // frame from 72 to 1200 leaves a gap of 912 px, which counts as an open keyboard. A gap of
        // exactly the threshold matches neither branch, so nothing is reported.
        final float heightDp = 98 * metrics.density;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        Point navBarSize = getNavBarSize(activity);
        int usableHeightSansKeyboard = rootView.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - (r.bottom - r.top);
        int rootViewHeight = rootView.getRootView().getHeight();

        if (heightDifference > (int) (heightDp))
        {
            int deviceHeight = metrics.heightPixels + navBarSize.y;
            // When the display height plus the navigation bar height fits within the root view,
            // the navigation bar height is subtracted as well; otherwise only the status bar is
            // subtracted.
            if(deviceHeight <= rootViewHeight)
            {
                notifyHeightChanged(heightDifference - getStatusBarHeight() - navBarSize.y);
            }else {
                notifyHeightChanged(heightDifference - getStatusBarHeight());
            }
        }
        else if (heightDifference < (int) (heightDp))
        {
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardVisibilityListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Keeps the last reported height in keyboardHeight and skips null listeners.
     */
    private void notifyHeightChanged(int height)
    {
        keyboardHeight = height;
        for (KeyboardVisibilityListener listener : listeners)
        {
            if (listener != null)
            {
                listener.onHeightChanged(height);
            }
        }
    }

    private void notifyKeyboardHidden()
    {
        for (KeyboardVisibilityListener listener : listeners)
        {
            if (listener != null)
            {
                listener.onKeyboardHidden();
            }
        }
    }
}
