/*
 * Base activity that wraps every subclass layout inside a shared layout holding a toolbar and a
 * content frame. setContentView must run first, because setupToolbar and addToolbarView use the
 * toolbar it finds there. Both hook methods do nothing by default.
 */
package com.lantazo.util;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantazo.messenger.chat2.ActionBarHelper;
import com.lantazo.ringlite.R;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {

        // The base layout is inflated without a parent and becomes the real content view. The
        // subclass layout is inflated into content_frame with attachToRoot true.
        android.widget.LinearLayout parentition = (android.widget.LinearLayout) getLayoutInflater().inflate(R.layout.activity_base_layout_without_drawer, null);
        FrameLayout content = (FrameLayout) parentition.findViewById(R.id.content_frame);
        getLayoutInflater().inflate(layoutResID, content, true);
        toolbar = (Toolbar) parentition.findViewById(R.id.toolbar);
        super.setContentView(parentition);

    }

    public Toolbar setupToolbar(android.support.v7.app.AppCompatActivity activity, String title) {
        toolbar = ActionBarHelper.setupActionBar(activity, toolbar, title);
        return toolbar;
    }

    public Toolbar addToolbarView(android.support.v7.app.AppCompatActivity activity, int layout) {
        // Installs the stored toolbar as the given activity's action bar, then adds the inflated
        // custom view so that it fills the toolbar.
        activity.setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar.LayoutParams layoutParams =
                new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layout, null);

        toolbar.addView(view, layoutParams);
        return toolbar;
    }

    public void onContentLayoutChanged(int layoutResID) {
        // No default behaviour; subclasses may override.
    }

    public void updateMemberCount(int count) {
        // No default behaviour; member pickers override it to show the count.
    }


}
