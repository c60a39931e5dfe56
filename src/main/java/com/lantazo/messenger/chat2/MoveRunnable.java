/*
 * Runs one batch of queued moves for ChatItemAnimator, then empties the batch and removes it from
 * movesQueue so that isRunning() stops counting it.
 */
package com.lantazo.messenger.chat2;

import java.util.ArrayList;
import java.util.Iterator;

class MoveRunnable implements Runnable {
     /**
      * A raw list; each element is cast to MoveInfo in run().
      */
     final ArrayList moves;
     final ChatItemAnimator owner;
     MoveRunnable(ChatItemAnimator owner, ArrayList moves) {
         this.owner = owner;
         this.moves = moves;
     }

    @Override
    public void run() {
        Iterator iterator = this.moves.iterator();
        while (iterator.hasNext())
        {
            MoveInfo moveInfo = (MoveInfo)iterator.next();
            owner.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
        }
        moves.clear();
        owner.movesQueue.remove(moves);
    }
}
