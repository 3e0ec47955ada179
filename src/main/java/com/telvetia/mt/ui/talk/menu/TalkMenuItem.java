/*
 * Lists the actions offered for a talk message, each tied to its label string resource, and builds
 * the ordered menu for one message. buildMenu picks base items from whether the message is the
 * user's own, whether the room is the user's own talk room, and the message's type, size, view
 * mode, status and comment count. It may then insert bookmark and read-member items before DELETE,
 * and for rooms flagged isOpened it keeps only COPY. The returned list keeps the order in which
 * items are added.
 */
package com.telvetia.mt.ui.talk.menu;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.util.FileUtils2;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public enum TalkMenuItem {
    REPLY(R.string.talk_reply_input),
    RETRIEVE(R.string.talk_room_content_retrieve),
    DELETE(R.string.talk_room_content_delete),
    REG_NOTICE(R.string.talk_room_notice_dialog_title_message),
    COPY(R.string.talk_text_copy),
    FORWARD_PERSON(R.string.talk_forward_person),
    FORWARD_ROOM(R.string.talk_forward_room),
    FORWARD_MY_TALK(R.string.talk_forward_mytalk),
    FORWARD_EMAIL(R.string.talk_forward_email),
    READ_MEMBER(R.string.talk_read_member),
    BOOKMARK_REG(R.string.bookmark_reg),
    BOOKMARK_UNREG(R.string.bookmark_unreg),
    TODO_ADD(R.string.todo_talk_add_todo);

    /**
     * String resource id for the item's label, fixed per constant.
     */
    public final int labelRes;

    TalkMenuItem(int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * Returns a new list each call; the base items always include DELETE, so the list can be empty
     * only after the isOpened filter, e.g. [FORWARD_PERSON, FORWARD_ROOM, DELETE] in an opened
     * room ends up empty.
     */
    public static List<TalkMenuItem> buildMenu(TalkRoom talkRoom, TalkMessage message, boolean isMyMessage, int myTalkRoomId) {
        List<TalkMenuItem> menuList = new ArrayList<>();

        // Breaking out of this block still applies the bookmark and opened-room handling below
        buildItems:
        {
            // Own messages start with DELETE and REPLY, with RETRIEVE between them when status is
            // 200, whatever the room.
            if (isMyMessage) {
                menuList.add(DELETE);

                if (message.status == 200) {
                    menuList.add(RETRIEVE);
                }

                menuList.add(REPLY);

            } else {
                // In the user's own talk room types 1 and 2 are handled first; other types fall
                // through to the view-mode, attachment-expiry and size checks below.
                if (talkRoom.isMyTalkRoom()) {
                    if (message.type == 1) {
                        menuList.add(DELETE);
                    } else if (message.type == 2) {
                        menuList.add(COPY);
                        menuList.add(DELETE);
                    } else {
                        // View mode 203 with type 5 to 8 stops at DELETE alone, skipping every
                        // later check in this block.
                        if (message.viewMode == 203 &&
                                (message.type == 5 || message.type == 6 || message.type == 7 || message.type == 8)) {
                            menuList.add(DELETE);
                            break buildItems;
                        }

                        // For types 6 to 8 whose attachment FileUtils2.isDurationValid rejects,
                        // only COPY and DELETE are offered; a null attachment skips this check.
                        AttachFile attachFile = message.user;
                        if (attachFile != null && !FileUtils2.isDurationValid(attachFile.getFileValidDuration())
                                && (message.type == 6 || message.type == 7 || message.type == 8)) {
                            menuList.add(COPY);
                            menuList.add(DELETE);
                            break buildItems;
                        }


                        if (message.type == 4) {
                            if (message.size == 30) {
                                menuList.add(DELETE);
                            } else {
                                menuList.add(COPY);
                                menuList.add(DELETE);
                            }
                        } else if (message.size == 10) {
                            menuList.add(COPY);
                            menuList.add(FORWARD_PERSON);
                            menuList.add(FORWARD_ROOM);
                            if (message.type == 0) {
                                menuList.add(TODO_ADD);
                            }
                            menuList.add(DELETE);
                        } else {
                            menuList.add(FORWARD_PERSON);
                            menuList.add(FORWARD_ROOM);
                            menuList.add(DELETE);
                        }
                    }
                } else {
                    // Other rooms share the view-mode 203 rule, then branch mainly on size.
                    if (message.viewMode == 203 &&
                            (message.type == 5 || message.type == 6 || message.type == 7 || message.type == 8)) {
                        menuList.add(DELETE);
                        break buildItems;
                    }

                    if (message.size == 10) {
                        int totalCount = talkRoom.messageCount;
                        short roomType = talkRoom.roomType;

                        // Room type 1 offers forwarding to my talk, to a person and to a room;
                        // room type 3 offers COPY and DELETE; other room types branch on message
                        // type.
                        if (roomType == 1) {
                            menuList.add(FORWARD_MY_TALK);
                            menuList.add(FORWARD_PERSON);
                            menuList.add(FORWARD_ROOM);
                            menuList.add(DELETE);
                        } else if (roomType == 3) {
                            menuList.add(COPY);
                            menuList.add(DELETE);
                        } else {
                            if (message.type == 1) {
                                menuList.add(DELETE);

                                if (message.status == 200) {
                                    menuList.add(RETRIEVE);
                                }
                            } else if (message.type == 2) {
                                menuList.add(COPY);
                                menuList.add(DELETE);

                                if (message.status == 200) {
                                    menuList.add(RETRIEVE);
                                }
                            } else {
                                menuList.add(COPY);

                                // FORWARD_MY_TALK is offered only when the message has no
                                // comments, e.g. commentCount 0 adds it and 3 leaves it out.
                                if (message.commentCount <= 0) {
                                    menuList.add(FORWARD_MY_TALK);
                                }

                                menuList.add(FORWARD_PERSON);
                                menuList.add(FORWARD_ROOM);
                                menuList.add(REG_NOTICE);
                                if (message.type == 0) {
                                    menuList.add(TODO_ADD);
                                }
                                menuList.add(DELETE);
                                if (message.status == 200) {
                                    menuList.add(RETRIEVE);
                                }
                                menuList.add(REPLY);
                            }
                        }
                    } else if (message.size == 30) {
                        // Sizes 30, 52, 53, 54 and 55 all reduce to DELETE alone; size 40 adds
                        // COPY.
                        menuList.add(DELETE);
                    } else if (message.size == 52) {
                        menuList.add(DELETE);
                    } else if (message.size == 53) {
                        menuList.add(DELETE);
                    } else if (message.size == 55) {
                        menuList.add(DELETE);
                    } else if (message.size == 54) {
                        menuList.add(DELETE);
                    } else if (message.size == 40) {
                        menuList.add(COPY);
                        menuList.add(DELETE);
                    } else {
                        // An expired attachment on types 6 to 8 leaves only DELETE and, for status
                        // 200, RETRIEVE. Other messages here get the forwarding set followed by
                        // DELETE, then RETRIEVE when status is 200, then REPLY.
                        AttachFile attachFile = message.user;
                        if (attachFile != null && !FileUtils2.isDurationValid(attachFile.getFileValidDuration())
                                && (message.type == 6 || message.type == 7 || message.type == 8)) {
                            menuList.add(DELETE);

                            if (message.status == 200) {
                                menuList.add(RETRIEVE);
                            }
                            break buildItems;
                        }

                        if (message.commentCount <= 0) {
                            menuList.add(FORWARD_MY_TALK);
                        }

                        menuList.add(FORWARD_PERSON);
                        menuList.add(FORWARD_ROOM);
                        menuList.add(DELETE);

                        if (message.status == 200) {
                            menuList.add(RETRIEVE);
                        }

                        menuList.add(REPLY);
                    }
                }
            }
        }

        // Bookmark S
        if (AppConfig.debugFlagJ && message.viewMode != 203) {
            // Runs only when AppConfig.debugFlagJ is set and the view mode is not 203. The
            // bookmark item goes just before the first DELETE: UNREG when resultCode is positive
            // and REG otherwise. With no DELETE nothing is inserted, and breaking right after the
            // insert keeps the index from walking onto shifted entries.
            for (int i = 0, size = menuList.size(); i < size; i++) {
                if (menuList.get(i) == DELETE) {
                    if (message.resultCode > 0) {
                        menuList.add(i, BOOKMARK_UNREG);
                    } else {
                        menuList.add(i, BOOKMARK_REG);
                    }
                    break;
                }
            }

            // Room type 10 with a non-zero unreadCount, or room type 200, also gets READ_MEMBER,
            // inserted before DELETE and so after the bookmark item: [COPY, DELETE] becomes [COPY,
            // BOOKMARK_REG, READ_MEMBER, DELETE].
            if ((talkRoom.roomType == 10 && talkRoom.unreadCount != 0) || talkRoom.roomType == 200) {
                for (int i = 0, size = menuList.size(); i < size; i++) {
                    if (menuList.get(i) == DELETE) {
                        menuList.add(i, READ_MEMBER);
                        break;
                    }
                }
            }
        }
        // Bookmark E

        if (talkRoom.isOpened) {
            // Opened rooms keep COPY only. Every other item is collected and then removed, so
            // [COPY, BOOKMARK_REG, DELETE] becomes [COPY], and a menu without COPY becomes empty.
            // Collecting first avoids changing menuList while iterating it.
            List<TalkMenuItem> removeMenuList = new ArrayList<>();
            for (TalkMenuItem menuItem : menuList) {
                if (menuItem != COPY) {
                    removeMenuList.add(menuItem);
                }
            }

            menuList.removeAll(removeMenuList);
        }

        return menuList;
    }
}
