/*
 * Item animator for the chat list. animateRemove, animateAdd, animateMove and animateChange only
 * record requests and preset the views. runPendingAnimations first plays the holders recorded by
 * animateRemove as a scale-out with fireworks, and while any of those wait it dispatches nothing
 * else. RemoveAnimatorListener calls dispatchPendingAnimations once the last scale-out ends, which
 * starts moves and changes and schedules the fade-in of holders from animateAdd. The listener
 * classes share the package-visible lists with this class, and endAnimation and endAnimations snap
 * views to their end state and report them finished.
 */
package com.lantazo.messenger.chat2;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests collect in pending lists and run on dispatch. Batches that have started stay in the
 * three queues until their runnables finish, and holders stay in the *Animations lists while they
 * run. isRunning() reports busy until all of these lists are empty.
 */
public class ChatItemAnimator extends SimpleItemAnimator {

	public ChatItemAnimator() {
	}

	@Override
	protected void finalize() {
	}

	/**
	 * A fixed 400 ms for the scale-out in animateRemoveImpl, so a duration set on the base
	 * animator has no effect here.
	 */
	@Override
	public long getRemoveDuration() {
		return 400;
	}

	/**
	 * Holds the holders passed to animateRemove; runPendingAnimations plays them through
	 * animateRemoveImpl.
	 */
	private ArrayList<ViewHolder> pendingAdditions = new ArrayList<ViewHolder>();
	/**
	 * Holds the holders passed to animateAdd, already at alpha 0; dispatchPendingAnimations fades
	 * them in through animateAddImpl.
	 */
	private ArrayList<ViewHolder> pendingRemovals = new ArrayList<ViewHolder>();
	private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();
	private ArrayList<ChangeInfo> pendingChanges = new ArrayList<ChangeInfo>();
	/**
	 * Started batches, each a copy of a pending list; a batch leaves its queue when its runnable
	 * has run or when endAnimation or endAnimations empties it.
	 */
	ArrayList<ArrayList<ViewHolder>> additionsQueue = new ArrayList<>();
	ArrayList<ArrayList<MoveInfo>> movesQueue = new ArrayList<>();
	ArrayList<ArrayList<ChangeInfo>> changesQueue = new ArrayList<>();

	/**
	 * Holders whose property animation is running; the listener classes remove them when it ends,
	 * and isRunning() checks all four lists.
	 */
	ArrayList<ViewHolder> addAnimations = new ArrayList<>();
	ArrayList<ViewHolder> moveAnimations = new ArrayList<>();
	ArrayList<ViewHolder> removeAnimations = new ArrayList<>();
	ArrayList<ViewHolder> changeAnimations = new ArrayList<>();

	/**
	 * Runs for holders taken from pendingAdditions. The holder is listed in removeAnimations
	 * before the animation starts, so isRunning() stays busy until RemoveAnimatorListener removes it.
	 */
	private void animateRemoveImpl(final ViewHolder holder) {
		// The cast requires every holder passed to animateRemove to be a MessageViewHolder; any
		// other type throws ClassCastException here.
		final MessageViewHolder item = (MessageViewHolder) holder;

		final View view = holder.itemView;
		final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
		removeAnimations.add(holder);
        // With the pivot on the right edge, scaleX going to 0 shrinks the row toward its right
        // side.
        ViewCompat.setPivotX(view, (float) view.getWidth());

		animation.setDuration(getRemoveDuration()).scaleX(0.0F).setListener(new RemoveAnimatorListener(this, holder, animation, item)).start();

        // Play the like fireworks while the item slides out
        if (item != null) {
            // The likeFireWorks tag must hold an Integer; when it equals 8 the audio fireworks
            // view plays instead, and only if it exists.
            if (((Integer) item.likeFireWorks.getTag()) == 8) {
                if (item.audioLikeFireWorks != null) {
                    item.audioLikeFireWorks.setVisibility(View.VISIBLE);
                    item.audioLikeFireWorks.setEnabled(true);
                    item.audioLikeFireWorks.startFireworks(80);
                }
            } else {
                item.likeFireWorks.setVisibility(View.VISIBLE);
                item.likeFireWorks.setEnabled(true);
                item.likeFireWorks.startFireworks(140);
            }
        }

    }
	
