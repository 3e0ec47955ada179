/*
 * Drives the right-hand drawer of a chat room: it builds the room's option rows and header
 * buttons, lists the room's members, and lets the user mark or unmark a member as a favorite.
 * updateMenu must run before updateSendLock, because updateMenu inflates and tags the rows that
 * updateSendLock searches. Member rows come from updateMemberList, which loads profiles through
 * TalkDAOFactory and always puts the caller's own profile first. A favorite toggle shows a loading
 * dialog and sends a request through TasClient2. The result comes back as a Message to
 * networkHandler on the main thread, which edits the adapter's items in place, posts an event and
 * writes the change to the database.
 */
package com.telvetia.mt.ui.talk.adapter

import android.content.Context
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvetia.mt.connection.TasClient2
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.common.net.ErrorResult
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.Logger
import com.telvetia.mt.database.DbException
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.f.inbox.AddressSimple
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.talk.PPFVRT002Requester
import com.telvetia.mt.protocol.talk.PPFVRT003Requester
import com.telvetia.mt.ui.component.ItemPopupMenu
import com.telvetia.mt.dialog.manager.DialogManager
import com.telvetia.mt.ui.organization.adapter.OrganizationRoomUserAdapter
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.menu.RoomOption
import com.wemeets.meettalk.yura.R

