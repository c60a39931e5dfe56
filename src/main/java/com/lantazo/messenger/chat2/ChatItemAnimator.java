package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v7.widget.fm;
import android.support.v7.widget.gs;
import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests collect in pending lists and run on dispatch. Batches that have started stay in the
 * three queues until their runnables finish, and holders stay in the *Animations lists while they
 * run. b() reports busy until all of these lists are empty.
 */
public class ChatItemAnimator extends gs {

	public ChatItemAnimator() {
	}

	@Override
	protected void finalize() {
	}

	@Override
	public long f() {
		// Used as the duration of animateRemoveImpl: 400 ms.
		return 400;
	}

	private ArrayList<fm> pendingAdditions = new ArrayList<fm>();
	private ArrayList<fm> pendingRemovals = new ArrayList<fm>();
	private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();
	private ArrayList<ChangeInfo> pendingChanges = new ArrayList<ChangeInfo>();
	ArrayList<ArrayList<fm>> additionsQueue = new ArrayList<>();
	ArrayList<ArrayList<MoveInfo>> movesQueue = new ArrayList<>();
	ArrayList<ArrayList<ChangeInfo>> changesQueue = new ArrayList<>();

	ArrayList<fm> addAnimations = new ArrayList<>();
	ArrayList<fm> moveAnimations = new ArrayList<>();
	ArrayList<fm> removeAnimations = new ArrayList<>();
	ArrayList<fm> changeAnimations = new ArrayList<>();

	/**
	 * Runs for holders taken from pendingAdditions. The holder is listed in removeAnimations
	 * before the animation starts, so b() stays busy until RemoveAnimatorListener removes it.
	 */
	private void animateRemoveImpl(final fm holder) {
		final MessageViewHolder item = (MessageViewHolder) holder;

		final View view = holder.a;
		final ds animation = bs.q(view);
		removeAnimations.add(holder);
        bs.f(view, (float) view.getWidth());

		animation.a(f()).d(0.0F).a(new RemoveAnimatorListener(this, holder, animation, item)).c();

        // Play the like fireworks while the item slides out
        if (item != null) {
            // The tag must be a non-null Integer, otherwise unboxing throws. A tag of 8 plays the
            // audio fireworks at 80, or none if that view is null. Any other tag plays the regular
            // fireworks at 140.
            if (((Integer) item.likeFireWorks.getTag()) == 8) {
                if (item.audioLikeFireWorks != null) {
                    item.audioLikeFireWorks.setVisibility(View.VISIBLE);
                    item.audioLikeFireWorks.setEnabled(true);
                    item.audioLikeFireWorks.play(80);
                }
            } else {
                item.likeFireWorks.setVisibility(View.VISIBLE);
                item.likeFireWorks.setEnabled(true);
                item.likeFireWorks.play(140);
            }
        }

    }
	
	/**
	 * Moves and changes start at once. Removals wait for the longer of d() and g() when moves or
	 * changes also started, so d() of 250 and g() of 300 wait 300. Each batch is copied into its
	 * queue before pending is cleared, so that c() and c(fm) can still reach it.
	 */
	public void dispatchPendingAnimations() {
		boolean movesPending = !pendingMoves.isEmpty();
		boolean changesPending = !pendingChanges.isEmpty();
		boolean removalsPending = !pendingRemovals.isEmpty();
		if (movesPending) {
			final ArrayList<MoveInfo> moves = new ArrayList<MoveInfo>();
			moves.addAll(pendingMoves);
			this.movesQueue.add(moves);
			pendingMoves.clear();
			new MoveRunnable(this, moves).run();
		}
		if (changesPending) {
			final ArrayList<ChangeInfo> changes = new ArrayList<ChangeInfo>();
			changes.addAll(pendingChanges);
			changesQueue.add(changes);
			pendingChanges.clear();
			Runnable changer = new Runnable() {
				@Override
				public void run() {
					for (ChangeInfo change : changes) {
						animateChangeImpl(change);
					}
					changes.clear();
					changesQueue.remove(changes);
				}
			};
			changer.run();
		}
		if (removalsPending) {
			final ArrayList<fm> removals = new ArrayList<fm>();
			removals.addAll(pendingRemovals);
			// The removals batch is tracked in additionsQueue, and its runnable takes it out of
			// that queue when done.
			additionsQueue.add(removals);
			pendingRemovals.clear();
			Runnable remover = new Runnable() {
				@Override
				public void run() {
					for (fm holder : removals) {
						animateAddImpl(holder);
					}
					removals.clear();
					additionsQueue.remove(removals);
				}
			};
			// Wait for running moves and changes before fading in
			if (movesPending || changesPending) {
				
				long moveDuration = movesPending ? d() : 0;
				long changeDuration = changesPending ? g() : 0;
				long totalDelay = Math.max(moveDuration, changeDuration);
				// removalsPending guarantees this batch has a first element.
				View view = removals.get(0).a;
				bs.a(view, remover, totalDelay);
			} else {
				remover.run();
			}
		}
	}
	
