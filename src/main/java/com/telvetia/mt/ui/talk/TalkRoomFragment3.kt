/*
 * Shows the user's chat rooms and also serves as a room picker, with its behaviour chosen by the
 * ROOM_SELECT_TYPE argument compared against the TYPE_ constants. onCreateView builds the adapter,
 * search bar and empty state, and onActivityCreated then starts the first loadRoomList. That load
 * reads rooms from TalkDAOFactory on a background coroutine, filters them, and hands only the
 * newest result to the adapter on the main thread. Server events reach onServerEvent and are
 * mostly posted to the UI thread, where they either patch one row through getRoomDto or reload the
 * whole list. Click, long-click and title-menu listeners open conversations, return a picked room
 * to the calling activity, or run room actions, and a favourite change is answered through
 * RoomHandler.
 */
package com.telvetia.mt.ui.talk

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.databinding.TalkRoomSearchFragmentBinding
import com.telvetia.mt.AppState
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.sync.ui.util.DisplayUtils
import com.telvetia.mt.app.AppConfig
import com.telvetia.mt.util.Logger
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.talk.PPROOM010Requester
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.main.ActionItem
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.talk.adapter.TalkRoomListAdapter
import com.telvetia.mt.ui.talk.menu.RoomEditOption
import com.telvetia.mt.ui.talk.menu.TalkRoomCreateMenuItem
import com.telvetia.mt.utils.RoomSortHelper
import com.telvetia.mt.utils.RoomSortHelper.RoomSortOrder
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 대화방 목록 화면
 */
@SuppressLint("UseRequireInsteadOfGet")
class TalkRoomFragment3 : BaseFragment(), Toggleable {
    /***** Companion  */
    companion object {
        /**
         * Values of the ROOM_SELECT_TYPE argument. argumentCallType is compared with them to
         * choose row filtering, check mode, title buttons and what a row tap does. A fragment with
         * no arguments reads 0, so it behaves as TYPE_BOOKMARK.
         */
        const val TYPE_BOOKMARK = 0

        const val TYPE_DELETE_ROOMS = 1

        const val TYPE_FILE_BOX_SELECT = 2

        const val TYPE_FILE_BOX_SELECT_LETTER = 3

        const val TYPE_MAIN_TAB = 4

        const val TYPE_SCHEDULE_SELECT = 5

        const val TYPE_TALK_SELECT = 6

        const val TYPE_TODO = 7

        const val TYPE_VIEW_ASSIGN_ROOMS = 8

        const val TYPE_VOTE = 9

        val TAG: String = TalkRoomFragment3::class.java.simpleName
    }

    init {
        // Installing RoomHandler as the base handler means the PPROOM010Requester built in
        // onRoomMenuSelected, which is given handler, reports its reply to
        // RoomHandler.handleMessage.
        handler = RoomHandler()
    }

    /*** 기본 layout객체  */
    internal lateinit var binding: TalkRoomSearchFragmentBinding
    /*** 검색 모드 여부  */
    internal var isSearchMode: Boolean = false

    /*** 타이틀 레이아웃 관련객체   */
    private var searchButton: ImageView? = null
    /**
     * Assigned only when updateTitleLayout inflates a title view, so these stay null until then;
     * that is why every use goes through a safe call.
     */
    private var deleteButton: ImageView? = null
    private var plusButton: ImageView? = null

    /*** 기본 리스트 adapter  */
    lateinit var listAdapter: TalkRoomListAdapter

    /*** Argument Room DTO 정보  */
    private val argumentRoomInfo by lazy {
        // Read lazily, once. It is null when there are no arguments or no ROOM_INFO entry.
        // onRoomInfoDelete compares its roomId to decide whether to finish the screen, and
        // intentOrganization forwards it unchanged.
        arguments?.getParcelable<TalkRoom>("ROOM_INFO")
    }

    /*** 호출한 방 Type Argument  */
    private val argumentCallType: Int by lazy {
        // A missing bundle and a missing key both yield 0, which is TYPE_BOOKMARK.
        arguments?.getInt("ROOM_SELECT_TYPE", 0) ?: 0
    }

    /*** 대화방 ID 목록 Argument  */
    private val argumentRoomIds: List<Int> by lazy {
        // Converted once from a String array, so a non-numeric entry makes toInt throw on first
        // access. TYPE_TODO loads only these rooms, and onAdapterCheckValidation refuses to check
        // any of them.
        val ids: MutableList<Int> = mutableListOf()
        arguments?.getStringArray("ROOM_IDs")?.let {
            ids.addAll(it.map { s -> s.toInt() })
        }
        ids
    }

    /*** 목록 조회 동기화 객체  */
    private val sync = Any()

    /*** 최근 목록 조회 순번  */
    private var loadGeneration = 0

