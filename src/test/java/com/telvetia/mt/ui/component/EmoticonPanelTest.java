package com.telvetia.mt.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** B17: the chat room's emoticon panel — its tabs, the recent list and emoticons in text. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPanelTest {

	@Test
	public void usedStickersAndEmoticonsLeadTheRecentTabAndEmoticonWordsBecomeImages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EmoticonManager manager = EmoticonManager.getInstance();
		manager.init(app);

		List<ChatAddTab> tabs = manager.getVisibleCategories();
		// init() adds six enabled tabs: recent, message, default emoticons, emoticons, stickers, extra stickers.
		assertEquals(6, tabs.size());
		assertEquals(ItemType.RECORD, tabs.get(0).getType());
		assertEquals(ItemType.EMOTICON, tabs.get(3).getType());
		assertEquals(ItemType.STICKER, tabs.get(4).getType());

		// Sending from the panel records the item; a second use only moves it up (as the chat room does).
		// The recent tab lists emoticons, then stickers, each newest first.
		EmoticonRecordStore store = EmoticonRecordStore.getInstance();
		EmoticonItem first = tabs.get(4).getItems().get(6);
		EmoticonItem second = tabs.get(4).getItems().get(0);
		EmoticonItem emoticon = tabs.get(3).getItems().get(0);
		store.insertRecord(first);
		Thread.sleep(5);
		store.insertRecord(second);
		Thread.sleep(5);
		store.insertRecord(emoticon);
		Thread.sleep(5);
		store.updateRecordDate(first);

		List<EmoticonItem> recent = tabs.get(0).getItems();
		assertEquals(3, recent.size());
		assertEquals(emoticon.getKeyword(), recent.get(0).getKeyword());
		assertEquals("st01_07", recent.get(1).getKeyword());
		assertEquals("st01_01", recent.get(2).getKeyword());

		Spannable text = manager.parseEmoticons(app, "hi /beams/ there");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(3, text.getSpanStart(spans[0]));
		assertEquals(10, text.getSpanEnd(spans[0]));
	}
}
