/*
 * Turns animation steps into redraws of a FireWorksView: each step advances its particles, then
 * invalidates the view so onDraw paints the new positions.
 */
package com.lantazo.messenger.firework;

class FireworkViewCallback implements FireworkListener {
    final FireWorksView view;

    FireworkViewCallback(FireWorksView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStep() {
        view.updateParticles();
        view.invalidate();
    }
}
