/*
 * Lists the actions offered for a favorite entry, each tied to the string resource id of its
 * label.
 */
package com.telvetia.mt.ui.organization.favorite;

import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public enum FavoriteMenuType {
    TALK(R.string.favorite_menu_talk),
    LETTER(R.string.favorite_menu_letter),
    ADD_MEMBER(R.string.favorite_menu_add_member),
    DEL_MEMBER(R.string.favorite_menu_del_member),
    MANAGER(R.string.favorite_menu_manager);

    public final int labelResId;

    FavoriteMenuType(int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * Builds a new mutable list on each call, in the fixed order TALK, LETTER, ADD_MEMBER,
     * DEL_MEMBER, MANAGER, so callers may trim it freely.
     */
    public static List<FavoriteMenuType> allItems() {
        List<FavoriteMenuType> list = new ArrayList<>();

        list.add(TALK);
        list.add(LETTER);
        list.add(ADD_MEMBER);
        list.add(DEL_MEMBER);
        list.add(MANAGER);

        return list;
    }
}
