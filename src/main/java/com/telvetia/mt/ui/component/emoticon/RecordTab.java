package com.telvetia.mt.ui.component.emoticon;

import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently used emoticons and stickers, newest first within each type, read from the record store
 * on every call.
 */
public class RecordTab extends ChatAddTab {

	public RecordTab(boolean enabled) {
		super(enabled);
	}

	@Override
	public List<EmoticonItem> getItems() {
		List<EmoticonItem> items = new ArrayList<>();
		items.addAll(EmoticonRecordStore.getInstance().selectRecordsByType(ItemType.EMOTICON.toString()));
		items.addAll(EmoticonRecordStore.getInstance().selectRecordsByType(ItemType.STICKER.toString()));
		return items;
	}

	@Override
	public ItemType getType() {
		return ItemType.RECORD;
	}

	@Override
	public int getIconRes() {
		return R.drawable.chatadd_icn_recent_selector;
	}
}
