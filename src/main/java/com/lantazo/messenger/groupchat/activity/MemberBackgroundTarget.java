package com.lantazo.messenger.groupchat.activity;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

/**
 * Loads the image into backgroundLayout. The start and failure callbacks do nothing, so on failure
 * the existing background stays.
 */
class MemberBackgroundTarget extends com.a.a.h.b.l<RelativeLayout, com.a.a.d.d.b.b> {
    final GroupChatInfoDialogFragment fragment;

    MemberBackgroundTarget(GroupChatInfoDialogFragment fragment, RelativeLayout layout) {
        super(layout);
        this.fragment = fragment;
    }

    @Override
    public void b(Drawable drawable) {
    }

    @Override
    public void a(Exception e, Drawable drawable) {
    }

    @Override
    public void a(com.a.a.d.d.b.b resource, com.a.a.h.a.d<? super com.a.a.d.d.b.b> transition) {
        // The layout's background is set to resource.getCurrent(), not to the resource object
        // itself.
        fragment.backgroundLayout.setBackground(resource.getCurrent());
    }
}
