/*
 * Common contract for both offline list adapters: string-keyed groups of ListItem children, an
 * integer-keyed selection map and a selection-mode flag, so a screen can drive selection and
 * refresh either adapter the same way.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface SelectableAdapter<T> {

    void clearSelection();

    boolean isSelectionMode();

    void removeSelections(List<Integer> removedList);

    List<String> getGroupKeys();

    void setSelectionMode(boolean isSelectionMode);

    Map<Integer, ListItem<T>> getSelectedItems();

    int getSelectedCount();

    String getGroup(int groupPosition);

    int getGroupCount();

    List<ListItem<T>> getChildItems(String type);

    LinkedHashMap<String, List<ListItem<T>>> getGroupChildrenMap();

    /**
     * Declared with a raw ListItem; OfflineFileAdapter narrows it to ListItem<TalkMessage>.
     */
    ListItem getLastItem();

    void notifyDataSetChanged();

}