    /**
     * initViews() runs here, after onCreateView, so binding and listAdapter already exist when the
     * first loadRoomList reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * onCreateView
     *
     * @see BaseFragment.onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This does not touch binding, so calling it before inflation is fine. It has no effect
        // unless the fragment is visible, added and hosted by ActionItem.
        updateTitleLayout()
        binding = DataBindingUtil.inflate(inflater, R.layout.talk_room_fragmentk, container, false)
        val context: Context = requireContext()
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        val imageLoader: ImageLoader = ImageLoader.getInstance()
        // Loading, an empty URI and a failure all show the same default thumbnail.
        // resetViewBeforeLoading clears a recycled row's old picture before the new one arrives.
        val displayOption: DisplayImageOptions = DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default).showImageForEmptyUri(R.drawable.thumb_list_default).showImageOnFail(R.drawable.thumb_list_default).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build()
        // The three listeners are property initializers, which run during construction, so they
        // already exist when onCreateView passes them to the adapter.
        listAdapter = TalkRoomListAdapter(requireContext(), layoutManager, imageLoader, displayOption, mListClickListener, mListLongClickListener, mListBtnClickListener)
        // The four picker types start in check mode. The second flag is true for every one of them
        // except TYPE_SCHEDULE_SELECT, and onAdapterCheckValidation decides row by row whether a
        // room may be checked.
        if ((argumentCallType == TYPE_FILE_BOX_SELECT) || (argumentCallType == TYPE_DELETE_ROOMS) || (argumentCallType == TYPE_SCHEDULE_SELECT) || (argumentCallType == TYPE_TALK_SELECT)) {
            listAdapter.setCheckMode(true, if (argumentCallType != TYPE_SCHEDULE_SELECT) true else false, ::onAdapterCheckValidation)
            // The rooms the caller has already picked start checked.
            listAdapter.setCheckItem(arguments?.getStringArray("ROOM_CHECKED_IDs")?.map { it.toInt() })
        }
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = listAdapter
        // The loading spinner stays until the first load reaches showEmptyLayout, which hides the
        // header in both of its branches.
        binding.headerLayout.progressBar.visibility=View.VISIBLE
        binding.headerLayout.loadingText.setText(R.string.loading)
        binding.headerLayout.root.layoutParams.height = DisplayUtils.dpToPx(requireContext(), 60)
        // Every text change turns search mode on for any non-blank query and off for blank text,
        // then reloads. loadRoomList filters with binding.searchBar.getText(), so clearing the
        // text brings back the full list.
        binding.searchBar.setOnRealTimeSearchText { queryText ->
            isSearchMode = !queryText.isBlank()
            loadRoomList()
        }
        // The empty-state button shares the title menu listener, so it opens the same create-room
        // menu as the plus icon.
        binding.emptyState.root.findViewById<View>(R.id.empty_btn).setOnClickListener(mMenuClickListener)
        // The leave-rooms variant offers no create button in its empty state and shows its own
        // message instead.
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) {
            binding.emptyState.root.findViewById<View>(R.id.empty_btn).visibility = View.GONE
            (binding.emptyState.root.findViewById<View?>(R.id.empty_text) as TextView).text = getString(R.string.title_leave_room_empty)
        }
        return binding.root
    }

    /**
     * A visibility change rebuilds the title bar, because updateTitleLayout does nothing unless
     * the fragment is currently the visible one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug(TAG, "setUserVisibleHint : $isVisibleToUser, isAdded : $isAdded")
        updateTitleLayout()
    }

    /**
     * 탭에서 뒤로가기 처리
     *
     * @see com.telvetia.mt.ui.main.Toggleable.isActive
     */
    override fun isActive(): Boolean {
        // Back is consumed in order: leave delete mode first, then cancel the search. Returning
        // false lets the host handle back itself.
        if (listAdapter.isDeleteMode()) {
            setDeleteMode(false)
            return true
        } else if (isSearchMode){
            cancelSearch()
            return true
        }
        return false
    }

    override fun initViews() {
        // This is the only initial load. Later loads come from search text changes, server events
        // and deleteRoom.
        loadRoomList()
    }

    /** 타이틀 레이아웃을 수정한다.   */
    private fun updateTitleLayout() {
        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
        // All three conditions must hold. Otherwise nothing is inflated and the button fields keep
        // whatever they held before.
        if ((activity is ActionItem) && userVisibleHint && isAdded) {
            val li: LayoutInflater = LayoutInflater.from(requireContext())
            // A fresh title view is inflated on every call, so all listeners and visibilities are
            // set again rather than carried over from an earlier view.
            val titleView = li.inflate(R.layout.title_room_layout, null, false)
            plusButton = titleView.findViewById(R.id.talk_plus_icon)
            plusButton?.setOnClickListener(mMenuClickListener)
            deleteButton = titleView.findViewById(R.id.talk_delete_icon)
            deleteButton?.setOnClickListener(mMenuClickListener)
            titleView.findViewById<View>(R.id.talk_timeline).setOnClickListener(mMenuClickListener)
            titleView.findViewById<View>(R.id.talk_meeting_timeline).setOnClickListener(mMenuClickListener)
            titleView.findViewById<View>(R.id.talk_delete_room).setOnClickListener(mMenuClickListener)
            titleView.findViewById<View>(R.id.talk_del_cancel).setOnClickListener(mMenuClickListener)
            titleView.findViewById<View>(R.id.talk_del_cancel).visibility = View.GONE
            if (!AppConfig.USE_TIMELINE) {
                titleView.findViewById<View>(R.id.talk_timeline).visibility = View.GONE
            }
            // The meeting timeline button is hidden in every case, and the timeline button is also
            // hidden when AppConfig.USE_TIMELINE is off.
            titleView.findViewById<View>(R.id.talk_meeting_timeline).visibility = View.GONE
            deleteButton?.visibility = View.VISIBLE
            // The leave-rooms variant keeps only the cancel button and a retitled title, whose
            // compound drawables are removed.
            if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) {
                plusButton?.visibility = View.GONE
                titleView.findViewById<View>(R.id.talk_timeline).visibility = View.GONE
                titleView.findViewById<View>(R.id.talk_meeting_timeline).visibility = View.GONE
                titleView.findViewById<View>(R.id.talk_delete_room).visibility = View.GONE
                titleView.findViewById<View>(R.id.talk_del_cancel).visibility = View.VISIBLE
                val titleTextView = titleView.findViewById<TextView>(R.id.tv_title)
                titleTextView.text = getString(R.string.title_leave_room)
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // A title tap opens the sort dialog handled in mMenuClickListener.
            titleView.findViewById<View>(R.id.tv_title).setOnClickListener(mMenuClickListener)
            val activityTab : ActionItem? = activity as ActionItem?
            val parentFragment: Fragment? = parentFragment
            // The title view goes to the activity only when a parent fragment exists and is itself
            // visible. A fragment with no parent never installs its title.
            if ((parentFragment != null) && (parentFragment.userVisibleHint) && (activityTab != null)) {
                activityTab.onItemClick(titleView)
            }
        }
    }

