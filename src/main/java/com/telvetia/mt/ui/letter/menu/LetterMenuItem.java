/*
 * Defines menu entries as enum constants, each overriding LabeledIcon's getIcon and getName to
 * return a drawable selector and a string resource. Their string ids match those of the same-named
 * LetterActionType actions. The two static factories build a new mutable list on every call.
 * menuItemsFor chooses entries by room type and the sentFrom flag. alarmMenuItems offers the
 * opposite of the room's current alarm setting, followed by EXIT.
 */
package com.telvetia.mt.ui.letter.menu;

import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public enum LetterMenuItem implements LabeledIcon {
    REPLY {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_reply_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_reply;
        }
    },
    REPLY_ALL {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_reply_all_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_reply_all;
        }
    },
    FORWARD {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_forward_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_forward;
        }
    },
    DELETE {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_delete_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_delete;
        }
    },
    RETRIEVE {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_retrieve_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_retrieve;
        }
    },
    READ_STATE {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_read_state_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_read_state;
        }
    },
    ALARM_ON {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_on_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_menu_alarm_on;
        }
    },
    ALARM_OFF{
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_menu_alarm_off;
        }
    },
    EXIT {
        @Override
        public int getIcon() {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName() {
            return R.string.letter_menu_exit;
        }
    };


    /**
     * Room type "-100" takes priority over sentFrom and yields only DELETE. Otherwise sentFrom
     * true gives FORWARD, DELETE, RETRIEVE, READ_STATE, and false gives REPLY, REPLY_ALL, FORWARD,
     * DELETE, in that order. roomType must be non-null because equals is called on it.
     */
    public static List<LetterMenuItem> menuItemsFor(boolean sentFrom, String roomType) {
        List<LetterMenuItem> items = new ArrayList<>();

        if(roomType.equals("-100")) {
            items.add(LetterMenuItem.DELETE);
        } else if(sentFrom) {
            items.add(LetterMenuItem.FORWARD);
            items.add(LetterMenuItem.DELETE);
            items.add(LetterMenuItem.RETRIEVE);
            items.add(LetterMenuItem.READ_STATE);
        }
        else {
            items.add(LetterMenuItem.REPLY);
            items.add(LetterMenuItem.REPLY_ALL);
            items.add(LetterMenuItem.FORWARD);
            items.add(LetterMenuItem.DELETE);
        }
        return items;
    }

    /**
     * An alarm that is on offers ALARM_OFF and one that is off offers ALARM_ON, so the result
     * always has two items with EXIT last. roomOption must be non-null.
     */
    public static List<LetterMenuItem> alarmMenuItems(RoomOption roomOption) {
        List<LetterMenuItem> items = new ArrayList<>();
        if(roomOption.isAlarm()) {
            items.add(LetterMenuItem.ALARM_OFF);
        } else {
            items.add(LetterMenuItem.ALARM_ON);
        }
        items.add(LetterMenuItem.EXIT);
        return items;
    }
}
