/*
 * Names three list display modes as the int values 0, 1 and 2.
 */
package com.telvetia.meettalk;

public class ListViewMode {
    public static final int MODE_LIST_A = 0;
    public static final int MODE_LIST_B = 1;
    public static final int MODE_LIST_C = 2;
}