// Helper class to manage chat side menu UI
class TalkSideMenuAdapter(
    private val context: Context,
    private val drawerLayout: DrawerLayout,
    private val menuView: ViewGroup,
    private val roomInfoListener: () -> TalkRoom,
    private val menuClickListener: ItemPopupMenu.OnItemSelectedListener,
    private val dialogManager: DialogManager
) {
    companion object {
        val TAG = TalkSideMenuAdapter::class.java.simpleName
    }

    var memberList: List<UserProfile>? = null

    /**
     * Created on first use, which is inside init when the RecyclerView is wired. Its item list is
     * the single in-memory copy of the members that every update method below reads and edits in
     * place.
     */
    private val userAdapter by lazy { OrganizationRoomUserAdapter(context) }
    private val progress by lazy { menuView.findViewById<ProgressBar>(R.id.progress_member) }
    /**
     * Assigned at the end of init. The favorite requests receive it, so their results are
     * delivered here rather than on the thread that ran the request.
     */
    private val networkHandler: Handler

    init {
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Hiding the keyboard on open keeps any text field from the chat screen from covering
            // the drawer.
            override fun onDrawerOpened(drawerView: View) {
                Logger.debug(TAG, "onDrawerOpened")

                AppInfo.hideKeyboard(context, menuView)
            }

            // Resetting the scroll on close makes the next opening start at the top of the menu.
            override fun onDrawerClosed(drawerView: View) {
                menuView.findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })


        menuView.findViewById<RecyclerView>(R.id.lv_member).apply {
            layoutManager = LinearLayoutManager(this.context)
            itemAnimator = DefaultItemAnimator()
            adapter = userAdapter
        }

        // The exit button is a fixed view in the drawer layout rather than an inflated row, so it
        // is wired once here; updateMenu only changes its visibility.
        menuView.findViewById<View>(R.id.btn_room_exit).setOnClickListener {
            menuClickListener.onItemSelected(RoomOption.ROOM_EXIT)
        }


        // The clicked user's id is compared with the stored id of the current user to choose which
        // screen opens.
        userAdapter.setOnItemClickListener { user ->
            if (user.id == AppPreferences.getInstance(context).userIdNfr) {
                // 사용자 본인은 프로필 설정화면 띄움
                Intent(
                    context,
                    SettingsMyProfileActivity::class.java
                ).apply {
                    // NEW_TASK lets the start succeed when context is not an Activity. CLEAR_TOP
                    // reuses an existing settings screen in the task instead of stacking another
                    // one.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }.also {
                    context.startActivity(it)
                }
            } else {
                // The target is named by a string rather than by a class reference, so a renamed
                // or moved class only fails when a user is clicked.
                Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog").apply {
                    putExtra("PROFILE_DATA", user)
                }.also {
                    context.startActivity(it)
                }
            }
        }

        // The user's current flag picks the action. For example, a row with isFavorite true sends
        // a removal that uses that row's favoriteId.
        userAdapter.setOnFavoriteClickListener { user ->
            if (user.isFavorite) {
                requestFavoriteRemove(user)
            } else {
                requestFavoriteAdd(user)
            }
        }

        networkHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {

                // Runs before the switch, so every result, including an unknown what, closes the
                // dialog opened by requestFavoriteAdd or requestFavoriteRemove.
                dialogManager.dismissLoading()

                when (msg.what) {
                    12294 -> { // 즐겨찾기 삭제
                        // The cast relies on this what value only ever arriving with a
                        // PPFVRT003Requester as obj, as built in requestFavoriteRemove.
                        val request = msg.obj as PPFVRT003Requester

                        if (request.isSuccess) {

                            // 멤버 데이터 업데이트
                            updateMemberInfo(request.targetUserId, false, 0)

                            // The list row is already updated before this block, so a DbException
                            // leaves the UI showing the new state while the stored copy keeps the
                            // old one. The error is caught and not reported.
                            try {
                                EventBus.sendEvent(65634, 0, 0, null, null)

                                // 디비 업데이트
                                TalkDAOFactory.modifyMemberExtras(context, UserProfile().apply {
                                    id = request.targetUserId
                                    isFavorite = false
                                    favoriteId = 0
                                })
                            } catch (e: DbException) {
                                // 무시
                            }

                        } else {
                            // The user sees the request's status code in the error text, and the
                            // confirm action does nothing further.
                            dialogManager.showMessageWithOptions(
                                context.getString(R.string.error_result_code, request.status),
                                context.getString(R.string.confirm),
                                { })
                        }
                    }
                    12293 -> { // 즐겨찾기 등록
                        // The cast relies on this what value only ever arriving with a
                        // PPFVRT002Requester as obj, as built in requestFavoriteAdd.
                        val request = msg.obj as PPFVRT002Requester

                        if (request.isSuccess) {

                            // Index 0 is used because requestFavoriteAdd always sends a
                            // one-element list, so the first request id and the first returned
                            // favorite id belong to the same user.
                            val userId = request.reqAddressSimpleList[0].id
                            val favoriteId = request.resFavoriteIdList[0]

                            // 멤버 데이터 업데이트
                            updateMemberInfo(userId, true, favoriteId)

                            try {
                                EventBus.sendEvent(65634, 0, 0, null, null)

                                // 디비업데이트
                                TalkDAOFactory.modifyMemberExtras(context, UserProfile().apply {
                                    this.id = request.reqAddressSimpleList[0].id
                                    isFavorite = true
                                    this.favoriteId = request.resFavoriteIdList[0]
                                })
                            } catch (e: DbException) {
                                // 무시
                            }


                        } else {
                            dialogManager.showMessageWithOptions(
                                context.getString(
                                    R.string.error_result_code,
                                    request.status
                                ),
                                context.getString(R.string.confirm),
                                { })
                        }
                    }
                    else -> dialogManager.showMessageWithOptions(
                        context.getString(R.string.error_result_code, msg.what),
                        context.getString(R.string.confirm),
                        { })
                }
            }
        }
    }


    private fun updateMenuView(view: View, menu: RoomOption) {

        // The tag is the only link from an inflated row back to its option. updateSendLock finds
        // the send-lock row by this tag.
        view.tag = menu

        view.findViewById<View>(R.id.icon).setBackgroundResource(menu.iconRes)

        view.findViewById<TextView>(R.id.tv_name).text = context.getString(menu.getName())

        view.findViewById<View>(R.id.root).setOnClickListener {
            menuClickListener.onItemSelected(menu)
            // The drawer closes after the listener runs, so the listener sees the drawer still
            // open.
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }

        if (menu == RoomOption.ADD_MEMBER) {
            view.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.meettalk_main_color))
        }
    }

    /**
     * A null option hides the header button, for example when the built option list has no
     * room-favorite entry.
     */
    fun updateRoomFavorite(menu: RoomOption?) {
        menuView.findViewById<ImageButton>(R.id.btn_room_favorite).let {
            if (menu == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageResource(menu.iconRes)
                it.setOnClickListener {
                    menuClickListener.onItemSelected(menu)
                }
            }
        }
    }

    /**
     * Only the first row tagged with either send-lock option is rebound. Its tag becomes the new
     * option, so later calls still find it. Nothing changes if updateMenu has not yet added such a
     * row.
     */
    fun updateSendLock(menuSendLock: RoomOption) {
        menuView.findViewById<LinearLayout>(R.id.layout_menu).also {
            for (index in 0 until it.childCount) {
                val item = it.getChildAt(index)

                if (item.tag == RoomOption.SEND_LOCK_OFF || item.tag == RoomOption.SEND_LOCK_ON) {
                    updateMenuView(item, menuSendLock)
                    break
                }
            }
        }
    }

    /**
     * Toggles the right drawer based on its current state, so repeated calls alternate between
     * open and closed.
     */
    fun showOrHide() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT)
        }
    }

    fun updateAlarm(menu: RoomOption?) {
        menuView.findViewById<ImageButton>(R.id.btn_room_alarm).let {
            if (menu == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageResource(menu.iconRes)
                it.setOnClickListener {
                    menuClickListener.onItemSelected(menu)
                }
            }
        }
    }

    /**
     * Every matching row is edited, with no early exit, and the row at the last matching index is
     * returned. It returns null when the id is absent or the adapter has no list yet.
     */
    fun updateMemberInfo(id: Int, isFavorite: Boolean, favoriteId: Int): UserProfile? {

        var updatedIndex = -1
        val list = userAdapter.getItemList()
        list?.forEachIndexed { index, userProfile ->
            if (userProfile.id == id) {
                userProfile.isFavorite = isFavorite
                userProfile.favoriteId = favoriteId
                userAdapter.notifyItemChanged(index)
                updatedIndex = index
            }
        }

        return if (updatedIndex != -1) {
            userAdapter.getItemList()?.get(updatedIndex)
        } else {
            null
        }

    }

    /**
     * A null room returns without touching the list. A room with no member ids shows only myInfo.
     */
    fun updateMemberList(
        myInfo: UserProfile,
        roomInfo: TalkRoom?
    ) {

        if (roomInfo == null) return

        val memberIds = roomInfo.getMemberIds()

        if (memberIds == null || memberIds.isEmpty()) {
            updateMemberLayout(mutableListOf(myInfo))
            return
        }

        val list = mutableListOf<UserProfile>().apply {
            // Ids with no stored profile are skipped. For example, ids [5, 7] where only 5 is
            // found give the list [myInfo, user5], because myInfo is inserted at index 0 after the
            // loop.
            memberIds.forEach { id ->
                // 방 멤버 리스트 구성
                val user = TalkDAOFactory.getMemberInfo(context, id.toInt())
                if (user != null) {
                    this.add(user)
                }
            }
            this.add(0, myInfo)
        }

        updateMemberLayout(list)
    }

    /**
     * The whole list is replaced only when something shown in a row could differ.
     */
    private fun updateMemberLayout(list: List<UserProfile>) {

        // Elvis binds tighter than !=, so a missing adapter list counts as size 0. For example, no
        // current list and a new list of 3 gives needUpdate true.
        var needUpdate = userAdapter.getItemList()?.size ?: 0 != list.size

        if (needUpdate) {
            userAdapter.setItemList(list)
        } else {

            // With equal sizes, a change in id order or favorite flag at any index triggers a full
            // replace. Changes to other fields, such as the picture, do not.
            userAdapter.getItemList()?.forEachIndexed { index, userProfile ->
                if (userProfile.id != list[index].id || userProfile.isFavorite != list[index].isFavorite) {
                    needUpdate = true
                }
            }

            if (needUpdate) {
                userAdapter.setItemList(list)
            }
        }
    }

    /**
     * Only the first row with a matching id is changed. The return inside the inline
     * forEachIndexed leaves the whole method.
     */
    fun updateMemberProfileInfo(
        id: Int,
        pictureUrl: String
    ) {

        userAdapter.getItemList()?.forEachIndexed { index, userProfile ->
            if (userProfile.id == id) {
                userProfile.pictureUrl = pictureUrl
                userAdapter.notifyItemChanged(index)
                return
            }
        }
    }

    fun updateMenu(
        userId: Int
    ) {

        // The options depend on the current room from roomInfoListener and on the given userId.
        // roomInfoListener is called again below for the room type.
        val menuList =
            RoomOption.buildRoomOptions(context, roomInfoListener(), userId)

        menuView.findViewById<LinearLayout>(R.id.layout_menu).apply {

            // Clearing the rows first means repeated calls rebuild the menu instead of adding
            // duplicate rows.
            removeAllViews()

            val inflater = LayoutInflater.from(context)
            var favoriteMenu: RoomOption?=null
            var alarmMenu: RoomOption?=null

            menuList.forEach {

                // Alarm and room-favorite options become header buttons rather than rows. If the
                // list held more than one of a kind, the last one wins.
                if (it == RoomOption.ALARM_OFF || it == RoomOption.ALARM_ON) {
                    alarmMenu = it

                } else if (it == RoomOption.ROOM_FAVORITE_OFF || it == RoomOption.ROOM_FAVORITE_ON) {
                    favoriteMenu = it
                } else {
                    // 메뉴 리스트 구성

                    inflater.inflate(
                        R.layout.talk_conversation_side_menu_item,
                        null,
                        false
                    ).also { item ->

                        updateMenuView(item, it)

                        addView(item)
                    }

                }
            }

            updateAlarm(alarmMenu)

            updateRoomFavorite(favoriteMenu)

            // Direct rooms hide the exit button; every other room type shows it, so a hidden
            // button is restored when the room type changes.
            if (roomInfoListener().roomType == TalkRoom.ROOM_TYPE_DIRECT) {
                // 방 타입 200 에서는 나가기 버튼 숨김
                menuView.findViewById<View>(R.id.btn_room_exit).visibility = View.GONE
            } else {
                menuView.findViewById<View>(R.id.btn_room_exit).visibility = View.VISIBLE
            }

        }
    }

    private fun requestFavoriteAdd(user: UserProfile) {

        // This is the loading dialog that networkHandler dismisses once the result arrives.
        dialogManager.showLoadingDialog(false)

        // The request carries only this user's id and type. makeTasRequest runs on the new
        // requester before the session is opened with it.
        requestToServer(
            PPFVRT002Requester(
                context, listOf(AddressSimple().apply {
                    id = user.id
                    type = user.type
                }), networkHandler
            ).apply { makeTasRequest() }
        )
    }

    private fun requestFavoriteRemove(user: UserProfile) {

        dialogManager.showLoadingDialog(false)

        // The removal sends the stored favoriteId together with the user id. The handler reads the
        // id back as targetUserId.
        requestToServer(
            PPFVRT003Requester(
                context,
                listOf(user.favoriteId),
                user.id,
                networkHandler
            ).apply { makeTasRequest() }
        )
    }

    private fun requestToServer(request: ErrorResult) {
        // Every favorite request goes through this single TasClient2 session call. Its result
        // reaches networkHandler, whose reference the requester was given.
        TasClient2.getInstance().openSession(context, request)
    }
}