	/**
	 * Moves and changes start at once. Removals wait for the longer of getMoveDuration() and getChangeDuration() when moves or
	 * changes also started, so 250 and 300 wait 300. Each batch is copied into its
	 * queue before pending is cleared, so that endAnimations() and endAnimation(ViewHolder) can still reach it.
	 */
	public void dispatchPendingAnimations() {
		// The flags are read before any pending list is cleared, because the delay for the
		// fade-ins depends on what was pending when the dispatch began.
		boolean movesPending = !pendingMoves.isEmpty();
		boolean changesPending = !pendingChanges.isEmpty();
		boolean removalsPending = !pendingRemovals.isEmpty();
		if (movesPending) {
			final ArrayList<MoveInfo> moves = new ArrayList<MoveInfo>();
			moves.addAll(pendingMoves);
			this.movesQueue.add(moves);
			pendingMoves.clear();
			// run() is called directly rather than posted, so every move in the batch starts
			// within this call.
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
					// Emptying the batch and dropping it from changesQueue tells isRunning() and
					// endAnimations() that nothing of it is left to end.
					changes.clear();
					changesQueue.remove(changes);
				}
			};
			changer.run();
		}
		if (removalsPending) {
			final ArrayList<ViewHolder> removals = new ArrayList<ViewHolder>();
			removals.addAll(pendingRemovals);
			additionsQueue.add(removals);
			pendingRemovals.clear();
			Runnable remover = new Runnable() {
				@Override
				public void run() {
					for (ViewHolder holder : removals) {
						// The holders here came from animateAdd, so they get the alpha fade-in.
						animateAddImpl(holder);
					}
					removals.clear();
					additionsQueue.remove(removals);
				}
			};
			// Wait for running moves and changes before fading in
			if (movesPending || changesPending) {
				
				long moveDuration = movesPending ? getMoveDuration() : 0;
				long changeDuration = changesPending ? getChangeDuration() : 0;
				long totalDelay = Math.max(moveDuration, changeDuration);
				// The first holder's view only hosts the posted runnable; removals cannot be empty
				// here because removalsPending was true.
				View view = removals.get(0).itemView;
				ViewCompat.postOnAnimationDelayed(view, remover, totalDelay);
			} else {
				remover.run();
			}
		}
	}
	
	@Override
	public void runPendingAnimations() {
		boolean additionsPending = !pendingAdditions.isEmpty();

		// Scale-outs run first. Moves, changes and fade-ins wait until RemoveAnimatorListener sees
		// removeAnimations drain, and only when nothing from animateRemove is pending do they
		// dispatch at once.
		if (!additionsPending) {
			dispatchPendingAnimations();
		} else {
			for (ViewHolder holder : pendingAdditions) {
				animateRemoveImpl(holder);
			}
			// The list is cleared after the loop, because clearing it inside the for-each would
			// throw ConcurrentModificationException.
			pendingAdditions.clear();
		}
	}

	@Override
	public boolean animateRemove(ViewHolder holder) {
		// endAnimation first settles any earlier entry or running animation for this holder, so
		// the holder is not left with stale translation or alpha before it is queued again.
		endAnimation(holder);
		pendingAdditions.add(holder);
		return true;
	}
	
	@Override
	public boolean animateAdd(ViewHolder holder) {
		
		resetAnimation(holder);
		// Alpha 0 hides the view until animateAddImpl fades it back to 1 after the dispatch.
		ViewCompat.setAlpha(holder.itemView, 0.0f);
		pendingRemovals.add(holder);
		return true;
	}
	
	final void animateAddImpl(ViewHolder holder) {
		final ViewPropertyAnimatorCompat anim = ViewCompat.animate(holder.itemView);
		// Listed before start so that isRunning() reports busy for the whole fade.
		addAnimations.add(holder);
		anim.alpha(1.0F).setDuration(getAddDuration()).setListener(new FadeOutRemoveListener(this, holder, anim)).start();
	}

	@Override
	public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX,
			int toY) {
		final View view = holder.itemView;

		// The start includes the view's current translation. For example, fromX 10 plus 5
		// gives 15, and a target toX of 20 then leaves 5 to move.
		final int deltaX = (int) (fromX + ViewCompat.getTranslationX(holder.itemView));
		final int deltaY = (int) (fromY + ViewCompat.getTranslationY(holder.itemView));

		// resetAnimation runs endAnimation, which can zero the translation; the start position was
		// captured above so the reset does not lose it.
		resetAnimation(holder);

					// Example: a start of 15 from above and toX 20 give 5, so the view is set to
					// translationX -5, still drawn at its old spot, and animateMoveImpl later
					// animates it to 0.
					int deltaXTemp = toX - deltaX;
					int deltaYTemp = toY - deltaY;
					if (deltaXTemp == 0 && deltaYTemp == 0) {
						dispatchMoveFinished(holder);
					} else {
						// jump to starting position
						if (deltaXTemp != 0) {
							ViewCompat.setTranslationX(view, (float) -deltaXTemp);
						}
						if (deltaYTemp != 0) {
							ViewCompat.setTranslationY(view, (float) -deltaYTemp);
						}
						// MoveInfo keeps the adjusted start, 15 in the example, so toX - fromX in
						// animateMoveImpl gives the same 5.
						pendingMoves.add(new MoveInfo(holder,  deltaX,  deltaY, toX,  toY));

						return true;
					}

					// With no distance to travel the move is reported finished at once, and false
					// tells RecyclerView that no runPendingAnimations call is needed for it.
					return false;
	}


	/**
	 * Runs one queued move over getMoveDuration(). The holder is listed in moveAnimations so that isRunning() reports
	 * busy while it runs.
	 */
	final void animateMoveImpl(ViewHolder holder, int fromX,
			int fromY, int toX, int toY) {

		final View view = holder.itemView;
		// ViewCompat.animate returns the same animator each time for a given view, so the
		// translation targets set here carry into the animation started below.
		final int deltaX = toX - fromX;
		final int deltaY = toY - fromY;
		// Only an axis that moves gets a target, so a purely vertical move leaves translationX
		// alone.
		if (deltaX != 0) {
			ViewCompat.animate(view).translationX(0.0F);
		}
		if (deltaY != 0) {
			ViewCompat.animate(view).translationY(0.0F);
		}

		final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
		moveAnimations.add(holder);
		animation.setDuration(getMoveDuration()).setListener(new TranslateRemoveListener(this, holder, deltaX, deltaY, animation))
				.start();
	}

	@Override
	public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
		// When the same holder is reused, which canReuseUpdatedViewHolder allows for non-empty
		// payloads, the change becomes a plain move.
		if (oldHolder == newHolder) {
			return animateMove(oldHolder, fromX, fromY, toX, toY);
		}
		// Translation and alpha are read before resetAnimation, which can zero them, and are
		// restored afterward so the old view starts from where it was drawn.
		final float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
		final float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
		final float prevAlpha = ViewCompat.getAlpha(oldHolder.itemView);
		resetAnimation(oldHolder);
		// Example: fromX 0, toX 30 and a prior translation of 10 give deltaX 20, so the new view
		// starts at translationX -20.
		final int deltaX = (int) (toX - fromX - prevTranslationX);
		final int deltaY = (int) (toY - fromY - prevTranslationY);
		// recover prev translation/alpha
		ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
		ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
		ViewCompat.setAlpha(oldHolder.itemView, prevAlpha);
		// newHolder can be null, and then only the old view animates.
		if (newHolder != null) {
			// carry over translation values
			resetAnimation(newHolder);
			ViewCompat.setTranslationX(newHolder.itemView, (float) -deltaX);
			ViewCompat.setTranslationY(newHolder.itemView, (float) -deltaY);
			ViewCompat.setAlpha(newHolder.itemView, 0.0F);
		}
		pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
		return true;
	}

	private void animateChangeImpl(final ChangeInfo changeInfo) {
		final ViewHolder holder = changeInfo.oldHolder;
		// A side can already be null when endChangeAnimationFor cleared it before this batch ran.
		final View view = holder == null ? null : holder.itemView;
		final ViewHolder newHolder = changeInfo.newHolder;
		final View newView = newHolder != null ? newHolder.itemView : null;
		if (view != null) {
			final ViewPropertyAnimatorCompat oldViewAnim = ViewCompat.animate(view).setDuration(
					getChangeDuration());
			changeAnimations.add(changeInfo.oldHolder);
			// The old view slides to translation toX - fromX and fades out while the new view
			// slides to 0 and fades in, both over getChangeDuration(). For example, fromY 100 and
			// toY 160 take the old view to translationY 60.
			oldViewAnim.translationX((float) (changeInfo.toX - changeInfo.fromX));
			oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
			oldViewAnim.alpha(0.0F).setListener(new MessageAnimListener(this, changeInfo, oldViewAnim)).start();
		}
		if (newView != null) {
			final ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
			changeAnimations.add(changeInfo.newHolder);
			newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(getChangeDuration())
					.alpha(1.0F).setListener(new ViewFadeListener(this, changeInfo, newViewAnimation, newView)).start();
		}
	}

	private void removeChangeEntries(List<ChangeInfo> entries, ViewHolder holder) {
		// The loop walks from the end so that a removal does not shift entries still to be
		// visited. An entry is dropped only when this holder matched and both of its sides are now
		// null.
		for (int i = entries.size() - 1; i >= 0; i--) {
			final ChangeInfo changeInfo = entries.get(i);
			if (endChangeAnimationFor(changeInfo, holder)
					&& changeInfo.oldHolder == null && changeInfo.newHolder == null) {
				entries.remove(changeInfo);
			}
		}
	}

	void endChangeAnimation(ChangeInfo info) {
		if (info.oldHolder != null) {
			endChangeAnimationFor(info, info.oldHolder);
		}
		if (info.newHolder != null) {
			endChangeAnimationFor(info, info.newHolder);
		}
	}

	/**
	 * Clears whichever side of info matches the holder, snaps that view to alpha 1 with no
	 * translation, and reports the change finished, with oldItem true for the old side. It returns
	 * false and changes nothing when the holder is on neither side. newHolder is checked first, so
	 * when both sides are the same holder only newHolder is cleared.
	 */
	private boolean endChangeAnimationFor(ChangeInfo info, ViewHolder holder) {
		boolean oldItem = false;
		if (info.newHolder == holder) {
			info.newHolder = null;
		} else if (info.oldHolder == holder) {
			info.oldHolder = null;
			oldItem = true;
		} else {
			return false;
		}
		ViewCompat.setAlpha(holder.itemView, 1.0F);
		ViewCompat.setTranslationX(holder.itemView, 0.0F);
		ViewCompat.setTranslationY(holder.itemView, 0.0F);
		dispatchChangeFinished(holder, oldItem);
		return true;
	}

	@Override
	public void endAnimation(ViewHolder item) {
		final View view = item.itemView;
		// The view's running animation is cancelled before the lists are searched.
		ViewCompat.animate(view).cancel();

		for (int i = pendingMoves.size() - 1; i >= 0; i--) {
			MoveInfo moveInfo = pendingMoves.get(i);
			if (moveInfo.holder == item) {
				ViewCompat.setTranslationY(view, 0.0f);
				ViewCompat.setTranslationX(view, 0.0f);
				dispatchMoveFinished(item);
				pendingMoves.remove(i);
			}
		}
		removeChangeEntries(pendingChanges, item);
		// pendingAdditions holds animateRemove requests and is reported as remove finished, while
		// pendingRemovals holds animateAdd requests and is reported as add finished.
		if (pendingAdditions.remove(item)) {
			ViewCompat.setAlpha(view, 1.0f);
			dispatchRemoveFinished(item);
		}
		if (pendingRemovals.remove(item)) {
			ViewCompat.setAlpha(view, 1.0f);
			dispatchAddFinished(item);
		} 
		// Started batches are searched from the end, and any batch that becomes empty is dropped
		// so that isRunning() can go false.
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
					ViewCompat.setTranslationY(view, 0.0f);
					ViewCompat.setTranslationX(view, 0.0f);
					dispatchMoveFinished(item);
					moves.remove(j);
					// Empty batches are dropped, otherwise isRunning() would stay busy.
					if (moves.isEmpty()) {
						movesQueue.remove(i);
					}
					// The search in this batch stops at the first entry for the holder.
					break;
				}
			}
		}
		// A holder found here still waits for its delayed fade-in, so it is shown at alpha 1 and
		// reported added.
		for (int i = additionsQueue.size() - 1; i >= 0; i--) {
			ArrayList<ViewHolder> additions = additionsQueue.get(i);
			if (additions.remove(item)) {
				ViewCompat.setAlpha(view, 1.0f);
				dispatchAddFinished(item);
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

		// This runs last so that the finished callback fires only when this holder was the last
		// work left.
		dispatchFinishedWhenDone();
	}

	 private void resetAnimation(ViewHolder holder) {
			// The view's animator gets the default interpolator of a new ValueAnimator, which
			// replaces any interpolator set earlier, and then the holder's animation is ended.
			holder.itemView.animate().setInterpolator(new ValueAnimator().getInterpolator());
			endAnimation(holder);
	}
	 
	@Override
	public boolean isRunning() {
		return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty()
				|| !pendingMoves.isEmpty() || !pendingAdditions.isEmpty()
				|| !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
				|| !addAnimations.isEmpty() || !changeAnimations.isEmpty()
				|| !movesQueue.isEmpty() || !additionsQueue.isEmpty()
				|| !changesQueue.isEmpty();
	}

	/**
	 * dispatchAnimationsFinished() fires only when every list is empty, so any end path can call this safely.
	 */
	final void dispatchFinishedWhenDone() {
		if (!isRunning()) {
	        dispatchAnimationsFinished();
		}
	}

	@Override
	public void endAnimations() {
		// Entries that never started come first: their views are snapped to the end state and
		// reported finished. Entries from pendingAdditions are only reported, without an alpha
		// reset.
		int count = pendingMoves.size();
		for (int i = count - 1; i >= 0; i--) {
			MoveInfo item = pendingMoves.get(i);
			View view = item.holder.itemView;
			ViewCompat.setTranslationY(view, 0f);
			ViewCompat.setTranslationX(view, 0f);
			dispatchMoveFinished(item.holder);
			pendingMoves.remove(i);
		}
		count = pendingAdditions.size();
		for (int i = count - 1; i >= 0; i--) {
			ViewHolder item = pendingAdditions.get(i);
			dispatchRemoveFinished(item);
			pendingAdditions.remove(i);
		}
		count = pendingRemovals.size();
		for (int i = count - 1; i >= 0; i--) {
			ViewHolder item = pendingRemovals.get(i);
			ViewCompat.setAlpha(item.itemView, 1.0f);
			dispatchAddFinished(item);
			pendingRemovals.remove(i);
		}
		count = pendingChanges.size();
		for (int i = count - 1; i >= 0; i--) {
			// endChangeAnimation clears the holders but not the list entries, so the list is
			// cleared after the loop.
			endChangeAnimation(pendingChanges.get(i));
		}
		pendingChanges.clear();
		// When clearing the pending lists leaves nothing running, the method returns before it
		// reaches dispatchAnimationsFinished.
		if (!isRunning()) {
			return;
		}

		int listCount = movesQueue.size();
		for (int i = listCount - 1; i >= 0; i--) {
			ArrayList<MoveInfo> moves = movesQueue.get(i);
			count = moves.size();
			for (int j = count - 1; j >= 0; j--) {
				MoveInfo moveInfo = moves.get(j);
				View view = moveInfo.holder.itemView;
				ViewCompat.setTranslationY(view, 0f);
				ViewCompat.setTranslationX(view, 0f);
				dispatchMoveFinished(moveInfo.holder);
				moves.remove(j);
				if (moves.isEmpty()) {
					movesQueue.remove(moves);
				}
			}
		}
		listCount = additionsQueue.size();
		for (int i = listCount - 1; i >= 0; i--) {
			ArrayList<ViewHolder> additions = additionsQueue.get(i);
			count = additions.size();
			for (int j = count - 1; j >= 0; j--) {
				ViewHolder item = additions.get(j);
				ViewCompat.setAlpha(item.itemView, 1.0f);
				dispatchAddFinished(item);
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
		// cancelAll cancels each listed view's animator and does not edit the list itself.
		cancelAll(this.removeAnimations);
		cancelAll(this.moveAnimations);
		cancelAll(this.addAnimations);
		cancelAll(changeAnimations);

		// Called here without checking isRunning().
		dispatchAnimationsFinished();
	}
	
	void cancelAll(List<ViewHolder> viewHolders) {
		int count = viewHolders.size();
		// Each view's animator is cancelled, walking from the end of the list.
		for (int i = count - 1; i >= 0; i--) {
			ViewHolder holder = viewHolders.get(i);
			View view = holder.itemView;
			ViewCompat.animate(view).cancel();
		}
	}
	@Override
	public boolean canReuseUpdatedViewHolder(ViewHolder viewHolder, List<Object> payloads) {
		// With a non-empty payload the same holder is kept, so a partial update binds into the
		// existing view and animateChange treats it as a move.
		return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
	}
}
