/*
 * Builds a horizontal strip of emoticon category tabs, one per category returned by
 * EmoticonManager's visible list when the view is constructed. Each tab stores its position as its
 * tag; a tap marks that tab selected, clears the others and passes the index to the listener,
 * while selectTab applies the same selection from code without notifying anyone. The category list
 * is read once, so later changes to it do not add or remove tabs.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class EmoticonStickerTabView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = EmoticonStickerTabView.class.getSimpleName();
	private List<ChatAddTab> stickers;
	private LinearLayout[] tabViews;
	private OnTabSelectedListener listener = null;

	public EmoticonStickerTabView(Context context) {
		this(context, null);
	}

	public EmoticonStickerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		stickers = EmoticonManager.getInstance().getVisibleCategories();
		// The tab array is sized from the list captured here; buildTabs indexes stickers by the
		// same position, so the two must stay in step.
		tabViews = new LinearLayout[stickers.size()];
		buildTabs();
	}

	private void buildTabs() {

		for (int i = 0; i < tabViews.length; i++) {

			// Each tab is 64dp wide and fills the strip's height; the icon inside is 30dp square
			// and centred.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppInfo.dpToPx(getContext(), 64), LayoutParams.MATCH_PARENT);

			tabViews[i] = new LinearLayout(getContext());
			tabViews[i].setLayoutParams(params);
			tabViews[i].setBackgroundResource(R.drawable.emoticon_icon_bg_selector);
			tabViews[i].setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(AppInfo.dpToPx(getContext(), 30), AppInfo.dpToPx(getContext(), 30));
			ImageView imageView = new ImageView(this.getContext());
			imageView.setLayoutParams(imageLayoutParams);
			imageView.setBackgroundResource(stickers.get(i).getIconRes());

			tabViews[i].addView(imageView);
			// The position tag is what onClick reads back as an int to know which tab was tapped.
			tabViews[i].setTag(i);
			tabViews[i].setOnClickListener(this);

			addView(tabViews[i]);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener _listener) {
		listener = _listener;
	}

	/**
	 * An index outside 0..length-1 leaves every tab deselected, since no position matches.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			if (index == i) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int selectedIndex = (int) v.getTag();
		for (int i = 0; i < tabViews.length; i++) {
			if (selectedIndex == i) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}

		// Selection is updated before the listener runs, so a listener reading the tabs sees the
		// new state.
		if (listener != null)
			listener.onTabSelected(selectedIndex);
	}

	public interface OnTabSelectedListener {
		public void onTabSelected(int index);
	}
}
