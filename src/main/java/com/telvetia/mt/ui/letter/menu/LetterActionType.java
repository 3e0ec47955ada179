/*
 * Gives each letter action one string resource in resId, set through the constructor. PIN_REG and
 * PIN_UNREG have no counterpart in LetterMenuItem, and no constant carries an icon.
 */
package com.telvetia.mt.ui.letter.menu;

import com.wemeets.meettalk.yura.R;

public enum LetterActionType {
    LETTER_REPLY(R.string.letter_reply),
    LETTER_REPLY_ALL(R.string.letter_reply_all),
    LETTER_FORWARD(R.string.letter_forward),
    LETTER_DELETE(R.string.letter_delete),
    LETTER_RETRIEVE(R.string.letter_retrieve),
    LETTER_READ_STATE(R.string.letter_read_state),
    LETTER_ALARM_ON(R.string.letter_menu_alarm_on),
    LETTER_ALARM_OFF(R.string.letter_menu_alarm_off),
    PIN_REG(R.string.letter_room_pin_reg),
    PIN_UNREG(R.string.letter_room_pin_unreg),
    LETTER_EXIT(R.string.letter_menu_exit);

    public final int resId;

    LetterActionType(int resId) {
        this.resId = resId;
    }

}
