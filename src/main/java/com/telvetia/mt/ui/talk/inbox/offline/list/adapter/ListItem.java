/*
 * Pairs a value with a text label as one adapter list entry.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

public class ListItem<T> {

    public T value;
    public String label;

    public ListItem(T value, String label) {
        this.value = value;
        this.label = label;
    }
}