	@Override
	public void a() {
		boolean additionsPending = !pendingAdditions.isEmpty();

		if (!additionsPending) {
			dispatchPendingAnimations();
		} else {
			for (fm holder : pendingAdditions) {
				animateRemoveImpl(holder);
			}
			pendingAdditions.clear();
		}
	}

	@Override
	public boolean a(fm holder) {
		// Ends any earlier work for this holder first, so it is never queued twice.
		c(holder);
		pendingAdditions.add(holder);
		return true;
	}
	
	@Override
	public boolean b(fm holder) {
		
		// resetAnimation calls c(holder), which also removes the holder from every pending list
		// and queue.
		resetAnimation(holder);
		bs.c(holder.a, 0.0f);
		pendingRemovals.add(holder);
		return true;
	}
	
	final void animateAddImpl(fm holder) {
		final ds anim = bs.q(holder.a);
		addAnimations.add(holder);
		anim.a(1.0F).a(e()).a(new FadeOutRemoveListener(this, holder, anim)).c();
	}

	@Override
	public boolean a(fm holder, int fromX, int fromY, int toX,
			int toY) {
		final View view = holder.a;

		// The start includes the view's current bs.m/bs.n value. For example, fromX 10 plus 5
		// gives 15, and a target toX of 20 then leaves 5 to move.
		final int deltaX = (int) (fromX + bs.m(holder.a));
		final int deltaY = (int) (fromY + bs.n(holder.a));

		// The start values are read before resetAnimation runs.
		resetAnimation(holder);

					int deltaXTemp = toX - deltaX;
					int deltaYTemp = toY - deltaY;
					// A move of zero distance is ended at once and returns false, so nothing is
					// queued.
					if (deltaXTemp == 0 && deltaYTemp == 0) {
						i(holder);
					} else {
						// jump to starting position
						if (deltaXTemp != 0) {
							bs.a(view, (float) -deltaXTemp);
						}
						if (deltaYTemp != 0) {
							bs.b(view, (float) -deltaYTemp);
						}
						// MoveInfo stores the adjusted start values, not the raw fromX and fromY.
						pendingMoves.add(new MoveInfo(holder,  deltaX,  deltaY, toX,  toY));

						return true;
					}

					return false;
	}


	/**
	 * Runs one queued move over d(). The holder is listed in moveAnimations so that b() reports
	 * busy while it runs.
	 */
	final void animateMoveImpl(fm holder, int fromX,
			int fromY, int toX, int toY) {

		final View view = holder.a;
		final int deltaX = toX - fromX;
		final int deltaY = toY - fromY;
		if (deltaX != 0) {
			bs.q(view).b(0.0F);
		}
		if (deltaY != 0) {
			bs.q(view).c(0.0F);
		}

		final ds animation = bs.q(view);
		moveAnimations.add(holder);
		animation.a(d()).a(new TranslateRemoveListener(this, holder, deltaX, deltaY, animation))
				.c();
	}

	@Override
	public boolean a(fm oldHolder, fm newHolder, int fromX, int fromY, int toX, int toY) {
		// When both holders are the same, the change is handled as a plain move.
		if (oldHolder == newHolder) {
			return a(oldHolder, fromX, fromY, toX, toY);
		}
		// These values are saved before resetAnimation and written back after it, so the old view
		// keeps its current state.
		final float prevTranslationX = bs.m(oldHolder.a);
		final float prevTranslationY = bs.n(oldHolder.a);
		final float prevAlpha = bs.f(oldHolder.a);
		resetAnimation(oldHolder);
		// The old view's offset is subtracted. For example, going from 0 to 100 with an offset of
		// 30 leaves 70.
		final int deltaX = (int) (toX - fromX - prevTranslationX);
		final int deltaY = (int) (toY - fromY - prevTranslationY);
		// recover prev translation/alpha
		bs.a(oldHolder.a, prevTranslationX);
		bs.b(oldHolder.a, prevTranslationY);
		bs.c(oldHolder.a, prevAlpha);
		// newHolder may be null. In that case only the old view is set up here.
		if (newHolder != null) {
			// carry over translation values
			resetAnimation(newHolder);
			bs.a(newHolder.a, (float) -deltaX);
			bs.b(newHolder.a, (float) -deltaY);
			bs.c(newHolder.a, 0.0F);
		}
		pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
		return true;
	}

