/*
 * Plain mutable holder for one list row's display state; clickListener starts null, so a row has
 * no click handler until one is assigned.
 */
package com.telvetia.mt.messaging.ui;

import android.view.View;

public class ViewItem {
    public int index = 0;

    public int type = 0;

    public String title = "";

    public boolean selected = false;

    public String subtitle = "";

    public boolean enabled = false;

    public View.OnClickListener clickListener = null;
}
