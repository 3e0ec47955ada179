package com.telvetia.mt.ui.component.emoticon;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;

import java.util.List;

/**
 * One tab of the chat add panel: its items, their type and the tab icon. A tab built with
 * enabled false is left out of the visible categories.
 */
public abstract class ChatAddTab {
	private final boolean enabled;

	public ChatAddTab(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return enabled;
	}

	public abstract List<EmoticonItem> getItems();

	public abstract ItemType getType();

	public abstract int getIconRes();
}
