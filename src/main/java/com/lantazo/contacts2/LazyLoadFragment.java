/*
 * Combines the resumed state with the user-visible hint so that each change produces one
 * onUserVisible or onUserInvisible call. onResume and onPause fire a callback only when the hint
 * is already true. setUserVisibleHint fires one only when the hint flips while the fragment is
 * resumed.
 */
package com.lantazo.contacts2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Notifies subclasses when the fragment becomes visible or invisible to the user while it is resumed.
 */
public abstract class LazyLoadFragment extends Fragment {

	/**
	 * True between onResume and onPause.
	 */
	private boolean isStarted;

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		// This is computed before super runs, because afterwards getUserVisibleHint already
		// returns the new value. Example: resumed with a false hint, a call with true gives true,
		// so onUserVisible runs.
		boolean isVisibleToUserChanged = isStarted && (isVisibleToUser != getUserVisibleHint());
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUserChanged) {
			if (isVisibleToUser) {
				onUserVisible();
			} else {
				onUserInvisible();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isStarted = true;
		if (getUserVisibleHint()) {
			onUserVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isStarted = false;
		if (getUserVisibleHint()) {
			onUserInvisible();
		}
	}

	/**
	 * True only while the fragment is resumed and its hint says it is visible.
	 */
	public final boolean isReadyToLoad() {
		return isStarted && getUserVisibleHint();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected abstract void onUserVisible();

	protected abstract void onUserInvisible();
}
