/*
 * Supplies the sticker tab as a ChatAddTab: a fixed list of 24 EmoticonItem entries typed
 * ItemType.STICKER, plus that type and a drawable for the tab icon. getItems builds the entries on
 * the first call that finds the list empty and returns the same list object every time.
 */
package com.telvetia.mt.ui.component.emoticon;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class StickerTab extends ChatAddTab {
	/**
	 * Holds the built sticker entries; it stays empty until the first getItems call.
	 */
	private List<EmoticonItem> items = new ArrayList<>();

	public StickerTab(boolean enabled) {
		super(enabled);
	}

	/**
	 * Builds the 24 st01_ entries once, in order, so st01_01 is index 0 and st01_24 is index 23;
	 * the same list object is returned on every call.
	 */
	@Override
	public List<EmoticonItem> getItems() {
		// Filled only while empty, so repeated calls add no duplicates, and clearing the returned
		// list makes the next call rebuild it.
		if (items.isEmpty()) {
			// Each sticker entry passes the tab type, two st01_ drawables, 0 for the int that
			// EmoticonTab fills with a string id, and the entry's resource name as a String where
			// EmoticonTab passes an EmoticonLabels constant.
			items.add(new EmoticonItem(getType(), R.drawable.st01_01, R.drawable.st01_k_01, 0, "st01_01"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_02, R.drawable.st01_k_02, 0, "st01_02"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_03, R.drawable.st01_k_03, 0, "st01_03"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_04, R.drawable.st01_k_04, 0, "st01_04"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_05, R.drawable.st01_k_05, 0, "st01_05"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_06, R.drawable.st01_k_06, 0, "st01_06"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_07, R.drawable.st01_k_07, 0, "st01_07"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_08, R.drawable.st01_k_08, 0, "st01_08"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_09, R.drawable.st01_k_09, 0, "st01_09"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_10, R.drawable.st01_k_10, 0, "st01_10"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_11, R.drawable.st01_k_11, 0, "st01_11"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_12, R.drawable.st01_k_12, 0, "st01_12"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_13, R.drawable.st01_k_13, 0, "st01_13"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_14, R.drawable.st01_k_14, 0, "st01_14"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_15, R.drawable.st01_k_15, 0, "st01_15"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_16, R.drawable.st01_k_16, 0, "st01_16"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_17, R.drawable.st01_k_17, 0, "st01_17"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_18, R.drawable.st01_k_18, 0, "st01_18"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_19, R.drawable.st01_k_19, 0, "st01_19"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_20, R.drawable.st01_k_20, 0, "st01_20"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_21, R.drawable.st01_k_21, 0, "st01_21"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_22, R.drawable.st01_k_22, 0, "st01_22"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_23, R.drawable.st01_k_23, 0, "st01_23"));
			items.add(new EmoticonItem(getType(), R.drawable.st01_24, R.drawable.st01_k_24, 0, "st01_24"));
		}
		return items;
	}

	/**
	 * Items built by getItems take this value, so they carry ItemType.STICKER.
	 */
	@Override
	public ItemType getType() {
		return ItemType.STICKER;
	}

	/**
	 * Returns a constant drawable resource id for this tab's icon.
	 */
	@Override
	public int getIconRes() {
		return R.drawable.chatadd_icn_sticker2_selector;
	}
}
