/*
 * Acts as a single shared registry that turns keyword text into inline images and looks up picker
 * items by keyword. init opens the record store, rebuilds the tab list in a fixed order and
 * indexes it. Emoticon aliases go into a keyword map and into a map of literal patterns to
 * thumbnail ids, while stickers are keyed by their first keyword. replaceEmoticons runs every
 * pattern over a Spannable and sets ImageSpans in place. Lookups and migrateRecents read the maps,
 * so they only find items after init has run.
 */
package com.telvetia.mt.ui.component.contact;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.dao.talk.RecentListLoader;
import com.telvetia.mt.model.talk.RecentSticker;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.component.emoticon.DefaultEmoticonTab;
import com.telvetia.mt.ui.component.emoticon.EmoticonTab;
import com.telvetia.mt.ui.component.emoticon.ExtraStickerTab;
import com.telvetia.mt.ui.component.emoticon.MessageTab;
import com.telvetia.mt.ui.component.emoticon.RecordTab;
import com.telvetia.mt.ui.component.emoticon.StickerTab;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {

    private static final EmoticonManager INSTANCE = new EmoticonManager();

    private final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Holds the tabs in the order init adds them; both index builders and getVisibleCategories
     * walk this order.
     */
    private List<ChatAddTab> items = new ArrayList<>();

    /**
     * Maps one compiled literal pattern per emoticon alias to the thumbnail drawable drawn in its
     * place.
     */
    private Map<Pattern, Integer> patternToResId = new HashMap<>();
    /**
     * Every alias of every emoticon item maps to that item, so any language form finds it; a later
     * item with the same alias replaces an earlier one.
     */
    private Map<String, EmoticonItem> keywordItems = new HashMap<>();
    private Map<String, EmoticonItem> stickerItems = new HashMap<>();

    public static EmoticonManager getInstance() {
        return INSTANCE;
    }

    private EmoticonManager() {

    }

    private void buildEmoticonIndex() {
        for (ChatAddTab tab : items) {
            if (tab.getType() == ItemType.EMOTICON) {
                for (EmoticonItem item : tab.getItems()) {
                    if (item.getKeywords() == null) {
                        continue;
                    }

                    for (String keyword : item.getKeywords()) {
                        keywordItems.put(keyword, item);
                        // Pattern.quote makes slashes and punctuation literal, so each alias
                        // matches exactly as written.
                        patternToResId.put(Pattern.compile(Pattern.quote(keyword)), item.getThumbnailResId());
                    }
                }
            }
        }
    }

    private void buildStickerIndex() {
        for (ChatAddTab tab : items) {
            if (tab.getType() == ItemType.STICKER) {
                for (EmoticonItem item : tab.getItems()) {
                    if (item.getKeywords() == null) {
                        continue;
                    }

                    // Stickers are keyed by their first keyword only, unlike emoticons.
                    stickerItems.put(item.getKeywords()[0], item);
                }
            }
        }
    }

    public Spannable getSpannable(Context context, int textResId) {
        Spannable spannable = spannableFactory.newSpannable(context.getString(textResId));
        spannable = replaceEmoticons(context, spannable);

        return spannable;
    }

    public Spannable replaceEmoticons(Context context, Spannable spannable) {
        // HashMap order is unspecified, so when one alias lies inside another the span check below
        // decides the result. For example, a span already on 0–3 is removed when a later match
        // covers 0–6, but a match at 0–3 is skipped if a span already covers 0–6.
        for (Map.Entry<Pattern, Integer> spanItem : patternToResId.entrySet()) {
            // Setting spans leaves the characters unchanged, so the matcher can keep scanning the
            // same text while spans are added.
            Matcher matcher = spanItem.getKey().matcher(spannable);

            while (matcher.find()) {
                // Spans inside the match are replaced; a span reaching outside it leaves the match alone
                boolean add = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start() &&
                            spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        add = false;
                        break;
                    }
                }

                if (add) {
                    spannable.setSpan(new ImageSpan(context, spanItem.getValue()),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Returns the same object that was passed in, now changed in place.
        return spannable;
    }

    public Spannable parseEmoticons(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        spannable = replaceEmoticons(context, spannable);

        return spannable;
    }

    /**
     * Returns a new list, so callers can change it without touching items.
     */
    public List<ChatAddTab> getVisibleCategories() {
        List<ChatAddTab> categories = new ArrayList<>();

        for (ChatAddTab item : items) {
            if (item.isVisible()) {
                categories.add(item);
            }
        }

        return categories;
    }

    public EmoticonItem getEmoticon(String keyword) {
        return keywordItems.get(keyword);
    }

    public List<EmoticonItem> getPageItems(int position) {
        return new ArrayList<>();
    }

    /**
     * Only a sticker's first keyword finds it; returns null when no sticker has that keyword.
     */
    public EmoticonItem getSticker(String keyword) {
        return stickerItems.get(keyword);
    }

    /**
     * This must run before lookups or migrateRecents, since the maps start empty. keywordItems is
     * not cleared here, so entries from an earlier call stay unless a new item reuses the alias.
     */
    public void init(Application app) {

        EmoticonRecordStore.getInstance().open(app);

        final long start = System.currentTimeMillis();
        patternToResId.clear();
        stickerItems.clear();
        items.clear();

        items.add(new RecordTab(true));
        items.add(new MessageTab(true));
        items.add(new DefaultEmoticonTab(true));
        items.add(new EmoticonTab(true));
        items.add(new StickerTab(true));
        items.add(new ExtraStickerTab(true));

        // Indexing reads the tab list, so it runs only after all tabs are added.
        buildEmoticonIndex();
        buildStickerIndex();

        System.out.println("TEST END : " + (System.currentTimeMillis() - start));
    }

    // 최근 사용한 스티커 마이그레이션
    public void migrateRecents(Context app) {
        try {
            // 기존에 마이그레이션된 이력 다 날린다.
            EmoticonRecordStore.getInstance().clearRecords();

            // 이전 최근사용한 스티커 이력을 가져온다
            List<RecentSticker> recents = RecentListLoader.getRecentList(app, 1000, 1000, 1000);
            // Records are inserted in the reverse of the order the loader returns.
            Collections.reverse(recents);
            for (RecentSticker recent : recents) {
                Logger.log("migration", "type : " + recent.type + ", contents : " + recent.contents + ", idx : " + recent.idx);

                if (TextUtils.isEmpty(recent.contents)) {
                    continue;
                }
                EmoticonItem item = null;
                // Type 1 contents are matched against any emoticon alias and type 2 contents
                // against a sticker's first keyword; other types and unmatched contents are
                // skipped.
                if (recent.type == 1) {
                    item = keywordItems.get(recent.contents);
                } else if (recent.type == 2) {
                    item = stickerItems.get(recent.contents);
                }

                if (item != null) {
                    // 이력에 해당하는 항목이 있는 경우 마이그레이션 한다.
                    Logger.log("migration", "find emoticon : " + item.toString() + ", time : " + System.currentTimeMillis());
                    EmoticonRecordStore.getInstance().insertRecord(item);
                    Thread.sleep(0);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop after the records were already cleared, leaving only the
            // entries inserted so far.
            e.printStackTrace();
        }
    }
}
