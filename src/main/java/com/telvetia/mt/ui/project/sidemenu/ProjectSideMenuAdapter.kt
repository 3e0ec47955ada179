/*
 * Builds and drives the right-hand project drawer: it sets up the member list and the exit and
 * setting buttons, and it rebuilds the menu rows from ProjectMenuType whenever updateMenu runs.
 * Clicks on menu rows and buttons go to the supplied listener. Tapping a member opens a profile
 * screen. Tapping a member's favourite toggle sends a PPFVRT002 or PPFVRT003 request through
 * TasClient2. Replies arrive on networkHandler, which patches the matching adapter rows through
 * updateMemberInfo and writes the favourite state to the local database, so that handler must be
 * set in init before any click can send a request.
 */
package com.telvetia.mt.ui.project.sidemenu

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvetia.mt.common.net.ErrorResult
import com.telvetia.mt.connection.TasClient2
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.database.DbException
import com.telvetia.mt.dialog.manager.DialogManager
import com.telvetia.mt.dto.project.ProjectMemberItemDto
import com.telvetia.mt.dto.project.ProjectDetailItem
import com.telvetia.mt.f.inbox.AddressSimple
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.talk.PPFVRT002Requester
import com.telvetia.mt.protocol.talk.PPFVRT003Requester
import com.telvetia.mt.ui.component.ItemPopupMenu
import com.telvetia.mt.ui.project.ProjectMenuType
import com.telvetia.mt.ui.project.ProjectMenuType.*
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.Logger
import com.wemeets.meettalk.yura.R

/**
 * mMemberItem is used once, in init, to fill both memberList and the adapter.
 * mProjectDetailItemDto decides which button states and text colours apply to the project owner.
 */
class ProjectSideMenuAdapter(private val context: Context, private val drawerLayout: DrawerLayout, private val menuView: ViewGroup, private val menuClickListener: ItemPopupMenu.OnItemSelectedListener, private val dialogManager: DialogManager, private val mMemberItem: ArrayList<ProjectMemberItemDto>, private val mProjectDetailItemDto: ProjectDetailItem) {
    /**
     * Lazy, so the adapter is first created in init, where the recycler view and the click
     * listeners are attached to it.
     */
    private val userAdapter by lazy { ProjectUserAdapter(context) }
    /**
     * Starts as the same list instance as mMemberItem; updateMemberList does not reassign it.
     */
    var memberList: List<ProjectMemberItemDto>?
    private val networkHandler: Handler

