/*
 * Supplies the emoticon tab as a ChatAddTab: a fixed list of 69 EmoticonItem entries, the tab's
 * ItemType, and a drawable for its icon. getItems fills its list field on the first call that
 * finds the list empty, then hands back that same list on every later call, so the entries are
 * built once per instance unless the list is emptied. Every entry is built with getType(), so each
 * item carries ItemType.EMOTICON along with two drawable ids, a string id and an EmoticonLabels
 * constant. The constructor only passes the enabled flag through to the base class.
 */
package com.telvetia.mt.ui.component.emoticon;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonLabels;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon tab of the chat add panel; the item list is built lazily on first access.
 */
public class EmoticonTab extends ChatAddTab {
	/**
	 * Backing list for getItems; it starts empty, and its emptiness is the only signal that the
	 * entries have not yet been built.
	 */
	private List<EmoticonItem> items = new ArrayList<>();

	/**
	 * Passes the enabled flag straight to ChatAddTab; no entries are added here, so the list stays
	 * empty until the first getItems call.
	 */
	public EmoticonTab(boolean enabled) {
		super(enabled);
	}

	/**
	 * Returns the emoticon entries in a fixed order: on a build, the 69 add calls below run in
	 * sequence, and the position of each call is the entry's index in the returned list, for
	 * example BEAMS is index 0 and HEART is index 68.
	 */
	@Override
	public List<EmoticonItem> getItems() {
		// Lazy-build guard: the list is filled only while it is empty, so repeated calls reuse the
		// same entries instead of appending duplicates; if a caller clears the returned list, the
		// next call rebuilds all 69 entries.
		if (items.isEmpty()) {
			// Argument layout for every emoticon entry: the tab's type, an em_k_ drawable, the
			// matching em_ drawable, a talk_emoticon_ string and an EmoticonLabels constant, all
			// four resources sharing the same number suffix.
			items.add(new EmoticonItem(getType(), R.drawable.em_k_01, R.drawable.em_01, R.string.talk_emoticon_1, EmoticonLabels.BEAMS));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_02, R.drawable.em_02, R.string.talk_emoticon_2, EmoticonLabels.BEAM));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_03, R.drawable.em_03, R.string.talk_emoticon_3, EmoticonLabels.ANGRY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_04, R.drawable.em_04, R.string.talk_emoticon_4, EmoticonLabels.IN_LOVE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_05, R.drawable.em_05, R.string.talk_emoticon_5, EmoticonLabels.SOBS));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_06, R.drawable.em_06, R.string.talk_emoticon_6, EmoticonLabels.SAD));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_07, R.drawable.em_07, R.string.talk_emoticon_7, EmoticonLabels.WORRIED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_08, R.drawable.em_08, R.string.talk_emoticon_8, EmoticonLabels.HESITANT));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_09, R.drawable.em_09, R.string.talk_emoticon_9, EmoticonLabels.WINK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_10, R.drawable.em_10, R.string.talk_emoticon_10, EmoticonLabels.SMILE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_11, R.drawable.em_11, R.string.talk_emoticon_11, EmoticonLabels.CUTE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_12, R.drawable.em_12, R.string.talk_emoticon_12, EmoticonLabels.SNEER));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_13, R.drawable.em_13, R.string.talk_emoticon_13, EmoticonLabels.PISH));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_14, R.drawable.em_14, R.string.talk_emoticon_14, EmoticonLabels.KIKI));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_15, R.drawable.em_15, R.string.talk_emoticon_15, EmoticonLabels.SURPRISED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_16, R.drawable.em_16, R.string.talk_emoticon_16, EmoticonLabels.TIRED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_17, R.drawable.em_17, R.string.talk_emoticon_17, EmoticonLabels.BLUSH));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_18, R.drawable.em_18, R.string.talk_emoticon_18, EmoticonLabels.SLEEPY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_19, R.drawable.em_19, R.string.talk_emoticon_19, EmoticonLabels.DEVIL));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_20, R.drawable.em_20, R.string.talk_emoticon_20, EmoticonLabels.SICK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_21, R.drawable.em_21, R.string.talk_emoticon_21, EmoticonLabels.COOL));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_22, R.drawable.em_22, R.string.talk_emoticon_22, EmoticonLabels.TIPSY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_23, R.drawable.em_23, R.string.talk_emoticon_23, EmoticonLabels.GRUMPY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_24, R.drawable.em_24, R.string.talk_emoticon_24, EmoticonLabels.HURRAY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_25, R.drawable.em_25, R.string.talk_emoticon_25, EmoticonLabels.OMG));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_26, R.drawable.em_26, R.string.talk_emoticon_26, EmoticonLabels.SATISFIED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_27, R.drawable.em_27, R.string.talk_emoticon_27, EmoticonLabels.CRUSHED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_28, R.drawable.em_28, R.string.talk_emoticon_28, EmoticonLabels.EMBARRASSED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_29, R.drawable.em_29, R.string.talk_emoticon_29, EmoticonLabels.CRY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_30, R.drawable.em_30, R.string.talk_emoticon_30, EmoticonLabels.HORRIFIED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_31, R.drawable.em_31, R.string.talk_emoticon_31, EmoticonLabels.CONFUSED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_32, R.drawable.em_32, R.string.talk_emoticon_32, EmoticonLabels.LOVESTRUCK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_33, R.drawable.em_33, R.string.talk_emoticon_33, EmoticonLabels.WORRY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_34, R.drawable.em_34, R.string.talk_emoticon_34, EmoticonLabels.FRUSTRATED));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_35, R.drawable.em_35, R.string.talk_emoticon_35, EmoticonLabels.SNEAKY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_36, R.drawable.em_36, R.string.talk_emoticon_36, EmoticonLabels.SULK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_37, R.drawable.em_37, R.string.talk_emoticon_37, EmoticonLabels.PUKE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_38, R.drawable.em_38, R.string.talk_emoticon_38, EmoticonLabels.KISS));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_39, R.drawable.em_39, R.string.talk_emoticon_39, EmoticonLabels.INDIFFERENT));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_40, R.drawable.em_40, R.string.talk_emoticon_40, EmoticonLabels.HAPPY));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_41, R.drawable.em_41, R.string.talk_emoticon_41, EmoticonLabels.OK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_42, R.drawable.em_42, R.string.talk_emoticon_42, EmoticonLabels.STOP));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_43, R.drawable.em_43, R.string.talk_emoticon_43, EmoticonLabels.PEACE_SIGN));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_44, R.drawable.em_44, R.string.talk_emoticon_44, EmoticonLabels.ONE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_45, R.drawable.em_45, R.string.talk_emoticon_45, EmoticonLabels.RIGHT));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_46, R.drawable.em_46, R.string.talk_emoticon_46, EmoticonLabels.YOU));
			// The suffix numbers jump from 46 to 51 here and skip again further down, for example
			// 54 and 64 to 66, but the list itself has no gaps, so this BEER entry sits at index
			// 46.
			items.add(new EmoticonItem(getType(), R.drawable.em_k_51, R.drawable.em_51, R.string.talk_emoticon_51, EmoticonLabels.BEER));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_52, R.drawable.em_52, R.string.talk_emoticon_52, EmoticonLabels.DRINK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_53, R.drawable.em_53, R.string.talk_emoticon_53, EmoticonLabels.COFFEE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_55, R.drawable.em_55, R.string.talk_emoticon_55, EmoticonLabels.CARD1));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_56, R.drawable.em_56, R.string.talk_emoticon_56, EmoticonLabels.CARD2));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_57, R.drawable.em_57, R.string.talk_emoticon_57, EmoticonLabels.CARD3));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_58, R.drawable.em_58, R.string.talk_emoticon_58, EmoticonLabels.CARD4));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_59, R.drawable.em_59, R.string.talk_emoticon_59, EmoticonLabels.SUN));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_61, R.drawable.em_61, R.string.talk_emoticon_61, EmoticonLabels.THUNDER));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_62, R.drawable.em_62, R.string.talk_emoticon_62, EmoticonLabels.SNOW));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_63, R.drawable.em_63, R.string.talk_emoticon_63, EmoticonLabels.LIGHT));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_67, R.drawable.em_67, R.string.talk_emoticon_67, EmoticonLabels.CAFE));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_68, R.drawable.em_68, R.string.talk_emoticon_68, EmoticonLabels.CONGRATS));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_70, R.drawable.em_70, R.string.talk_emoticon_70, EmoticonLabels.CIGAR));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_72, R.drawable.em_72, R.string.talk_emoticon_72, EmoticonLabels.CALCULATOR));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_73, R.drawable.em_73, R.string.talk_emoticon_73, EmoticonLabels.WATCH));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_74, R.drawable.em_74, R.string.talk_emoticon_74, EmoticonLabels.PENCIL));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_75, R.drawable.em_75, R.string.talk_emoticon_75, EmoticonLabels.ID_CARD));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_76, R.drawable.em_76, R.string.talk_emoticon_76, EmoticonLabels.MEAL));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_82, R.drawable.em_82, R.string.talk_emoticon_82, EmoticonLabels.POINT));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_83, R.drawable.em_83, R.string.talk_emoticon_83, EmoticonLabels.CASHBACK));
			items.add(new EmoticonItem(getType(), R.drawable.em_k_84, R.drawable.em_84, R.string.talk_emoticon_84, EmoticonLabels.GRAPH));
			// Last entry, HEART at index 68, making 69 entries in all; an entry added after this
			// line would take index 69.
			items.add(new EmoticonItem(getType(), R.drawable.em_k_85, R.drawable.em_85, R.string.talk_emoticon_85, EmoticonLabels.HEART));
		}
		// Returns the field itself rather than a copy, so any change a caller makes to the list is
		// seen by later calls on this tab, including by the isEmpty guard.
		return items;
	}

	/**
	 * Fixed tag for this tab; getItems also stamps this value onto each entry it builds, so the
	 * tab and its items both report ItemType.EMOTICON.
	 */
	@Override
	public ItemType getType() {
		return ItemType.EMOTICON;
	}

	/**
	 * Returns a constant drawable resource id for this tab's icon, independent of whether the
	 * items have been built.
	 */
	@Override
	public int getIconRes() {
		return R.drawable.chatadd_icn_emoticon_selector;
	}
}
