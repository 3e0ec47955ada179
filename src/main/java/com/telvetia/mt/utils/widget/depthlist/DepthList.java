package com.telvetia.mt.utils.widget.depthlist;

import java.util.ArrayList;

/**
 * The items of one level of a depth list, in display order.
 */
public class DepthList<T> extends ArrayList<T> {
}
