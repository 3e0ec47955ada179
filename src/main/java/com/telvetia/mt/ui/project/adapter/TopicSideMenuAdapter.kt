/*
 * Builds and drives a right-side drawer menu for one topic post. updateMenu asks
 * ProjectMenuType.getTopicMenus for the entries that match the given flags, clears the menu
 * container and inflates one row per entry, styling each row from the post. Tapping a row passes
 * its menu type to the supplied listener and then closes the drawer. A drawer listener registered
 * at construction hides the keyboard when the drawer opens and scrolls the menu back to the top
 * when it closes, while showOrHide toggles the drawer open or shut.
 */
package com.telvetia.mt.ui.project.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.Logger
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.dto.project.Post
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.ui.component.ItemPopupMenu
import com.telvetia.mt.ui.project.sidemenu.ProjectUserAdapter
import com.telvetia.mt.ui.project.ProjectMenuType
import com.wemeets.meettalk.yura.R

class TopicSideMenuAdapter(private val context: Context,
                           private val drawerLayout: DrawerLayout,
                           private val menuView: ViewGroup,
                           private val menuClickListener: ItemPopupMenu.OnItemSelectedListener,
                           private val mTimeLineItem: Post) {
    var memberList: List<UserProfile>? = null
    private val userAdapter: ProjectUserAdapter by lazy {
        ProjectUserAdapter(context)
    }

    init {
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
               Logger.d(TAG, "onDrawerOpened")
                AppInfo.hideKeyboard(context, menuView)
            }

            override fun onDrawerClosed(drawerView: View) {
                // Resetting the scroll on close means the next opening starts at the first entry,
                // not wherever the user left off.
                menuView.findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    private fun updateMenuView(view: View, menu: ProjectMenuType) {
        // The row's tag keeps the ProjectMenuType it was built for.
        view.tag=menu
        view.findViewById<View>(R.id.icon).setBackgroundResource(menu.iconRes)
        view.findViewById<TextView>(R.id.tv_name).text = context.getString(menu.getName())
        view.findViewById<View>(R.id.root).setOnClickListener {
            onMenuItemClicked(menu, it)
        }
        // The pin entry's label follows the post's colorTag: exactly "Y" shows the unpin text, and
        // any other value, null included, shows the pin text, overriding the name set above.
        if (menu == ProjectMenuType.TOPIC_PIN) {
            if ("Y" == mTimeLineItem.colorTag) {
                view.findViewById<TextView>(R.id.tv_name)
                    .setText(R.string.project_topic_slide_menu_unpin)
            } else {
                view.findViewById<TextView>(R.id.tv_name)
                    .setText(R.string.project_topic_slide_menu_pin)
            }
        }
        // Only these five entries make their divider visible; other rows keep whatever visibility
        // the item layout declares.
        if (menu == ProjectMenuType.NEW_SUBTOPIC  ||
            menu == ProjectMenuType.TOPIC_CHANGE_RIGHT ||
            menu == ProjectMenuType.TALK_ROOM ||
            menu == ProjectMenuType.TOPIC_VOTE ||
            menu == ProjectMenuType.TOPIC_NOTIFICATION) {
            view.findViewById<View>(R.id.side_menu_divider).visibility = View.VISIBLE
        }
        // The delete label gets one colour when the post's userId equals the userIdNfr stored in
        // AppPreferences, and the other colour otherwise.
        if (menu == ProjectMenuType.TOPIC_DELETE) {
            if (mTimeLineItem.userId == AppPreferences.getInstance(context).userIdNfr) {
                view.findViewById<TextView>(R.id.tv_name)
                    .setTextColor(context.resources.getColor(R.color.RGB_FF9B2B11))
            } else {
                view.findViewById<TextView>(R.id.tv_name)
                    .setTextColor(context.resources.getColor(R.color.RGB_FF7D7C79))
            }
        }
    }

    private fun onMenuItemClicked(menu: ProjectMenuType, view: View) {
        menuClickListener.onItemSelected(menu)
        // The listener runs before the drawer starts closing, so the selection is handled even
        // while the close animation plays.
        drawerLayout.closeDrawer(Gravity.RIGHT)
    }

    fun showOrHide() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT)
        }
    }

    /**
     * Each call rebuilds the list from scratch: removeAllViews drops earlier rows, so repeated
     * calls replace the entries rather than appending duplicates.
     */
    fun updateMenu(userId: Int,
                   isHost: Boolean,
                   isPin: Boolean,
                   isIng: Boolean,
                   isObserver: Boolean,
                   isTopic: Boolean) {
        val menuList = ProjectMenuType.getTopicMenus(context,
            isHost, isPin, isIng, isObserver, isTopic)

        val layout = menuView.findViewById<LinearLayout>(R.id.layout_menu)
        layout.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)

        for (menu in menuList) {
            // The row is inflated with a null parent, so the XML root's layout params are not
            // applied; addView gives it the container's default params.
            val view = inflater.inflate(R.layout.project_side_menu_item, null, false)
            updateMenuView(view, menu)
            layout.addView(view)
        }
    }

    companion object {
        val TAG = TopicSideMenuAdapter::class.java.simpleName
    }
}
