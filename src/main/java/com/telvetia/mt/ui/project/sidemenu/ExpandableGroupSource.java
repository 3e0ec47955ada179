/*
 * Declares the data contract for an expandable list: ordered string group keys, each mapped to a
 * list of ListItem<T> children, plus counts, lookup by group position, selection mode, selected
 * keys, expansion state and refresh or clear calls.
 */
package com.telvetia.mt.ui.project.sidemenu;

import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable List View로 뿌리기 위한 data interface
 */
public interface ExpandableGroupSource<T> {
    boolean isSelectionMode();

    List<String> getKeys();

    Map<Integer, ListItem<T>> getChildMap();

    int getTotalCount();

    String getGroup(int position);

    int getGroupCount();

    List<ListItem<T>> getChildren(String group);

    LinkedHashMap<String, List<ListItem<T>>> getGroupMap();

    void setExpanded(boolean visible);

    ListItem getCurrentItem();

    void setSelected(List<Integer> keys);

    void notifyDataSetChanged();

    void clear();
}
