/*
 * Unchecked exception that carries only a message, so code that throws it needs no throws clause.
 */
package com.telvetia.mt.utils.widget.treeview;

public class TreeViewException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TreeViewException(String msg) {
        super(msg);
    }
}
