package com.telvetia.mt.utils.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down list of menu items for an anchor view: one row per item, titled by its menu name.
 */
class PopupListMenu<T : IPopupMenu>(context: Context, private val anchor: View, val items: Array<T>) {
    private val popup = PopupWindow(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        items.forEach { item -> addView(TextView(context).apply { setText(item.getMenuName()) }) }
    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
}
