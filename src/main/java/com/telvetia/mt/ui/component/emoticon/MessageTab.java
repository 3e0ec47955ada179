package com.telvetia.mt.ui.component.emoticon;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of the chat add panel holding MESSAGE items; this build ships none, so the tab pages are empty.
 */
public class MessageTab extends ChatAddTab {
	private final List<EmoticonItem> items = new ArrayList<>();

	public MessageTab(boolean enabled) {
		super(enabled);
	}

	@Override
	public List<EmoticonItem> getItems() {
		return items;
	}

	@Override
	public ItemType getType() {
		return ItemType.MESSAGE;
	}

	@Override
	public int getIconRes() {
		return R.drawable.chatadd_icn_message_selector;
	}
}
