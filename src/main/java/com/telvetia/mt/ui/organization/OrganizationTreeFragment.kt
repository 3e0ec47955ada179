package com.telvetia.mt.ui.organization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.databinding.OrganizationTreeBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.base.TasRequestFragment
import com.telvetia.mt.base.startMyProfileActivity
import com.telvetia.mt.base.startProfileActivity
import com.telvetia.mt.database.LetterRepository
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.protocol.talk.V2_PPADDR001_OrganTree
import com.telvetia.mt.protocol.talk.V2_PPADDR003_UserSearch
import com.telvetia.mt.protocol.talk.V2_PPADDRMY1_UserFavoriteList
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter
import com.telvetia.mt.ui.organization.adapter.OrganizationTreeAdapter
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.utils.widget.depthlist.DepthList
import com.wemeets.meettalk.yura.R

/**
 * 조직도: the organization tree with the favorites on top, and a user search. Without a call type
 * it browses (a tap opens the profile, the check button starts a talk with the checked users).
 * EXTRA_CALL_TYPE 2 starts a talk (or invites into ROOM_INFO, or forwards TALK_TID), 3 returns the
 * checked users as SELECT_LIST with the launching extras, 4 hands them to the letter screen through
 * LetterRepository and as SELECT_LIST. Ids in USERIDNFR_LIST can't be checked.
 */
class OrganizationTreeFragment : TasRequestFragment() {
    private lateinit var bind: OrganizationTreeBinding

    private var callType = CALL_TYPE_BROWSE
    private var maxSelect = MAX_TALK_MEMBERS
    private var excludedIds: Set<Int> = emptySet()
    private var checkedUsers: List<UserProfile> = emptyList()

    private val treeAdapter by lazy {
        OrganizationTreeAdapter(requireContext(), arguments?.getBoolean("EXTRA_SINGLE_SELECT", false) ?: false,
            { openProfile(it) }, { onCheckChanged(it) })
    }

