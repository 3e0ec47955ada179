/*
 * Contract for a tree model over nodes of type T. Callers add, insert, attach, move and remove
 * nodes, expand, collapse, toggle and select them, and ask for parents, children, siblings, depth
 * and index paths. It takes Android DataSetObserver registrations, and every implementation must
 * be Serializable because the interface extends it.
 */
package com.telvetia.mt.utils.widget.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Adaptater
 * </p>
 */
public interface TreeAdapter<T> extends Serializable {
    void addNode(T parent);

    void attachNode(T obj);

    void clear();

    void collapseNode(T obj);

    void expandNode(T obj);

    int getCount();

    List<T> getAllNodes();

    T getNode(T obj);

    Integer[] getPath(T obj);

    TreeNode<T> getNodeHolder(T obj);

    void insertNode(T parent, T child, T previous);

    void moveNode(T source, T destination, T previous);

    void removeNode(T obj);

    void selectNode(T obj);

    void toggleNode(T obj);

    void refresh();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    boolean hasChildren(T obj);

    List<T> getChildren(T obj);

    T getNextSibling(T obj);

    int getDepth(T obj);

    T getParent(T obj);

    void setExpanded(T obj, boolean isCollapse);
}
