package com.telvetia.mt.utils.widget.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree kept in memory. A node's children are shown while it is expanded and itself shown;
 * nodes start expanded. Changes reach the registered observers on {@link #refresh()}.
 */
public class TreeAdapterImpl<T> implements TreeAdapter<T> {
    private static final long serialVersionUID = 1L;

    private static class Node<T> implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded = true;

        Node(T id, Node<T> parent, int level) {
            this.id = id;
            this.parent = parent;
            this.level = level;
        }
    }

    private final Node<T> root = new Node<>(null, null, -1);
    private final Map<T, Node<T>> nodes = new HashMap<>();
    private transient List<DataSetObserver> observers = new ArrayList<>();

    private Node<T> find(T id) {
        if (id == null) {
            return root;
        }
        Node<T> node = nodes.get(id);
        if (node == null) {
            throw new TreeViewException("Node " + id + " is not in the tree");
        }
        return node;
    }

    private boolean isShown(Node<T> node) {
        for (Node<T> p = node.parent; p != null && p != root; p = p.parent) {
            if (!p.expanded) {
                return false;
            }
        }
        return true;
    }

    private void collectVisible(Node<T> node, List<T> out) {
        for (Node<T> child : node.children) {
            out.add(child.id);
            if (child.expanded) {
                collectVisible(child, out);
            }
        }
    }

    private void unlink(Node<T> node) {
        node.parent.children.remove(node);
        forget(node);
    }

    private void forget(Node<T> node) {
        nodes.remove(node.id);
        for (Node<T> child : node.children) {
            forget(child);
        }
    }

    private void setExpandedBelow(Node<T> node, boolean expanded) {
        node.expanded = expanded;
        for (Node<T> child : node.children) {
            setExpandedBelow(child, expanded);
        }
    }

    @Override
    public synchronized void addNode(T id) {
        insertNode(null, id, null);
    }

    @Override
    public synchronized void attachNode(T id) {
        if (nodes.containsKey(id)) {
            throw new TreeViewException("Node " + id + " is already in the tree");
        }
        Node<T> node = new Node<>(id, root, 0);
        root.children.add(0, node);
        nodes.put(id, node);
    }

    @Override
    public synchronized void clear() {
        root.children.clear();
        nodes.clear();
    }

    @Override
    public synchronized void collapseNode(T id) {
        Node<T> node = find(id);
        // Every descendant collapses too, so a reopened node shows only its direct children.
        setExpandedBelow(node, false);
    }

    @Override
    public synchronized void expandNode(T id) {
        find(id).expanded = true;
    }

    @Override
    public synchronized int getCount() {
        return getAllNodes().size();
    }

    /**
     * The shown nodes in display order.
     */
    @Override
    public synchronized List<T> getAllNodes() {
        List<T> list = new ArrayList<>();
        collectVisible(root, list);
        return list;
    }

    @Override
    public synchronized T getNode(T id) {
        return nodes.containsKey(id) ? id : null;
    }

    /**
     * The position among its siblings of each node from the top level down to this one.
     */
    @Override
    public synchronized Integer[] getPath(T id) {
        Node<T> node = find(id);
        Integer[] path = new Integer[node.level + 1];
        for (Node<T> n = node; n != root; n = n.parent) {
            path[n.level] = n.parent.children.indexOf(n);
        }
        return path;
    }

    @Override
    public synchronized TreeNode<T> getNodeHolder(T id) {
        Node<T> node = find(id);
        boolean hasChildren = !node.children.isEmpty();
        return new TreeNode<>(id, node.level, hasChildren, isShown(node), hasChildren && node.expanded);
    }

    /**
     * Adds child under parent (null: the top level) right after previous, or last when previous is
     * null.
     */
    @Override
    public synchronized void insertNode(T parent, T child, T previous) {
        if (nodes.containsKey(child)) {
            throw new TreeViewException("Node " + child + " is already in the tree");
        }
        Node<T> parentNode = find(parent);
        Node<T> node = new Node<>(child, parentNode, parentNode.level + 1);
        int index = previous == null ? parentNode.children.size() : parentNode.children.indexOf(find(previous)) + 1;
        parentNode.children.add(index, node);
        nodes.put(child, node);
    }

    /**
     * Moves source with its subtree under destination, right after previous.
     */
    @Override
    public synchronized void moveNode(T source, T destination, T previous) {
        Node<T> node = find(source);
        List<Node<T>> subtree = new ArrayList<>(node.children);
        boolean expanded = node.expanded;
        unlink(node);
        insertNode(destination, source, previous);
        find(source).expanded = expanded;
        for (Node<T> child : subtree) {
            reattach(child, find(source));
        }
    }

    private void reattach(Node<T> old, Node<T> parent) {
        Node<T> node = new Node<>(old.id, parent, parent.level + 1);
        node.expanded = old.expanded;
        parent.children.add(node);
        nodes.put(node.id, node);
        for (Node<T> child : old.children) {
            reattach(child, node);
        }
    }

    @Override
    public synchronized void removeNode(T id) {
        unlink(find(id));
    }

    /**
     * Expands the node and everything below it.
     */
    @Override
    public synchronized void selectNode(T id) {
        setExpandedBelow(find(id), true);
    }

    @Override
    public synchronized void toggleNode(T id) {
        Node<T> node = find(id);
        if (node.expanded) {
            collapseNode(id);
        } else {
            expandNode(id);
        }
    }

    @Override
    public void refresh() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    @Override
    public synchronized boolean hasChildren(T id) {
        return !find(id).children.isEmpty();
    }

    @Override
    public synchronized List<T> getChildren(T id) {
        List<T> list = new ArrayList<>();
        for (Node<T> child : find(id).children) {
            list.add(child.id);
        }
        return list;
    }

    @Override
    public synchronized T getNextSibling(T id) {
        Node<T> node = find(id);
        int index = node.parent.children.indexOf(node);
        return index + 1 < node.parent.children.size() ? node.parent.children.get(index + 1).id : null;
    }

    @Override
    public synchronized int getDepth(T id) {
        return find(id).level;
    }

    @Override
    public synchronized T getParent(T id) {
        return find(id).parent.id;
    }

    @Override
    public synchronized void setExpanded(T id, boolean isCollapse) {
        if (isCollapse) {
            collapseNode(id);
        } else {
            expandNode(id);
        }
    }
}
