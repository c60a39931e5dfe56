/*
 * Places an avatar, a TextView and a Toolbar in one CoordinatorLayout and asks
 * AvatarImageBehavior.layoutDependsOn about each pair. The avatar must depend on the toolbar only,
 * so CoordinatorLayout notifies the behavior of the toolbar's changes and not of the title's.
 */
package com.lantazo.customviews;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The behavior moving a profile avatar in a CoordinatorLayout as the toolbar collapses. */
@RunWith(RobolectricTestRunner.class)
public class AvatarImageBehaviorTest {

	@Test
	public void onlyTheToolbarMovesTheAvatar() {
		Context context = RuntimeEnvironment.getApplication();
		AvatarImageBehavior behavior = new AvatarImageBehavior(context, null);
		CoordinatorLayout parent = new CoordinatorLayout(context);
		ProfileImageView avatar = new ProfileImageView(context, null);
		TextView title = new TextView(context);
		Toolbar toolbar = new Toolbar(context);
		// All three views share one parent, as the dependency check is given the parent, the child
		// and the candidate together.
		parent.addView(avatar);
		parent.addView(title);
		parent.addView(toolbar);

		assertFalse(behavior.layoutDependsOn(parent, avatar, title));
		assertTrue(behavior.layoutDependsOn(parent, avatar, toolbar));
	}
}
