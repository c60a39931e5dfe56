package com.lantazo.messenger.fragment;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.fd;
import android.support.v7.widget.fh;
import android.support.v7.widget.fj;

/**
 * LinearLayoutManager tied to its chat fragment. It overrides the superclass hooks a, b, c and e.
 */
public class ChatParentFragment$WrapContentLinearLayoutManager extends LinearLayoutManager {
	boolean scrollEnabled = true;
	final ChatParentFragment parentFragment;
	
	public ChatParentFragment$WrapContentLinearLayoutManager(ChatParentFragment parentFragment, Context context) {
		super(context);
		this.parentFragment = parentFragment;
	}
	
	/**
	 * Scrolls to position through ManagerSmoothScroller.
	 */
	@Override
	public void a(RecyclerView recyclerView, fj state, int position) {
		fh smoothScroller = new ManagerSmoothScroller(
				ChatParentFragment$WrapContentLinearLayoutManager.this, recyclerView.getContext());
		smoothScroller.d(position);
		a(smoothScroller);
	}

	
	public void setScrollEnabled(boolean flag) {
		this.scrollEnabled = true;
	}

	/**
	 * Returns false whenever scrollEnabled is false, whatever the superclass says.
	 */
	@Override
	public boolean e() {
		return scrollEnabled && super.e();
	}

	@Override
	public boolean b() {
		return false;
	}

	@Override
	public void a(Parcelable parcelable) {
		super.a(parcelable);
	}

	/**
	 * An IndexOutOfBoundsException from the superclass call is caught and ignored. Other
	 * exceptions still propagate.
	 */
	@Override
	public void c(fd recycler, fj state) {

		try {
			super.c(recycler, state);
		} catch (IndexOutOfBoundsException exception) {

		}
	}
}
