/*
 * Supplies inline images for Html text by treating each source string as a local file path.
 */
package com.lantazo.messenger.recent;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.File;

class HtmlImageGetter implements Html.ImageGetter {
    final ForwardListAdapter owner;

    int size;

    public HtmlImageGetter(ForwardListAdapter forwardListAdapter, int size) {
        this.owner = forwardListAdapter;
        this.size = size;
    }

    @Override
    public Drawable getDrawable(String s) {
        Drawable drawable = null;
        try {
            File file = new File(s);
            if (file.exists())
                drawable = Drawable.createFromPath(file.getAbsolutePath());
            // Images are squared to twice the configured size, so a size of 12 gives 24 by 24
            // bounds.
            int i = size * 2;
            drawable.setBounds(0, 0, i, i);
            return drawable;
        } catch (Exception exception) {
            return drawable;
        }
    }
}
