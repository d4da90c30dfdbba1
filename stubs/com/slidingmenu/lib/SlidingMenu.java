/*
 * Stand-in for the sliding-menu library (com.slidingmenu.lib), which no registry serves. A small
 * working replacement: the behind view (the menu) is shown beside the content view, or hidden, with
 * a shadow strip between them.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	private final View shadow;
	private View behind;
	private View content;
	private float contentShare = 0.35f;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		shadow = new View(context);
		shadow.setVisibility(GONE);
		addView(shadow, new LayoutParams((int) (8 * context.getResources().getDisplayMetrics().density),
				LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(view, getChildCount(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	public void setMenu(View view) {
		if (behind != null) removeView(behind);
		behind = view;
		view.setVisibility(GONE);
		addView(view, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f - contentShare));
	}

	/** Shows the menu. */
	public void showMenu() {
		if (behind == null) return;
		behind.setVisibility(VISIBLE);
		shadow.setVisibility(VISIBLE);
		// The content is narrowed to this share of the width, unlike the library, which slides the
		// full-width content aside over the menu behind it.
		if (content != null) ((LayoutParams) content.getLayoutParams()).weight = contentShare;
		requestLayout();
	}

	/** Shows the content alone. */
	public void showContent() {
		if (behind == null) return;
		behind.setVisibility(GONE);
		shadow.setVisibility(GONE);
		if (content != null) ((LayoutParams) content.getLayoutParams()).weight = 1f;
		requestLayout();
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return behind != null && behind.getVisibility() == VISIBLE;
	}

	/** The shadow drawn at the menu's edge. */
	public void setShadowDrawable(int drawableRes) {
		shadow.setBackgroundResource(drawableRes);
	}

	/** The share of the width that the content keeps beside the open menu. */
	public void a(float share) {
		contentShare = share;
		if (behind != null) ((LayoutParams) behind.getLayoutParams()).weight = 1f - share;
	}

	/** Touch mode of the original's drag gesture: this replacement opens by its calls alone. */
	public void a(int touchMode) {
	}

	/** Slide-in settings of the original (side and offsets): this replacement does not animate. */
	public void d() {
	}

	public void e() {
	}
}