    /**
     * 이벤트 수신 처리
     *
     * @param event  이벤트 유형
     * @param roomId 대화방 ID
     * @see BaseFragment.onServerEvent
     */
    override fun onServerEvent(event: Int, roomId: Int, result: Int, data: Any?, extra: Any?) {
        // Events are matched on raw numeric codes, and the debug line in each branch records which
        // update is being handled.
        super.onServerEvent(event, roomId, result, data, extra)
        when (event) {
            // This case is handled on the calling thread, not posted with runOnUiThread. data must
            // be the new profile path String; it is applied to rooms whose userInfo id equals
            // myUserId and written to the DB.
            4115 -> {
                Logger.debug(TAG, "update, PROFILE_REFRESH")
                for (roomInfo in listAdapter.getList()) {
                    val userInfo = roomInfo.attachment
                    if (userInfo != null && userInfo.getId() == myUserId) {
                        roomInfo.attachment.setPictureUrl(data as String)
                        TalkDAOFactory.modifyRoomInfo(requireContext(), roomInfo, roomInfo.roomId, myUserId)
                    }
                }
            }
            458752 -> {
                Logger.debug(TAG, "update, UNCHECK_MODE")
                // Every case from here on is posted to the UI thread, because each one touches the
                // adapter or views.
                requireActivity().runOnUiThread { onUncheckMode() }
            }
            524302 -> {
                Logger.debug(TAG, "update, ROOM_SEND_LOCK")
                requireActivity().runOnUiThread { onRoomSendLock(roomId, extra) }
            }
            524309 -> {
                Logger.debug(TAG, "update, ROOM_FAVORITE")
                requireActivity().runOnUiThread { onRoomFavorite(roomId) }
            }
            // Both codes lead to the same full reload.
            524324, 524326 -> {
                Logger.debug(TAG, "update, ROOM_REFRESH")
                requireActivity().runOnUiThread { onRoomRefresh() }
            }
            1049888 -> {
                Logger.debug(TAG, "update, TALK_CLOSE_ROOM")
                // With an empty list, the read-update broadcast is sent here. onRoomClosed also
                // sends one when hosted by ActionItem, so the same room can be broadcast
                // twice.
                if (listAdapter.itemCount == 0) {
                    val confirmIntent = Intent(context, MTBroadcastReceiver::class.java)
                    confirmIntent.action = "com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION"
                    confirmIntent.putExtra("ROOM_ID", roomId)
                    requireActivity().sendBroadcast(confirmIntent)
                }
                requireActivity().runOnUiThread { onRoomClosed(roomId) }
            }
            1049894 -> {
                Logger.debug(TAG, "update, TALK_ROOM_MODE_REFRESH")
                requireActivity().runOnUiThread { onModeRefresh() }
            }
            1049896 -> {
                Logger.debug(TAG, "update, TALK_ROOM_SEARCHMODE_RELEASE")
                requireActivity().runOnUiThread { onSearchModeRelease() }
            }
            1049906 -> {
                Logger.debug(TAG, "update, TALK_MESSAGE_FORCE_RETRIEVE")
                requireActivity().runOnUiThread { onMessageForceRetrieve() }
            }
            1049872 -> {
                Logger.debug(TAG, "update, TALK_READ_UPDATE")
                // data must be an Int unread count and extra an Int flag; onReadUpdate casts both.
                requireActivity().runOnUiThread { onReadUpdate(data, extra, roomId) }
            }
            1049873 -> {
                Logger.debug(TAG, "update, TALK_ROOM_INFO_DELETE")
                requireActivity().runOnUiThread { onRoomInfoDelete(roomId) }
            }
            1049874 -> {
                Logger.debug(TAG, "update, TALK_ROOM_INFO_DELETE_FAIL")
                requireActivity().runOnUiThread { onRoomInfoDeleteFail(data) }
            }
            1049875 -> {
                Logger.debug(TAG, "update, TALK_ROOM_INFO_UPDATE")
                requireActivity().runOnUiThread { onRoomInfoUpdate(roomId) }
            }
            1049876 -> {
                Logger.debug(TAG, "update, TALK_ROOM_LIST_UPDATE")
                requireActivity().runOnUiThread { onRoomListUpdate(roomId) }
            }
        }
    }

    /*** 수신시 선택 모드 해제  */
    private fun onUncheckMode() {
        // Only the bookmark type drops its check and delete modes. Every other type keeps its
        // selection state.
        if (argumentCallType == TYPE_BOOKMARK) {
            listAdapter.setCheckMode(false)
            listAdapter.setDeleteMode(false)
        }
    }

    /*** 수신시 메세지 전송 불가 설정  */
    private fun onRoomSendLock(type: Int, extra: Any?) = listAdapter.updateFieldIsSendLock(type, extra as Boolean)

    /*** 수신시 즐겨찾기 설정  */
    private fun onRoomFavorite(type: Int) {
        // RoomHandler writes the favourite to the DB before posting this code, so getRoomDto
        // rereads the row with the updated flag rather than patching it in place.
        listAdapter.updateItem(getRoomDto(roomId = type), true)
    }