    private val searchAdapter by lazy {
        OrganizationListAdapter(requireContext(), arguments?.getBoolean("EXTRA_SINGLE_SELECT", false) ?: false,
            { openProfile(it) }, { checked, item -> treeAdapter.updateCheckItem(item, checked) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        callType = args.getInt("EXTRA_CALL_TYPE", CALL_TYPE_BROWSE)
        maxSelect = args.getInt("EXTRA_MAX_SELECT", MAX_TALK_MEMBERS)
        excludedIds = args.getStringArray("USERIDNFR_LIST")?.map { StringUtils2.toInt(it) }?.toSet() ?: emptySet()

        bind = OrganizationTreeBinding.inflate(inflater, container, false)
        bind.tvTitle.text = args.getString("EXTRA_TITLE") ?: getString(R.string.organization_title)
        bind.treeList.layoutManager = LinearLayoutManager(requireContext())
        bind.treeList.adapter = treeAdapter
        bind.searchList.layoutManager = LinearLayoutManager(requireContext())
        bind.searchList.adapter = searchAdapter

        bind.btnBack.setOnClickListener { onBackPressed() }
        // Browsing shows the tree without checkboxes until the check button is pressed.
        bind.btnCheck.visibility = if (callType == CALL_TYPE_BROWSE) View.VISIBLE else View.GONE
        bind.btnCheck.setOnClickListener { setCheckMode(!treeAdapter.isCheckMode) }
        bind.btnConfirm.setOnClickListener { confirm() }
        bind.cbAllCheck.setOnClickListener {
            searchAdapter.updateItemCheckAll(bind.cbAllCheck.isChecked).forEach {
                treeAdapter.updateCheckItem(it, bind.cbAllCheck.isChecked)
            }
        }
        bind.swipeRefreshLayout.setOnRefreshListener { _ -> requestTree() }
        bind.layoutSearch.setOnSearchText { keyword -> search(keyword) }
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSearch(false)
        setCheckMode(callType != CALL_TYPE_BROWSE)
        requestTree()
    }

    /**
     * The favorites come first as their own group, then the whole tree of the company.
     */
    private fun requestTree() {
        bind.footerLoadingLayout.root.visibility = View.VISIBLE
        requestToServerWithFail(V2_PPADDRMY1_UserFavoriteList(), { favorites ->
            requestToServerWithFail(V2_PPADDR001_OrganTree(userSession.groupCode, 0, 1,
                V2_PPADDR001_OrganTree.LIST_PER_PAGE, V2_PPADDR001_OrganTree.OPTION_DEPTUSER, ""), {
                bind.footerLoadingLayout.root.visibility = View.GONE
                bind.swipeRefreshLayout.isRefreshing = false
                if (it.isSuccess()) {
                    val favoriteGroup = UserProfile().apply {
                        type = 1
                        name = getString(R.string.favorit_title)
                        groupTotal = if (favorites.isSuccess()) favorites.userList.size else 0
                    }
                    val favoriteUsers = if (favorites.isSuccess()) favorites.userList else emptyList()
                    favoriteUsers.forEach { user -> user.upperGroupId = FAVORITE_GROUP_ID }
                    treeAdapter.setItems(buildTree(listOf(favoriteGroup) + favoriteUsers + it.addressList, favoriteGroup))
                    // Checks kept from before a refresh, or the caller's pre-selection.
                    val checkList = checkedUsers.ifEmpty {
                        arguments?.getParcelableArrayList<UserProfile>("EXTRA_CHECK_LIST") ?: emptyList()
                    }
                    treeAdapter.updateCheckMode(treeAdapter.isCheckMode, checkList)
                } else {
                    showErrorResultCode(it.status)
                }
            }, {
                bind.footerLoadingLayout.root.visibility = View.GONE
                bind.swipeRefreshLayout.isRefreshing = false
            })
        }, {
            bind.footerLoadingLayout.root.visibility = View.GONE
            bind.swipeRefreshLayout.isRefreshing = false
        })
    }

    /**
     * Departments (type 1) hold the entries whose upperGroupId is their id; the rest are top level.
     */
    private fun buildTree(list: List<UserProfile>, favoriteGroup: UserProfile): DepthList<OrganizationTreeAdapter.TreeAddressItem> {
        val groupIds = list.filter { it.type.toInt() == 1 && it !== favoriteGroup }.map { it.id }.toSet() + FAVORITE_GROUP_ID
        val children = list.groupBy { entry ->
            if (entry === favoriteGroup) null else entry.upperGroupId.takeIf { it in groupIds }
        }
        fun build(parent: OrganizationTreeAdapter.TreeAddressItem?, key: Int?, into: MutableList<OrganizationTreeAdapter.TreeAddressItem>) {
            children[key]?.forEach { entry ->
                val checkEnable = entry.type.toInt() == 1 ||
                        (entry.isInstalled && entry.id != BaseFragment.myUserId && entry.id !in excludedIds)
                val item = treeAdapter.TreeAddressItem(entry, parent, checkEnable)
                into.add(item)
                if (entry.type.toInt() == 1) {
                    build(item, if (entry === favoriteGroup) FAVORITE_GROUP_ID else entry.id, item.children)
                }
            }
        }
        return DepthList<OrganizationTreeAdapter.TreeAddressItem>().also { build(null, null, it) }
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            showSearch(false)
            return
        }
        // The same minimum lengths as the organization tab: 2 characters, or 4 with multi-byte ones.
        if (StringUtils2.isBlank(keyword) || (StringUtils2.hasMultiByteChars(keyword) && keyword.length < 4)
            || (!StringUtils2.hasMultiByteChars(keyword) && keyword.length < 2)) {
            Toast.makeText(requireContext(), R.string.search_input_message_min_length, Toast.LENGTH_SHORT).show()
            return
        }
        bind.layoutSearch.hideKeypad()
        dialogManager.showLoadingDialog(false)
        requestToServerWithFail(V2_PPADDR003_UserSearch(requireContext(), keyword), {
            dialogManager.dismissLoading()
            if (it.isSuccess()) {
                val result = it.organizationList[0]
                bind.tvSearchCount.text = result.countText
                searchAdapter.clearAndAdd(result.members)
                searchAdapter.updateCheckMode(treeAdapter.isCheckMode, checkedUsers)
                showSearch(true)
            } else {
                showErrorResultCode(it.status)
            }
        }, {
            dialogManager.dismissLoading()
        })
    }

    private fun showSearch(show: Boolean) {
        bind.searchLayout.visibility = if (show) View.VISIBLE else View.GONE
        bind.mainLayout.visibility = if (show) View.GONE else View.VISIBLE
        bind.cbAllCheck.visibility = if (show && treeAdapter.isCheckMode) View.VISIBLE else View.GONE
        bind.cbAllCheck.isChecked = false
    }

    private fun setCheckMode(checkMode: Boolean) {
        treeAdapter.updateCheckMode(checkMode, if (checkMode) checkedUsers else null)
        searchAdapter.updateCheckMode(checkMode, checkedUsers)
        bind.btnConfirm.visibility = if (checkMode) View.VISIBLE else View.GONE
    }

    private fun onCheckChanged(list: List<UserProfile>) {
        // A user under both the favorites and a department counts once.
        checkedUsers = list.distinctBy { it.id }
        bind.btnConfirm.isEnabled = checkedUsers.isNotEmpty()
    }

    private fun openProfile(item: UserProfile) {
        if (item.id == BaseFragment.myUserId) {
            requireContext().startMyProfileActivity()
        } else {
            requireContext().startProfileActivity(item)
        }
    }

    private fun confirm() {
        if (checkedUsers.isEmpty()) {
            dialogManager.showMessage(getString(R.string.talk_no_check), getString(R.string.confirm))
            return
        }
        if (checkedUsers.size > maxSelect) {
            dialogManager.showMessage(String.format(getString(R.string.talk_limit), maxSelect), getString(R.string.confirm))
            return
        }
        val selected = ArrayList(checkedUsers)
        when (callType) {
            CALL_TYPE_SELECT -> {
                val result = Intent().apply {
                    arguments?.let { putExtras(it) }
                    putParcelableArrayListExtra("SELECT_LIST", selected)
                }
                requireActivity().setResult(Activity.RESULT_OK, result)
                requireActivity().finish()
            }

            CALL_TYPE_LETTER -> {
                LetterRepository.clearSelectStaticList()
                LetterRepository.addSelectStaticList(selected)
                requireActivity().setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECT_LIST", selected))
                requireActivity().finish()
            }

            else -> startTalk(selected)
        }
    }

    /**
     * A new room holds the users already talking and the checked ones; an invitation into the
     * existing room sends them apart.
     */
    private fun startTalk(selected: ArrayList<UserProfile>) {
        val args = arguments ?: Bundle()
        val isInitialization = args.getBoolean("IS_INITIALIZATION", true)
        val talkingIds = args.getStringArray("USERIDNFR_LIST") ?: emptyArray()
        val selectedIds = selected.map { it.id.toString() }.toTypedArray()
        val intent = Intent().setClassName(requireContext(), "com.telvetia.mt.ui.talk.TalkConversationActivity").apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("IS_INITIALIZATION", isInitialization)
            putExtra("TALK_TID", args.getInt("TALK_TID", 0))
            if (isInitialization) {
                putExtra("USERIDNFR_LIST", talkingIds + selectedIds)
            } else {
                putExtra("TALKING_USERIDNFR_LIST", talkingIds)
                putExtra("USERIDNFR_LIST", selectedIds)
            }
            putParcelableArrayListExtra("ADDRESS_LIST", selected)
            putExtra("IS_TIMESET", args.getBoolean("IS_TIMESET", false))
        }
        startActivity(intent)
        requireActivity().finish()
    }

    fun onBackPressed() {
        if (bind.searchLayout.visibility == View.VISIBLE) {
            bind.layoutSearch.cancelSearch()
        } else {
            requireActivity().finish()
        }
    }

    companion object {
        const val CALL_TYPE_BROWSE = 0
        const val CALL_TYPE_SELECT = 3
        const val CALL_TYPE_LETTER = 4
        const val MAX_TALK_MEMBERS = 150
        /** Parent id of the favorites, which sit under their own group on top of the tree. */
        private const val FAVORITE_GROUP_ID = -1
    }
}