    init {
        memberList = mMemberItem

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(i: Int) {}
            override fun onDrawerSlide(drawerView: View, v: Float) {}
            // Hides the soft keyboard when the drawer opens so that it does not stay over the
            // menu.
            override fun onDrawerOpened(drawerView: View) {
                Logger.info(TAG, "onDrawerOpened")
                AppInfo.hideKeyboard(context, menuView)
            }

            override fun onDrawerClosed(drawerView: View) {
                val scrollView = menuView.findViewById<NestedScrollView>(R.id.scroll)
                // Scrolls back to the top on close so that the next opening starts at the first
                // row.
                scrollView.scrollTo(0, 0)
            }
        })

        // 사용자 목록 설정
        val recyclerView = menuView.findViewById<RecyclerView>(R.id.lv_member)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator())
        recyclerView.setAdapter(userAdapter)

        // 방 나가기 or 삭제
        menuView.findViewById<View>(R.id.btn_room_exit).setOnClickListener { view -> onRoomExitClick(view) }
        // The setting button is made visible for every user; the owner checks below change only
        // the exit button.
        menuView.findViewById<ImageButton>(R.id.btn_project_setting).visibility = View.VISIBLE

        // Owner type
        if (mProjectDetailItemDto.creatorUserId.equals("" + AppPreferences.getInstance(context).userIdNfr)) {
            // For the owner, status 0 keeps the exit button with a different icon, and any other
            // status hides it.
            if (mProjectDetailItemDto.status == 0) {
                Logger.info(TAG, "btn_project_setting visible")
                val menuExitView = menuView.findViewById<ImageButton>(R.id.btn_room_exit)
                menuExitView.setImageResource(R.drawable.project_menu_over_n)
            } else {
                val menuExitView = menuView.findViewById<ImageButton>(R.id.btn_room_exit)
                menuExitView.visibility = View.GONE
            }
        } else {
            Logger.info(TAG, "btn_project_setting gone")
            val menuExitView = menuView.findViewById<ImageButton>(R.id.btn_room_exit)
            menuExitView.setImageResource(R.drawable.list_slide_icon_out_n)
        }

        // ForceMember
        if ("Y" == mProjectDetailItemDto.publicYn) {
            if ("Y" != mProjectDetailItemDto.memberYn) {
                val menuExitView = menuView.findViewById<View>(R.id.btn_room_exit)
                menuExitView.visibility = View.GONE
            }
        }

        // 설정 메뉴 설정
        menuView.findViewById<View>(R.id.btn_project_setting).setOnClickListener { view -> onSettingClick(view) }

        Logger.debug(TAG, "mMemberItem size:" + mMemberItem.size)
        // Fills the adapter with the initial members; later changes come through updateMemberList
        // and updateMemberInfo.
        userAdapter.setItems(mMemberItem)

        // 사용자  클릭 처리
        userAdapter.setOnItemClickListener { item -> if (item.userId == AppPreferences.getInstance(context).userIdNfr) {
                val intent = Intent().setClassName(context, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } else {
                val intent = Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog")
                // Other members get a UserProfile carrying only type 0 and the user id, passed
                // under the PROFILE_DATA extra.
                val addressSimple = UserProfile()
                addressSimple.setType(0.toShort())
                addressSimple.setId(item.userId)
                intent.putExtra("PROFILE_DATA", addressSimple)
                context.startActivity(intent)
            }
        }

        // 즐겨찾기 클릭 처리
        userAdapter.setOnFavoriteClickListener { item ->  val addressSimple = UserProfile()
            addressSimple.setType(0.toShort())
            addressSimple.setId(item.userId)
            addressSimple.setFavoriteId(item.favoriteId)
            // The click itself does not change the row. The row flips only when the server reply
            // reaches networkHandler. Removal needs the stored favoriteId, while adding needs only
            // the user id.
            if ("Y" == item.isFavorite) {
                requestFavoriteRemove(addressSimple)
            } else {
                requestFavoriteAdd(addressSimple)
            }
        }

        // Bound to the main looper, so the row and dialog updates below run on the UI thread
        // whichever thread posts the reply.
        networkHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Runs before the code check, so the loading dialog is dismissed for every
                // message, including unknown codes.
                dialogManager.dismissLoading()
                when (msg.what) {
                    12293 -> {
                        val req: PPFVRT002Requester = msg.obj as PPFVRT002Requester
                        if (req.isSuccess) {
                            // Only the first entry of each list is read. This matches
                            // requestFavoriteAdd, which sends a single address.
                            val mId = req.reqAddressSimpleList[0].id
                            val favoriteId = req.resFavoriteIdList[0]
                            updateMemberInfo(mId, "Y", favoriteId)

                            Logger.debug(TAG, "recv TALK_PPFVRT002 mId:" + req.reqAddressSimpleList[0].id + ", resFavoriteIdList:" + req.resFavoriteIdList[0].toString())
                            // DB 업데이트
                            try {
                                val item = UserProfile()
                                item.setId(req.reqAddressSimpleList[0].id)
                                item.setFavorite(true)
                                item.setFavoriteId(req.resFavoriteIdList[0])
                                TalkDAOFactory.modifyMemberExtras(context, item)
                            } catch (e: DbException) {
                                Logger.info(TAG, "modifyMemberExtras failed on favourite add: " + e.message)
                            }

                        } else {
                            // The failure dialog shows req.status, and its confirm callback does
                            // nothing beyond closing the dialog.
                            dialogManager.showMessageWithOptions(context.getString(R.string.error_result_code, req.status), context.getString(R.string.confirm)) { dialogInterface -> onAddErrorConfirm(dialogInterface) }
                        }
                    }
                    12294 -> {
                        val req = msg.obj as PPFVRT003Requester
                        if (req.isSuccess) {

                            // The row is found by the targetUserId stored when
                            // requestFavoriteRemove built the request. Its favoriteId is reset to
                            // 0 and its flag to "N".
                            updateMemberInfo(req.targetUserId, "N", 0)

                            Logger.debug(TAG, "recv TALK_PPFVRT003 req.targetUserId:" + req.targetUserId)
                            // DB 업데이트
                            try {
                                val item = UserProfile()
                                item.setId(req.targetUserId)
                                item.setFavorite(false)
                                item.setFavoriteId(0)
                                TalkDAOFactory.modifyMemberExtras(context, item)
                            } catch (e: DbException) {
                                Logger.info(TAG, "modifyMemberExtras failed on favourite removal: " + e.message)
                            }

                        } else {
                            dialogManager.showMessageWithOptions(context.getString(R.string.error_result_code, req.status), context.getString(R.string.confirm)) { dialogInterface -> onRemoveErrorConfirm(dialogInterface) }
                        }
                    }
                    else -> dialogManager.showMessageWithOptions(context.getString(R.string.error_result_code, msg.what), context.getString(R.string.confirm)) { dialogInterface -> onErrorConfirm(dialogInterface) }
                }
            }

            // The three confirm callbacks are empty; closing the dialog is their only effect.
            @Suppress("UNUSED_PARAMETER")
            private fun onErrorConfirm(dialogInterface: DialogInterface) {
            }

            @Suppress("UNUSED_PARAMETER")
            private fun onRemoveErrorConfirm(dialogInterface: DialogInterface) {
            }

            @Suppress("UNUSED_PARAMETER")
            private fun onAddErrorConfirm(dialogInterface: DialogInterface) {
            }
        }
    }

    //방 나가기 or 삭제
    private fun onRoomExitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Only forwards ROOM_EXIT; the listener decides whether that means leaving or deleting the
        // room.
        menuClickListener.onItemSelected(ROOM_EXIT)
    }

    // 설정 클릭 시
    private fun onSettingClick(@Suppress("UNUSED_PARAMETER") view: View) {
        menuClickListener.onItemSelected(SETTING)
    }

    fun Hide() {
        // Closes only when the drawer is open, so calling this on a closed drawer does nothing.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }
    }

    private fun requestFavoriteAdd(item: UserProfile) {
        val address = AddressSimple()
        address.id = item.getId()
        address.type = item.getType()
        // Only id and type are copied into the address. makeTasRequest builds the request body
        // before requestToServer opens the session that sends it.
        val req: TALKTasRequester = PPFVRT002Requester(context, listOf<AddressSimple>(address), networkHandler)
        req.makeTasRequest()
        requestToServer(req)
    }

    private fun requestFavoriteRemove(item: UserProfile) {
        val favoriteIdsList = listOf(item.getFavoriteId())
        // Sends a one-element favourite id list. The user id travels with the request so that the
        // reply handler can find the row again.
        val req: TALKTasRequester = PPFVRT003Requester(context, favoriteIdsList, item.getId(), networkHandler)
        req.makeTasRequest()
        requestToServer(req)
    }

    /**
     * 기본 네트워크 모드 실행
     *
     * @param errorResult 요청정보
     */
    private fun requestToServer(errorResult: ErrorResult) {
        // The requester is passed as an ErrorResult; the session delivers its outcome to the
        // handler given at construction.
        TasClient2.getInstance().openSession(context, errorResult)
    }



    private fun bindMenuItem(root: View, menu: ProjectMenuType) {
        // Tagging the row with its menu type lets code holding only the view tell which entry it
        // is.
        root.tag = menu
        root.findViewById<View>(R.id.icon).setBackgroundResource(menu.iconRes)
        root.findViewById<TextView>(R.id.tv_name).text = context.getString(menu.getName())
        root.findViewById<View>(R.id.root).setOnClickListener { v -> onMenuItemClicked(menu,v) }
        // The divider is shown after these types.
        if (menu == NEW_TODO || menu == NEW_SCHEDULE || menu == NEW_TOPIC || menu == VOTE || menu == PIN_REG || menu == PIN_UNREG || menu == SHOW_MEMBER || menu == ADD_MEMBER) {
            root.findViewById<View>(R.id.side_menu_divider).visibility = View.VISIBLE
        }

        // For anyone but the creator, NEW_TOPIC and ADD_MEMBER are only greyed. They stay
        // clickable and still reach the listener.
        if( !mProjectDetailItemDto.creatorUserId.equals("" + AppPreferences.getInstance(context).userIdNfr) &&
            (menu == NEW_TOPIC || menu == ADD_MEMBER)) {
            root.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.RGB_FF7D7C79))
        }
    }

    private fun onMenuItemClicked(menu: ProjectMenuType, @Suppress("UNUSED_PARAMETER") view: View) {
        menuClickListener.onItemSelected(menu)
        // The listener is notified before the drawer closes.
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
     * Positions come from the adapter's list and the rows are read and written on that same list.
     * If several rows share the id, every one is updated
     * and the last matching row is returned. Null means no match or no adapter items.
     */
    fun updateMemberInfo(id: Int, isFavorite: String, favoriteId: Int): ProjectMemberItemDto? {
        var idx = -1
        // getItems is read again on each access. A match rewrites the row in place and redraws
        // only that position.
        if (userAdapter.getItems() != null) {
            for (pos in userAdapter.getItems()!!.indices) {
                if (userAdapter.getItems()!![pos].userId == id) {
                    userAdapter.getItems()!![pos].isFavorite = isFavorite
                    userAdapter.getItems()!![pos].favoriteId = favoriteId
                    userAdapter.notifyItemChanged(pos)
                    idx = pos
                }
            }
        }

        return if (idx != -1) {
            // idx holds the last matching position, so with two rows for id 7 at positions 2 and
            // 5, the row at 5 is returned.
            userAdapter.getItems()?.get(idx)
        } else null
    }

    /**
     * This replaces only the adapter's items. mMemberItem keeps
     * its old contents.
     */
    fun updateMemberList(memberItems: ArrayList<ProjectMemberItemDto>?) {
        userAdapter.setItems(memberItems)
    }

    fun updateMenu(isPinOn: Boolean, isHost: Boolean, isIng: Boolean, isObserver: Boolean) {
        val menuTypes = ProjectMenuType.getProjectMenus(context, isPinOn, isHost, isIng, isObserver)

        val menuContainer = menuView.findViewById<LinearLayout>(R.id.layout_menu)
        // The container is cleared and every row is inflated again, so repeated calls replace the
        // menu instead of appending to it.
        menuContainer.removeAllViews()
        val inflater = LayoutInflater.from(menuContainer.context)

        for (menuType in menuTypes) {
                // Inflating with no parent drops the layout params of the item's root, so the
                // container's default params apply in addView.
                val root = inflater.inflate(R.layout.project_side_menu_item, null, false)
                bindMenuItem(root, menuType)
                menuContainer.addView(root)
        }
    }

    companion object {
        /**
         * Used as the log tag for every Logger call in this class.
         */
        val TAG = ProjectSideMenuAdapter::class.java.simpleName
    }
}
