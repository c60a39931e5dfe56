package com.lantazo.messenger.chat2;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

// Sets the loaded chat background image on the dialog's top layout
class ChatInfoBackgroundTarget extends com.a.a.h.b.l<RelativeLayout, com.a.a.d.d.b.b> {
    /**
     * The loaded image is set on dialog.topLayout, which is the same layout ChatInfoDialogFragment
     * passes as the view.
     */
    final ChatInfoDialogFragment dialog;

    ChatInfoBackgroundTarget(ChatInfoDialogFragment dialog, RelativeLayout view) {
        super(view);
        this.dialog = dialog;
    }

    /**
     * Left empty, so the layout keeps its current background on this callback.
     */
    @Override
    public void b(Drawable drawable) {

    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void a(com.a.a.d.d.b.b resource, com.a.a.h.a.d<? super com.a.a.d.d.b.b> transition) {
        // getCurrent() supplies the drawable that is set as the background.
        dialog.topLayout.setBackground(resource.getCurrent());
    }
}
