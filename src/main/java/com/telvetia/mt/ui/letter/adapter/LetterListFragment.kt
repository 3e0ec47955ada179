/*
 * Shows a paged, searchable list of letters read from LetterRepository, loading more pages as the
 * user scrolls near the end and updating rows when server events arrive. loadList reads a page on
 * an IO coroutine and passes it to updateListLayout on the main thread, which switches between the
 * list and the empty or no-result layouts. A loadGeneration counter lets only the newest request
 * apply its result. The title bar and search bar change listType or searchType, and each change
 * reloads from the first page. Long presses open an action menu whose delete and retrieve choices
 * go through a confirmation dialog and a server request before the repository and the adapter are
 * updated.
 */
package com.telvetia.mt.ui.letter.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.TalkLetterListFragmentBinding
import com.telvetia.meettalk.databinding.TitleLetterLayoutBinding
import com.telvetia.mt.base.TasRequestFragment
import com.telvetia.mt.util.Logger
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.model.letterdata.LetterListType
import com.telvetia.mt.model.letterdata.LetterMeta
import com.telvetia.mt.model.letterdata.LetterSearchType
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.protocol.letter.V2_LETTER006_RetrieveLetter
import com.telvetia.mt.protocol.letter.V2_LETTER007_DeleteLetter
import com.telvetia.mt.ui.letter.LetterDetailActivity
import com.telvetia.mt.ui.letter.LetterMemberListActivity
import com.telvetia.mt.ui.letter.LetterWriteActivity
import com.telvetia.mt.ui.letter.menu.LetterActionType
import com.telvetia.mt.ui.main.ActionItem
import com.telvetia.mt.ui.main.MenuTabFragment
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.utils.WrapContentLinearLayoutManager
import com.wemeets.meettalk.yura.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the long-click listener for every row, since it is passed to the adapter, and as a
 * Toggleable whose isActive backs out of search or delete mode.
 */
class LetterListFragment : TasRequestFragment(), Toggleable, View.OnLongClickListener {
    companion object {
        val TAG: String = LetterListFragment::class.java.simpleName
    }

    /**
     * Read from the "ROOM_SELECT_TYPE" argument in onViewCreated. The value 9 switches the list to
     * ATTACH, makes a click return the letter to the calling activity, adds the "-888" head entry,
     * and ignores insert events.
     */
    private var callType = 0

    /**
     * Assigned in onCreateView. updateTitle checks isInitialized because initTitleLayout can run
     * from setUserVisibleHint before the view exists.
     */
    private lateinit var bind: TalkLetterListFragmentBinding
    /**
     * Inflated once, and only when the host activity is an ActionItem. It stays null otherwise,
     * which is why every use goes through safe calls.
     */
    private var titleBind: TitleLetterLayoutBinding? = null

    /**
     * Lazy because listClickListener and listDeleteListener are declared further down; creating
     * the adapter eagerly would hand it listeners that are not yet set. The first access in
     * initLayout also needs an attached context for requireContext.
     */
    private val letterAdapter: LetterListAdapter by lazy {
        LetterListAdapter(requireContext(), listClickListener, this).apply {
            this.setDeleteClickListener(listDeleteListener)
            this.setSelectable(false)
            this.setDeletable(false)
        }
    }

    /**
     * Blocks the scroll listener from starting another page while one is still loading.
     */
    private var isListLoading = false
    /**
     * Incremented on every loadList call. It is read again on the IO thread in the finally block,
     * hence Volatile.
     */
    @Volatile private var loadGeneration = 0
    private var isLastPage = false
    private var isSearchMode = false

    private var listType: LetterListType = LetterListType.ALL
    private var searchType: LetterSearchType = LetterSearchType.ALL

    /**
     * Page size. Each request asks for one more row than this (31) to learn whether another page
     * follows.
     */
    private var listPerPage = 30

