/*
 * Keeps attachments keyed by integer position and fans out change, delete and position-removed
 * events to registered listeners. Callers fill it with put and then call a notify method
 * themselves. Listeners are held until they are removed, and each is added at most once. Keys need
 * not be contiguous, so size counts entries while indexOf ranks only the non-null ones in
 * ascending key order.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.util.Pair;

import com.telvetia.mt.model.AttachFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ViewerItemStore {
    /**
     * Keys are page positions and values may be null.
     */
    private Map<Integer, AttachFile> items = new HashMap<>();

    private List<ItemChangeListener> itemListeners = new ArrayList<>();
    private List<PositionRemovedListener> positionListeners = new ArrayList<>();

    public static final ViewerItemStore create() {
        return new ViewerItemStore();
    }

    public void addPositionListener(PositionRemovedListener listener) {
        // indexOf compares by equals, so registering the same listener twice is a no-op.
        if (positionListeners.indexOf(listener) == -1) {
            positionListeners.add(listener);
        }
    }

    public void addItemListener(ItemChangeListener listener) {
        if (itemListeners.indexOf(listener) == -1) {
            itemListeners.add(listener);
        }
    }

    public void clear() {
        items.clear();
    }

    public void notifyItemChanged() {
        // Iterates the live list, so a listener that adds or removes listeners during the callback
        // causes ConcurrentModificationException.
        for (ItemChangeListener listener : itemListeners) {
            listener.onChanged();
        }
    }

    public void notifyItemDeleted() {
        for (ItemChangeListener listener : itemListeners) {
            listener.onDeleted();
        }
    }

    public Pair<Integer, AttachFile> findByItemId(int tid) {
        // Walks keys in HashMap order, so if several entries share a tid, any one of them may be
        // returned; null when none matches.
        for (int i : items.keySet()) {
            if (items.get(i) != null && items.get(i).getTid() == tid) {
                return Pair.create(i, items.get(i));
            }
        }
        return null;
    }

    // Index among the non-null entries, walking keys in ascending order.
    public int indexOf(AttachFile item) {
        int result = 0;
        // Example: with keys 0, 2 and 5 where key 2 holds null, the item at key 5 gets index 1.
        for (int i : new TreeSet<>(items.keySet())) {
            if (items.get(i) == null) continue;
            if (items.get(i).equals(item)) {
                return result;
            }
            result++;
        }
        return -1;
    }

    public AttachFile get(int pos) {
        try {
            // A key that is not present yields null.
            return items.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int size() {
        return items.size();
    }

    public void removePositionListener(PositionRemovedListener listener) {
        positionListeners.remove(listener);
    }

    public void removeItemListener(ItemChangeListener listener) {
        itemListeners.remove(listener);
    }

    public void put(int pos, AttachFile item) {
        // Replaces any entry at pos without notifying listeners.
        items.put(pos, item);
    }

    public void notifyPositionRemoved(int position) {
        for (PositionRemovedListener listener : positionListeners) {
            listener.onPositionRemoved(position);
        }
    }

    interface ItemChangeListener {
        void onChanged();

        void onDeleted();
    }

    interface PositionRemovedListener {
        void onPositionRemoved(int position);
    }
}
