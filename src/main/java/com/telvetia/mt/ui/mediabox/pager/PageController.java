package com.telvetia.mt.ui.mediabox.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves a media viewer's pager between pages and tells a listener when the page changes.
 */
public class PageController {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	/**
	 * Drives viewPager and shows the page at position at once, without telling the listener: callers update
	 * the page themselves after binding, and one that binds from its own onPageSelected would be called again.
	 */
	public void bind(ViewPager viewPager, int position) {
		this.viewPager = viewPager;
		if (listener != null) viewPager.removeOnPageChangeListener(listener);
		viewPager.setCurrentItem(position, false);
		if (listener != null) viewPager.addOnPageChangeListener(listener);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (viewPager != null) {
			if (this.listener != null) viewPager.removeOnPageChangeListener(this.listener);
			viewPager.addOnPageChangeListener(listener);
		}
		this.listener = listener;
	}

	public int getCurrentPosition() {
		return viewPager == null ? 0 : viewPager.getCurrentItem();
	}

	/** Scrolls to position. */
	public void setCurrentPosition(int position) {
		viewPager.setCurrentItem(position, true);
	}
}
