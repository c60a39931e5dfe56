package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes scroll with a ViewPagerScroller, so every swipe to another tab
 * takes the same time.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
		setScroller();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/**
	 * A failure leaves the pager's own scroller in place.
	 */
	private void setScroller() {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new ViewPagerScroller(this, getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
