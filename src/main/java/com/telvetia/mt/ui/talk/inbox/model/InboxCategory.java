/*
 * Declares six constants; declaration order fixes each one's ordinal value.
 */
package com.telvetia.mt.ui.talk.inbox.model;

public enum InboxCategory {
    TALK,
    W2P,
    LETTER,
    MEETING,
    TASK,
    PROJECT
}
