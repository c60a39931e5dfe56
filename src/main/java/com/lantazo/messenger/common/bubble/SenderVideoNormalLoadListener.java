package com.lantazo.messenger.common.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantazo.util.Logger;

/**
 * Callbacks for loadNormalWay. The ImageView and AnimationDrawable are the progress indicator,
 * which is stopped on failure. layout is the bubble whose background and padding are set again on
 * success.
 */
class SenderVideoNormalLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
    private final SenderVideoViewCreator owner;
    private final ImageView view;
    private final AnimationDrawable drawable;
    private final RelativeLayout layout;
    SenderVideoNormalLoadListener(SenderVideoViewCreator owner, ImageView view, AnimationDrawable drawable, RelativeLayout layout) {
        this.owner = owner;
        this.view = view;
        this.drawable = drawable;
        this.layout = layout;
    }
    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target,
                     boolean isFirstResource) {
        Logger.verbose("SendarVideoMessageViewCreator",
                "onException  loadNormalWay" + model + ":" + e);
        // No further load is attempted after this failure.
        owner.hideAnimation(view, drawable);
        return false;
    }

    @Override
    public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.verbose("SendarVideoMessageViewCreator",
                "onResourceReady loadNormalWay" + model);
        layout.setBackgroundResource(owner.getCategory());
        owner.applyPadding(layout);
        return false;
    }
}