    /*** 수신시 room list 다시 생성 */
    private fun onRoomRefresh() {
        // The reload is skipped once the fragment is detached or its activity is finishing.
        if (isAdded && (requireActivity() != null) && !requireActivity().isFinishing) {
            loadRoomList()
        }
    }

    /*** 수신시 room을 list에서 삭제  */
    private fun onRoomClosed(roomId: Int) {
        // Rows are removed only under an ActionItem host. Any other host ignores the event here,
        // apart from the broadcast already sent by onServerEvent.
        if (requireActivity() is ActionItem) {
            if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) return
            val roomInfo = listAdapter.removeItem(roomId)
            // The toast appears only when a row was actually removed, the app is not paused, and
            // the host reports the Talk label.
            if ((roomInfo != null) && !AppState.isPaused && "Talk" == (requireActivity() as ActionItem).getLabel()) {
                var roomName = roomInfo.lastMessage
                // The toast shows the room's lastMessage cut to 10 characters. For example, a
                // 25-character message shows only its first 10.
                if (!TextUtils.isEmpty(roomName) && roomName.length > 10) {
                    roomName = roomName.substring(0, 10)
                }
                Toast.makeText(requireContext(), getString(R.string.talk_room_close_room_toast, roomName), Toast.LENGTH_SHORT).show()
            }
            val readIntent = Intent(context, MTBroadcastReceiver::class.java)
            readIntent.action = "com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION"
            readIntent.putExtra("ROOM_ID", roomId)
            requireActivity().sendBroadcast(readIntent)
        }
    }

    private fun onModeRefresh() {
        // Outside search mode this event does nothing. Inside it, the bookmark type drops check
        // and delete mode, while the search itself stays active.
        if (!isSearchMode) return
        if (argumentCallType == TYPE_BOOKMARK) {
            listAdapter.setCheckMode(false)
            listAdapter.setDeleteMode(false)
        }
    }

    /*** 검색 강제 취소  */
    private fun onSearchModeRelease() = if (isSearchMode) cancelSearch() else Unit

    /*** 수신시 리스트 다시 생성(새로 갱신)  */
    private fun onMessageForceRetrieve() = loadRoomList()

    /*** 메세지 read count UI 처리  */
    private fun onReadUpdate(data: Any?, extra: Any?, type: Int) {
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) return
        if (listAdapter.itemCount == 0) return
        val unreadCount = data as Int
        // An extra of 0 clears every row's unread count. Any other value sets one room's count,
        // and only for a positive room id. For example, extra 1, type 12 and data 3 set room 12 to
        // 3 unread.
        if ((extra as Int) == 0) {
            listAdapter.resetUnreadCount()
        } else {
            if (type <= 0) return
            listAdapter.updateFieldUnreadCount(type, unreadCount)
        }
        // The list is re-sorted only under the UNREAD order, since the other orders do not depend
        // on unread counts.
        if (listAdapter.getSortType() == RoomSortOrder.UNREAD) {
            listAdapter.sortList()
        }
    }

    /*** 수신시 room list에서 room data 삭제  */
    private fun onRoomInfoDelete(type: Int) {
        // The leave-rooms list always reloads in full instead of patching rows.
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) {
            loadRoomList()
            return
        }
        // 현재 대화방이 삭제된 경우 화면 종료
        if (argumentRoomInfo?.roomId == type) {
            requireActivity().finish()
            return
        }
        if (listAdapter.itemCount == 0) return
        // In search mode the filtered list is rebuilt, so the results still match the query.
        // Otherwise the row is removed in place, and the empty state appears if it was the last
        // one.
        if (isSearchMode) {
            loadRoomList()
        } else {
            listAdapter.removeItem(type)
            if (listAdapter.itemCount == 0) showEmptyLayout(true)
        }
        // The read-update broadcast goes out only when this point is reached; the early returns
        // above skip it.
        val readIntent = Intent(context, MTBroadcastReceiver::class.java)
        readIntent.action = "com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION"
        readIntent.putExtra("ROOM_ID", type)
        requireActivity().sendBroadcast(readIntent)
    }

    /*** 수신시 room list에서 room data 삭제실패  */
    private fun onRoomInfoDeleteFail(data: Any?) {
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) return
        // A null data counts as 0. Status 4 gets a message dialog, and every other status gets a
        // centred custom toast.
        if (((data as Int?) ?: 0) == 4) {
            dialogManager.showMessageWithOptions(context.getString(R.string.project_talk_msg_exit_fail_status4), context.getString(R.string.confirm), null)
        } else {
            val toast = Toast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val toastLayout = inflater.inflate(R.layout.custom_delete_fail_toast, null)
            toast.view = toastLayout
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }
    }

    /*** 수신시 room list에서 room data 갱신(snap, room title)  */
    private fun onRoomInfoUpdate(type: Int) {
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) return
        // An empty list has no row to patch, so delete mode is turned off and everything is
        // reloaded.
        if (listAdapter.itemCount == 0) {
            setDeleteMode(false)
            loadRoomList()
        } else if (isSearchMode) {
            loadRoomList()
        } else {
            // Outside search mode, only the changed room is reread through getRoomDto and replaced
            // in the adapter.
            listAdapter.updateItem(getRoomDto(roomId = type))
        }
    }

    /*** 수신시 room list 다시 동기화 */
    private fun onRoomListUpdate(type: Int) {
        if (argumentCallType == TYPE_VIEW_ASSIGN_ROOMS) {
            loadRoomList()
            return
        }
        if (listAdapter.itemCount == 0) {
            setDeleteMode(false)
            loadRoomList()
        } else if (isSearchMode) {
            loadRoomList()
        } else {
            // The room is fetched and added unless isHiddenRoom excludes it for this call type,
            // the same filter loadRoomList applies.
            val roomInfo = getRoomDto(roomId = type)
            if (!isHiddenRoom(roomInfo)) {
                listAdapter.addItem(roomInfo)
            }
        }
    }

    private val mListBtnClickListener = View.OnClickListener { v ->
        hideKeypad()
        // Row buttons carry their adapter position as the view tag. A position at or beyond
        // itemCount is ignored, so a stale tag cannot index past the list.
        val position = v.tag as Int
        if(position >=  listAdapter.itemCount)  return@OnClickListener
        val roomInfo = listAdapter.getList()[position]
        // 대화방삭제, 대화방 나가기
        if(v.id == R.id.delete_button) {
            // Rooms flagged isOpened get the delete confirmation, which ends in deleteRoom. The
            // others get the exit confirmation, which ends in exitRoom.
            if (roomInfo.isOpened) {
                dialogManager.showConfirmWithTitle(
                    getString(R.string.option_room_delete_title),
                    getString(R.string.option_room_delete_msg),
                    { onDeleteRoomConfirmed(roomInfo, it) },
                    { onDeleteRoomCancel(it) }
                )
            }else{
                dialogManager.showConfirmWithTitle(
                    getString(R.string.talk_delete_dialog_message),
                    getString(R.string.talk_delete_dialog_expatiation_message),
                    { onExitRoomConfirmed(roomInfo, it) },
                    { onMenuCancel(it) }
                )
            }
        }
    }
    private fun onDeleteRoomConfirmed(roomInfo: TalkRoom, it: DialogInterface){
        deleteRoom(roomInfo)
    }
    /**
     * Cancelling either dialog leaves the list and the room unchanged.
     */
    private fun onDeleteRoomCancel(it: DialogInterface){

    }
    private fun onExitRoomConfirmed(roomInfo: TalkRoom, it: DialogInterface){
        exitRoom(roomInfo)
    }
    private fun onMenuCancel(it: DialogInterface) {

    }
    /*** room list item click listener  */
    private val mListClickListener = View.OnClickListener{ v ->
        val roomInfo = v.tag as TalkRoom

        // Every call type except these two opens the conversation. TYPE_FILE_BOX_SELECT_LETTER and
        // TYPE_MAIN_TAB instead return the tapped room to the caller as ROOM_INFO with RESULT_OK
        // and finish.
        if ((argumentCallType != TYPE_FILE_BOX_SELECT_LETTER) && (argumentCallType != TYPE_MAIN_TAB)) {
            // The conversation normally receives a fresh DB copy of the room. If reading it
            // throws, the catch starts the same activity with the row's own TalkRoom.
            try {
                if(isSearchMode) cancelSearch()
                val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.talk.TalkConversationActivity")
                intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom())
                intent.putExtra("ROOM_INFO", getRoomDto(roomId = roomInfo.roomId))
                startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.talk.TalkConversationActivity")
                intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom())
                intent.putExtra("ROOM_INFO", roomInfo)
                startActivity(intent)
            }
        } else {
             hideKeypad()
             // The result is written into the activity's own launch intent, and that same intent
             // is handed to setResult.
             requireActivity().intent.putExtra("ROOM_INFO", roomInfo)
             requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent)
             requireActivity().finish()
        }
    }
    /*** room list item long click listener  */
    private val mListLongClickListener = View.OnLongClickListener { v ->
        val roomInfo = v.tag as TalkRoom // selected room
        // The options depend on the room and on myUserId. The dialog lists their labels in the
        // same order, so the clicked index maps straight back into list.
        val list: List<RoomEditOption> = RoomEditOption.getRoomEditOptions(roomInfo, myUserId)
        val talkRoomALertTitle = if (roomInfo.isMyTalkRoom()) {
            // MyTalk방
            getString(R.string.talk_room_type_mytalk_conversation_content)
        } else {
            roomInfo.lastMessage
        }
        dialogManager.showSelectionListWithTwoMessages(list.map { getString(it.textRes) }.toTypedArray(), false, { view, which, its -> onRoomMenuSelected(list, roomInfo, view, which, its) }, talkRoomALertTitle, getString(R.string.cancel))
        return@OnLongClickListener true
    }

    private fun onRoomMenuSelected(list: List<RoomEditOption>, roomInfo: TalkRoom, view: View, which: Int, its: Any?) {
        // An index of -1 means nothing was chosen, so no action runs.
        if(which == -1) return
        val protocol: TALKTasRequester
        when (list.get(which)) {
            RoomEditOption.ROOM_DELETE -> deleteRoom(roomInfo)
            RoomEditOption.NAME_MODIFY -> {
                val intent = Intent(context, TalkRoomTitleModifyActivity::class.java)
                intent.putExtra("ROOM_INFO", roomInfo)
                startActivity(intent)
            }
            RoomEditOption.COLOR_MODIFY -> showTalkRoomColorSelectDialog(roomInfo)
            RoomEditOption.ALARM_ON, RoomEditOption.ALARM_OFF -> toggleAlarm(roomInfo)
            RoomEditOption.PIN_REG, RoomEditOption.PIN_UNREG -> togglePinned(roomInfo)
            RoomEditOption.EXIT -> exitRoom(roomInfo)
            RoomEditOption.ROOM_FAVORITE_ON, RoomEditOption.ROOM_FAVORITE_OFF -> {
                // Protocol (PPROOM010 : 즐겨찾기 설정/해제 처리 전문)
                protocol = PPROOM010Requester(requireContext(), handler, roomInfo, if (roomInfo.isFavorite) 1 else 0, if (list.get(which) == RoomEditOption.ROOM_FAVORITE_ON) 1 else 0)
                // The current and requested favourite states go out as 1 or 0. The DB is not
                // changed here; RoomHandler writes it only after a successful reply.
                protocol.makeTasRequest()
                sendRequest(protocol)
            }
            else -> {}
        }
    }
    /*** 대화방 목록 메뉴 click listener  */
    private val mMenuClickListener = View.OnClickListener { view ->
        when (view.id) {
            // 대화방 추가 버튼
            R.id.empty_btn, R.id.talk_plus_icon -> {
                hideKeypad()
                // MYTALK leads the menu only when isExistMyTalkRoom is false, and TIMEOUT is
                // appended only when AppConfig.USE_TIMEOUT_ROOM is on. For example, with the flag
                // on and the check true, the menu is NORMAL, TIMEOUT; with the flag off and the
                // check false, it is MYTALK, NORMAL.
                val menuList = ArrayList<TalkRoomCreateMenuItem>()
                val isMyTalkExists = isExistMyTalkRoom()
                if (AppConfig.USE_TIMEOUT_ROOM) {
                    if(isMyTalkExists){
                        menuList.add(TalkRoomCreateMenuItem.NORMAL)
                        menuList.add(TalkRoomCreateMenuItem.TIMEOUT)
                    }else{
                        menuList.add(TalkRoomCreateMenuItem.MYTALK)
                        menuList.add(TalkRoomCreateMenuItem.NORMAL)
                        menuList.add(TalkRoomCreateMenuItem.TIMEOUT)
                    }
                } else {
                    if(isMyTalkExists) menuList.add(TalkRoomCreateMenuItem.NORMAL)
                    else{
                        menuList.add(TalkRoomCreateMenuItem.MYTALK)
                        menuList.add(TalkRoomCreateMenuItem.NORMAL)
                    }
                }
                // onCreateMenuSelected indexes menuList with the clicked position, so the labels
                // must be built from this same list in this order.
                dialogManager.showSelectionListWithListener(menuList.map { getString(it.label() ) }.toTypedArray(), false, { dialog, which, obj -> onCreateMenuSelected(menuList, dialog, which, obj) }, getString(R.string.talk_room_type_general_conversation_title), getString(R.string.cancel), { onMenuCancel(it) })

            }
            R.id.talk_del_cancel -> {
                val parentFragment = parentFragment
                if (parentFragment != null && parentFragment is TalkRoomSwitchFragment) {
                    hideKeypad()
                    // Delete mode is turned off before the parent switches tabs; nothing happens
                    // unless the parent is a TalkRoomSwitchFragment.
                    if (listAdapter.isDeleteMode()) setDeleteMode(!listAdapter.isDeleteMode())
                    parentFragment.showRoomTab(true)
                }
            }
            R.id.talk_delete_icon -> {
                hideKeypad()
                setDeleteMode(!listAdapter.isDeleteMode())
            }
            R.id.talk_delete_room -> {
                val switchFragment = parentFragment
                if (switchFragment is TalkRoomSwitchFragment) {
                    hideKeypad()
                    if (listAdapter.isDeleteMode()) setDeleteMode(!listAdapter.isDeleteMode())
                    switchFragment.showRoomTab(true)
                }
            }
            R.id.talk_meeting_timeline -> {
                val parentFragment = this.parentFragment
                if (parentFragment is TalkRoomSwitchFragment) {
                    parentFragment.showMemberTab(true)
                }
            }
            R.id.talk_timeline -> {
                val parentFragment = this.parentFragment
                if (parentFragment is TalkRoomSwitchFragment) {
                    hideKeypad()
                    if (listAdapter.isDeleteMode()) setDeleteMode(!listAdapter.isDeleteMode())
                    parentFragment.showTalkTab(true)
                }
            }
            // 타이틀 클릭시 정렬방식 선택
            R.id.tv_title -> {
                // The stored sort's getIndex() is passed as the initially selected position among
                // the three listed orders.
                val currentSort = userSession.getRoomSort()
                val contentSort = listOf(RoomSortOrder.LATEST, RoomSortOrder.UNREAD, RoomSortOrder.FAVORITE)
                dialogManager.showSelectionListWithStyle(contentSort.map { getString(it.label() ) }.toTypedArray(), false, { view, which, objects ->onSortSelected(contentSort, view, which, objects) }, null, getString(R.string.cancel), null, currentSort.getIndex())
            }
        }
    }

    private fun onCreateMenuSelected(menuList : List<TalkRoomCreateMenuItem>, dialog: View,  which: Int, obj: Any?){
        if(which == -1) return
        when(menuList.get(which) ){
            TalkRoomCreateMenuItem.MYTALK -> openMyTalkConversation()
            TalkRoomCreateMenuItem.NORMAL -> intentOrganization(false)
            TalkRoomCreateMenuItem.TIMEOUT -> intentOrganization(true)
            else -> {}
        }
    }
    /**
     * The choice is saved to the session before the adapter re-sorts, so later reads of
     * getRoomSort return it.
     */
    private fun onSortSelected(contentSort: List<RoomSortOrder>, dialog: View, which: Int, obj: Any?){
        if(which == -1) return
        // 정렬 SharedPreference 추가
        userSession.setRoomSort(contentSort.get(which))
        listAdapter.setSortType(contentSort.get(which))
    }

    /*** 마이토크 화면으로 이동  */
    private fun openMyTalkConversation() {
        val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.talk.TalkConversationActivity")
        // NEW_TASK with CLEAR_TOP brings an existing conversation activity forward and clears the
        // activities above it, rather than stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("IS_MYTALK", true)
        startActivity(intent)
    }

    /**
     * Also called before tab switches and delete mode, so the keyboard does not stay over a hidden
     * search bar.
     */
    fun hideKeypad() = binding.searchBar.hideKeypad()

    /*** 대화방 알람(push) 설정 토글  */
    private fun toggleAlarm(roomInfo: TalkRoom) {
        // The flip is applied to the in-memory room, then to its row, then to the DB. The toast
        // then reports the new state.
        roomInfo.alarmOption.setAlarm(!roomInfo.alarmOption.isAlarm())
        listAdapter.updateItem(roomInfo, false)
        TalkDAOFactory.modifyRoomInfo(requireContext(), roomInfo, roomInfo.roomId, myUserId)
        if (roomInfo.alarmOption.isAlarm()) {
            Toast.makeText(context, R.string.talk_room_alarm_on_comment, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.talk_room_alarm_off_comment, Toast.LENGTH_SHORT).show()
        }
    }

    /*** 목록에서 제외할 대화방 여부 */
    private fun isHiddenRoom(roomInfo: TalkRoom): Boolean {
        // Room types 3 and 30 are excluded for these two call types. The schedule and talk select
        // types also drop the MyTalk room, and every other type keeps everything.
        if ((argumentCallType == TYPE_FILE_BOX_SELECT_LETTER) || (argumentCallType == TYPE_MAIN_TAB)) {
            val roomType = roomInfo.roomType
            if ((roomType == 3.toShort()) || (roomType == 30.toShort())) {
                return true
            }
        }
        if (argumentCallType == TYPE_SCHEDULE_SELECT || argumentCallType == TYPE_TALK_SELECT) {
            if (roomInfo.isMyTalkRoom()) { return true }
            val roomType = roomInfo.roomType
            if ((roomType == 3.toShort()) || (roomType == 30.toShort())) {
                return true
            }
        }
        return false
    }

    private fun setDeleteMode(check: Boolean) {
        listAdapter.setDeleteMode(check)
        // The keypad is hidden only on entering delete mode, not on leaving it.
        if (check) hideKeypad()
    }

    /**
     * 대화방 삭제
     *
     * @param roomInfo 방정보
     */
    private fun deleteRoom(roomInfo: TalkRoom) {
        try {
            // The room is removed in the DB and the whole list reloaded. Any exception is shown as
            // a toast with its message, and no reload runs.
            TalkDAOFactory.removeRoom(context, roomInfo.roomId, myUserId)
            loadRoomList()
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Error : " + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /*** 대화방 고정 설정 토글  */
    private fun togglePinned(roomInfo: TalkRoom) {
        // isHidden serves as the pin flag. Pinning stores the current time in milliseconds in
        // extra, and unpinning clears it to an empty string.
        roomInfo.isHidden = !roomInfo.isHidden
        roomInfo.extra =
            if (roomInfo.isHidden) { System.currentTimeMillis().toString()
        } else { "" }
        listAdapter.updateItem(roomInfo, true)
        TalkDAOFactory.modifyRoomPin(requireContext(), roomInfo, roomInfo.isHidden)
    }

    /**
     * 대화방 나가기 처리
     *
     * @param roomInfo 방정보
     */
    private fun exitRoom(roomInfo: TalkRoom) {
        // Leaving is not done here: the receiver gets the room, plus a flag set to true that asks
        // for the exit protocol to be sent.
        val sendConfirmIntent = Intent(context, MTBroadcastReceiver::class.java)
        sendConfirmIntent.action = "com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION"
        sendConfirmIntent.putExtra("ROOM_INFO", roomInfo)
        sendConfirmIntent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true)
        context.sendBroadcast(sendConfirmIntent)
    }

    /*** 방이 비었을경우 공백 화면 View 처리  */
    internal fun showEmptyLayout(show: Boolean) {
        // With an empty search result, the no-search view appears and the search bar is left as it
        // was, so the query can still be edited. With an empty full list, the empty state replaces
        // the search bar. Both cases hide the loading header.
        if (show) {
            if (isSearchMode) {
                binding.commonNoSearch.root.visibility = View.VISIBLE
            }else {
                binding.emptyState.root.setVisibility(View.VISIBLE)
                binding.searchBar.visibility = View.GONE
            }
            binding.headerLayout.root.visibility = View.GONE
        } else {
            binding.searchBar.visibility = View.VISIBLE
            binding.commonNoSearch.root.visibility = View.GONE
            binding.emptyState.root.visibility = View.GONE
            binding.headerLayout.root.visibility = View.GONE
        }
    }

    /*** 색상 선택 팝업 표시 */
    private fun showTalkRoomColorSelectDialog(roomInfo: TalkRoom) {
        val context: Context = requireContext()
        val dialog = RoomColorSelectDialogImpl(roomInfo, this, context)
        dialog.show()
    }

    private fun getRoomDto(roomId: Int): TalkRoom {
        // Every call reads both the room and its unread count from the DB. Callers use it to
        // refresh one row, or to pass a current copy to the conversation screen.
        val roomInfo = TalkDAOFactory.getRoomInfo2(requireContext(), roomId, myUserId)
        roomInfo.unreadMessageCount= TalkDAOFactory.getUnReadCountMessageByRoom(context, roomId, myUserId)
        return roomInfo
    }

    /*** 선택된 room info  */
    fun getSelectedRoomInfo(): TalkRoom? = listAdapter.getSelectedItem()

    /*** 선택된 room info list  */
    fun getSelectedRoomInfoList(): ArrayList<TalkRoom> {
        val roomInfoList = ArrayList<TalkRoom>()
        // Copies into a new ArrayList, so the caller can change its list without touching the
        // adapter's collection.
        for (roomInfo in listAdapter.getSelectedItems()) {
            roomInfoList.add(roomInfo)
        }
        return roomInfoList
    }

    fun cancelSearch(){
        binding.searchBar.cancelSearch()
    }

    /**
     * 조직도 화면으로 이동
     */
    private fun intentOrganization(timeSet: Boolean) {
        val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.organization.OrganizationTreeActivity")
        intent.putExtra("EXTRA_CALL_TYPE", 2)
        intent.putExtra("IS_TIMESET", timeSet)
        intent.putExtra("ROOM_INFO", argumentRoomInfo)
        startActivity(intent)
    }

    private fun isExistMyTalkRoom(): Boolean {
        val roomInfo = TalkDAOFactory.getRoomInfoByType(requireContext(), 50, 50, myUserId)
        // True only when a room is found whose id is not -999 and whose isOpened is false.
        return !(roomInfo == null || roomInfo.roomId == -999 || roomInfo.isOpened)
    }

    /**
     * 대화방 목록 불러오기
     */
    private fun loadRoomList() {
        // Without an attached context, no load starts. Each call takes a new generation number,
        // and its result reaches the adapter only if no later call has begun. For example, typing
        // a then ab quickly keeps only the ab result, even if the a query finishes last.
        val ctx = context ?: return
        val generation = ++loadGeneration
        CoroutineScope(Dispatchers.Default).launch {
            // DAO reads and filtering run on Dispatchers.Default while holding sync, so
            // overlapping loads query one after another.
            val roomList: List<TalkRoom> = synchronized(sync) {
                val rooms = when (argumentCallType) {
                    TYPE_TODO -> TalkDAOFactory.getActiveRoomList(ctx, myUserId, argumentRoomIds)
                    TYPE_VIEW_ASSIGN_ROOMS -> TalkDAOFactory.getRoomListOf(ctx, myUserId, isSearchMode, true)
                    else -> TalkDAOFactory.getRoomList2(ctx, myUserId, isSearchMode)
                }.filter { !isHiddenRoom(it) }.toMutableList()
                // These two types get a placeholder room at index 0, with roomId -888 and roomType
                // set to the call type.
                if (argumentCallType == TYPE_FILE_BOX_SELECT_LETTER || argumentCallType == TYPE_MAIN_TAB){
                    val mytalkRoom = TalkRoom()
                    mytalkRoom.roomId = -888
                    mytalkRoom.roomType = argumentCallType.toShort()
                    rooms.add(0, mytalkRoom)
                }
                // Keyword filtering runs after the hidden-room filter and after the placeholder is
                // added, so the placeholder is filtered too.
                if (isSearchMode){
                    RoomSortHelper.filterByKeyword(ctx, rooms, binding.searchBar.getText())
                } else {
                    rooms
                }
            }
            withContext(Dispatchers.Main) {
                // A result from an older call is dropped here, so the adapter and empty state keep
                // showing the newer load.
                if (generation != loadGeneration) return@withContext
                listAdapter.setList(roomList)
                showEmptyLayout(roomList.isEmpty())
            }
        }
    }

    private fun onAdapterCheckValidation(roomInfo: TalkRoom): Boolean {
        // Rooms named in ROOM_IDs can never be checked, whatever the call type.
        if (argumentRoomIds.contains(roomInfo.roomId)) {
            return false
        }
        val roomType = roomInfo.roomType.toInt()
        when (argumentCallType) {
            // File box select allows rooms with sortOrder 1 that are type 10 or the MyTalk room.
            // The other three check types allow sortOrder 1 rooms except types 3 and 200. Any
            // other call type allows every room.
            TYPE_FILE_BOX_SELECT -> return roomInfo.sortOrder == 1 && (roomType == 10 || roomType == 10 || roomInfo.isMyTalkRoom())
            TYPE_DELETE_ROOMS, TYPE_SCHEDULE_SELECT, TYPE_TALK_SELECT -> return roomInfo.sortOrder == 1 && roomType != 3 && roomType != 200
        }
        return true
    }

    @SuppressLint("HandlerLeak")
    inner class RoomHandler : MessageHandler() {

        /**
         * Only what 12470 is handled, carrying the PPROOM010Requester. On success, the favourite
         * is written to the DB and event 524309 is posted, the same code onServerEvent answers by
         * refreshing the row. On failure, a dialog shows the status.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                12470 -> {
                    val requester = msg.obj as PPROOM010Requester
                    if (requester.isSuccess) {
                        TalkDAOFactory.modifyRoomFavorite(
                            requireContext(),
                            requester.roomInfo,
                            requester.isFavorite == 1
                        )
                        EventBus.postEvent(
                            524309,
                            requester.roomInfo.roomId,
                            0,
                            requester.roomInfo,
                            requester.isFavorite == 1
                        )
                    } else {
                        dialogManager.showMessageWithOptions(
                            getString(R.string.error_result_code, requester.status),
                            getString(R.string.confirm)
                        ) { dialog ->
                            onDialogConfirm(dialog)
                        }
                    }
                }
            }
        }

        /**
         * Confirming the error dialog only closes it; the room keeps its previous favourite state.
         */
        private fun onDialogConfirm(dialog: DialogInterface) {
        }
    }
}