	private void animateChangeImpl(final ChangeInfo changeInfo) {
		final fm holder = changeInfo.oldHolder;
		final View view = holder == null ? null : holder.a;
		final fm newHolder = changeInfo.newHolder;
		final View newView = newHolder != null ? newHolder.a : null;
		if (view != null) {
			final ds oldViewAnim = bs.q(view).a(
					g());
			changeAnimations.add(changeInfo.oldHolder);
			oldViewAnim.b((float) (changeInfo.toX - changeInfo.fromX));
			oldViewAnim.c(changeInfo.toY - changeInfo.fromY);
			oldViewAnim.a(0.0F).a(new ViewFadeListener(this, changeInfo, oldViewAnim)).c();
		}
		if (newView != null) {
			final ds newViewAnimation = bs.q(newView);
			changeAnimations.add(changeInfo.newHolder);
			newViewAnimation.b(0.0F).c(0.0F).a(g())
					.a(1.0F).a(new ViewFadeInListener(this, changeInfo, newViewAnimation, newView)).c();
		}
	}

	/**
	 * Iterates backwards because entries are removed by position. An entry is dropped only when
	 * both of its holders have been cleared.
	 */
	private void removeChangeEntries(List<ChangeInfo> entries, fm holder) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			final ChangeInfo changeInfo = entries.get(i);
			if (endChangeAnimationFor(changeInfo, holder)
					&& changeInfo.oldHolder == null && changeInfo.newHolder == null) {
				entries.remove(changeInfo);
			}
		}
	}

	private void endChangeAnimation(ChangeInfo info) {
		if (info.oldHolder != null) {
			endChangeAnimationFor(info, info.oldHolder);
		}
		if (info.newHolder != null) {
			endChangeAnimationFor(info, info.newHolder);
		}
	}

	/**
	 * newHolder is checked before oldHolder. The method returns false when the holder is in
	 * neither slot, and otherwise clears that slot, resets the view and reports it.
	 */
	private boolean endChangeAnimationFor(ChangeInfo info, fm holder) {
		boolean oldItem = false;
		if (info.newHolder == holder) {
			info.newHolder = null;
		} else if (info.oldHolder == holder) {
			info.oldHolder = null;
			oldItem = true;
		} else {
			return false;
		}
		bs.c(holder.a, 1.0F);
		bs.a(holder.a, 0.0F);
		bs.b(holder.a, 0.0F);
		a(holder, oldItem);
		return true;
	}

	@Override
	public void c(fm item) {
		final View view = item.a;
		bs.q(view).b();

		// Iterates backwards because matches are removed by index.
		for (int i = pendingMoves.size() - 1; i >= 0; i--) {
			MoveInfo moveInfo = pendingMoves.get(i);
			if (moveInfo.holder == item) {
				bs.b(view, 0.0f);
				bs.a(view, 0.0f);
				i(item);
				pendingMoves.remove(i);
			}
		}
		removeChangeEntries(pendingChanges, item);
		if (pendingAdditions.remove(item)) {
			bs.c(view, 1.0f);
			h(item);
		}
		if (pendingRemovals.remove(item)) {
			bs.c(view, 1.0f);
			j(item);
		} 
		for (int i = changesQueue.size() - 1; i >= 0; i--) {
			ArrayList<ChangeInfo> changes = changesQueue.get(i);
			removeChangeEntries(changes, item);
			if (changes.isEmpty()) {
				changesQueue.remove(i);
			}
		}
		for (int i = movesQueue.size() - 1; i >= 0; i--) {
			ArrayList<MoveInfo> moves = movesQueue.get(i);
			for (int j = moves.size() - 1; j >= 0; j--) {
				MoveInfo moveInfo = moves.get(j);
				if (moveInfo.holder == item) {
					bs.b(view, 0.0f);
					bs.a(view, 0.0f);
					i(item);
					moves.remove(j);
					// Empty batches are dropped, otherwise b() would stay busy.
					if (moves.isEmpty()) {
						movesQueue.remove(i);
					}
					// Only the first match in each batch is handled.
					break;
				}
			}
		}
		for (int i = additionsQueue.size() - 1; i >= 0; i--) {
			ArrayList<fm> additions = additionsQueue.get(i);
			if (additions.remove(item)) {
				bs.c(view, 1.0f);
				j(item);
				if (additions.isEmpty()) {
					additionsQueue.remove(i);
				}
			}
			
		}

		// animations should be ended by the cancel above.
		//noinspection PointlessBooleanExpression,ConstantConditions
		if (removeAnimations.remove(item)) {
		}

		//noinspection PointlessBooleanExpression,ConstantConditions
		if (addAnimations.remove(item)) {
		}

		//noinspection PointlessBooleanExpression,ConstantConditions
		if (changeAnimations.remove(item)) {
		}
		//noinspection PointlessBooleanExpression,ConstantConditions
		if (moveAnimations.remove(item)) {
		}

		// The item end path can emptied every list, so the finished check runs here as well.
		dispatchFinishedWhenDone();
	}

	 /**
	  * Called by the remove, move and change requests before they queue the holder.
	  */
	 private void resetAnimation(fm holder) {
			android.support.v4.a.a_2.a(holder.a);
			c(holder);
	}
	 
	@Override
	public boolean b() {
		// Busy while any pending list, queued batch or running list is non-empty.
		return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty()
				|| !pendingMoves.isEmpty() || !pendingAdditions.isEmpty()
				|| !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
				|| !addAnimations.isEmpty() || !changeAnimations.isEmpty()
				|| !movesQueue.isEmpty() || !additionsQueue.isEmpty()
				|| !changesQueue.isEmpty();
	}

	/**
	 * h() fires only when every list is empty, so any end path can call this safely.
	 */
	final void dispatchFinishedWhenDone() {
		if (!b()) {
	        h();
		}
	}

	@Override
	public void c() {
		int count = pendingMoves.size();
		for (int i = count - 1; i >= 0; i--) {
			MoveInfo item = pendingMoves.get(i);
			View view = item.holder.a;
			bs.b(view, 0f);
			bs.a(view, 0f);
			i(item.holder);
			pendingMoves.remove(i);
		}
		count = pendingAdditions.size();
		for (int i = count - 1; i >= 0; i--) {
			fm item = pendingAdditions.get(i);
			h(item);
			pendingAdditions.remove(i);
		}
		count = pendingRemovals.size();
		for (int i = count - 1; i >= 0; i--) {
			fm item = pendingRemovals.get(i);
			bs.c(item.a, 1.0f);
			j(item);
			pendingRemovals.remove(i);
		}
		count = pendingChanges.size();
		for (int i = count - 1; i >= 0; i--) {
			endChangeAnimation(pendingChanges.get(i));
		}
		pendingChanges.clear();
		if (!b()) {
			return;
		}

		int listCount = movesQueue.size();
		for (int i = listCount - 1; i >= 0; i--) {
			ArrayList<MoveInfo> moves = movesQueue.get(i);
			count = moves.size();
			for (int j = count - 1; j >= 0; j--) {
				MoveInfo moveInfo = moves.get(j);
				View view = moveInfo.holder.a;
				bs.b(view, 0f);
				bs.a(view, 0f);
				i(moveInfo.holder);
				moves.remove(j);
				if (moves.isEmpty()) {
					movesQueue.remove(moves);
				}
			}
		}
		listCount = additionsQueue.size();
		for (int i = listCount - 1; i >= 0; i--) {
			ArrayList<fm> additions = additionsQueue.get(i);
			count = additions.size();
			for (int j = count - 1; j >= 0; j--) {
				fm item = additions.get(j);
				bs.c(item.a, 1.0f);
				j(item);
				additions.remove(j);
				if (additions.isEmpty()) {
					additionsQueue.remove(additions);
				}
			}
		}

		listCount = changesQueue.size();
		for (int i = listCount - 1; i >= 0; i--) {
			ArrayList<ChangeInfo> changes = changesQueue.get(i);
			count = changes.size();
			for (int j = count - 1; j >= 0; j--) {
				endChangeAnimation(changes.get(j));
				if (changes.isEmpty()) {
					changesQueue.remove(changes);
				}
			}
		}
		cancelAll(this.removeAnimations);
		cancelAll(this.moveAnimations);
		cancelAll(this.addAnimations);
		cancelAll(changeAnimations);

		h();
	}
	
	void cancelAll(List<fm> viewHolders) {
		int count = viewHolders.size();
		for (int i = count - 1; i >= 0; i--) {
			fm holder = viewHolders.get(i);
			View view = holder.a;
			bs.q(view).b();
		}
	}
	@Override
	public boolean a(fm viewHolder, List<Object> payloads) {
		// Any payload makes this true, whatever super returns.
		return !payloads.isEmpty() || super.a(viewHolder, payloads);
	}
}
