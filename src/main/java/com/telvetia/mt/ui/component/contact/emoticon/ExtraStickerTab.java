package com.telvetia.mt.ui.component.contact.emoticon;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel's tab of additional sticker sets. This build ships none, so the tab holds no items and is
 * not shown in the tab bar.
 */
public class ExtraStickerTab extends ChatAddTab {
	private final List<EmoticonItem> items = new ArrayList<>();

	public ExtraStickerTab(boolean enabled) {
		super(enabled);
	}

	@Override
	public boolean isVisible() {
		return super.isVisible() && !items.isEmpty();
	}

	@Override
	public List<EmoticonItem> getItems() {
		return items;
	}

	@Override
	public ItemType getType() {
		return ItemType.STICKER;
	}

	@Override
	public int getIconRes() {
		return 0;
	}
}
