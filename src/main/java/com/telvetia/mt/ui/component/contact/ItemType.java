/*
 * Lists the kinds of picker entries; fromName returns the constant whose exact name equals the
 * string, or null when none does.
 */
package com.telvetia.mt.ui.component.contact;

public enum ItemType {
    RECORD,
    EMOTICON,
    STICKER,
    MESSAGE;

    public static ItemType fromName(String type) {
        for (ItemType item : ItemType.values()) {
            if (item.toString().equals(type)) {
                return item;
            }
        }

        return null;
    }
}
