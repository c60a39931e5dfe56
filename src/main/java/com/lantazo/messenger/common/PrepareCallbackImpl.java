/*
 * PrepareListener that, once preparation succeeds, passes the shared MessageAdapter.player to its
 * owner's startPlayer.
 */
package com.lantazo.messenger.common;

class PrepareCallbackImpl implements PrepareListener {

    final AudioMessageViewCreator owner;

    PrepareCallbackImpl(AudioMessageViewCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
        owner.startPlayer(MessageAdapter.player);
    }
}
