/*
 * Describes one picker entry: its type, three drawable resource ids and its keyword aliases. The
 * varargs constructor makes entries that carry keywords. The three-argument constructor makes
 * built-in entries with null keywords and a zero span id, and the keyword indexes skip those
 * entries.
 */
package com.telvetia.mt.ui.component.contact;

import androidx.annotation.NonNull;

import com.wemeets.meettalk.yura.R;

public class EmoticonItem {

    private ItemType type;
    private int iconResId;
    private int thumbnailResId;
    private int spanResId;
    private boolean builtIn = false;

    private String[] keywords;

    public EmoticonItem(ItemType type, int iconResId, int thumbnailResId, int spanResId, @NonNull String... keywords) {
        this.type = type;
        this.iconResId = iconResId;
        this.thumbnailResId = thumbnailResId;
        this.spanResId = spanResId;
        this.keywords = keywords;
    }

    public static EmoticonItem createDefault() {
        // The same drawable serves as both icon and thumbnail, and as a built-in entry it has null
        // keywords.
        return new EmoticonItem(ItemType.EMOTICON, R.drawable.chatadd_del_selector, R.drawable.chatadd_del_selector);
    }

    public EmoticonItem copy() {
        // An array passed to a varargs parameter is used as-is, so the copy shares the keywords
        // array. builtIn is set afterwards because this constructor leaves it false.
        EmoticonItem item = new EmoticonItem(type, iconResId, thumbnailResId, spanResId, keywords);
        item.builtIn = this.builtIn;
        return item;
    }

    public String getKeyword() {
        // The first alias acts as the primary key. This throws when keywords is null, as on
        // built-in items, or when it is empty.
        return keywords[0];
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    public int getSpanResId() {
        return spanResId;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    @Override
    public String toString() {
        return "Emoticon::type=" + type + "::Domain=" + (keywords != null ? getKeyword() : null);
    }

    public EmoticonItem(ItemType type, int iconResId, int thumbnailResId) {
        this.type = type;
        this.iconResId = iconResId;
        this.thumbnailResId = thumbnailResId;
        this.builtIn = true;
    }
}