    @SuppressLint("ClickableViewAccessibility")
    private fun initLayout() {
        bind.root.isFocusableInTouchMode = true
        bind.root.requestFocus()
        bind.emptyLayoutBinding.emptyText.setText(R.string.letter_new_letter)
        bind.emptyLayoutBinding.ivEmpty.setBackgroundResource(R.drawable.icon_memo)

        bind.emptyLayoutBinding.btnAction.setText(R.string.letter_start)
        bind.emptyLayoutBinding.btnAction.setOnClickListener(this::onNewLetterClick)

        bind.tvSearch.setOnClickListener(this::onMemberListClick)

        // onScrolled casts the layout manager to LinearLayoutManager, so the manager set here must
        // be one.
        bind.list.setLayoutManager(WrapContentLinearLayoutManager(requireContext()))
        bind.list.setItemAnimator(DefaultItemAnimator())
        bind.list.setAdapter(letterAdapter)
        bind.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val firstCompletelyVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition()
                val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                val lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

                Logger.debug(
                    TAG,
                    "FCP : $firstCompletelyVisiblePos, FP :$firstVisiblePos, LCP : $lastCompletelyVisiblePos, LP : $lastVisiblePos, list count : ${letterAdapter.getItemCount()}"
                )

                // Prefetch threshold. With 30 rows loaded, 30 - 11 = 19, so once position 19
                // becomes visible the next page is requested unless a load is running or the last
                // page was reached.
                if (lastVisiblePos >= (letterAdapter.getItemCount() - 11)) {
                    if (!isListLoading && !isLastPage) {
                        loadList(false)
                    }
                }
            }
        })

        // A blank query leaves search mode and reloads the unfiltered list. A non-blank one hides
        // the keypad first. Both restart from the first page.
        bind.layoutSearchBar.setOnSearchText { searchText ->
            isSearchMode = searchText.isNotBlank()

            if (isSearchMode) {
                bind.layoutSearchBar.hideKeypad()
            }

            loadList()
        }

        updateTitle()
    }

    /**
     * Hides both placeholders before deciding, so at most one is ever visible. The no-result view
     * is used in search mode and the new-letter prompt otherwise. The title delete icon is
     * disabled while nothing is listed.
     */
    private fun updateEmptyLayout(isEmpty: Boolean) {
        bind.noSearchLayout.root.visibility = View.GONE
        bind.emptyLayoutBinding.root.visibility = View.GONE

        if (isEmpty) {
            titleBind?.deleteIcon?.isEnabled = false
            bind.list.visibility = View.GONE

            if (isSearchMode) {
                bind.noSearchLayout.root.visibility = View.VISIBLE
            } else {
                bind.emptyLayoutBinding.root.visibility = View.VISIBLE
            }

        } else {
            titleBind?.deleteIcon?.isEnabled = true
            bind.list.visibility = View.VISIBLE
        }
    }

    /**
     * On a first load, an empty batch shows the placeholder. On later pages, an empty batch
     * changes nothing. A non-empty batch replaces the rows on a first load and is appended
     * otherwise.
     */
    private fun updateListLayout(list: MutableList<LetterMeta>, firstLoad: Boolean) {
        if (firstLoad && list.isEmpty()) {
            updateEmptyLayout(true)
        } else if (!list.isEmpty()) {
            updateEmptyLayout(false)
            // The "-888" entry is added at the head of a batch only when callType is 9, no search
            // is active and the batch starts a fresh list.
            if (callType == 9 && !isSearchMode && (firstLoad || letterAdapter.getItemCount() == 0)) {
                list.add(0, LetterMeta("-888"))
            }
            // Clearing only once new rows have arrived keeps the old rows on screen during the
            // query.
            if (firstLoad) {
                letterAdapter.clearItems()
            }
            letterAdapter.appendItems(list)
        }
    }

    /**
     * Search text and the last row's id are captured on the main thread before the switch to IO. A
     * first load, or an empty adapter, sends an empty lastItemKey.
     */
    private fun loadList(firstLoad: Boolean = true) {
        isListLoading = true
        val generation = ++loadGeneration
        val searchWord = if (isSearchMode) bind.layoutSearchBar.getText() else ""
        val lastItemKey = if (firstLoad) "" else letterAdapter.getLastItem()?.letterId ?: ""
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Logger.debug(
                    TAG,
                    "loadList, listType=$listType, searchType=$searchType, isSearchMode=$isSearchMode"
                )
                // One item more than a page is requested to tell whether another page follows
                val list = LetterRepository.getInstance().getMetaList(
                    listType = listType,
                    searchType = searchType,
                    searchWord = searchWord,
                    lastItemKey = lastItemKey,
                    perPage = listPerPage + 1
                ).toMutableList()

                // If 31 rows come back, this is not the last page, so the 31st is dropped and 30
                // are shown. If 20 come back, all 20 are shown and isLastPage becomes true.
                val lastPage = list.size < listPerPage + 1

                if (lastPage.not()) {
                    list.removeAt(list.lastIndex)
                }

                Logger.debug(TAG, "loadList, list size : " + list.size)

                withContext(Dispatchers.Main) {
                    // Drops stale results. For example, if a search starts while page two is still
                    // loading, the older page is discarded.
                    if (generation == loadGeneration) {
                        isLastPage = lastPage
                        updateListLayout(list, firstLoad)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Only the newest request clears the flag, so an older one finishing cannot reopen
                // paging while a newer one runs. The flag is also cleared after an exception, so a
                // later scroll can retry.
                if (generation == loadGeneration) {
                    isListLoading = false
                }
            }
        }
    }

    private fun onMenuItemSelected(
        menuList: List<LetterActionType>,
        item: LetterMeta,
        view: View,
        which: Int,
        value: Any?
    ) {
        // A which of -1 means no item was chosen. Any other index maps into the same menuList that
        // onLongClick used to build the menu text, so labels and actions line up.
        if (which == -1) {
            return
        }

        when (menuList[which]) {
            LetterActionType.PIN_REG -> setPin(item, true)
            LetterActionType.PIN_UNREG -> setPin(item, false)
            LetterActionType.LETTER_READ_STATE -> startLetterMemberListActivity(item.letterId)
            LetterActionType.LETTER_DELETE -> requestDelete(item)
            LetterActionType.LETTER_RETRIEVE -> requestRetrieve(item)
            else -> {}
        }
    }

    /**
     * Removes the row by id. When the list becomes empty, it shows the placeholder, leaves delete
     * mode and rebinds everything, since every row's delete state changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeList(letterId: String) {
        letterAdapter.removeItemById(letterId)

        if (letterAdapter.getItemCount() == 0) {
            updateEmptyLayout(true)
            letterAdapter.setDeletable(false)
            letterAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The row tag holds the LetterMeta set by the adapter. Outside callType 9, the detail screen
     * opens with SINGLE_TOP and REORDER_TO_FRONT so an existing instance is reused.
     */
    private fun onListClick(v: View) {
        val item = v.tag as LetterMeta

        if (callType != 9) {
            val intent = Intent(context, LetterDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("LETTER_ID", item.letterId)
            startActivity(intent)
            return
        }

        val roomInfo = TalkRoom()
        // toInt throws NumberFormatException when the letterId is not a plain integer.
        roomInfo.roomId = item.letterId.toInt()
        roomInfo.roomType = 998

        // The room info is written into the host activity's own intent, returned as RESULT_OK, and
        // the activity finishes.
        requireActivity().intent.putExtra("ROOM_INFO", roomInfo)
        requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent)
        requireActivity().finish()
    }

    private fun onListDeleteClick(v: View) {
        val item = v.tag as LetterMeta
        requestDelete(item)
    }

    /**
     * Shows a confirmation dialog. Confirming calls deleteLetter, while the null negative action
     * leaves the list untouched.
     */
    private fun requestDelete(item: LetterMeta) {
        dialogManager.showConfirmWithTitle(
            getString(R.string.letter_list_delete_title),
            getString(R.string.letter_list_delete),
            { deleteLetter(item, it) },
            null
        )
    }

    /**
     * The loading dialog stays up until the server answers. On success, the id echoed in the
     * response removes the letter from both the repository and the adapter. On failure, only the
     * status code is shown.
     */
    private fun deleteLetter(item: LetterMeta, dialogInterface: DialogInterface?) {
        dialogManager.showLoading()
        requestToServer(V2_LETTER007_DeleteLetter(item)) {
            dialogManager.dismissLoading()
            if (it.isSuccess()) {
                LetterRepository.getInstance().removeMeta(it.item.letterId)
                removeList(it.item.letterId)
            } else {
                showErrorResultCode(it.status)
            }
        }
    }

    private fun requestRetrieve(item: LetterMeta) {
        dialogManager.showConfirmWithTitle(
            getString(R.string.letter_list_retrieve_title),
            getString(R.string.letter_list_retrieve),
            { retrieveLetter(item, it) },
            null
        )
    }

    /**
     * On success, the repository entry for the request's letterId is removed and the row for the
     * response id is dropped. The empty-layout check in removeList does not run on this path.
     */
    private fun retrieveLetter(item: LetterMeta, dialogInterface: DialogInterface) {
        dialogManager.showLoading()
        requestToServer(V2_LETTER006_RetrieveLetter(item)) {
            dialogManager.dismissLoading()
            if (it.isSuccess()) {
                LetterRepository.getInstance().remove(item.letterId)
                updateListToRecall(it.item.letterId)
            } else {
                showErrorResultCode(it.status)
            }
        }
    }

    /**
     * The repository is updated first. A newly pinned item is moved to the top locally without a
     * query, while unpinning reloads from the first page so the row comes back in the order the
     * repository returns.
     */
    private fun setPin(item: LetterMeta, pin: Boolean) {
        LetterRepository.getInstance().updatePin(item.letterId, pin)
        if (pin) {
            letterAdapter.removeItem(item)
            letterAdapter.prependItems(listOf(item))
        } else {
            loadList()
        }
    }

    private fun onNewLetterClick(v: View) {
        startLetterWriteActivity()
    }

    private fun onMemberListClick(v: View) {
        showSearchTypeDialog()
    }

    private fun onSortButtonClick(v: View) {
        showListTypeDialog()
    }

    private fun showListTypeDialog() {
        val menuList = listOf(
            LetterListType.ALL,
            LetterListType.SEND,
            LetterListType.RECEIVE,
            LetterListType.UNREAD
        )

        // Preselects the current type. indexOf gives -1 when listType is ATTACH, because ATTACH is
        // not in this menu.
        val type = menuList.indexOf(listType)

        val menuTextList = menuList.map { getString(it.resId) }.toTypedArray()

        dialogManager.showSelectionListWithStyle(
            menuTextList,
            false,
            { view, which, value -> listTypeSelected(menuList, view, which, value) },
            null,
            getString(R.string.cancel),
            null,
            type
        )
    }

    /**
     * Reloads only when the choice differs from the current listType. updateTitle rewrites the
     * search-type label.
     */
    private fun listTypeSelected(menuList: List<LetterListType>, view: View, which: Int, value: Any?) {
        if (which == -1) {
            return
        }

        if (menuList[which] != listType) {
            listType = menuList[which]
            updateTitle()
            loadList()
        }
    }

    private fun showSearchTypeDialog() {
        val menuList = listOf(
            LetterSearchType.ALL,
            LetterSearchType.CONTENT,
            LetterSearchType.SENDER,
            LetterSearchType.RECEIVER
        )

        val type = menuList.indexOf(searchType)

        val menuTextList = menuList.map { getString(it.resId) }.toTypedArray()

        dialogManager.showSelectionListWithStyle(
            menuTextList,
            false,
            { view, which, value -> searchTypeSelected(menuList, view, which, value) },
            null,
            getString(R.string.cancel),
            null,
            type
        )
    }

    /**
     * Same flow as listTypeSelected: ignore -1, and reload only on a real change of search type.
     */
    private fun searchTypeSelected(menuList: List<LetterSearchType>, view: View, which: Int, value: Any?) {
        if (which == -1) {
            return
        }

        if (menuList[which] != searchType) {
            searchType = menuList[which]
            updateTitle()
            loadList()
        }
    }

    private fun onListTypeButtonClick(v: View) {
        showListTypeDialog()
    }

    private fun onWriteButtonClick(v: View) {
        startLetterWriteActivity()
    }

    /**
     * Toggles delete mode. The full rebind in updateDeleteMode is needed because every visible row
     * changes its delete state.
     */
    private fun onDeleteModeButtonClick(v: View) {
        updateDeleteMode(letterAdapter.isDeletable().not())
    }

    private fun updateDeleteMode(isDelete: Boolean) {
        letterAdapter.setDeletable(isDelete)
        letterAdapter.notifyDataSetChanged()
    }

    /**
     * getPositionById returns -1 for an id that is not listed, and then nothing happens. Otherwise
     * the backing list is edited directly and a single removal is announced.
     */
    private fun updateListToRecall(letterId: String) {
        val index = letterAdapter.getPositionById(letterId)
        if (index != -1) {
            letterAdapter.items.removeAt(index)
            letterAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * Marks the listed item as read in place and rebinds only that position.
     */
    private fun updateListToRead(letterId: String) {
        val index = letterAdapter.getPositionById(letterId)
        if (index != -1) {
            letterAdapter.getItem(index).apply {
                this.isRead = true
            }
            letterAdapter.notifyItemChanged(index)
        }
    }

    private val listClickListener = View.OnClickListener { this.onListClick(it) }

    private val listDeleteListener = View.OnClickListener { this.onListDeleteClick(it) }

    private fun startLetterMemberListActivity(letterId: String) {
        startActivity(
            Intent(context, LetterMemberListActivity::class.java).putExtra(
                "LETTER_ID",
                letterId
            )
        )
    }

    private fun startLetterWriteActivity() {
        startActivity(
            Intent(requireContext(), LetterWriteActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }

    /**
     * Called from onCreateView and setUserVisibleHint. It inflates the title once and wires its
     * buttons, but hands the title view to the activity only while the fragment is visible and
     * added.
     */
    fun initTitleLayout() {
        if (activity is ActionItem) {
            if (titleBind == null) {
                titleBind = DataBindingUtil.inflate<TitleLetterLayoutBinding>(
                    LayoutInflater.from(requireContext()),
                    R.layout.title_letter_layout,
                    null,
                    false
                )

                titleBind?.apply {
                    title.setOnClickListener { onListTypeButtonClick(it) }

                    subTitle.setOnClickListener { onSortButtonClick(it) }

                    plusIcon.setOnClickListener { onWriteButtonClick(it) }

                    deleteIcon.setOnClickListener { onDeleteModeButtonClick(it) }
                }
            }

            if (userVisibleHint && isAdded) {
                (activity as ActionItem).onItemClick(titleBind?.root)
                updateTitle()
            }
        }
    }

    /**
     * Safe to call before onCreateView: without a binding it does nothing.
     */
    private fun updateTitle() {
        if (::bind.isInitialized) {
            bind.tvSearch.setText(searchType.resId)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onServerEvent(messageType: Int, fromIndex: Int, toIndex: Int, data: Any?, additional: Any?) {
        super.onServerEvent(messageType, fromIndex, toIndex, data, additional)

        CoroutineScope(Dispatchers.Main).launch {
            when (messageType) {
                // Adds a single letter only when the view exists, no search is active, callType is
                // not 9, and the letter matches the current listType. The list is then re-sorted
                // with the repository's comparator and fully rebound.
                524288 -> {
                    if (view == null || !isAdded) {
                        return@launch
                    }

                    if (isSearchMode) {
                        return@launch
                    }

                    if (callType == 9) {
                        return@launch
                    }

                    val letterId = (additional as String)

                    val repo = LetterRepository.getInstance()
                    repo.getMeta(letterId)?.let {
                        if (repo.checkListType(it, listType)) {
                            letterAdapter.items.add(it)
                            letterAdapter.items.sortWith(repo.letterSort)
                            letterAdapter.notifyDataSetChanged()
                            updateEmptyLayout(false)
                        }
                    }
                }

                524289 -> {
                    val letterId = (additional as String)
                    updateListToRead(letterId)
                }

                524295 -> {
                    val letterId = (additional as String)
                    // A fromIndex of 1 removes the row through the recall path. Any other value
                    // goes through removeList, which also shows the empty layout.
                    if (fromIndex == 1) {
                        updateListToRecall(letterId)
                    } else {
                        removeList(letterId)
                    }
                }

                524325 -> {
                    // The nested launch queues loadList to run after the current coroutine instead
                    // of inside it.
                    CoroutineScope(Dispatchers.Main).launch {
                        loadList()
                    }
                }

                458752 -> {
                    updateDeleteMode(false)
                }

                524296 -> {
                    // Without an id there is nothing to remove.
                    if (additional == null) {
                        return@launch
                    }
                    val letterId = additional.toString()
                    removeList(letterId)
                }
            }
        }
    }

    /**
     * Needs bind, so it may only be called after onCreateView.
     */
    fun hideKeyPad() {
        bind.layoutSearchBar.hideKeypad()
    }

    /**
     * initTitleLayout runs before bind is assigned, which is why its updateTitle call is guarded.
     * initLayout needs the binding, so it comes after the inflate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initTitleLayout()

        bind = DataBindingUtil.inflate<TalkLetterListFragmentBinding>(
            inflater,
            R.layout.talk_letter_list_fragment,
            container,
            false
        )
        initLayout()

        return bind.root
    }

    /**
     * The menu is built per item. Pin or unpin always appears, and read state and retrieve appear
     * only for sent letters. A sent, unpinned letter gets PIN_REG, LETTER_READ_STATE,
     * LETTER_DELETE and LETTER_RETRIEVE; a received, pinned one gets PIN_UNREG and LETTER_DELETE.
     */
    override fun onLongClick(view: View?): Boolean {
        val item = view?.tag as LetterMeta

        val menuList = mutableListOf<LetterActionType>()
        menuList.add(if (item.isPin) LetterActionType.PIN_UNREG else LetterActionType.PIN_REG)
        if (item.isSend) {
            menuList.add(LetterActionType.LETTER_READ_STATE)
        }
        menuList.add(LetterActionType.LETTER_DELETE)
        if (item.isSend) {
            menuList.add(LetterActionType.LETTER_RETRIEVE)
        }
        val menuTextList = menuList.map {
            getString(it.resId)
        }.toTypedArray()

        dialogManager.showSelectionListWithTwoMessages(
            menuTextList,
            false,
            { v, which, value -> onMenuItemSelected(menuList, item, v, which, value) },
            getString(R.string.letter_option),
            getString(R.string.confirm)
        )

        // Returning true consumes the long press.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments

        callType = bundle?.getInt("ROOM_SELECT_TYPE", 0) ?: 0
        // ATTACH is set before the first loadList, so the very first query already uses it.
        if (callType == 9) {
            listType = LetterListType.ATTACH
        }

        loadList()
    }

    /**
     * Visibility changes re-run title setup, so the visible tab's title is handed to the activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug(
            MenuTabFragment.TAG,
            "setUserVisibleHint : " + isVisibleToUser.toString() + ", isAdded : " + isAdded
        )
        initTitleLayout()
    }

    /**
     * Handles one step per call: it cancels search first, otherwise it leaves delete mode. It
     * returns true when it did either, and false when neither mode was on.
     */
    override fun isActive(): Boolean {
        if (isSearchMode) {
            bind.layoutSearchBar.cancelSearch()
            return true
        } else if (letterAdapter.isDeletable()) {
            updateDeleteMode(false)
            return true
        }
        return false
    }
}
