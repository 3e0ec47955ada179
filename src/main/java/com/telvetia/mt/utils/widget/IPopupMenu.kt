/*
 * Lets a popup menu item report its name as an Int.
 */
package com.telvetia.mt.utils.widget

interface IPopupMenu {
    fun getMenuName() : Int
}
